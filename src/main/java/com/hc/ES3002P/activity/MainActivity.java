/*
 * The launcher: takes the language from the system, connects to the module in range and opens
 * the communication screen.
 */
package com.hc.ES3002P.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hc.ES3002P.activity.single.HoldBluetooth;
import com.hc.bluetoothlibrary.BluetoothLink;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommunicationActivity.languageFlag = getResources().getConfiguration().locale.getLanguage().endsWith("zh");
        HoldBluetooth.getInstance().connect(BluetoothLink.modulesInRange().get(0));
        startActivity(new Intent(this, CommunicationActivity.class));
        finish();
    }
}
