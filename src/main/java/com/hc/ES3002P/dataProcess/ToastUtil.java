/*
 * Keeps one shared Toast so a new message replaces the text of the one already showing; missToast
 * cancels it and drops the reference, so the next call builds a fresh Toast.
 */
package com.hc.ES3002P.dataProcess;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Toast myToast;
    public static void showToast(Context context, String s, int duration) {
            if(myToast == null) {
                myToast = Toast.makeText(context.getApplicationContext(), s, duration);
            } else {
                myToast.setText(s);
            }

        myToast.show();
    }
    public static void missToast(Context context){
        if(myToast != null){
            myToast.cancel();
            myToast = null;
        }
    }
}
