/*
 * Drives the protocol through the test, read and set pages of a running app and counts the
 * commands the tester receives. Screen text shows each step: the live reading, the mode buttons
 * shown for each model type, switching modes, saving and reading back stored records, and the
 * alarm fields with their limits. The last test calls DataAnalysis directly with hand-built frames
 * and needs no app, which is why close checks app for null.
 */
package com.hc.ES3002P;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.hc.ES3002P.activity.CommunicationActivity;
import com.hc.ES3002P.dataProcess.DataAnalysis;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The tester's protocol, through the test, read and set pages. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
    /**
     * The mode buttons in the order of mode numbers 1 to 7 and then 12, matching the numbers array
     * of the mode test.
     */
    private static final int[] MODE_BUTTONS = {R.id.imageViewClip, R.id.imageViewSoil, R.id.imageViewVol,
            R.id.imageViewEle, R.id.imageViewSelete, R.id.imageViewOne, R.id.imageViewTwo, R.id.imageViewThree};
    /**
     * The fields in the order of setAlarmCmd's arguments: time, spacing, then the eight thresholds
     * RE to V.
     */
    private static final int[] FIELDS = {R.id.edit_time, R.id.edit_spacing, R.id.edit_RE, R.id.edit_PE, R.id.edit_RX,
            R.id.edit_RXX, R.id.edit_R, R.id.edit_U, R.id.edit_I, R.id.edit_V};
    /**
     * One row per threshold, RE to V, without the time and spacing fields.
     */
    private static final int[] ROWS = {R.id.RE_Layout, R.id.PE_Layout, R.id.RX_Layout, R.id.RXX_Layout,
            R.id.R_Layout, R.id.U_Layout, R.id.I_Layout, R.id.V_Layout};

    private AppRun app;

    @After
    public void close() {
        if (app != null)
            app.close();
    }

    /** Starts the app and waits for the first handshake's answer. */
    private void connected() {
        app = new AppRun();
        app.run(2700);
    }

    private String reading() {
        // The first shown text of the message list is the live reading.
        return AppRun.texts(app.view(R.id.recycler_message_fragment)).get(0);
    }

    private List<Integer> visibility(int[] ids) {
        List<Integer> visibility = new ArrayList<>();
        for (int id : ids)
            visibility.add(app.view(id).getVisibility());
        return visibility;
    }

    @Test
    public void liveReadingShowsTheModeTheValueAndTheButtonsOfTheModelType() {
        connected();
        assertEquals("Instrument: Earth Tester\r\nMode: Double clamp\r\nValue: 0.0 Ω", reading());
        int v = View.VISIBLE, g = View.GONE;
        // Button visibility for model types 0 to 3. Type 3 hides every button, and the visibility
        // before any setType matches type 2.
        List<List<Integer>> shown = Arrays.asList(Arrays.asList(v, g, g, g, g, v, g, v),
                Arrays.asList(v, g, v, g, g, v, g, v), Arrays.asList(v, v, v, v, v, v, v, v),
                Arrays.asList(g, g, g, g, g, g, g, g));
        assertEquals(shown.get(2), visibility(MODE_BUTTONS));
        for (int type = 0; type < 4; type++) {
            app.tester.setType(type);
            app.run(1500);
            assertEquals("type " + type, shown.get(type), visibility(MODE_BUTTONS));
        }
    }

    @Test
    public void testMeasuresAndEachModeButtonSwitchesTheMode() {
        connected();
        String[] modes = {"Double clamp", "Soil resistivity", "Ground voltage", "Current", "Selective",
                "Single clamp", "Two-wire", "Three-wire"};
        String[] units = {"Ω", "Ωm", "V", "mA", "Ω", "Ω", "Ω", "Ω"};
        int[] numbers = {1, 2, 3, 4, 5, 6, 7, 12};
        for (int i = 0; i < modes.length; i++) {
            // The expected value is 1000 + i tenths, shown by value() as whole/10 and whole%10.
            // For i = 3 that gives 1003 → "100.3 mA". A mode switch alone shows "0.0".
            app.tester.setGround(numbers[i], 1000 + i);
            app.click(MODE_BUTTONS[i]);
            assertEquals("Instrument: Earth Tester\r\nMode: " + modes[i] + "\r\nValue: 0.0 " + units[i], reading());
            app.click(R.id.datatest);
            assertEquals("Instrument: Earth Tester\r\nMode: " + modes[i] + "\r\nValue: 100." + i + " " + units[i], reading());
        }

        // After disconnecting, the mode and test buttons must not send anything.
        app.titleRight().performClick();
        int commands = app.tester.commandsReceived();
        app.click(R.id.imageViewClip);
        app.click(R.id.datatest);
        app.run(500);
        assertEquals(commands, app.tester.commandsReceived());
    }

    @Test
    public void saveStoresTheReadingAndTheTotalGrows() {
        connected();
        app.click(R.id.read);
        app.run(1500);
        // The total comes from the last two bytes of the status payload.
        assertEquals("Records stored: 0", app.text(R.id.textA));
        app.click(R.id.test);
        app.click(R.id.datatest);
        app.click(R.id.save);
        app.click(R.id.read);
        app.run(1500);
        assertEquals("Records stored: 1", app.text(R.id.textA));
    }

    @Test
    public void readFetchesTheRecordsIntoTheList() {
        connected();
        app.click(R.id.read);
        app.click(R.id.read_button);
        app.run(500);
        assertEquals(Arrays.asList(), AppRun.texts(app.view(R.id.read_fragment_recycler)));
        // With no records, the read ends at once with an empty list and the "no data" toast.
        assertEquals("no data", ShadowToast.getTextOfLatestToast());

        app.click(R.id.test);
        app.tester.setGround(1, 125);
        // Mode 1 at 125 tenths and mode 3 at 2203 tenths become "12.5 Ω" and "220.3 V".
        // imageViewVol is the mode 3 button.
        app.tester.setGround(3, 2203);
        app.click(R.id.datatest);
        app.click(R.id.save);
        app.click(R.id.imageViewVol);
        app.click(R.id.datatest);
        app.click(R.id.save);
        app.click(R.id.read);
        app.view(R.id.read_button).performClick();
        // A second tap while a read is running shows the wait toast instead of starting again.
        app.view(R.id.read_button).performClick();
        assertEquals("Reading, please wait", ShadowToast.getTextOfLatestToast());
        app.run(500);
        assertEquals(Arrays.asList("1  Double clamp  12.5 Ω", "2  Ground voltage  220.3 V"),
                AppRun.texts(app.view(R.id.read_fragment_recycler)));
        // Each accepted record moves mReadIndex on by one. Record 3 is past the 2 stored, so the
        // read ends with "data fetched".
        assertTrue(ShadowToast.showedToast("Getting record 2 now"));
        assertTrue(ShadowToast.showedToast("Getting record 3 now"));
        assertEquals("data fetched", ShadowToast.getTextOfLatestToast());

        // A new read is started and then cancelled by leaving for the test tab, which clears
        // mReadFlag.
        app.view(R.id.read_button).performClick();
        app.click(R.id.test);
        assertFalse(CommunicationActivity.mReadFlag);
        assertEquals("Get data Cancel！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSetPageShowsSavesAndGetsTheAlarmSettings() {
        connected();
        app.click(R.id.set);
        app.run(1500);
        // These match the alarm block of the status frames the tester sends: time 5, spacing 50
        // tenths, 100 for most thresholds, U 220 and V 50.
        assertEquals(Arrays.asList("5", "5.0", "100", "100", "100", "100", "100", "220", "100", "50"), fields());
        int v = View.VISIBLE, g = View.GONE;
        assertEquals(Arrays.asList(v, v, v, v, v, v, v, v), visibility(ROWS));

        // Spacing 2.5 is sent as 25 tenths. RE is then typed as 300 without saving, and the get
        // refills the fields with the saved 250.
        type(R.id.edit_RE, "250");
        type(R.id.edit_spacing, "2.5");
        app.click(R.id.alarm_save);
        app.run(1200);
        type(R.id.edit_RE, "300");
        app.tester.setType(0);
        app.click(R.id.alarm_get);
        app.run(1500);
        assertEquals(Arrays.asList("5", "2.5", "250", "100", "100", "100", "100", "220", "100", "50"), fields());
        // For type 0 the PE row is INVISIBLE rather than GONE, so it still takes its space.
        assertEquals(Arrays.asList(v, View.INVISIBLE, g, g, g, v, g, v), visibility(ROWS));

        type(R.id.edit_RE, "");
        app.click(R.id.alarm_save);
        // Saving with an empty field sends nothing and shows this toast.
        assertEquals("Fill in every field before saving", ShadowToast.getTextOfLatestToast());
    }

    private List<String> fields() {
        List<String> fields = new ArrayList<>();
        for (int id : FIELDS)
            fields.add(app.text(id));
        return fields;
    }

    /** Focuses the field, as a tap does, and types text into it; returns what the field then holds. */
    private String type(int id, String text) {
        EditText field = app.view(id);
        field.requestFocus();
        field.setText(text);
        return field.getText().toString();
    }

    @Test
    public void theSetPageKeepsEachFieldToItsDecimalsAndBounds() {
        connected();
        app.click(R.id.set);
        // Spacing keeps one decimal within 0.1 to 100.0, and a lone "." clears the field.
        assertEquals("12.3", type(R.id.edit_spacing, "12.34"));
        assertEquals("1.2", type(R.id.edit_spacing, "1.2."));
        assertEquals("100.0", type(R.id.edit_spacing, "150"));
        assertEquals("0.1", type(R.id.edit_spacing, "0.0"));
        assertEquals("", type(R.id.edit_spacing, "."));
        // Time is held within 0 to 30. RE is raised to at least 1 and RXX is capped at 300.
        assertEquals("30", type(R.id.edit_time, "45"));
        assertEquals("0", type(R.id.edit_time, "05"));
        assertEquals("1", type(R.id.edit_RE, "0"));
        assertEquals("300", type(R.id.edit_RXX, "301"));

        type(R.id.edit_time, "7");
        app.run(1500);
        // While the time field is focused, status packets still overwrite the typed 7 with the
        // tester's 5, and the limits still hold afterwards.
        assertEquals("the packets that refill the fields", "5", app.text(R.id.edit_time));
        assertEquals("30", type(R.id.edit_time, "45"));
    }

    /** A frame: 0x68, cmd, n, the payload and the low 8 bits of the sum of all bytes before it. */
    private static byte[] frame(int cmd, int... payload) {
        byte[] frame = new byte[payload.length + 4];
        frame[0] = 0x68;
        frame[1] = (byte) cmd;
        frame[2] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++)
            frame[i + 3] = (byte) payload[i];
        for (int i = 0; i < frame.length - 1; i++)
            frame[frame.length - 1] += frame[i];
        return frame;
    }

    @Test
    public void framesThatAreNoValidAnswerGiveNull() {
        CommunicationActivity.languageFlag = false;
        DataAnalysis data = new DataAnalysis();
        // Payload: type 2, mode 1, reading 0,125 = 125 → "12.5 Ω", time 5, spacing 0,50 = 5.0,
        // thresholds 100, 100, 100, 100, 100, 220, 100, 50, and 0,2 = 2 records.
        byte[] status = frame(0x01, 2, 1, 0, 125, 5, 0, 50, 0, 100, 0, 100, 0, 100, 0, 100, 0, 100, 0, 220, 0, 100, 0, 50, 0, 2);
        // Record 2 of 2 stored, mode 1, reading 125.
        byte[] record = frame(0x06, 0, 2, 0, 2, 1, 0, 125);
        assertEquals("Mode: Double clamp\r\nValue: 12.5 Ω", data.dataProcess(status));
        assertNull(data.dataProcess(record));
        // A record frame given to dataProcess, or a status frame given to dataReadProcess, fails
        // the command check and gives null.
        assertNull(data.dataReadProcess(status, 2, true));
        // Raising the checksum byte by one makes it differ from the sum, so the frame is rejected.
        status[status.length - 1]++;
        assertNull(data.dataProcess(status));

        // With the flag off, null is returned before SaveNum or mReadIndex is touched.
        assertNull(data.dataReadProcess(record, 2, false));
        CommunicationActivity.mReadIndex = 3;
        // Record 2 answers a request for index 3, so nothing changes.
        assertNull("a late duplicate", data.dataReadProcess(record, 3, true));
        assertEquals(3, CommunicationActivity.mReadIndex);
        // Index 2 matches and 2 is not above the 2 stored, so the record is shown and mReadIndex
        // becomes 2 + 1 = 3.
        assertEquals("2  Double clamp  12.5 Ω", data.dataReadProcess(record, 2, true));
        assertEquals(3, CommunicationActivity.mReadIndex);
    }
}
