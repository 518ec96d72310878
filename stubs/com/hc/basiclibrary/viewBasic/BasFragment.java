/*
 * Stand-in for the outside UI library com.hc.basiclibrary: a page that inflates its layout, binds
 * the annotated views and calls initAll; the messages of IMessageInterface do nothing unless the
 * page overrides them.
 */
package com.hc.basiclibrary.viewBasic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.hc.basiclibrary.ioc.ViewInjector;
import com.hc.basiclibrary.viewBasic.tool.IMessageInterface;

public abstract class BasFragment extends Fragment implements IMessageInterface {

    public abstract int setFragmentViewId();

    public abstract void initAll();

    public void initAll(View view, Context context) {
        initAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(setFragmentViewId(), container, false);
        ViewInjector.inject(this, view);
        initAll(view, getContext());
        return view;
    }

    @Override
    public void setHandler(Handler handler) {
    }

    @Override
    public void readData(int code, Object data, byte[] bytes) {
    }

    @Override
    public void updateState(int state) {
    }

    /** level "e" logs an error, anything else a debug line. */
    public void log(String text, String level) {
        if ("e".equals(level))
            Log.e(getClass().getSimpleName(), text);
        else
            Log.d(getClass().getSimpleName(), text);
    }
}
