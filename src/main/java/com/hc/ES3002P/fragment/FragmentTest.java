/*
 * Shows readings from a connected instrument in a message list and sends it commands from a row of
 * buttons. A host passes events in through readData. Code 6 carries a DeviceModule and a raw byte
 * buffer, which DataAnalysis turns into text that replaces the list's entry. Code 9 carries the
 * navigation bar. Button taps build FragmentMessageItem commands through DataAnalysis and hand
 * them to sendData, which posts them on the Handler given by setHandler; which mode buttons appear
 * follows the static CommunicationActivity.type, and taps do nothing while
 * CommunicationActivity.mConnected is false.
 */
package com.hc.ES3002P.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hc.ES3002P.R;
import com.hc.ES3002P.activity.CommunicationActivity;
import com.hc.ES3002P.dataProcess.DataAnalysis;
import com.hc.ES3002P.recyclerData.FragmentMessAdapter;
import com.hc.ES3002P.recyclerData.itemHolder.FragmentMessageItem;
import com.hc.ES3002P.storage.Storage;
import com.hc.basiclibrary.ioc.OnClick;
import com.hc.basiclibrary.ioc.ViewById;
import com.hc.basiclibrary.ioc.ViewByIds;
import com.hc.basiclibrary.titleBasic.DefaultNavigationBar;
import com.hc.basiclibrary.viewBasic.BasFragment;
import com.hc.bluetoothlibrary.DeviceModule;

import java.util.ArrayList;
import java.util.List;

public class FragmentTest extends BasFragment {

    @ViewById(R.id.recycler_message_fragment)
    private RecyclerView mRecyclerView;

    /**
     * Backs the adapter built in initRecycler, which is given this same list object. After each
     * buffer that decodes, it holds exactly one item: the latest reading.
     */
    private List<FragmentMessageItem> mDataList = new ArrayList<>();

    private FragmentMessAdapter mAdapter;
    /**
     * Supplied through setHandler. Until it is set, sendData drops every command.
     */
    private Handler mHandler;

    private DefaultNavigationBar mTitle;
    /**
     * The connected device. It is taken from the first code 6 event and replaced by the Data of
     * each event whose buffer decodes, and it stays null until then, so commands sent earlier
     * carry a null module.
     */
    private DeviceModule module;
    private Storage mStorage;

    @Override
    public int setFragmentViewId() {
        return R.layout.fragment_test;
    }

    @Override
    public void initAll() {
        // The adapter is created first, over mDataList, so the placeholder added next goes into
        // the list the adapter shows.
        initRecycler();
        // This placeholder is shown until the first buffer decodes, at which point readData clears
        // the list; module may still be null here.
        mDataList.add(new FragmentMessageItem(getString(R.string.acquiring_instrument_data), null, false, module, true));
    }

    @ViewByIds(name = {"mPowerBt", "mTestBt", "mSaveBt", "mClipBt", "mVolBt", "mEleBt", "mSelectBt",
            "mSoilBt", "mThreeBt", "mTwoBt", "mOneBt"},
            value = {R.id.power, R.id.datatest, R.id.save, R.id.imageViewClip, R.id.imageViewVol,
                    R.id.imageViewEle, R.id.imageViewSelete, R.id.imageViewSoil,
                    R.id.imageViewThree, R.id.imageViewTwo, R.id.imageViewOne})
    private ImageView clipIcon,
            volIcon,
            soilIcon,
            eleIcon,
            selectIcon,
            threeIcon,
            twoIcon,
            oneIcon;

    @Override
    public void initAll(View view, Context context) {
        // Storage is created before delegating to the superclass setup.
        mStorage = new Storage(context);
        super.initAll(view, context);
        // The eight mode icons are looked up here and all hidden. They stay hidden until readData
        // decodes a buffer and shows the set chosen by CommunicationActivity.type, while power,
        // test and save stay as the layout defines them.
        clipIcon = view.findViewById(R.id.imageViewClip);
        volIcon = view.findViewById(R.id.imageViewVol);
        eleIcon = view.findViewById(R.id.imageViewEle);
        selectIcon = view.findViewById(R.id.imageViewSelete);
        soilIcon = view.findViewById(R.id.imageViewSoil);
        oneIcon = view.findViewById(R.id.imageViewOne);
        twoIcon = view.findViewById(R.id.imageViewTwo);
        threeIcon = view.findViewById(R.id.imageViewThree);
        clipIcon.setVisibility(View.GONE);
        volIcon.setVisibility(View.GONE);
        eleIcon.setVisibility(View.GONE);
        selectIcon.setVisibility(View.GONE);
        soilIcon.setVisibility(View.GONE);
        oneIcon.setVisibility(View.GONE);
        twoIcon.setVisibility(View.GONE);
        threeIcon.setVisibility(View.GONE);
    }

    @Override
    public void setHandler(Handler handler) {
        // This must be called before any button can reach the device; see sendData.
        this.mHandler = handler;
    }

    @Override
    public void readData(int whatIntent, Object Data, byte[] Buf) {
        // Codes other than 6 and 9 are ignored.
        switch (whatIntent) {
            case CommunicationActivity.FRAGMENT_STATE_DATA:
                // Only the first event's device is kept here. A buffer that decodes replaces it
                // again a few steps below regardless.
                if (module == null)
                    module = (DeviceModule) Data;
                // A null buffer skips decoding and the adapter refresh, leaving the list
                // untouched.
                if (Buf != null) {
                    String Text = new DataAnalysis().dataProcess(Buf);
                    // If dataProcess returns null, the list and buttons are left as they were, but
                    // the adapter is still refreshed below.
                    if (Text != null) {
                        mDataList.clear();
                        module = (DeviceModule) Data;
                        // The item text is the localized instrument-name label, the device name
                        // and a CR LF, followed by the decoded text; for a device named X and
                        // decoded text T, the entry reads label + X + CRLF + T.
                        Text = getString(R.string.name_of_instrument) + module.getName() + "\r\n" + Text;

                        mDataList.add(new FragmentMessageItem(Text, null, false, module, true));
                        // show only the mode buttons the connected instrument type supports
                        if (CommunicationActivity.type == 0) {
                            clipIcon.setEnabled(true);
                            volIcon.setEnabled(false);
                            eleIcon.setEnabled(false);
                            selectIcon.setEnabled(false);
                            soilIcon.setEnabled(false);
                            oneIcon.setEnabled(true);
                            twoIcon.setEnabled(false);
                            threeIcon.setEnabled(true);
                            clipIcon.setVisibility(View.VISIBLE);
                            volIcon.setVisibility(View.GONE);
                            eleIcon.setVisibility(View.GONE);
                            selectIcon.setVisibility(View.GONE);
                            soilIcon.setVisibility(View.GONE);
                            oneIcon.setVisibility(View.VISIBLE);
                            twoIcon.setVisibility(View.GONE);
                            threeIcon.setVisibility(View.VISIBLE);
                        } else if (CommunicationActivity.type == 1) {
                            clipIcon.setEnabled(true);
                            volIcon.setEnabled(true);
                            eleIcon.setEnabled(false);
                            selectIcon.setEnabled(false);
                            soilIcon.setEnabled(false);
                            oneIcon.setEnabled(true);
                            twoIcon.setEnabled(false);
                            threeIcon.setEnabled(true);
                            clipIcon.setVisibility(View.VISIBLE);
                            volIcon.setVisibility(View.VISIBLE);
                            eleIcon.setVisibility(View.GONE);
                            selectIcon.setVisibility(View.GONE);
                            soilIcon.setVisibility(View.GONE);
                            oneIcon.setVisibility(View.VISIBLE);
                            twoIcon.setVisibility(View.GONE);
                            threeIcon.setVisibility(View.VISIBLE);
                        } else if (CommunicationActivity.type == 2) {
                            clipIcon.setEnabled(true);
                            volIcon.setEnabled(true);
                            eleIcon.setEnabled(true);
                            selectIcon.setEnabled(true);
                            soilIcon.setEnabled(true);
                            oneIcon.setEnabled(true);
                            twoIcon.setEnabled(true);
                            threeIcon.setEnabled(true);
                            clipIcon.setVisibility(View.VISIBLE);
                            volIcon.setVisibility(View.VISIBLE);
                            eleIcon.setVisibility(View.VISIBLE);
                            selectIcon.setVisibility(View.VISIBLE);
                            soilIcon.setVisibility(View.VISIBLE);
                            oneIcon.setVisibility(View.VISIBLE);
                            twoIcon.setVisibility(View.VISIBLE);
                            threeIcon.setVisibility(View.VISIBLE);
                        } else if (CommunicationActivity.type == 3) {
                            clipIcon.setEnabled(false);
                            volIcon.setEnabled(false);
                            eleIcon.setEnabled(false);
                            selectIcon.setEnabled(false);
                            soilIcon.setEnabled(false);
                            oneIcon.setEnabled(false);
                            twoIcon.setEnabled(false);
                            threeIcon.setEnabled(false);
                            clipIcon.setVisibility(View.GONE);
                            volIcon.setVisibility(View.GONE);
                            eleIcon.setVisibility(View.GONE);
                            selectIcon.setVisibility(View.GONE);
                            soilIcon.setVisibility(View.GONE);
                            oneIcon.setVisibility(View.GONE);
                            twoIcon.setVisibility(View.GONE);
                            threeIcon.setVisibility(View.GONE);
                        }
                    }
                    // This runs for every non-null buffer, whether or not it decoded.
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case CommunicationActivity.FRAGMENT_STATE_SEND_SEND_TITLE:
                // Code 9 hands over the navigation bar. Data must be a DefaultNavigationBar, or
                // the cast throws.
                mTitle = (DefaultNavigationBar) Data;
                break;
        }
    }


    @OnClick({R.id.power, R.id.datatest, R.id.save, R.id.imageViewClip,
            R.id.imageViewVol, R.id.imageViewEle, R.id.imageViewSelete, R.id.imageViewSoil,
            R.id.imageViewThree, R.id.imageViewTwo, R.id.imageViewOne})
    private void onClick(View v) {
        // Every button is ignored while disconnected, power included, so its confirmation dialog
        // does not appear either.
        if (!CommunicationActivity.mConnected)
            return;
        // Each tap builds a fresh DataAnalysis. Test and save ask getCmd for the button's id,
        // while each mode icon passes its own fixed number to setmodeCmd.
        DataAnalysis data = new DataAnalysis();
        switch (v.getId()) {
            case R.id.datatest:
                sendData(new FragmentMessageItem(true, data.getCmd(R.id.datatest), null, true, module, true));
                break;
            case R.id.imageViewClip:
                sendData(new FragmentMessageItem(true, data.setmodeCmd(1), null, true, module, true));
                break;
            case R.id.imageViewOne:
                sendData(new FragmentMessageItem(true, data.setmodeCmd(6), null, true, module, true));
                break;
            case R.id.imageViewTwo:
                sendData(new FragmentMessageItem(true, data.setmodeCmd(7), null, true, module, true));
                break;
            case R.id.imageViewThree:
                sendData(new FragmentMessageItem(true, data.setmodeCmd(12), null, true, module, true));
                break;
            case R.id.imageViewVol:
                sendData(new FragmentMessageItem(true, data.setmodeCmd(3), null, true, module, true));
                break;
            case R.id.imageViewEle:
                sendData(new FragmentMessageItem(true, data.setmodeCmd(4), null, true, module, true));
                break;
            case R.id.imageViewSelete:
                sendData(new FragmentMessageItem(true, data.setmodeCmd(5), null, true, module, true));
                break;
            case R.id.imageViewSoil:
                sendData(new FragmentMessageItem(true, data.setmodeCmd(2), null, true, module, true));
                break;
            case R.id.save:
                // The flag is set before the command is queued, so anything reading it after this
                // point sees true.
                CommunicationActivity.mSaveFlag = true;
                sendData(new FragmentMessageItem(true, data.getCmd(R.id.save), null, true, module, true));
                break;
            case R.id.power:
                // Power asks for confirmation first. Only the positive button sends the command;
                // cancel just closes the dialog.
                AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                        .setTitle(getString(R.string.do_you_want_to_turn_off_your_phone))
                        .setMessage(getString(R.string.Confirm_shutdown_the_connection_will_be_disconnected))
                        .setIcon(R.mipmap.ic_launcher)
                        .setPositiveButton(getString(R.string.affirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The listener makes its own DataAnalysis and reads the module
                                // field when the button is pressed, not when the dialog was built.
                                DataAnalysis data = new DataAnalysis();
                                sendData(new FragmentMessageItem(true, data.getCmd(R.id.power), null, true, module, true));
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create();
                alertDialog.show();
                break;
        }
    }


    public void sendData(FragmentMessageItem Data) {
        // With no handler yet, the command is silently dropped.
        if (mHandler == null)
            return;
        Message msg = mHandler.obtainMessage();
        // Commands always go out as what 3, with the FragmentMessageItem in obj.
        msg.what = CommunicationActivity.DATA_TO_MODULE;
        msg.obj = Data;
        mHandler.sendMessage(msg);
    }

    private void initRecycler() {
        // mRecyclerView is set only by the @ViewById injection, so that injection must have run
        // before initAll calls this.
        mAdapter = new FragmentMessAdapter(getContext(), mDataList, R.layout.item_message_fragment);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
    }

}
