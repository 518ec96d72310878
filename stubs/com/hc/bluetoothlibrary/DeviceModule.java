/*
 * Stand-in for the outside Bluetooth library com.hc.bluetoothlibrary: a module in range, here the
 * tester's classic (2.0) module, which speaks the serial port profile.
 */
package com.hc.bluetoothlibrary;

public class DeviceModule {
    private static final String SERIAL_PORT_UUID = "00001101-0000-1000-8000-00805F9B34FB";

    private final String mName, mMac;

    public DeviceModule(String name, String mac) {
        mName = name;
        mMac = mac;
    }

    public String getName() {
        return mName;
    }

    public String getMac() {
        return mMac;
    }

    public boolean isBLE() {
        return false;
    }

    public String getServiceUUID() {
        return SERIAL_PORT_UUID;
    }

    public String getSendUUID() {
        return SERIAL_PORT_UUID;
    }

    public String getReadUUID() {
        return SERIAL_PORT_UUID;
    }
}
