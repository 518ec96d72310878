/*
 * Bridges a Bluetooth measuring module and a ViewPager of three fragments (test, read, set)
 * selected by four underlined tabs. HoldBluetooth callbacks push received bytes, counters and
 * connection state to the fragments through IMessageInterface.readData and updateState. The
 * fragments send bytes back by posting FragmentMessageItem messages to mFragmentHandler. A Timer
 * sends a handshake or read command every tick while connected, and closes the activity when the
 * system language no longer matches languageFlag. The static fields are flags and settings shared
 * with other classes; they outlive the activity, so onDestroy resets several of them.
 */
package com.hc.ES3002P.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.hc.ES3002P.R;
import com.hc.ES3002P.activity.single.HoldBluetooth;
import com.hc.ES3002P.customView.UnderlineTextView;
import com.hc.ES3002P.dataProcess.DataAnalysis;
import com.hc.ES3002P.dataProcess.ToastUtil;
import com.hc.ES3002P.fragment.FragmentRead;
import com.hc.ES3002P.fragment.FragmentSet;
import com.hc.ES3002P.fragment.FragmentTest;
import com.hc.ES3002P.recyclerData.itemHolder.FragmentLogItem;
import com.hc.ES3002P.recyclerData.itemHolder.FragmentMessageItem;
import com.hc.basiclibrary.ioc.OnClick;
import com.hc.basiclibrary.ioc.ViewById;
import com.hc.basiclibrary.ioc.ViewByIds;
import com.hc.basiclibrary.titleBasic.DefaultNavigationBar;
import com.hc.basiclibrary.viewBasic.BasActivity;
import com.hc.basiclibrary.viewBasic.manage.ViewPagerManage;
import com.hc.basiclibrary.viewBasic.tool.IMessageInterface;
import com.hc.bluetoothlibrary.DeviceModule;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * languageFlag must be set before this activity starts, because every text choice below unboxes it
 * as a boolean.
 */
public class CommunicationActivity extends BasActivity {

    /**
     * Page positions follow the order fragments are added in initFragment: 0 test, 1 read, 2 set;
     * the tab handlers also use 3 for the log tab.
     */
    @ViewById(R.id.communication_fragment)
    private ViewPager mViewPager;
    @ViewByIds(value = {R.id.test, R.id.log, R.id.read, R.id.set}, name = {"mTestTV", "mLogTV", "mReadTV", "mSetTV"})
    private UnderlineTextView mTestTV, mLogTV, mReadTV, mSetTV;
    /**
     * Holds what setState(true) returned for the selected tab, so the next selection can clear it
     * with setState(false) before highlighting another.
     */
    private UnderlineTextView mUnderlineTV;
    private IMessageInterface mMessage, mRead, mSet,mLog;
    private DefaultNavigationBar mTitle;
    private HoldBluetooth mHoldBluetooth;
    /**
     * Null until the first connectSucceed, which fills it from getConnectedArray; only element 0
     * is ever used.
     */
    private List<DeviceModule> modules;

    /**
     * Set on the first error disconnect so that exactly one automatic reconnect is scheduled; a
     * second error while it is still set shows the disconnected state instead. setState clears it
     * when the connected text arrives.
     */
    private DeviceModule mErrorDisconnect;

    /**
     * The title's right text is compared against these strings to decide whether a click
     * disconnects or reconnects, so they must match what setState writes.
     */
    private final String CONNECTED = "已连接";
    private final String CONNECTING = "连接中";
    private final String DISCONNECT = "已断线";
    private final String CONNECTED1 = "Connected";
    private final String CONNECTING1 = "Connecting";
    private final String DISCONNECT1 = "Killed line";

    /**
     * Passed as the code argument of updateState and readData so each fragment can tell what kind
     * of update it receives.
     */
    public static final int FRAGMENT_THREE_HIDE = 0x00;
    public static final int FRAGMENT_CUSTOM_HIDE = 0x01;
    public static final int FRAGMENT_UNHIDDEN = 0x02;
    public static final int DATA_TO_MODULE = 0x03;

    public static final int FRAGMENT_STATE_1 = 0x04;
    public static final int FRAGMENT_STATE_2 = 0x05;
    public static final int FRAGMENT_STATE_DATA = 0x06;
    public static final int FRAGMENT_STATE_NUMBER = 0x07;
    public static final int FRAGMENT_STATE_CONNECT_STATE = 0x08;
    public static final int FRAGMENT_STATE_SEND_SEND_TITLE = 0x09;
    public static final int FRAGMENT_STATE_LOG_MESSAGE = 0x11;

    /**
     * Index handed to getReadCmd on each timer tick while mReadFlag is true; reset to 1 whenever
     * reading is cancelled or the activity is destroyed.
     */
    public static int mReadIndex = 1;
    public static boolean mReadFlag=false,mSaveFlag=false;//是否自动读数，是否保存数据
    /**
     * mHandStatus is true only while the timer task is sending, and the disconnect paths wait for
     * it to drop. mConnected gates the timer and is set only by connectSucceed.
     */
    public static volatile boolean mAlarmStatus = false, mHandStatus = false, mConnected = false;
    public static float mElectrodeSpacing = 0.0F;//两电极间距
    public static byte mUnattendedTime = 0;//无人值守间隔时间
    public static int  mAlarmValueRE=0;//地阻阀值
    public static int mAlarmValuePE=0;
    public static int mAlarmValueRX=0;
    public static int mAlarmValueRXX=0;
    public static int  mAlarmValueR=0;//电流阀值
    public static int mAlarmValueU=0;
    public static int mAlarmValueI=0;
    public static int mAlarmValueV=0;
    public static Boolean languageFlag;

    /**
     * True only while the set page, position 2, is shown.
     */
    public static boolean mSetPageShown=false;
    public static boolean refreshDisplay=true;
    public static  int count=0;
    public static int mAlarmsum=0;
    public static int SaveNum=0;
    /**
     * Counts timer ticks between handshakes; see the timer task for the cadence it produces.
     */
    public static int Handnum=0;
    public static byte type=0x03;//型号


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The timer runs on its own background thread: first after 100 ms, then every 500 ms.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communication);
        this.setContext(this);
        timer.schedule(task, 100, 500);//定时触发，先延迟100ms，然后500ms触发一次
    }

    @Override
    public void initAll() {
        mHoldBluetooth = HoldBluetooth.getInstance();
        initTitle();
        initDataListener();
        initFragment();

        mUnderlineTV = mTestTV.setState(true);
    }

    @OnClick(value = {R.id.test, R.id.log, R.id.read, R.id.set})
    private void onClick(View v){
        UnderlineTextView uTV = (UnderlineTextView) v;

        if(mUnderlineTV != null)
            mUnderlineTV.setState(false);

        uTV.setState(true);
        mUnderlineTV = uTV;
        // 3个标签
        if(mRead != null)
            mRead.updateState(FRAGMENT_CUSTOM_HIDE);
        if(mSet != null)
            mSet.updateState(FRAGMENT_THREE_HIDE);
        switch (v.getId()){

            // Going to the test page always stops automatic reading and shows the cancel toast,
            // even if reading was not active.
            case R.id.test:
                mSetPageShown=false;
                mViewPager.setCurrentItem(0);
                mReadFlag = false;
                mReadIndex = 1;
                ToastUtil.missToast(CommunicationActivity.this);

                if(languageFlag){
                    ToastUtil.showToast(CommunicationActivity.this, "获取数据取消！",Toast.LENGTH_SHORT);
                }

                else{
                    ToastUtil.showToast(CommunicationActivity.this, "Get data Cancel！",Toast.LENGTH_SHORT);
                }
                break;
            case R.id.read:
                mSetPageShown=false;
                mViewPager.setCurrentItem(1);
                if(mRead != null)
                    mRead.updateState(FRAGMENT_UNHIDDEN);
                break;
            // Unlike the test page, the set page cancels reading and shows the toast only when
            // reading was active.
            case R.id.set:
                mSetPageShown=true;
                mViewPager.setCurrentItem(2);
                if(mSet != null)
                    mSet.updateState(FRAGMENT_UNHIDDEN);
                if(mReadFlag) {
                    mReadFlag = false;
                    mReadIndex=1;
                    ToastUtil.missToast(CommunicationActivity.this);
                    if(languageFlag){
                        ToastUtil.showToast(CommunicationActivity.this, "获取数据取消！",Toast.LENGTH_SHORT);
                    }
                    else{
                        ToastUtil.showToast(CommunicationActivity.this, "Get data Cancel！",Toast.LENGTH_SHORT);
                    }
                }
                break;
            case R.id.log:
                mSetPageShown=false;
                mViewPager.setCurrentItem(3);
                break;
         default:
             break;

        }

    }

    // 3个Fragment 初始化
    private void initFragment(){
        // The order of addFragment calls fixes page positions, which onPageSelected and onClick
        // rely on.
        ViewPagerManage vpm = new ViewPagerManage(mViewPager);    // 多页面ViewPager 管理类
        mMessage = (IMessageInterface) vpm.addFragment(new FragmentTest());     //1
        mRead = (IMessageInterface) vpm.addFragment(new FragmentRead());    //2
        mSet = (IMessageInterface) vpm.addFragment(new FragmentSet());  //3
        // All three fragments share one handler, so any of them can send bytes to the module
        // through handleMessage below.
        mMessage.setHandler(mFragmentHandler);
        mRead.setHandler(mFragmentHandler);
        mSet.setHandler(mFragmentHandler);
        mMessage.readData(FRAGMENT_STATE_SEND_SEND_TITLE, mTitle, null);
        mRead.readData(FRAGMENT_STATE_SEND_SEND_TITLE, mTitle, null);
        mSet.readData(FRAGMENT_STATE_SEND_SEND_TITLE, mTitle, null);
        vpm.setDuration(400);
        vpm.setPositionListener(new ViewPagerManage.PositionListener() {
            @Override
            public void onPageSelected(int position) { //position当前fragment的位置信息
                if(mUnderlineTV != null)
                    mUnderlineTV.setState(false);
                if(mRead != null) {
                    if(position == 1)
                        mRead.updateState(FRAGMENT_UNHIDDEN);  //3个标签颜色的切换
                    else
                        mRead.updateState(FRAGMENT_CUSTOM_HIDE);
                }
                if(mSet != null) {
                    if(position == 2)
                        mSet.updateState(FRAGMENT_UNHIDDEN); //3个标签颜色的切换
                    else
                        mSet.updateState(FRAGMENT_THREE_HIDE);
                }
                switch (position){

                    case 0:
                        mSetPageShown=false;
                        mUnderlineTV = mTestTV.setState(true);
                        break;
                    case 1:
                        mSetPageShown=false;
                        mUnderlineTV = mReadTV.setState(true);
                        break;

                    case 2:
                        mSetPageShown=true;
                        mViewPager.setCurrentItem(2);
                        // A swipe to the set page cancels reading silently, without the toast
                        // onClick shows.
                        if(mReadFlag) {
                            mReadFlag = false;
                            mReadIndex=1;
                        }
                        mUnderlineTV = mSetTV.setState(true);
                        break;

                    case 3:
                        mSetPageShown=false;
                        if(mLog != null) {
                            mUnderlineTV = mLogTV.setState(true);
                        }
                        break;
                    default:
                        break;

                }


            }
        });
        mViewPager.setAdapter(vpm.getAdapter());
        // A limit of 4 keeps every page alive, so hidden fragments still receive Bluetooth data.
        mViewPager.setOffscreenPageLimit(4);
    }
    // 蓝牙接口 数据回调
    private void initDataListener(){
        // Callbacks from HoldBluetooth; each one fans its event out to the fragments.
        HoldBluetooth.OnReadDataListener dl = new HoldBluetooth.OnReadDataListener() {
            @Override
            public void readData(String mac, byte[] data) {
                // Every fragment gets the raw bytes together with module 0. Any exception, such as
                // modules still being null before the first connect, is caught and that packet
                // dropped.
                try {
                    mMessage.readData(FRAGMENT_STATE_DATA, modules.get(0), data);
                    mRead.readData(FRAGMENT_STATE_DATA, modules.get(0), data);
                    mSet.readData(FRAGMENT_STATE_DATA, modules.get(0), data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void reading(boolean isStart) {
                // The start and end of a read are mapped to STATE_1 and STATE_2 and reach only the
                // test fragment.
                if(isStart) {
                    mMessage.updateState(FRAGMENT_STATE_1);
                } else {
                    mMessage.updateState(FRAGMENT_STATE_2);
                }
            }

            @Override
            public void connectSucceed() {
                // The list is refreshed on every successful connect. Each fragment first receives
                // the module with null data, and the connected state then clears mErrorDisconnect,
                // re-arming the single automatic retry.
                modules = mHoldBluetooth.getConnectedArray(); // 获取连接数组
                mMessage.readData(FRAGMENT_STATE_DATA, modules.get(0), null);
                mRead.readData(FRAGMENT_STATE_DATA, modules.get(0), null);
                mSet.readData(FRAGMENT_STATE_DATA, modules.get(0), null);

                if(languageFlag) {
                    setState(CONNECTED);
                }
                else {
                    setState(CONNECTED1);
                }
                mConnected = true;
                log("连接成功: " + modules.get(0).getName());
            }

            @Override
            public void errorDisconnect(final DeviceModule deviceModule) {
                // 错误断开
                if(mErrorDisconnect == null) {      //只执行一次
                    mErrorDisconnect = deviceModule;
                    if (mHoldBluetooth != null && deviceModule != null) {   //延时2秒再连接
                        mFragmentHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mHoldBluetooth.connect(deviceModule);
                                if(languageFlag)
                                    setState(CONNECTING);
                                else
                                    setState(CONNECTING1);
                            }
                        }, 2000);
                        return;
                    }
                }
                if(languageFlag)
                    setState(DISCONNECT);
                else
                    setState(DISCONNECT1);

                if(deviceModule != null) {
                    if(languageFlag) {
                        toast("连接" + deviceModule.getName() + "失败，点击右上角的已断线可尝试重连", 1);
                    }
                    else
                        toast("Connect" + deviceModule.getName() + "If it fails, click the broken connection in the upper right corner to try to reconnect", 1);

                }
                else{
                    if(languageFlag)
                       toast("连接模块失败，请返回上一个页面重连", 1);
                    else
                        toast("Failed to connect to the module, please return to the previous page to reconnect", 1);
                }
            }

            @Override
            public void readNumber(int number) {
                // The count reaches only the test fragment.
                mMessage.readData(FRAGMENT_STATE_NUMBER, number, null);
            }

            @Override
            public void readLog(String src, String msg, String lv) {
                // Log lines are forwarded only when mLog is set.
                if(mLog != null)
                mLog.readData(FRAGMENT_STATE_LOG_MESSAGE, new FragmentLogItem(src, msg, lv), null);
            }
        };
        mHoldBluetooth.setOnReadListener(dl);
    }

    // 连接和断开蓝牙按钮
    private void initTitle(){
        // The action depends on the title's current right text: connected disconnects,
        // disconnected reconnects, and connecting matches neither, so such clicks are ignored.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = ((TextView) v).getText().toString();

                if(languageFlag) {
                    if (text.equals(CONNECTED)) {//断开通讯
                        if (modules != null && mHoldBluetooth != null) {
                            while (mHandStatus);
                            mConnected = false;
                            mHoldBluetooth.tempDisconnect(modules.get(0));
                            setState(DISCONNECT);
                        }

                    } else if (text.equals(DISCONNECT)) {//连接通讯
                        // Reconnecting needs either a previously connected list or the module
                        // saved by errorDisconnect. Element 0 of the list is preferred, and the
                        // saved module is used only when the list or its first element is null.
                        if ((modules == null && mErrorDisconnect == null) || mHoldBluetooth == null) {//没有断线也没有没有连接
                            toast("连接失败...", 0);
                            setState(DISCONNECT);
                            return;
                        }
                        mHoldBluetooth.connect(modules != null && modules.get(0) != null ? modules.get(0) : mErrorDisconnect);
                        log("开启连接动画..");
                        setState(CONNECTING);

                    }
                }

                else{
                    // These literals equal CONNECTED1 and DISCONNECT1, so setState's English
                    // strings keep this branch working.
                    if (text.equals("Connected")) {//断开通讯
                        if (modules != null && mHoldBluetooth != null) {
                            while (mHandStatus);
                            mConnected = false;
                            mHoldBluetooth.tempDisconnect(modules.get(0));
                            setState(DISCONNECT1);
                        }

                    } else if (text.equals("Killed line")) {//连接通讯
                        if ((modules == null && mErrorDisconnect == null) || mHoldBluetooth == null) {//没有断线也没有没有连接
                            toast("Connection failed...", 0);
                            setState(DISCONNECT1);
                            return;
                        }
                        mHoldBluetooth.connect(modules != null && modules.get(0) != null ? modules.get(0) : mErrorDisconnect);
                        log("开启连接动画..");
                        setState(CONNECTING1);

                    }
                }



            }
        };
        // The language is chosen once here from languageFlag. The title starts as connecting with
        // the loading indicator on, until a callback changes it.
        if(languageFlag) {
            mTitle = new DefaultNavigationBar.Builder(this, findViewById(R.id.communication_name))
                    .setTitle("双钳接地电阻测试仪")
                    .setRightText(CONNECTING)   // 设置右面区域文字
                    .setRightClickListener(listener)
                    .builer();
        }
        else{

            mTitle = new DefaultNavigationBar.Builder(this, findViewById(R.id.communication_name))
                    .setTitle("Ground resistance")
                    .setRightText(CONNECTING1)   // 设置右面区域文字
                    .setRightClickListener(listener)
                    .builer();

        }
        mTitle.updateLoadingState(true);
    }

    /**
     * Writes the title's right text and forwards the same string to the set fragment. A string
     * from the other language matches no case and does nothing; for example, with languageFlag
     * false, onDestroy's setState(DISCONNECT) is ignored. Only the connecting state switches the
     * loading indicator on; this method never switches it off.
     */
    private void setState(String state) {
        if(languageFlag) {
            switch (state) {
                case CONNECTED:
                    mTitle.updateRight(CONNECTED);
                    mSet.readData(FRAGMENT_STATE_CONNECT_STATE, CONNECTED, null);
                    mErrorDisconnect = null;//模块已经连接
                    break;
                case CONNECTING:
                    mTitle.updateRight(CONNECTING);
                    mTitle.updateLoadingState(true);
                    mSet.readData(FRAGMENT_STATE_CONNECT_STATE, CONNECTING, null);
                    break;
                case DISCONNECT:
                    mTitle.updateRight(DISCONNECT);
                    mSet.readData(FRAGMENT_STATE_CONNECT_STATE, DISCONNECT, null);
                    break;
                default:
                    break;
            }
        }
        else{
            switch (state) {
                case CONNECTED1:
                    mTitle.updateRight(CONNECTED1);
                    mSet.readData(FRAGMENT_STATE_CONNECT_STATE, CONNECTED1, null);
                    mErrorDisconnect = null;//模块已经连接
                    break;
                case CONNECTING1:
                    mTitle.updateRight(CONNECTING1);
                    mTitle.updateLoadingState(true);
                    mSet.readData(FRAGMENT_STATE_CONNECT_STATE, CONNECTING1, null);
                    break;
                case DISCONNECT1:
                    mTitle.updateRight(DISCONNECT1);
                    mSet.readData(FRAGMENT_STATE_CONNECT_STATE, DISCONNECT1, null);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * One timer per activity, cancelled in onDestroy; the task reads and writes the shared statics
     * from a background thread.
     */
    Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // Commands are sent only after connectSucceed has filled modules and while mConnected
            // is true; mHandStatus brackets the send so disconnect code can wait for it.
            if(modules !=null&&mConnected ) {
                mHandStatus = true;
                DeviceModule ms = modules.get(0);
                DataAnalysis da = new DataAnalysis();
                if(!mReadFlag) {
                    if (ms != null) {
                        // Handshake cadence: tick 1 sets Handnum to 1 and sends nothing; tick 2
                        // sets it to 2, which is above 1, so it sends and resets to 0. That is one
                        // handshake per 1000 ms at a 500 ms period.
                        Handnum++;
                        if(Handnum>1) {
                            mHoldBluetooth.sendData(ms, da.getHandshakeCmd());
                            Handnum=0;
                        }
                    }
                }
                else{
                    if (ms != null) {
                        // While reading, a read command goes out on every tick. Resetting Handnum
                        // means the handshake resumes two ticks after reading stops.
                        mHoldBluetooth.sendData(ms, da.getReadCmd(mReadIndex));
                        Handnum=0;

                    }
                }

                mHandStatus = false;
            }


            // 中英切换后退出
            String language = getResources().getConfiguration().locale.getLanguage();
            if(language.endsWith("zh")&&(!languageFlag)){//显示中文时先退出
             finish();
            }
            else if(language.endsWith("en")&&languageFlag) {//显示英文时先退出
                finish();
            }
        }
    };

    // Fragment数据发送到模块
    private Handler mFragmentHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // msg.obj must be a FragmentMessageItem. The bytes are cloned, so the sent array is
            // separate from the one the fragment keeps.
            FragmentMessageItem item=(FragmentMessageItem) msg.obj;

            DeviceModule ms = item.getModule();
            //发送通知
            if (ms != null)mHoldBluetooth.sendData(ms, item.getByteData().clone());
            return false;
        }
    });


    //退出
    @Override
    protected void onDestroy() {
        // The timer is cancelled first so no new command starts during teardown, and a reconnect
        // that errorDisconnect scheduled is dropped. The shared statics are reset because they
        // outlive this instance and would otherwise carry reading and alarm state into the next one.
        timer.cancel();
        mFragmentHandler.removeCallbacksAndMessages(null);
        mReadIndex = 1;
        mReadFlag=false;
        mConnected=false;
        mAlarmStatus=false;
        mElectrodeSpacing=0.0F;
        mUnattendedTime= 0;
        Handnum=0;
        if (modules != null && mHoldBluetooth != null) {
            while (mHandStatus);
            mHoldBluetooth.tempDisconnect(modules.get(0));
            setState(DISCONNECT);
        }
        mHandStatus=false;

        // After module 0 is released, every link held by the manage array is also disconnected,
        // covering an exit while a connection is still in progress.
        if(mHoldBluetooth.getmAllBluetoothManage() != null) // 用于中途退出
            mHoldBluetooth.disconnectArray(mHoldBluetooth.getmAllBluetoothManage());
        super.onDestroy();
    }

}
