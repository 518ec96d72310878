/*
 * The app's stored settings. FragmentTest creates one and nothing reads or writes it yet.
 */
package com.hc.ES3002P.storage;

import android.content.Context;

public class Storage {

    public Storage(Context context) {
    }
}
