/*
 * Stand-in for the radio of the outside Bluetooth library com.hc.bluetoothlibrary: it reports the
 * tester's module in range and carries bytes both ways between the app and the Tester. A link
 * connects about a second after it is asked, on the main thread, or fails while the tester is off;
 * a link that drops reports an error, one that is closed reports nothing.
 */
package com.hc.bluetoothlibrary;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class BluetoothLink {

    public interface Callback {
        void connected();

        void received(byte[] data);

        /** The connect failed or the link dropped. */
        void error();
    }

    public static List<DeviceModule> modulesInRange() {
        return Collections.singletonList(Tester.inRange().getModule());
    }

    public static BluetoothLink connect(DeviceModule module, Callback callback) {
        final BluetoothLink link = new BluetoothLink(callback);
        link.mMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                Tester tester = Tester.inRange();
                if (link.mClosed)
                    return;
                if (!tester.isOn()) {
                    link.mCallback.error();
                    return;
                }
                link.mTester = tester;
                link.mOpen = true;
                tester.attach(link);
                link.mCallback.connected();
            }
        }, 1000);
        return link;
    }

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Callback mCallback;
    private volatile boolean mOpen, mClosed;
    private Tester mTester;

    private BluetoothLink(Callback callback) {
        mCallback = callback;
    }

    public boolean isOpen() {
        return mOpen;
    }

    /** Sends the bytes to the tester; nothing goes out while the link is not open. May be called from any thread. */
    public void send(final byte[] data) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (mOpen)
                    mTester.receive(data);
            }
        });
    }

    public void close() {
        mOpen = false;
        mClosed = true;
    }

    /** Called by the tester, on the main thread. */
    void deliver(byte[] data) {
        if (mOpen)
            mCallback.received(data);
    }

    /** The tester went away: the link drops. */
    void drop() {
        if (!mOpen)
            return;
        close();
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mCallback.error();
            }
        });
    }
}
