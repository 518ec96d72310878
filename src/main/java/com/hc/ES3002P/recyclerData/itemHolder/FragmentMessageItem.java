/*
 * One message of a page: a text to show, or the bytes of a command for a module. The flags and
 * the time that the pages pass are read by nothing.
 */
package com.hc.ES3002P.recyclerData.itemHolder;

import com.hc.bluetoothlibrary.DeviceModule;

public class FragmentMessageItem {
    private final String mTextData;
    private final byte[] mByteData;
    private final DeviceModule mModule;

    public FragmentMessageItem(String textData, String time, boolean isHex, DeviceModule module, boolean isMyData) {
        this(textData, null, module);
    }

    public FragmentMessageItem(boolean isHex, byte[] byteData, String time, boolean isMyData, DeviceModule module, boolean isShow) {
        this(null, byteData, module);
    }

    private FragmentMessageItem(String textData, byte[] byteData, DeviceModule module) {
        mTextData = textData;
        mByteData = byteData;
        mModule = module;
    }

    public String getTextData() {
        return mTextData;
    }

    public byte[] getByteData() {
        return mByteData;
    }

    public DeviceModule getModule() {
        return mModule;
    }
}
