/*
 * Stand-in for the outside UI library com.hc.basiclibrary: an activity whose setContentView binds
 * the annotated views and then calls initAll.
 */
package com.hc.basiclibrary.viewBasic;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.hc.basiclibrary.ioc.ViewInjector;

public abstract class BasActivity extends FragmentActivity {
    private Context mContext;

    public abstract void initAll();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ViewInjector.inject(this, getWindow().getDecorView());
        initAll();
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /** length 0 shows the toast briefly, 1 long. */
    public void toast(String text, int length) {
        Toast.makeText(mContext, text, length == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public void log(String text) {
        Log.d(getClass().getSimpleName(), text);
    }
}
