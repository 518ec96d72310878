/*
 * Starts the app through AppRun under Robolectric, one new run per test, and closes it after each
 * test. The tests check what the screen first shows in English and in Chinese, that tabs and
 * swipes keep the pager and the underline in step, and that a change of system language finishes
 * the screen.
 */
package com.hc.ES3002P;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.hc.ES3002P.activity.CommunicationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The start, the tabs and the language of the communication screen. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private AppRun app;

    @After
    public void close() {
        app.close();
    }

    @Test
    public void appStartsOnTheCommunicationScreen() {
        app = new AppRun();
        // The last entry is "loading" because the progress bar is visible while the link is still
        // connecting.
        assertEquals(Arrays.asList("Ground resistance", "Connecting", "loading"), app.titleBar());
        assertEquals("Test", app.text(R.id.test));
        assertEquals("Read", app.text(R.id.read));
        assertEquals("Set", app.text(R.id.set));
        assertEquals(View.GONE, app.activity.findViewById(R.id.log).getVisibility());
        assertEquals(3, ((ViewPager) app.activity.findViewById(R.id.communication_fragment)).getAdapter().getCount());
        // Before any status answer, the message list holds only the waiting line.
        assertEquals(Arrays.asList("Acquiring instrument data…"), AppRun.texts(app.view(R.id.recycler_message_fragment)));
    }

    @Test
    @Config(qualifiers = "zh")
    public void appStartsInChinese() {
        app = new AppRun();
        assertEquals(Arrays.asList("双钳接地电阻测试仪", "连接中", "loading"), app.titleBar());
        assertEquals("历史数据存储总数：0", app.text(R.id.textA));
        // Index 3 depends on the order of TextViews that texts walks in the pager.
        assertEquals("名称", AppRun.texts(app.activity.findViewById(R.id.communication_fragment)).get(3));
    }

    @Test
    public void tabsAndSwipesShowTheirPageAndUnderlineTheirTab() {
        app = new AppRun();
        ViewPager pager = app.activity.findViewById(R.id.communication_fragment);
        int[] tabs = {R.id.test, R.id.read, R.id.set};
        // The order 1, 2, 0 reaches every tab and ends back on the first. Each click runs the app
        // for 50 ms.
        for (int page : new int[]{1, 2, 0}) {
            app.click(tabs[page]);
            assertEquals(page, pager.getCurrentItem());
            assertUnderlined(tabs, page);
            assertEquals(page == 2, CommunicationActivity.mSetPageShown);
        }
        // setCurrentItem changes the page as a swipe does, without touching a tab. The 500 ms run
        // lets the change settle before the underline is checked.
        for (int page : new int[]{2, 1}) {
            pager.setCurrentItem(page);
            app.run(500);
            assertUnderlined(tabs, page);
            assertEquals(page == 2, CommunicationActivity.mSetPageShown);
        }
    }

    /**
     * Exactly one tab is underlined: the one whose index equals page.
     */
    private void assertUnderlined(int[] tabs, int page) {
        for (int i = 0; i < tabs.length; i++) {
            int flags = app.<TextView>view(tabs[i]).getPaintFlags();
            assertEquals("tab " + i, i == page, (flags & Paint.UNDERLINE_TEXT_FLAG) != 0);
        }
    }

    @Test
    public void changingTheSystemLanguageClosesTheScreen() {
        app = new AppRun();
        app.run(1200);
        assertFalse(app.controller.get().isFinishing());
        RuntimeEnvironment.setQualifiers("zh");
        // The configuration change uses the zh qualifiers set just before, and the screen is
        // expected to be finishing after a further second.
        app.controller.configurationChange();
        app.run(1000);
        assertTrue(app.controller.get().isFinishing());
    }
}
