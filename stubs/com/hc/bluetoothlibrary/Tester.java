/*
 * Stand-in for the double-clamp earth resistance tester at the other end of the Bluetooth link.
 * It keeps its own state (model type, mode, alarm block, stored records, and the ground it
 * measures, a value in tenths per mode that a run or test sets) and answers each command of the
 * protocol from that state: frame 0x68, cmd, n, n payload bytes, sum of all bytes before it.
 * Frames with a wrong checksum are ignored. Power off (0x04) switches it off and drops the link;
 * switchOn brings it back. It runs on the main thread.
 */
package com.hc.bluetoothlibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tester {
    private static Tester sInRange = new Tester();

    public static Tester inRange() {
        return sInRange;
    }

    /** Puts a new tester, in its default state, in range in place of the old one. */
    public static Tester replace() {
        return sInRange = new Tester();
    }

    private final DeviceModule mModule = new DeviceModule("Earth Tester", "02:00:00:00:00:01");
    private boolean mOn = true;
    private int mType = 2, mMode = 1, mReading, mCommands;
    /** Unattended time, spacing in tenths, RE, PE, RX, RXX, R, U, I, V: the payload of 0x07. */
    private byte[] mAlarm = {5, 0, 50, 0, 100, 0, 100, 0, 100, 0, 100, 0, 100, 0, (byte) 220, 0, 100, 0, 50};
    private final Map<Integer, Integer> mGround = new HashMap<>();
    private final List<int[]> mRecords = new ArrayList<>();
    private BluetoothLink mLink;

    public DeviceModule getModule() {
        return mModule;
    }

    public boolean isOn() {
        return mOn;
    }

    public void switchOn() {
        mOn = true;
    }

    public void setType(int type) {
        mType = type;
    }

    /** The ground measured in this mode, in tenths of its unit. */
    public void setGround(int mode, int tenths) {
        mGround.put(mode, tenths);
    }

    /** How many frames reached the tester. */
    public int commandsReceived() {
        return mCommands;
    }

    void attach(BluetoothLink link) {
        mLink = link;
    }

    void receive(byte[] frame) {
        mCommands++;
        int n = frame.length - 4;
        if (n < 0 || frame[0] != 0x68 || frame[2] != n || frame[n + 3] != sum(frame, n + 3))
            return;
        switch (frame[1]) {
            case 0x02:
                Integer ground = mGround.get(mMode);
                mReading = ground == null ? 0 : ground;
                break;
            case 0x03:
                mRecords.add(new int[]{mMode, mReading});
                break;
            case 0x04:
                mOn = false;
                mLink.drop();
                return;
            case 0x05:
                mMode = frame[3];
                mReading = 0;
                break;
            case 0x06:
                int number = (frame[3] & 0xFF) << 8 | frame[4] & 0xFF;
                List<Integer> record = new ArrayList<>();
                add(record, number, 2);
                add(record, mRecords.size(), 2);
                if (number >= 1 && number <= mRecords.size()) {
                    add(record, mRecords.get(number - 1)[0], 1);
                    add(record, mRecords.get(number - 1)[1], 2);
                }
                answer(0x06, record);
                return;
            case 0x07:
                if (n == mAlarm.length)
                    System.arraycopy(frame, 3, mAlarm, 0, n);
                break;
            case 0x01:
                break;
            default:
                return;
        }
        List<Integer> status = new ArrayList<>();
        add(status, mType, 1);
        add(status, mMode, 1);
        add(status, mReading, 2);
        for (byte b : mAlarm)
            add(status, b & 0xFF, 1);
        add(status, mRecords.size(), 2);
        answer(0x01, status);
    }

    /** Appends value as size bytes, most significant first. */
    private static void add(List<Integer> payload, int value, int size) {
        for (int shift = 8 * (size - 1); shift >= 0; shift -= 8)
            payload.add(value >> shift & 0xFF);
    }

    private static byte sum(byte[] bytes, int count) {
        int sum = 0;
        for (int i = 0; i < count; i++)
            sum += bytes[i];
        return (byte) sum;
    }

    private void answer(int cmd, List<Integer> payload) {
        byte[] frame = new byte[payload.size() + 4];
        frame[0] = 0x68;
        frame[1] = (byte) cmd;
        frame[2] = (byte) payload.size();
        for (int i = 0; i < payload.size(); i++)
            frame[i + 3] = (byte) (int) payload.get(i);
        frame[frame.length - 1] = sum(frame, frame.length - 1);
        mLink.deliver(frame);
    }
}
