/*
 * Runs the app against a new Tester and checks the Bluetooth link through the title bar, the
 * details on the set page and the count of commands the tester receives. It covers the first
 * connect, disconnecting and reconnecting by title taps, a power-off that drops the link and gets
 * one retry, and leaving the screen, which must end all links and reset the shared settings.
 */
package com.hc.ES3002P;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.hc.ES3002P.activity.CommunicationActivity;
import com.hc.ES3002P.activity.single.HoldBluetooth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The Bluetooth link to the tester, as the title bar and the set page show it. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {
    /**
     * JUnit makes a new instance for each test, so every test launches the app over its own
     * tester.
     */
    private final AppRun app = new AppRun();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void theAppConnectsToTheTester() {
        // 1200 ms is the wait the tests here use before expecting the link to be up.
        app.run(1200);
        assertEquals(Arrays.asList("Ground resistance", "Connected", ""), app.titleBar());
        // The standard UUID of the Bluetooth serial port service, expected for the service and for
        // both the send and read characteristics.
        String uuid = "00001101-0000-1000-8000-00805F9B34FB";
        assertEquals(Arrays.asList("Earth Tester", "02:00:00:00:00:01", "2.0 Classic Bluetooth", "Connected", uuid, uuid, uuid),
                Arrays.asList(app.text(R.id.general_fragment_name), app.text(R.id.general_fragment_mac),
                        app.text(R.id.general_fragment_type), app.text(R.id.general_fragment_state),
                        app.text(R.id.general_fragment_service), app.text(R.id.general_fragment_send),
                        app.text(R.id.general_fragment_read)));
    }

    @Test
    public void titleTapsDisconnectAndReconnect() {
        app.run(1200);
        // A tap while connected disconnects, and the title reads "Killed line" straight away,
        // without running the app.
        app.titleRight().performClick();
        assertEquals("Killed line", app.titleRight().getText().toString());
        int commands = app.tester.commandsReceived();
        app.run(1500);
        // An unchanged command count over 1.5 s shows that nothing is sent while disconnected.
        assertEquals(commands, app.tester.commandsReceived());

        app.titleRight().performClick();
        assertEquals(Arrays.asList("Ground resistance", "Connecting", "loading"), app.titleBar());
        // A tap while still connecting leaves the state at "Connecting".
        app.titleRight().performClick();
        assertEquals("Connecting", app.titleRight().getText().toString());
        app.run(1200);
        assertEquals(Arrays.asList("Ground resistance", "Connected", ""), app.titleBar());
        app.run(1200);
        // After reconnecting, commands reach the tester again.
        assertTrue(app.tester.commandsReceived() > commands);
    }

    @Test
    public void powerOffAsksThenTheLinkDropsAndIsRetriedOnce() {
        app.run(1200);
        app.click(R.id.power);
        // The negative button cancels, so the tester stays on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.run(1200);
        assertTrue(app.tester.isOn());

        app.click(R.id.power);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Turn the tester off?", shadowOf(dialog).getTitle().toString());
        // Confirming turns the tester off. About 2 s later one retry shows "Connecting", then
        // "Killed line" and a toast naming the device, with no further retry.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.run(500);
        assertFalse(app.tester.isOn());
        app.run(2000);
        assertEquals("Connecting", app.titleRight().getText().toString());
        app.run(1000);
        assertEquals("Killed line", app.titleRight().getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Earth Tester"));

        // Once the tester is on again, a title tap reconnects.
        app.tester.switchOn();
        app.titleRight().performClick();
        app.run(1200);
        assertEquals("Connected", app.titleRight().getText().toString());
    }

    @Test
    public void leavingRightAfterTheLinkDropsRetriesNothing() {
        app.run(1200);
        app.click(R.id.power);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.run(500);
        app.tester.switchOn();
        // The screen is closed just after the drop, with the tester back on. Even after 3.5 s no
        // link is connected, so no retry fires after leaving.
        app.close();
        app.run(3500);
        assertTrue(HoldBluetooth.getInstance().getConnectedArray().isEmpty());
    }

    @Test
    public void leavingTheScreenDisconnectsAndResetsTheSettings() {
        app.run(1200);
        // Setting the read flag first lets the test see that closing clears it.
        CommunicationActivity.mReadFlag = true;
        app.close();
        assertTrue(HoldBluetooth.getInstance().getConnectedArray().isEmpty());
        assertFalse(CommunicationActivity.mConnected);
        assertFalse(CommunicationActivity.mReadFlag);
        assertEquals(0F, CommunicationActivity.mElectrodeSpacing, 0F);
        // Counting commands before and after 1.5 s shows that nothing is sent once the screen is
        // gone.
        int commands = app.tester.commandsReceived();
        app.run(1500);
        assertEquals(commands, app.tester.commandsReceived());
    }
}
