/*
 * The tester's protocol. Every frame, both ways, is 0x68, cmd, n, n payload bytes and the low 8
 * bits of the sum of all bytes before it; numbers are unsigned and big-endian. The get and set
 * methods build the commands; dataProcess and dataReadProcess turn the tester's status and record
 * frames into text and into the settings shared in CommunicationActivity.
 */
package com.hc.ES3002P.dataProcess;

import com.hc.ES3002P.R;
import com.hc.ES3002P.activity.CommunicationActivity;

import java.util.Arrays;

public class DataAnalysis {
    private static final int HEAD = 0x68;
    private static final int STATUS = 0x01, RECORD = 0x06;
    /** Status payload: type, mode, reading (2), the 19-byte alarm block of setAlarmCmd, records stored (2). */
    private static final int STATUS_LENGTH = 25;
    /** Returned by dataReadProcess and compared by reference in FragmentRead. */
    private static final String NO_DATA = "无数据可获取", FETCHED = "数据获取完毕";

    /** Name (English, Chinese) and unit of each mode, by its number. */
    private static final String[][] MODES = new String[13][];

    static {
        MODES[1] = new String[]{"Double clamp", "双钳", "Ω"};
        MODES[2] = new String[]{"Soil resistivity", "土壤电阻率", "Ωm"};
        MODES[3] = new String[]{"Ground voltage", "地电压", "V"};
        MODES[4] = new String[]{"Current", "电流", "mA"};
        MODES[5] = new String[]{"Selective", "选择电极", "Ω"};
        MODES[6] = new String[]{"Single clamp", "单钳", "Ω"};
        MODES[7] = new String[]{"Two-wire", "二线法", "Ω"};
        MODES[12] = new String[]{"Three-wire", "三线法", "Ω"};
    }

    public byte[] getHandshakeCmd() {
        return frame(0x01);
    }

    /** The command of the datatest, save or power button; null for any other id. */
    public byte[] getCmd(int id) {
        switch (id) {
            case R.id.datatest:
                return frame(0x02);
            case R.id.save:
                return frame(0x03);
            case R.id.power:
                return frame(0x04);
            default:
                return null;
        }
    }

    public byte[] setmodeCmd(int mode) {
        return frame(0x05, mode);
    }

    /** Asks for stored record number index, counted from 1. */
    public byte[] getReadCmd(int index) {
        return frame(RECORD, index >> 8, index);
    }

    /** Time in whole units (0-30), spacing in tenths, then the eight thresholds. */
    public byte[] setAlarmCmd(byte time, int spacing, int re, int pe, int rx, int rxx, int r, int u, int i, int v) {
        return frame(0x07, time, spacing >> 8, spacing, re >> 8, re, pe >> 8, pe, rx >> 8, rx,
                rxx >> 8, rxx, r >> 8, r, u >> 8, u, i >> 8, i, v >> 8, v);
    }

    /**
     * A status frame: stores the type, the alarm settings and the number of stored records in
     * CommunicationActivity and returns the mode and reading as text. Anything else gives null.
     */
    public String dataProcess(byte[] frame) {
        byte[] p = payload(frame, STATUS, STATUS_LENGTH);
        if (p == null)
            return null;
        CommunicationActivity.type = p[0];
        CommunicationActivity.mUnattendedTime = p[4];
        CommunicationActivity.mElectrodeSpacing = number(p, 5) / 10F;
        CommunicationActivity.mAlarmValueRE = number(p, 7);
        CommunicationActivity.mAlarmValuePE = number(p, 9);
        CommunicationActivity.mAlarmValueRX = number(p, 11);
        CommunicationActivity.mAlarmValueRXX = number(p, 13);
        CommunicationActivity.mAlarmValueR = number(p, 15);
        CommunicationActivity.mAlarmValueU = number(p, 17);
        CommunicationActivity.mAlarmValueI = number(p, 19);
        CommunicationActivity.mAlarmValueV = number(p, 21);
        CommunicationActivity.SaveNum = number(p, 23);
        if (CommunicationActivity.languageFlag)
            return "模式：" + modeName(p[1]) + "\r\n测量值：" + value(p[1], number(p, 2));
        return "Mode: " + modeName(p[1]) + "\r\nValue: " + value(p[1], number(p, 2));
    }

    /**
     * A record frame while flag is set: stores the number of records and, for record index,
     * returns it as text and moves mReadIndex to the next one. With no records, or past the last,
     * reading ends and one of the two marker strings is returned. A record other than index (a
     * late duplicate) or any other frame gives null.
     */
    public String dataReadProcess(byte[] frame, int index, boolean flag) {
        byte[] p = payload(frame, RECORD, 4);
        if (p == null || !flag)
            return null;
        int number = number(p, 0);
        CommunicationActivity.SaveNum = number(p, 2);
        if (number != index)
            return null;
        if (CommunicationActivity.SaveNum == 0 || number > CommunicationActivity.SaveNum) {
            CommunicationActivity.mReadFlag = false;
            CommunicationActivity.mReadIndex = 1;
            return CommunicationActivity.SaveNum == 0 ? NO_DATA : FETCHED;
        }
        CommunicationActivity.mReadIndex = number + 1;
        return number + "  " + modeName(p[4]) + "  " + value(p[4], number(p, 5));
    }

    private static String modeName(int mode) {
        return MODES[mode][CommunicationActivity.languageFlag ? 1 : 0];
    }

    /** A reading in tenths as text with the unit of its mode, 125 in mode 1 as "12.5 Ω". */
    private static String value(int mode, int tenths) {
        return tenths / 10 + "." + tenths % 10 + " " + MODES[mode][2];
    }

    private static int number(byte[] payload, int at) {
        return (payload[at] & 0xFF) << 8 | payload[at + 1] & 0xFF;
    }

    /** The payload of a well-formed frame of command cmd with at least minLength bytes, else null. */
    private static byte[] payload(byte[] frame, int cmd, int minLength) {
        if (frame == null || frame.length < 4 + minLength || frame[0] != HEAD || frame[1] != cmd
                || (frame[2] & 0xFF) != frame.length - 4 || frame[frame.length - 1] != sum(frame))
            return null;
        return Arrays.copyOfRange(frame, 3, frame.length - 1);
    }

    /** The low 8 bits of the sum of every byte but the last. */
    private static byte sum(byte[] frame) {
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++)
            sum += frame[i];
        return (byte) sum;
    }

    private static byte[] frame(int cmd, int... payload) {
        byte[] frame = new byte[payload.length + 4];
        frame[0] = HEAD;
        frame[1] = (byte) cmd;
        frame[2] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++)
            frame[i + 3] = (byte) payload[i];
        frame[frame.length - 1] = sum(frame);
        return frame;
    }
}
