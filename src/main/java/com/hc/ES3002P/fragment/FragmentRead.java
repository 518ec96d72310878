/*
 * Shows the records read back from a connected device in a RecyclerView and drives the read loop
 * one command at a time. A tap on the read button sets the static read flag in
 * CommunicationActivity and sends the first read command through the handler given to setHandler.
 * Each reply with id 6 is parsed by DataAnalysis using the static read index and flag; while the
 * flag stays true, every parsed record triggers the command for the next index. The static index,
 * flag and SaveNum are shared with CommunicationActivity, which updates them outside this class.
 */
package com.hc.ES3002P.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hc.ES3002P.R;
import com.hc.ES3002P.activity.CommunicationActivity;
import com.hc.ES3002P.dataProcess.DataAnalysis;
import com.hc.ES3002P.dataProcess.ToastUtil;
import com.hc.ES3002P.recyclerData.FragmentMessAdapter;
import com.hc.ES3002P.recyclerData.itemHolder.FragmentMessageItem;
import com.hc.basiclibrary.ioc.OnClick;
import com.hc.basiclibrary.ioc.ViewById;
import com.hc.basiclibrary.ioc.ViewByIds;
import com.hc.basiclibrary.titleBasic.DefaultNavigationBar;
import com.hc.basiclibrary.viewBasic.BasFragment;
import com.hc.basiclibrary.viewBasic.manage.BasFragmentManage;
import com.hc.bluetoothlibrary.DeviceModule;

import java.util.ArrayList;
import java.util.List;

public class FragmentRead extends BasFragment {
    @ViewById(R.id.read_fragment)
    private FrameLayout mFragment;

    @ViewById(R.id.read_fragment_recycler)
    @ViewByIds(name = "mReadBt", value = R.id.read_button)
    private RecyclerView mRecyclerView;
    private FragmentMessAdapter mAdapter;
    private List<FragmentMessageItem> mDataList = new ArrayList<>();
    private Handler mHandler;
    private BasFragmentManage mFragmentManager;
    private TextView mTextA;
    private boolean mShown = false;
    private DeviceModule module;
    private DefaultNavigationBar mTitle;

    DataAnalysis mDataAnalysis = new DataAnalysis();

    @Override
    public int setFragmentViewId() {
        return R.layout.fragment_read;
    }

    @Override
    public void initAll() {
        initRecycler();
        // The delay lets the first layout pass finish, so setViewHeight reads a real measured
        // height.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setViewHeight();
            }
        }, 500);
    }

    @Override
    public void initAll(View view, Context context) {
        mTextA = view.findViewById(R.id.textA);
        // SaveNum is a static count kept by CommunicationActivity; it is shown here and refreshed
        // on each reply.
        mTextA.setText(getString(R.string.Total_number_of_historical_data_stored)+CommunicationActivity.SaveNum);
        super.initAll(view, context);
    }

    @Override
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * Only FRAGMENT_CUSTOM_HIDE and FRAGMENT_UNHIDDEN change the flag; any other value leaves it as
     * it was.
     */
    @Override
    public void updateState(int state) {
        if (state == CommunicationActivity.FRAGMENT_CUSTOM_HIDE) {
            mShown = false;
        } else if (state == CommunicationActivity.FRAGMENT_UNHIDDEN) {
            mShown = true;
        }
    }


    @Override
    public void readData(int id, Object obj, byte[] data) {
        // The device module is taken from the first id 6 call only and is then reused for every
        // item and command built here.
        if (this.module == null && id == CommunicationActivity.FRAGMENT_STATE_DATA) {
            this.module = (DeviceModule) obj;
        }

        if (data != null && id == CommunicationActivity.FRAGMENT_STATE_DATA) {
            // Replies are parsed only while the last updateState call passed FRAGMENT_UNHIDDEN;
            // otherwise they are dropped, though the module capture above still happens.
            if (mShown == true) {
                String text = mDataAnalysis.dataReadProcess(data,CommunicationActivity.mReadIndex,CommunicationActivity.mReadFlag);
                mTextA.setText(getString(R.string.Total_number_of_historical_data_stored)+CommunicationActivity.SaveNum);
                //先判断不为空、然后判断是否finish，第三判断是否为无数据
                if ( text != null) {
                    // The two marker strings returned by dataReadProcess end the loop with a
                    // toast; any other non-null text is a record to display.
                    if (text == "数据获取完毕"){
                        ToastUtil.missToast(getContext());
                        ToastUtil.showToast(getContext(),getString(R.string.data_fetched), Toast.LENGTH_SHORT);
                    }

                    else if(text == "无数据可获取"){
                        // When nothing is found at index 1, the list from a previous read is
                        // cleared, so an empty result shows an empty list.
                        if(CommunicationActivity.mReadIndex == 1){
                            mDataList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        // Cancelling first lets the new toast replace the old one at once instead
                        // of waiting for it to time out.
                        ToastUtil.missToast(getContext());
                        ToastUtil.showToast(getContext(),getString(R.string.no_data_is_available), Toast.LENGTH_SHORT);
                    } else {
                        // At index 1 or 2 the list is cleared before adding, so each new read
                        // starts from an empty list and does not append to the last one.
                        if (CommunicationActivity.mReadIndex <= 2) {
                            mDataList.clear();
                        }

                        mDataList.add(new FragmentMessageItem(text, null, false, module, true));
                        // A flag still true after parsing means more records remain, so the next
                        // read command is sent with the current index.
                        if (CommunicationActivity.mReadFlag == true) {
                            sendData(new FragmentMessageItem(true, mDataAnalysis.getReadCmd(CommunicationActivity.mReadIndex), null, true, module, true));

                            ToastUtil.missToast(getContext());
                            ToastUtil.showToast(getContext(),getString(R.string.get_the_first) + " " + (CommunicationActivity.mReadIndex) + " "+getString(R.string.in_the_data), Toast.LENGTH_SHORT);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }

            }
        }
        if (id == CommunicationActivity.FRAGMENT_STATE_SEND_SEND_TITLE){
            mTitle = (DefaultNavigationBar) obj;
        }
    }

    private void initRecycler() {
        mAdapter = new FragmentMessAdapter(getContext(), mDataList, R.layout.item_message_fragment);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
    }


    private void setViewHeight() {
        mFragment.post(new Runnable() {
            @Override
            public void run() {
                int height = mFragment.getHeight();
                ViewGroup.LayoutParams layoutParams = mFragment.getLayoutParams();
                layoutParams.height = height;
                log("height is " + height, "e");
                mFragment.setLayoutParams(layoutParams);
            }
        });
    }

    @OnClick(R.id.read_button)
    private void onClick(View v) {
        // Taps are ignored while no device is connected.
        if (CommunicationActivity.mConnected == true){
            if (v.getId() == R.id.read_button) {
                // The read flag works as a busy guard: the first tap starts the loop, and further
                // taps only show a please-wait toast until the flag is cleared.
                if(CommunicationActivity.mReadFlag == false){
                    CommunicationActivity.mReadFlag = true;
                    sendData(new FragmentMessageItem(true, mDataAnalysis.getReadCmd(CommunicationActivity.mReadIndex),null,true,module,true));
                } else {

                    ToastUtil.missToast(getContext());
                    ToastUtil.showToast(getContext(),getString(R.string.Please_wait_for), Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Writes the static index and flag shared with CommunicationActivity, so it changes which
     * record readData asks for next.
     */
    public void setReadIndex(int time, boolean flag) {
        CommunicationActivity.mReadIndex = time;
        CommunicationActivity.mReadFlag = flag;
    }

    public void sendData(FragmentMessageItem fragmentMessageItem){
        // Without a handler from setHandler the item is dropped silently and nothing is sent.
        if (mHandler == null) {
            return;
        }
        Message message = mHandler.obtainMessage();
        // DATA_TO_MODULE is the code this fragment uses to pass an outgoing item to the handler's
        // owner.
        message.what = CommunicationActivity.DATA_TO_MODULE;
        message.obj = fragmentMessageItem;
        mHandler.sendMessage(message);
    }
}
