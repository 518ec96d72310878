/*
 * Shows the connected Bluetooth module's details and lets the user view and edit alarm settings
 * that live as static fields of CommunicationActivity. The host feeds it through readData. Type 6
 * fills the device labels and, while the shared refreshDisplay flag is set, picks which threshold
 * rows to show from CommunicationActivity.type and copies the stored values into the edit fields.
 * Type 8 updates the state label. One TextWatcher serves all ten edit fields and checks whichever
 * field mNowEt names against EtIndex, Min and Max, so those four must be set before any text
 * change. Saving parses the fields back into the statics, builds a command with DataAnalysis and
 * posts it to the host handler as message 3.
 */
package com.hc.ES3002P.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.hc.ES3002P.R;
import com.hc.ES3002P.activity.CommunicationActivity;
import com.hc.ES3002P.dataProcess.DataAnalysis;
import com.hc.ES3002P.dataProcess.ToastUtil;
import com.hc.ES3002P.recyclerData.itemHolder.FragmentMessageItem;
import com.hc.basiclibrary.ioc.OnClick;
import com.hc.basiclibrary.ioc.ViewByIds;
import com.hc.basiclibrary.viewBasic.BasFragment;
import com.hc.bluetoothlibrary.DeviceModule;

public class FragmentSet extends BasFragment {

    private enum State {
        hidden, unhidden
    }

    /**
     * Tracks the two-state toggle driven by setHiddenChanged; it starts as hidden, so the first
     * updateState(2) is the one that calls initView.
     */
    private State mState = State.hidden;
    /**
     * The shown code never assigns these TextViews itself. readData relies on them being bound
     * from the listed ids before the first type 6 or type 8 packet arrives.
     */
    @ViewByIds(name = {"mNameTv", "mMacTv", "mTypeTv", "mStateTv", "mServiceTv", "mSendTv", "mReadTv", "mAlarmSaveBt",
            "editTime", "editSpacing"}, value = {R.id.general_fragment_name, R.id.general_fragment_mac,
            R.id.general_fragment_type, R.id.general_fragment_state, R.id.general_fragment_service,
            R.id.general_fragment_send, R.id.general_fragment_read, R.id.alarm_save, R.id.alarm_get, R.id.edit_time,
            R.id.edit_spacing})
    private TextView mNameTv, mMacTv, mTypeTv, mStateTv, mServiceTv, mSendTv, mReadTv;
    private EditText editTime;
    private EditText editSpacing;
    private EditText editRE;
    private EditText editPE;
    private EditText editRX;
    private EditText editRXX;
    private EditText editR;
    private EditText editU;
    private EditText editI;
    private EditText editV;
    private RadioGroup radioGroup;
    /**
     * Validation context shared by the single textWatcher: the field being checked, its allowed
     * decimal places, and its upper and lower bounds. Focus listeners and readData rewrite all
     * four together before text in a field changes.
     */
    private EditText mNowEt;
    /**
     * Inclusive upper bound used in afterTextChanged. For example, 30 for the time field makes a
     * typed 45 become 30.
     */
    private float Max = 0;
    private float Min = 0;
    /**
     * Number of decimal places allowed after the dot. The shown code only ever sets 0 (whole
     * numbers) or 1 (the spacing field).
     */
    private int EtIndex = 1;

    /**
     * Rows for each alarm threshold. readData shows or hides them by CommunicationActivity.type.
     */
    private LinearLayout RE_Layout;
    private LinearLayout PE_Layout;
    private LinearLayout RX_Layout;
    private LinearLayout RXX_Layout;
    private LinearLayout R_Layout;
    private LinearLayout U_Layout;
    private LinearLayout I_Layout;
    private LinearLayout V_Layout;

    @Override
    public int setFragmentViewId() {
        return R.layout.fragment_set;
    }

    @Override
    public void initAll() {
    }


    /**
     * Called by setHiddenChanged on the hidden-to-unhidden transition; it does nothing at present.
     */
    private void initView() {

    }

    /**
     * Looks up the edit fields and rows by id, attaches the shared watcher, and gives each field a
     * focus listener that loads its own limits into the validation context.
     */
    @Override
    public void initAll(View convertView, Context mContext) {
        editTime = convertView.findViewById(R.id.edit_time);
        editSpacing = convertView.findViewById(R.id.edit_spacing);
        editRE = convertView.findViewById(R.id.edit_RE);
        editPE = convertView.findViewById(R.id.edit_PE);
        editRX = convertView.findViewById(R.id.edit_RX);
        editRXX = convertView.findViewById(R.id.edit_RXX);
        editR = convertView.findViewById(R.id.edit_R);
        editU = convertView.findViewById(R.id.edit_U);
        editI = convertView.findViewById(R.id.edit_I);
        editV = convertView.findViewById(R.id.edit_V);

        RE_Layout = convertView.findViewById(R.id.RE_Layout);
        PE_Layout = convertView.findViewById(R.id.PE_Layout);
        RX_Layout = convertView.findViewById(R.id.RX_Layout);
        RXX_Layout = convertView.findViewById(R.id.RXX_Layout);
        R_Layout = convertView.findViewById(R.id.R_Layout);
        U_Layout = convertView.findViewById(R.id.U_Layout);
        I_Layout = convertView.findViewById(R.id.I_Layout);
        V_Layout = convertView.findViewById(R.id.V_Layout);

        // All threshold rows stay hidden until a type 6 packet with data selects a layout in
        // readData.
        RE_Layout.setVisibility(View.GONE);
        PE_Layout.setVisibility(View.GONE);
        RX_Layout.setVisibility(View.GONE);
        RXX_Layout.setVisibility(View.GONE);
        R_Layout.setVisibility(View.GONE);
        U_Layout.setVisibility(View.GONE);
        I_Layout.setVisibility(View.GONE);
        V_Layout.setVisibility(View.GONE);

        // Every field gets the same watcher instance, which reads and writes mNowEt rather than
        // the view that fired.
        editTime.addTextChangedListener(textWatcher);
        editSpacing.addTextChangedListener(textWatcher);
        editRE.addTextChangedListener(textWatcher);
        editPE.addTextChangedListener(textWatcher);
        editRX.addTextChangedListener(textWatcher);
        editRXX.addTextChangedListener(textWatcher);
        editR.addTextChangedListener(textWatcher);
        editU.addTextChangedListener(textWatcher);
        editI.addTextChangedListener(textWatcher);
        editV.addTextChangedListener(textWatcher);
        // Lets the next data packets repopulate the fields after the view is created.
        CommunicationActivity.refreshDisplay = true;
        // Unattended time: whole numbers from 0 to 30.
        editTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mNowEt = editTime;
                    EtIndex = 0;
                    Max = 30;
                    Min = 0;
                }
            }
        });
        // Electrode spacing: one decimal place, from 0.1 to 100.
        editSpacing.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mNowEt = editSpacing;
                    EtIndex = 1;
                    Max = 100;
                    Min = 0.1F;
                }
            }
        });
        editRE.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mNowEt = editRE;
                    EtIndex = 0;
                    Max = 9999;
                    Min = 1;
                }
            }
        });
        editPE.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mNowEt = editPE;
                    EtIndex = 0;
                    Max = 9999;
                    Min = 1;
                }
            }
        });
        editRX.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mNowEt = editRX;
                    EtIndex = 0;
                    Max = 9999;
                    Min = 1;
                }
            }
        });
        editRXX.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mNowEt = editRXX;
                    EtIndex = 0;
                    Max = 300;
                    Min = 1;
                }
            }
        });
        editR.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mNowEt = editR;
                    EtIndex = 0;
                    Max = 9999;
                    Min = 1;
                }
            }
        });
        editU.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mNowEt = editU;
                    EtIndex = 0;
                    Max = 750;
                    Min = 1;
                }
            }
        });
        editI.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mNowEt = editI;
                    EtIndex = 0;
                    Max = 9999;
                    Min = 1;
                }
            }
        });
        editV.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mNowEt = editV;
                    EtIndex = 0;
                    Max = 1000;
                    Min = 1;
                }
            }
        });
    }

    public EditText getEditTime() {
        return editTime;
    }

    public EditText getEditSpacing() {
        return editSpacing;
    }

    // Counts occurrences of ch in str; returns -1 when there are none
    public static int countStr(String str, char ch) {
        int counter = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == ch) {
                counter++;
            }
        }
        // A string without the character gives -1, not 0, so callers compare with 1 and with
        // greater than 1.
        return counter == 0 ? -1 : counter;
    }

    // Limits the focused field to EtIndex decimals and clamps its value to [Min, Max]
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Nothing is checked until some field has focus or readData has chosen a field,
            // because the limits are meaningless without mNowEt.
            if (mNowEt != null) {
                if (s.toString().contains(".")) {
                    if ((countStr(s.toString(), '.')) == 1) {
                        // Counts the characters after the single dot. With EtIndex 1, "12.34" has
                        // 5 - 1 - 2 = 2 decimals, which is more than 1, so it is cut to the first
                        // 2 + 1 + 1 = 4 characters, giving "12.3".
                        if (s.length() - 1 - s.toString().indexOf(".") > EtIndex) {
                            s = s.toString().subSequence(0,
                                    s.toString().indexOf(".") + 1 + EtIndex);
                            // setText fires this watcher again with the shortened text, which then
                            // passes the same checks unchanged. The cursor is moved to the end so
                            // typing continues after the last digit.
                            mNowEt.setText(s);
                            mNowEt.setSelection(s.length());

                        }

                    } else if ((countStr(s.toString(), '.')) > 1) {
                        // A second dot is removed by dropping the last character. For example,
                        // "1.2." becomes "1.2".
                        s = s.toString().subSequence(0, s.length() - 1);
                        mNowEt.setText(s);
                        mNowEt.setSelection(s.length());
                    }
                }

                // Handles text that is only a dot. A leading "0" would be added only when EtIndex
                // exceeds 1, which the limits in this class never set, so a lone dot is cleared.
                if (s.toString().trim().equals(".")) {
                    if (EtIndex > 1) {
                        s = "0" + s;
                        mNowEt.setText(s);
                        mNowEt.setSelection(2);
                    } else {
                        s = "";
                        mNowEt.setText(s);
                        mNowEt.setSelection(0);
                    }
                }

                // Stops leading zeros before digits. "05" is reduced to "0", while "0.5" is kept
                // because its second character is the dot.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        mNowEt.setText(s.subSequence(0, 1));
                        mNowEt.setSelection(1);
                        return;
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // onTextChanged may have replaced the text ("." or "1.2."), so the field's text now is checked.
            if (mNowEt != null) s = mNowEt.getText();
            // Empty text is skipped so the user can clear a field before typing a new value.
            if (mNowEt != null && s.length() >= 1) {
                // Out-of-range values are replaced by the nearest bound. With EtIndex 0, Max 9999
                // becomes "9999". With EtIndex 1, Max 100 becomes "100.0" and Min 0.1 becomes
                // "0.1". Setting the text fires the watcher again, and the new in-range value
                // stops there.
                if (Float.parseFloat(s.toString()) > Max) {
                    String str;
                    if (EtIndex == 0) {
                        str = Integer.toString((int) Max);
                    } else {
                        str = "" + Max;
                    }
                    mNowEt.setText(str);
                    mNowEt.setSelection(str.length());
                } else if (Float.parseFloat(s.toString()) < Min) {
                    String str;
                    if (EtIndex == 0) {
                        str = Integer.toString((int) Min);
                    } else {
                        str = "" + Min;
                    }
                    mNowEt.setText(str);
                    mNowEt.setSelection(str.length());
                }
            }
        }
    };

    /**
     * Host handler that receives outgoing commands. While it is null, sendData drops them.
     */
    private Handler mHandler;

    @Override
    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * Only states 2 and 0 act, mapping to setHiddenChanged(true) and setHiddenChanged(false); any
     * other value is ignored.
     */
    @Override
    public void updateState(int state) {
        if (state == CommunicationActivity.FRAGMENT_UNHIDDEN) {
            setHiddenChanged(true);
        } else if (state == CommunicationActivity.FRAGMENT_THREE_HIDE) {
            setHiddenChanged(false);
        }
    }

    /**
     * Last module seen in a type 6 packet. It is passed along with saved commands and stays null
     * until such a packet arrives.
     */
    private DeviceModule module;

    @Override
    public void readData(int type, Object obj, byte[] val) {
        // Type 6 carries the DeviceModule and optionally a raw packet in val. The labels are
        // refreshed on every such call, whether or not val is present.
        if (type == CommunicationActivity.FRAGMENT_STATE_DATA && obj != null) {
            module = (DeviceModule) obj;
            mNameTv.setText(module.getName());
            mMacTv.setText(module.getMac());
            // languageFlag chooses between two sets of label text for BLE versus classic modules.
            if (CommunicationActivity.languageFlag) {
                mTypeTv.setText(module.isBLE() ? "BLE\u84dd\u7259" : "2.0\u7ecf\u5178\u84dd\u7259");
            } else
                mTypeTv.setText(module.isBLE() ? "BLE Bluetooth" : "2.0 Classic Bluetooth");
            mServiceTv.setText(module.getServiceUUID());
            mSendTv.setText(module.getSendUUID());
            mReadTv.setText(module.getReadUUID());
            // Fields are reloaded from a packet only while mSetPageShown and refreshDisplay are both
            // set.
            if (val != null && CommunicationActivity.mSetPageShown == true && CommunicationActivity.refreshDisplay == true) {
                CommunicationActivity.count++;
                // refreshDisplay is cleared on the second reloading packet. With count at 0, the
                // first packet makes it 1, and the next makes it 2, which clears the flag and
                // resets count to 0. Both packets still fill the fields. After that the user's
                // edits are left alone until initAll, get or save sets the flag again.
                if (CommunicationActivity.count >= 2) {
                    CommunicationActivity.refreshDisplay = false;
                    CommunicationActivity.count = 0;
                }

                // The packet is processed before CommunicationActivity.type and the stored values
                // are read below.
                new DataAnalysis().dataProcess(val);
                // Type 0 shows RE, U and V. PE is INVISIBLE rather than GONE, so its space is
                // kept. Type 1 adds PE, type 2 shows every row, and type 3 hides them all. Any
                // other type keeps the current visibility.
                if (CommunicationActivity.type == 0) {
                    RE_Layout.setVisibility(View.VISIBLE);
                    PE_Layout.setVisibility(View.INVISIBLE);
                    RX_Layout.setVisibility(View.GONE);
                    RXX_Layout.setVisibility(View.GONE);
                    R_Layout.setVisibility(View.GONE);
                    U_Layout.setVisibility(View.VISIBLE);
                    I_Layout.setVisibility(View.GONE);
                    V_Layout.setVisibility(View.VISIBLE);
                } else if (CommunicationActivity.type == 1) {
                    RE_Layout.setVisibility(View.VISIBLE);
                    PE_Layout.setVisibility(View.VISIBLE);
                    RX_Layout.setVisibility(View.GONE);
                    RXX_Layout.setVisibility(View.GONE);
                    R_Layout.setVisibility(View.GONE);
                    U_Layout.setVisibility(View.VISIBLE);
                    I_Layout.setVisibility(View.GONE);
                    V_Layout.setVisibility(View.VISIBLE);
                } else if (CommunicationActivity.type == 2) {
                    RE_Layout.setVisibility(View.VISIBLE);
                    PE_Layout.setVisibility(View.VISIBLE);
                    RX_Layout.setVisibility(View.VISIBLE);
                    RXX_Layout.setVisibility(View.VISIBLE);
                    R_Layout.setVisibility(View.VISIBLE);
                    U_Layout.setVisibility(View.VISIBLE);
                    I_Layout.setVisibility(View.VISIBLE);
                    V_Layout.setVisibility(View.VISIBLE);
                } else if (CommunicationActivity.type == 3) {
                    RE_Layout.setVisibility(View.GONE);
                    PE_Layout.setVisibility(View.GONE);
                    RX_Layout.setVisibility(View.GONE);
                    RXX_Layout.setVisibility(View.GONE);
                    R_Layout.setVisibility(View.GONE);
                    U_Layout.setVisibility(View.GONE);
                    I_Layout.setVisibility(View.GONE);
                    V_Layout.setVisibility(View.GONE);
                }

                // Before each setText, the validation context is switched to the field about to be
                // filled. The watcher then clamps the stored value with that field's own limits
                // instead of the limits of whichever field had focus.
                mNowEt = editTime;
                EtIndex = 0;
                Max = 30;
                Min = 0;
                editTime.setText(CommunicationActivity.mUnattendedTime+"");

                mNowEt = editSpacing;
                EtIndex = 1;
                Max = 100;
                Min = 0.1F;

                // Spacing is a float, so this text has a decimal part and goes through the
                // one-decimal check for this field.
                editSpacing.setText(CommunicationActivity.mElectrodeSpacing+"");

                mNowEt = editRE;
                EtIndex = 0;
                Max = 9999;
                Min = 1;
                editRE.setText(CommunicationActivity.mAlarmValueRE+"");


                mNowEt = editPE;
                EtIndex = 0;
                Max = 9999;
                Min = 1;
                editPE.setText(CommunicationActivity.mAlarmValuePE+"");


                mNowEt = editRX;
                EtIndex = 0;
                Max = 9999;
                Min = 1;
                editRX.setText(CommunicationActivity.mAlarmValueRX+"");


                mNowEt = editRXX;
                EtIndex = 0;
                Max = 300;
                Min = 1;
                editRXX.setText(CommunicationActivity.mAlarmValueRXX+"");


                mNowEt = editR;
                EtIndex = 0;
                Max = 9999;
                Min = 1;
                editR.setText(CommunicationActivity.mAlarmValueR+"");


                mNowEt = editU;
                EtIndex = 0;
                Max = 750;
                Min = 1;
                editU.setText(CommunicationActivity.mAlarmValueU+"");


                mNowEt = editI;
                EtIndex = 0;
                Max = 9999;
                Min = 1;
                editI.setText(CommunicationActivity.mAlarmValueI+"");


                mNowEt = editV;
                EtIndex = 0;
                Max = 1000;
                Min = 1;
                editV.setText(CommunicationActivity.mAlarmValueV+"");
                // The validation context goes back to the field that has focus, if any, so what the
                // user types there is checked against that field's own limits.
                View focused = getView().findFocus();
                if (focused instanceof EditText)
                    focused.getOnFocusChangeListener().onFocusChange(focused, true);
                Log.e("mElectrodeSpacing",CommunicationActivity.mElectrodeSpacing+"");
            }
        }
        // Type 8 carries a state object whose text is shown as-is.
        if (type == CommunicationActivity.FRAGMENT_STATE_CONNECT_STATE && obj != null) {
            mStateTv.setText(obj.toString());
        }
    }

    /**
     * A true argument acts only when mState is hidden: it calls initView and sets mState to
     * unhidden. A false argument acts only when mState is unhidden and sets it back to hidden.
     * Repeating the same argument does nothing.
     */
    private void setHiddenChanged(boolean unhidden) {
        if (unhidden && mState == State.unhidden) {
            return;
        }
        if (!unhidden && mState == State.hidden) {
            return;
        }
        if (!unhidden) {
            mState = State.hidden;
        } else {
            initView();
            mState = State.unhidden;
        }
    }

    /**
     * Both buttons act only while CommunicationActivity.mConnected is set. Otherwise a click does
     * nothing and shows no toast.
     */
    @OnClick({R.id.alarm_save,R.id.alarm_get})
    private void onClick(View v) {
        if(CommunicationActivity.mConnected) {
            DataAnalysis data = new DataAnalysis();
            switch (v.getId()) {
                case R.id.alarm_get:
                    // Get does not send anything. It re-arms refreshDisplay, so the next one or
                    // two type 6 packets with data copy the stored values back into the fields.
                    CommunicationActivity.refreshDisplay = true;
                    ToastUtil.showToast(getContext(), getString(R.string.acquire_success), Toast.LENGTH_SHORT);
                    break;
                case R.id.alarm_save:
                    // A field left empty, or holding no whole number, can't be parsed; then no command is sent.
                    try {
                        // Time is stored as a byte after parsing. The watcher keeps it between 0 and
                        // 30, so the value fits.
                        CommunicationActivity.mUnattendedTime = (byte) Integer.parseInt(editTime.getText().toString());
                        CommunicationActivity.mElectrodeSpacing = Float.parseFloat(editSpacing.getText().toString());

                        // The thresholds are parsed as whole numbers. The watcher allows no decimals
                        // in these fields, since their EtIndex is 0.
                        CommunicationActivity.mAlarmValueRE = Integer.parseInt(editRE.getText().toString());
                        CommunicationActivity.mAlarmValuePE = Integer.parseInt(editPE.getText().toString());
                        CommunicationActivity.mAlarmValueRX = Integer.parseInt(editRX.getText().toString());
                        CommunicationActivity.mAlarmValueRXX = Integer.parseInt(editRXX.getText().toString());
                        CommunicationActivity.mAlarmValueR = Integer.parseInt(editR.getText().toString());
                        CommunicationActivity.mAlarmValueU = Integer.parseInt(editU.getText().toString());
                        CommunicationActivity.mAlarmValueI = Integer.parseInt(editI.getText().toString());
                        CommunicationActivity.mAlarmValueV = Integer.parseInt(editV.getText().toString());
                        // Spacing is sent as tenths in an int. For example, 2.5 becomes 25, and 0.15
                        // would be truncated to 1. The command goes out with the last module from
                        // readData.
                        sendData(new FragmentMessageItem(true, data.setAlarmCmd(CommunicationActivity.mUnattendedTime, (int) (10 * CommunicationActivity.mElectrodeSpacing), CommunicationActivity.mAlarmValueRE, CommunicationActivity.mAlarmValuePE, CommunicationActivity.mAlarmValueRX,
                                CommunicationActivity.mAlarmValueRXX, CommunicationActivity.mAlarmValueR, CommunicationActivity.mAlarmValueU, CommunicationActivity.mAlarmValueI, CommunicationActivity.mAlarmValueV), null, true, module, true));
                        ToastUtil.showToast(getContext(), getString(R.string.save_successfully), Toast.LENGTH_SHORT);
                        // Re-arming refresh makes the next packets show what the device reports after
                        // the save.
                        CommunicationActivity.refreshDisplay = true;
                    } catch (NumberFormatException e) {
                        ToastUtil.showToast(getContext(), getString(R.string.fill_every_field), Toast.LENGTH_SHORT);
                    }
                    break;

            }
        }
    }

    /**
     * Posts the item to the host handler as message 3. Without a handler the item is dropped
     * silently.
     */
    public void sendData(FragmentMessageItem data) {
        if (mHandler == null) {
            return;
        }
        // obtainMessage takes the Message from the handler's pool and targets it at that handler.
        Message msg = mHandler.obtainMessage();
        msg.what = CommunicationActivity.DATA_TO_MODULE;
        msg.obj = data;
        mHandler.sendMessage(msg);
    }

}
