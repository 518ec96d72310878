package com.hc.ES3002P;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hc.ES3002P.activity.CommunicationActivity;
import com.hc.ES3002P.activity.MainActivity;
import com.hc.bluetoothlibrary.Tester;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the app from its launcher, as the host does, over a new tester in range. */
public class AppRun {
    public final Tester tester = Tester.replace();
    public final ActivityController<CommunicationActivity> controller;
    public final CommunicationActivity activity;

    public AppRun() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        controller = Robolectric.buildActivity(CommunicationActivity.class, next).setup();
        activity = controller.get();
        run(100);
    }

    /** Lets the app run for ms milliseconds of real time: the activity's timer is a Java Timer. */
    public void run(long ms) {
        for (long t = 0; t < ms; t += 20) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    public void click(int id) {
        activity.findViewById(id).performClick();
        run(50);
    }

    public void close() {
        if (!controller.get().isDestroyed())
            controller.pause().stop().destroy();
    }

    /** The title bar's right text, which a tap connects or disconnects. */
    public TextView titleRight() {
        ViewGroup row = titleRow();
        return (TextView) row.getChildAt(row.getChildCount() - 1);
    }

    private ViewGroup titleRow() {
        return (ViewGroup) this.<ViewGroup>view(R.id.communication_name).getChildAt(0);
    }

    public <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    public String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }

    /** The title bar's texts, then whether it shows the loading indicator. */
    public List<String> titleBar() {
        ViewGroup row = titleRow();
        List<String> bar = texts(row);
        for (int i = 0; i < row.getChildCount(); i++)
            if (row.getChildAt(i) instanceof ProgressBar)
                bar.add(row.getChildAt(i).getVisibility() == View.VISIBLE ? "loading" : "");
        return bar;
    }

    /** The text of every shown TextView under view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE)
            return texts;
        if (view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
