/*
 * A line of the Bluetooth log: where it comes from, the message and its level. Only a log page
 * would read it, and the app has none.
 */
package com.hc.ES3002P.recyclerData.itemHolder;

public class FragmentLogItem {

    public FragmentLogItem(String src, String msg, String lv) {
    }
}
