/*
 * Holds the app's Bluetooth links, one per module, and reports to one listener: connect results,
 * drops, the bytes received and log lines. Every callback comes on the main thread; sendData may be
 * called from any thread.
 */
package com.hc.ES3002P.activity.single;

import com.hc.bluetoothlibrary.BluetoothLink;
import com.hc.bluetoothlibrary.DeviceModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Only one instance exists, made by getInstance. A module keeps at most one link in mLinks, and a
 * new connect replaces and closes the old link. mAllBluetoothManage only grows: tempDisconnect and
 * error drop a module's link but leave the module on that list.
 */
public class HoldBluetooth {

    public interface OnReadDataListener {
        void readData(String mac, byte[] data);

        void reading(boolean isStart);

        void connectSucceed();

        void errorDisconnect(DeviceModule deviceModule);

        void readNumber(int number);

        void readLog(String src, String msg, String lv);
    }

    private static HoldBluetooth sHoldBluetooth;

    /**
     * The method is synchronized, so two threads calling it at once still get the same single
     * instance.
     */
    public static synchronized HoldBluetooth getInstance() {
        if (sHoldBluetooth == null)
            sHoldBluetooth = new HoldBluetooth();
        return sHoldBluetooth;
    }

    /**
     * There is one listener at a time, and setting another replaces it. Each callback checks for
     * null, so with no listener set the events are dropped.
     */
    private OnReadDataListener mListener;
    /** Every module asked for since the first connect. */
    private List<DeviceModule> mAllBluetoothManage;
    /** The link of each module, connecting or connected. */
    private final Map<DeviceModule, BluetoothLink> mLinks = new ConcurrentHashMap<>();
    /**
     * A running byte total over all links since the instance was made; it is never reset. Frames
     * of 5 and then 3 bytes report 5 and then 8.
     */
    private int mReadNumber;

    private HoldBluetooth() {
    }

    public void setOnReadListener(OnReadDataListener listener) {
        mListener = listener;
    }

    /**
     * Returns the list itself, not a copy. It is null until the first connect.
     */
    public List<DeviceModule> getmAllBluetoothManage() {
        return mAllBluetoothManage;
    }

    /**
     * The module is added to mAllBluetoothManage once, because contains compares by equals. A link
     * is started on every call, even when the module already has one.
     */
    public void connect(final DeviceModule module) {
        if (mAllBluetoothManage == null)
            mAllBluetoothManage = new ArrayList<>();
        if (!mAllBluetoothManage.contains(module))
            mAllBluetoothManage.add(module);
        BluetoothLink link = BluetoothLink.connect(module, new BluetoothLink.Callback() {
            @Override
            public void connected() {
                log("connected " + module.getMac(), "d");
                if (mListener != null)
                    mListener.connectSucceed();
            }

            @Override
            public void received(byte[] data) {
                // Bytes are counted even when no listener is set, so a listener set later sees the
                // full total.
                mReadNumber += data.length;
                if (mListener == null)
                    return;
                // reading(true) and reading(false) wrap each delivery, with the data and the new
                // total reported in between.
                mListener.reading(true);
                mListener.readData(module.getMac(), data);
                mListener.readNumber(mReadNumber);
                mListener.reading(false);
            }

            @Override
            public void error() {
                // The link is removed before the listener hears of the drop. A connect made from
                // inside errorDisconnect therefore keeps the new link it puts in the map.
                mLinks.remove(module);
                log("error disconnect " + module.getMac(), "e");
                if (mListener != null)
                    mListener.errorDisconnect(module);
            }
        });
        // The new link is in the map before the old one is closed, so sendData always finds a link
        // for the module while it is replaced.
        BluetoothLink old = mLinks.put(module, link);
        if (old != null)
            old.close();
    }

    /**
     * Returns a new list on each call. Only links whose isOpen is true count, so a module still
     * connecting is left out.
     */
    public List<DeviceModule> getConnectedArray() {
        List<DeviceModule> connected = new ArrayList<>();
        for (Map.Entry<DeviceModule, BluetoothLink> entry : mLinks.entrySet())
            if (entry.getValue().isOpen())
                connected.add(entry.getKey());
        return connected;
    }

    /** Does nothing when the module is not connected. */
    public void sendData(DeviceModule module, byte[] data) {
        BluetoothLink link = mLinks.get(module);
        if (link != null)
            link.send(data);
    }

    /** Closes the module's link without an error callback. */
    public void tempDisconnect(DeviceModule module) {
        // When the module has no link, remove returns null and nothing is closed or logged.
        BluetoothLink link = mLinks.remove(module);
        if (link != null) {
            link.close();
            log("disconnect " + module.getMac(), "d");
        }
    }

    /**
     * Calls tempDisconnect for each module. A list from getConnectedArray can be passed, since
     * that list is a copy and not a view of mLinks.
     */
    public void disconnectArray(List<DeviceModule> modules) {
        for (DeviceModule module : modules)
            tempDisconnect(module);
    }

    /**
     * The source of each log line is the simple name of this class. The line is dropped when no
     * listener is set.
     */
    private void log(String msg, String lv) {
        if (mListener != null)
            mListener.readLog(HoldBluetooth.class.getSimpleName(), msg, lv);
    }
}
