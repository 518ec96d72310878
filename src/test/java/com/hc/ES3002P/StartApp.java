package com.hc.ES3002P;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command, not a test: starts the app from its launcher, lets it run a few
 * seconds against the tester, prints the title bar and each page's text and saves the window as
 * target/app.png. -Dqualifiers=zh starts it in Chinese.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        if (System.getProperty("qualifiers") != null)
            RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        AppRun app = new AppRun();
        app.run(3000);
        System.out.println("Title bar: " + app.titleBar());
        ViewGroup pages = app.activity.findViewById(R.id.communication_fragment);
        for (int i = 0; i < pages.getChildCount(); i++)
            System.out.println("Page " + i + ": " + AppRun.texts(pages.getChildAt(i)));
        View window = app.activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window saved as target/app.png");
        app.close();
    }
}
