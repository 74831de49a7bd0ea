/*
 * Runs the app's main screen: four tabs in a radio group switch among four prebuilt fragments,
 * which a pager adapter shows and hides inside a frame container. Two handlers split the
 * background work. One handler, created in initData, schedules badge refreshes and a local
 * database check. The other, mHandler, sets the JPush alias and tags, checks for a newer app
 * version and checks vehicle subscriptions. Pushes arrive through a registered broadcast receiver
 * or through PushData, and a tapped push leads, after a server status lookup, to the bid detail
 * screen. Deep links from VIEW intents, onNewIntent extras and DeepShare data pick a tab and pass
 * an id to its fragment.
 */
package com.velrelin.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.singulariti.deepshare.DeepShare;
import com.singulariti.deepshare.listeners.DSInappDataListener;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.base.BaseActivity;
import com.velrelin.bean.aedetails.AEDetailsInfoBean;
import com.velrelin.db.CheckLocalDB;
import com.velrelin.entity.Announcement;
import com.velrelin.entity.PushData;
import com.velrelin.fragment.AllHisFragment;
import com.velrelin.fragment.AuctionFragment;
import com.velrelin.fragment.ConfirmFragment;
import com.velrelin.fragment.DealingFragment;
import com.velrelin.fragment.HistoryFragment;
import com.velrelin.fragment.MyFragment;
import com.velrelin.fragment.OnAuctionFragment;
import com.velrelin.fragment.SpecialFragment;
import com.velrelin.http.HttpConnectionData;
import com.velrelin.http.NormalRequestCallBack;
import com.velrelin.http.ReConnectionUtil;
import com.velrelin.http.ReHttpInstance;
import com.velrelin.http.ReNorCallBack;
import com.velrelin.model.SubscribeDialogWork;
import com.velrelin.parse.HandleMainAcyivityData;
import com.velrelin.timer.TimerHelper;
import com.velrelin.utils.LogUtils;
import com.velrelin.utils.LoginInfoSPUtil;
import com.velrelin.utils.MsgEventBus;
import com.velrelin.utils.MyConstants;
import com.velrelin.utils.NetUtil;
import com.velrelin.utils.PersonalInfoSPUtil;
import com.velrelin.utils.SharedPrefUtils;
import com.velrelin.utils.ToastUtils;
import com.velrelin.utils.UpdateAppUtil;
import com.velrelin.utils.UserInfoUtil;
import com.velrelin.utils.ViewSizeController;
import com.velrelin.yournextcar.R;
import com.velrelin.yournextcar.Manifest;
import com.velrelin.yycinterface.AnnCountCallBack;
import com.velrelin.yycinterface.ChangeFragment;
import com.velrelin.yycinterface.TransFragmentCallBack;

import de.greenrobot.event.EventBus;

import dorlavan.DSJumpUtils;
import dorlavan.DSLifeCycleCallBacks;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 主界面
 */

public class MainActivity extends BaseActivity implements ChangeFragment, DSLifeCycleCallBacks.DeepShareJumper,
        DSInappDataListener {
    /**
     * Fragments And Views
     */
    public RadioGroup rGroup;
    /**
     * The four tab buttons; their ids are matched in onCheckedChanged to choose a position in
     * fragmentList.
     */
    public RadioButton rbAuction;
    public RadioButton rbHistory;
    public RadioButton rbMy;
    public RadioButton rbSpecial;
    /**
     * Badge dots over the tabs. A and B are refreshed through needShowRedDot with the auction and
     * special keys, C through the history lookup, and D shows unread announcements or unread
     * trading rules.
     */
    public TextView tvRedA;
    public TextView tvRedB;
    public TextView tvRedC;
    public TextView tvRedD;
    /**
     * 清空数据和刷新数据
     */
    private ClearSelection mClear;
    /**
     * 点击两次退出程序
     */
    private long mBackTime = -1;
    public boolean isAEIdChanged = false;// 判定AEid是否发生了改变
    /**
     * Message codes for handler. WHAT_AEID_RED_DOT (0) is also passed as the list code to
     * needShowRedDot, while the special list always uses a literal 1.
     */
    private static final int WHAT_AEID_RED_DOT = 0;
    public static final int WHAT_LOAD_NEED_CONFIRM = 1;
    private static final int WHAT_AEID_RED_DOT_SPE = 2;
    private static final int WHAT_LOAD_HOURS = 4;
    private static final int WHAT_CHECK_DB = 5;

    /**
     * Message codes handled only by mHandler, not by handler.
     */
    private static final int MSG_SET_ALIAS_AND_TAGS = 1001;
    private static final int MSG_CHECKVERSION = 1002;
    private static final int MSG_CHECK_SUB = 1003;
    protected static final String TAG = "MainActivity";
    /**
     * Fragments And Views
     */
    private int _from;// 1.从推送过来，2.从DeepLink过来
    private AuctionFragment aucFragment;
    private HistoryFragment hisFragment;
    private MyFragment myFragment;
    private SpecialFragment specFragment;
    private HttpUtils httpLoader;
    /**
     * The order must stay auction, special, history, my, because onCheckedChanged asks the adapter
     * for positions 0 to 3 in that order.
     */
    private ArrayList<Fragment> fragmentList;
    private MainFragmentAdapter fragmentPagerAdapter;
    private FrameLayout mContainer;
    /**
     * Built in initData. onDestroy clears its queue, which ends the self-reposting five-minute
     * badge loop.
     */
    private Handler handler;
    private Button btn_i_see;
    private PushMessageReceiver pMessageReceiver;
    private TransFragmentCallBack transFragmentCallBack;
    /**
     * Ensures that onResume handles the launch intent and the announcement count once only, on the
     * first resume.
     */
    private boolean isFirstIn = true;
    private AnnCountCallBack annCountCallBack;
    private LinearLayout lin_his_guide;

    /**
     * 是否首次弹出公告
     */
    private boolean isAlreadyAnn = true;
    /**
     * Only reachable through the accessor pair below; nothing else here reads or writes it.
     */
    private TextView mRedConfirm = null;

    public TextView getmRedConfirm() {

        return mRedConfirm;
    }

    public void setmRedConfirm(TextView mRedConfirm) {
        this.mRedConfirm = mRedConfirm;
    }

    public AuctionFragment getAucFragment() {
        return aucFragment;
    }

    public void setAucFragment(AuctionFragment aucFragment) {
        this.aucFragment = aucFragment;
    }

    public HistoryFragment getHisFragment() {
        return hisFragment;
    }

    public void setHisFragment(HistoryFragment hisFragment) {
        this.hisFragment = hisFragment;
    }

    public MyFragment getMyFragment() {
        return myFragment;
    }

    public void setMyFragment(MyFragment myFragment) {
        this.myFragment = myFragment;
    }

    public SpecialFragment getSpecFragment() {
        return specFragment;
    }

    public void setSpecFragment(SpecialFragment specFragment) {
        this.specFragment = specFragment;
    }

    /**
     * Implemented by the auction and special fragments, because both are assigned to mClear.
     * refresh reloads the tab being entered and clear empties a list tab being left.
     */
    public interface ClearSelection {
        public void refresh();

        public void clear();
    }

    /**
     * Registers this instance with the DeepShare lifecycle helper and with the application object.
     * It then queues the subscription check at once and the version check 1500 ms later, both on
     * mHandler, so they run after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DSLifeCycleCallBacks.getLifeCycleInstance().setmMainActivity(this);
        BaseApplication.getInstance().setMainActivity(this);
        getIntent();
        mHandler.sendEmptyMessage(MSG_CHECK_SUB);
        mHandler.sendEmptyMessageDelayed(MSG_CHECKVERSION, 1500L);
    }

    /**
     * Registers with EventBus so that onEventMainThread receives MsgEventBus events; onDestroy
     * unregisters it.
     */
    @Override
    public void initContentView() {
        setContentView(R.layout.activity_main_layout);
        pushWork();
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the push tags: BIZ_GROUP always, plus TEST_GROUP for an internal login. The alias is
     * the current user name. Both go through mHandler as an Object array, in the same form that
     * the timeout retry in mAliasCallback posts again.
     */
    private void pushWork() {

        registerMessageReceiver();  // used for receive msg
        Set<String> tags = new HashSet<String>();
        tags.add("BIZ_GROUP");
        if (LoginInfoSPUtil.getInstance().getLoginInfo("key_isInternal")) {
            tags.add("TEST_GROUP");
        }
        String alias = UserInfoUtil.getCurrentUserName();
        //调用JPush API设置Alias和Tags
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS_AND_TAGS, new Object[]{alias, tags}));
    }

    @Override
    public void initViews() {
        mContainer = (FrameLayout) findViewById(R.id.framelayout_frag);
        rGroup = (RadioGroup) findViewById(R.id.rg_tab_main);
        rbAuction = (RadioButton) findViewById(R.id.rb_auction);
        rbSpecial = (RadioButton) findViewById(R.id.rb_special);
        rbMy = (RadioButton) findViewById(R.id.rb_my);
        rbHistory = (RadioButton) findViewById(R.id.rb_history);
        tvRedA = (TextView) findViewById(R.id.tv_rb_red_dot_a);
        tvRedB = (TextView) findViewById(R.id.tv_rb_red_dot_b);
        tvRedC = (TextView) findViewById(R.id.tv_rb_red_dot_c);
        tvRedD = (TextView) findViewById(R.id.tv_rb_red_dot_d);
        btn_i_see = (Button) findViewById(R.id.btn_i_see);
        lin_his_guide = (LinearLayout) findViewById(R.id.lin_his_guide);
        if (SharedPrefUtils.getBoolean(getApplicationContext(), "isFirstInMain", true)) {
            lin_his_guide.setVisibility(View.GONE);
        } else {
            lin_his_guide.setVisibility(View.GONE);
        }
        // Storing false means the first-run check above reads its default of true only until this
        // first save.
        SharedPrefUtils.saveBoolean(getApplicationContext(), "isFirstInMain", false);
        isReadTradingrules();
    }

    /**
     * Shows an empty, small red dot on the fourth tab until the trading rules are marked as read.
     * unReadAnnCount repeats this check when there are no unread announcements.
     */
    private void isReadTradingrules() {
        if (!PersonalInfoSPUtil.getInstance().isReadTradingrules()) {
            tvRedD.setVisibility(View.VISIBLE);
            tvRedD.setText("");
            ViewSizeController.getInstance().setSmallRedDotSize(tvRedD);
        } else {
            tvRedD.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Creates the four fragments, fixes their tab order and starts the background refreshes.
     * checkLocalPush runs last, so it can act on a push that was stored before this activity
     * existed.
     */
    @Override
    public void initData() {
        aucFragment = new AuctionFragment();
        hisFragment = new HistoryFragment();
        myFragment = new MyFragment();
        specFragment = new SpecialFragment();

        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(aucFragment);
        fragmentList.add(specFragment);
        fragmentList.add(hisFragment);
        fragmentList.add(myFragment);

        fragmentPagerAdapter = new MainFragmentAdapter(getSupportFragmentManager());

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Refreshes badge A now, then posts itself again every 300000 ms (five
                    // minutes). Only removeCallbacksAndMessages in onDestroy breaks this loop.
                    case WHAT_AEID_RED_DOT:// 优车小红点
                        HandleMainAcyivityData.getInstance().needShowRedDot(MainActivity.this, WHAT_AEID_RED_DOT, "aeidmax", tvRedA);
                        handler.sendEmptyMessageDelayed(WHAT_AEID_RED_DOT, 1000 * 60 * 5);
                        break;
                    case WHAT_LOAD_NEED_CONFIRM:// 待确认小红点
                        // Hands the history badge refresh to TimerHelper with a five-minute
                        // argument. TimerHelper.stopTimer in finish stops the timers it owns.
                        TimerHelper.getTimerHelper().startTimer(new TimerTask() {
                            @Override
                            public void run() {
                                ReConnectionUtil.getHistory(tvRedC);
                            }
                        }, 1000 * 60 * 5);
                        break;
                    case WHAT_AEID_RED_DOT_SPE:
                        TimerHelper.getTimerHelper().startTimer(new TimerTask() {
                            @Override
                            public void run() {
                                // The literal 1 selects the special list, paired with the
                                // aeidmax_spe key and badge B.
                                HandleMainAcyivityData.getInstance().needShowRedDot(MainActivity.this, 1, "aeidmax_spe",
                                        tvRedB);
                            }
                        }, 1000 * 60 * 5);
                        break;
                    case WHAT_LOAD_HOURS:
                        // timeCoumter supplies the first run time. After that, badges A and B are
                        // both refreshed every 3600 * 1000 ms, which is one hour.
                        Date nextHour = HandleMainAcyivityData.getInstance().timeCoumter();
                        TimerHelper.getTimerHelper().startTimer(new TimerTask() {
                            @Override
                            public void run() {
                                HandleMainAcyivityData.getInstance().needShowRedDot(MainActivity.this, WHAT_AEID_RED_DOT, "aeidmax", tvRedA);
                                HandleMainAcyivityData.getInstance().needShowRedDot(MainActivity.this, 1, "aeidmax_spe",
                                        tvRedB);
                            }
                        }, nextHour, 3600 * 1000);
                        break;
                    case WHAT_CHECK_DB:
                        CheckLocalDB.getInstance().checkAllDB();
                        break;
                    default:
                        break;
                }
            }
        };
        // All five jobs are started at once when data initialisation runs.
        handler.sendEmptyMessage(WHAT_AEID_RED_DOT_SPE);
        handler.sendEmptyMessage(WHAT_AEID_RED_DOT);
        handler.sendEmptyMessage(WHAT_LOAD_NEED_CONFIRM);
        handler.sendEmptyMessage(WHAT_LOAD_HOURS);
        handler.sendEmptyMessage(WHAT_CHECK_DB);
        checkLocalPush();
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
    }

    /**
     * Each tab branch follows the same steps. It refreshes the chosen list fragment, then clears
     * any other list fragment that the application flags mark as created, so a fragment that was
     * never created is not touched. It then asks the adapter for that position, whose
     * instantiateItem override shows the fragment, and logs an analytics event.
     */
    @Override
    protected void setListener() {
        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_auction:
                        mClear = aucFragment;
                        mClear.refresh();// 拍卖会的刷新方法
                        if (BaseApplication.getInstance().isCreatedSpecial) {

                            mClear = specFragment;
                            mClear.clear();
                        }
                        // instantiateItem reuses the fragment already attached for position 0, or
                        // adds it from fragmentList through getItem.
                        Fragment fragment = fragmentPagerAdapter.instantiateItem(mContainer, 0);
                        fragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
                        HandleMainAcyivityData.getInstance().needShowRedDot(MainActivity.this, WHAT_AEID_RED_DOT, "aeidmax", tvRedA);
                        mainTalkingOnEvent("拍卖场");
                        break;
                    case R.id.rb_special:
                        mClear = specFragment;

                        mClear.refresh();// 专场的刷新方法
                        if (BaseApplication.getInstance().isCreatedAuction) {
                            mClear = aucFragment;
                            mClear.clear();
                        }

                        Fragment fragment1 = fragmentPagerAdapter.instantiateItem(mContainer, 1);
                        fragmentPagerAdapter.setPrimaryItem(mContainer, 1, fragment1);// 更新container视图为第position个视图
                        HandleMainAcyivityData.getInstance().needShowRedDot(MainActivity.this, 1, "aeidmax_spe",
                                tvRedB);
                        mainTalkingOnEvent("专场");
                        break;
                    case R.id.rb_history:
                        if (BaseApplication.getInstance().isCreatedSpecial) {
                            mClear = specFragment;
                            mClear.clear();
                        }
                        if (BaseApplication.getInstance().isCreatedAuction) {
                            mClear = aucFragment;
                            mClear.clear();
                        }
                        if (BaseApplication.getInstance().isCreatedHistory) {
                            mClear.refresh();
                        }
                        Fragment fragment2 = fragmentPagerAdapter.instantiateItem(mContainer, 2);
                        fragmentPagerAdapter.setPrimaryItem(mContainer, 2, fragment2);
                        mainTalkingOnEvent("竞价历史");
                        if (lin_his_guide.getVisibility() == View.VISIBLE) {
                            lin_his_guide.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.rb_my:
                        if (BaseApplication.getInstance().isCreatedSpecial) {
                            mClear = specFragment;
                            mClear.clear();
                        }
                        if (BaseApplication.getInstance().isCreatedAuction) {
                            mClear = aucFragment;
                            mClear.clear();
                        }
                        Fragment fragment3 = fragmentPagerAdapter.instantiateItem(mContainer, 3);
                        fragmentPagerAdapter.setPrimaryItem(mContainer, 3, fragment3);
                        mainTalkingOnEvent("我的");
                        break;
                    default:
                        break;
                }
                // Completes the adapter update so that transactions it queued during this switch
                // are carried out.
                fragmentPagerAdapter.finishUpdate(mContainer);
                LogUtils.logPrienter("rg的check方法是否回去调用onCheckedChangeListener");
            }// end onCheckedChanged
        });

        // Checking the first tab after the listener is attached sends the initial display through
        // onCheckedChanged, as long as the button was not already checked.
        rbAuction.setChecked(true);
        btn_i_see.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lin_his_guide.setVisibility(View.GONE);

            }
        });

    }// end setListener

    /**
     * Acts only on a stored entry of type pushMsg, then clears it so the same push is not handled
     * twice.
     */
    private void checkLocalPush() {
        PushData pushData = PushData.getPushDataInstance();
        if (pushData != null && "pushMsg".equals(pushData.getType())) {
            handlePuchData(String.valueOf(pushData.getData()));
            PushData.getPushDataInstance().clear();
        }
    }

    /**
     * Sets _from to 1, which stops the startup announcement from opening, and brings this task to
     * the front. It then parses the extras. A missing ae_id reads as 0 through optInt. A null or
     * malformed string throws inside the try and ends in the empty catch, so no status lookup or
     * page view is sent. Subscription pushes report a different page view label from all other
     * push types.
     */
    private void handlePuchData(String extras) {
        _from = 1;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        am.moveTaskToFront(getTaskId(), 0);
        LogUtils.logPrienter("extras : " + extras);
        try {
            JSONObject json = new JSONObject(extras);
            int aeId = json.optInt("ae_id");
            String type = json.optString("type");
            String deepshare = json.optString("deepshare");
            int et_id = json.optInt("et_id");
            getAeStatus(type, aeId);
            if ("send_VehicleSub".equals(type)) {
                ReHttpInstance.sendPV(aeId, "subjpush_android", BaseApplication.getInstance().getVersion());
            } else {
                ReHttpInstance.sendPV(aeId, "android app", BaseApplication.getInstance().getVersion());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only onSuccess acts. A null body, the literal text null, a parse failure or a null bean each
     * return without any action. Otherwise the pushed aeid is written into the bean before
     * judgeAExist decides what to do.
     */
    private void getAeStatus(final String pushType, final int aeid) {
        ReHttpInstance.checkAEStatus(aeid, new ReNorCallBack.ReInvokeCallBack() {
            @Override
            public void onLogInSuccess(String result) {

            }

            @Override
            public void onLogInFilure(String msg) {

            }

            @Override
            public void onSuccess(String result) {

                if (null != result && !result.equals("null")) {
                    AEDetailsInfoBean aeDetail = null;
                    try {
                        aeDetail = com.alibaba.fastjson.JSONObject.parseObject(
                                result, AEDetailsInfoBean.class);
                    } catch (Exception e) {
                        return;
                    }
                    if (aeDetail == null) {
                        return;
                    }
                    aeDetail.setId(aeid);
                    judgeAExist(pushType, aeDetail);
                }
            }

            @Override
            public void onFilure(String message, int error_code) {

            }

            @Override
            public void onNetFilure(HttpException error, String msg) {

            }
        });
    }

    /** 根据拍品类型和推送类型决定跳转详情或提示 */
    private void judgeAExist(String pushType, AEDetailsInfoBean aeDetail) {
        // Maps the item type to a channel and request code: 1 gives 0 and 9, 2 gives 1 and 9, 4
        // gives 2 and 10, 3 gives 4 and 12, and 5 gives 3 and 11. Any other type keeps -199, and
        // the method then does nothing. Next the push type is checked. erpai_create opens only
        // type 2, win_bid only type 4, recommend only types 1 or 2, and send_VehicleSub any mapped
        // type. For example, win_bid with type 1 shows the toast instead. Other push types do
        // nothing.
        int whitch_channel = -199, code_request = -111;
        int aeType = aeDetail.getType();

        if (aeType == 1) {
            whitch_channel = 0;
            code_request = 9;
        } else if (aeType == 2) {
            whitch_channel = 1;
            code_request = 9;
        } else if (aeType == 4) {
            whitch_channel = 2;
            code_request = 10;
        } else if (aeType == 3) {
            whitch_channel = 4;
            code_request = 12;
        } else if (aeType == 5) {
            whitch_channel = 3;
            code_request = 11;
        }
        if (whitch_channel != -199) {
            if ("erpai_create".equals(pushType)) {
                if (aeType == 2) {
                    JumpToDetail(whitch_channel, code_request, pushType, aeDetail);
                } else {
                    showLongToast("尊敬的用户您好，您查看的车辆已经下拍，特别提醒您："
                            + "二拍车辆只有45分钟；请下次抓紧时间查看吧。");
                }
            } else if ("win_bid".equals(pushType)) {
                if (aeType == 4) {
                    JumpToDetail(whitch_channel, code_request, pushType, aeDetail);
                } else {
                    showLongToast("该车辆还没进入您的待交易列表，请稍后查看");
                }
            } else if ("recommend".equals(pushType)) {
                if (aeType == 1 || aeType == 2) {
                    JumpToDetail(whitch_channel, code_request, pushType, aeDetail);
                } else {
                    showLongToast("该车辆已下拍，无法查看");
                }
            } else if ("send_VehicleSub".equals(pushType)) {
                JumpToDetail(whitch_channel, code_request, pushType, aeDetail);

            }
        }
    }

    /**
     * Starts BidPriceActivity with the item id, mflag 7 and witchChannel 4. Subscription pushes
     * also carry subscribe_type jpush. Of the arguments, only pushType and the bean's id reach the
     * intent.
     */
    private void JumpToDetail(int whitch_channel, int code_request, String pushType,
                              AEDetailsInfoBean aeDetail) {

        String json = JSON.toJSONString(aeDetail);
        Intent intent = new Intent(MainActivity.this, BidPriceActivity.class);
        if ("send_VehicleSub".equals(pushType)) {
            intent.putExtra("subscribe_type", "jpush");
        }
        intent.putExtra("aeid", aeDetail.getId());
        intent.putExtra("mflag", 7);
        intent.putExtra("witchChannel", 4);
        startActivity(intent);
    }

    /**
     * Requests the announcement list with the arguments 0 and 1 and reads the count and the
     * onecontent announcement. A parse failure leaves count at 0 and ann null. With a count of 3,
     * for example, the dot on tab D becomes visible and MyFragment's callback receives 3. With 0,
     * the dot follows the trading-rules state and the callback receives 0.
     */
    private void unReadAnnCount() {
        HttpConnectionData.getInstance().getAnnouncementList(
                0, 1,
                new NormalRequestCallBack() {
                    @Override
                    public void onSuccess(String ret) {
                        int count = 0;
                        Announcement ann = null;
                        try {
                            com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject
                                    .parseObject(ret);
                            count = obj.getIntValue("count");
                            ann = com.alibaba.fastjson.JSONObject.parseObject(
                                    obj.getString("onecontent"),
                                    Announcement.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Uses myFragment, so this relies on initData having run before any
                        // response arrives.
                        annCountCallBack = myFragment.getInstance();
                        if (count > 0) {
                            tvRedD.setVisibility(View.VISIBLE);
                            tvRedD.setText("");
                            ViewSizeController.getInstance().setSmallRedDotSize(tvRedD);
                            annCountCallBack.getUnReadCount(count);
                        } else {
                            if (!PersonalInfoSPUtil.getInstance().isReadTradingrules()) {
                                tvRedD.setVisibility(View.VISIBLE);
                                tvRedD.setText("");
                                ViewSizeController.getInstance().setSmallRedDotSize(tvRedD);
                            } else {
                                tvRedD.setVisibility(View.INVISIBLE);
                            }
                            annCountCallBack.getUnReadCount(0);
                        }
                        // Only the first successful response after start may open the latest
                        // announcement. It is skipped when the launch came from a push (_from 1)
                        // or a deep link (_from 2). onResume runs checkUrl before this request, so
                        // a deep link has set _from before the response is read.
                        if (isAlreadyAnn) {
                            isAlreadyAnn = false;
                            if (null != ann
                                    && _from != 1
                                    && _from != 2) {// 公告
                                Intent intent = new Intent();
                                intent.setClass(MainActivity.this, AnnouncementDetail.class);
                                intent.putExtra("title", ann.getTitle());
                                intent.putExtra("url", ann.getUrl());
                                intent.putExtra("annId", ann.getId());
                                intent.putExtra("from", 1);
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {

                    }
                });
    }

    /**
     * 为推送注册Receiver和过滤器
     */
    public void registerMessageReceiver() {
        // The filter takes both push actions, and only senders holding the JPUSH_MESSAGE
        // permission can reach it. onDestroy unregisters it.
        pMessageReceiver = new PushMessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("com.velrelin.MESSAGE_CLICKED_ACTION");
        filter.addAction("com.velrelin.MESSAGE_RECEIVED_ACTION");
        registerReceiver(pMessageReceiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(MsgEventBus event) {
        String flag = event.getMsg();
        if ("bus_update_ann_count".equals(flag)) {
            unReadAnnCount();
        }
    }


    /**
     * 推送的广播
     */
    public class PushMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A received push refreshes all three server-driven badges, A, B and C. A clicked push
            // passes its extras string to handlePuchData.
            if ("com.velrelin.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {// 推送消息的广播
                // 当拍卖会和专场收到消息修改数据
                HandleMainAcyivityData.getInstance().needShowRedDot(MainActivity.this, WHAT_AEID_RED_DOT, "aeidmax", tvRedA);
                HandleMainAcyivityData.getInstance().needShowRedDot(MainActivity.this, 1, "aeidmax_spe",
                        tvRedB);
                ReConnectionUtil.getHistory(tvRedC);
            } else if ("com.velrelin.MESSAGE_CLICKED_ACTION".equals(intent.getAction())) {
                String extras = intent.getStringExtra("extras");
                handlePuchData(extras);
            }
        }
    }

    /**
     * Built as a field initializer, so it already exists when onCreate sends messages to it.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS_AND_TAGS:
                    Log.d(TAG, "Set alias and tags in handler.");
                    // The array holds the alias at index 0 and the tags at index 1, matching
                    // pushWork and the retry in mAliasCallback.
                    Object[] params = (Object[]) msg.obj;
                    String alias = (String) params[0];
                    Set<String> tags = (Set<String>) params[1];
                    JPushInterface.setAliasAndTags(getApplicationContext(), alias, tags,
                            mAliasCallback);
                    break;
                case MSG_CHECKVERSION:
                    UpdateAppUtil.getInstance().checkVersionFirstIn(MainActivity.this);
                    break;
                case MSG_CHECK_SUB:
                    new SubscribeDialogWork(MainActivity.this).checkVehicleSub();
                    LogUtils.logPrienter("checkVehicleSub");
                    break;
                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };
    /**
     * Code 0 only logs success. Code 6002 posts the same alias and tags again after 60000 ms if
     * the network is connected, so each timeout schedules one more attempt. Every other code is
     * only logged as an error.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    if (NetUtil.isConnected()) {
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(MSG_SET_ALIAS_AND_TAGS,
                                        new Object[]{alias, tags}), 1000 * 60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }
    };


    /**
     * Paired with the JPush onResume call below, for the library's session tracking.
     */
    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        // Handles a launch deep link, then starts the announcement count. This order lets checkUrl
        // set _from before the count's response decides about the popup.
        if (isFirstIn) {
            isFirstIn = false;
            checkUrl(getIntent());
            unReadAnnCount();
        }

    }

    /**
     * Unregisters the receiver and EventBus and clears handler's queue. Timers started through
     * TimerHelper are stopped in finish, not here. Also resets the application's splash-displayed
     * flag.
     */
    @Override
    protected void onDestroy() {
        if (pMessageReceiver != null) {
            unregisterReceiver(pMessageReceiver);
        }
        EventBus.getDefault().unregister(this);
        // 停止每5分钟重发的小红点消息
        handler.removeCallbacksAndMessages(null);
        BaseApplication.getInstance().bSplashScreenDisplayed = false;
        super.onDestroy();
    }

    /**
     * Sends every tab switch under the same main-menu analytics category, with the tab name as the
     * label.
     */
    private void mainTalkingOnEvent(String event_label) {
        talkingOnEvent("主菜单", event_label);
    }

    /**
     * Implements ChangeFragment by returning to the auction tab.
     */
    @Override
    public void changer() {
        rbAuction.setChecked(true);
    }

    /**
     * Acts only on VIEW intents and sets _from to 2. It clears the intent action, so a later call
     * with the same intent does nothing. The link's host picks the target. Anchor hosts pass false
     * and detail hosts pass true to transData, and that happens before the tab is checked. The
     * four confirm and deal hosts only switch to the history tab. The aeid is null when the query
     * parameter is missing.
     */
    private void checkUrl(Intent intent) {
        if (null != intent && Intent.ACTION_VIEW.equals(intent.getAction())) {
            _from = 2;
            Uri uri = intent.getData();
            intent.setAction(null);
            if (null != uri) {
                String aeid = uri.getQueryParameter("aeid");
                String host = uri.getHost();

                if (MyConstants.AUCTION_ANCHOR.equals(host)) {
                    transFragmentCallBack = aucFragment.getInstance();
                    transFragmentCallBack.transData(aeid, false, -1);
                    rbAuction.setChecked(true);
                } else if (MyConstants.AUCTION_DETAIL.equals(host)) {
                    transFragmentCallBack = aucFragment.getInstance();
                    transFragmentCallBack.transData(aeid, true, -1);
                    rbAuction.setChecked(true);
                } else if (MyConstants.SPECIAL_DETAIL.equals(host)) {
                    transFragmentCallBack = specFragment.getInstance();
                    transFragmentCallBack.transData(aeid, true, -1);
                    rbSpecial.setChecked(true);
                } else if (MyConstants.SPECIAL_ANCHOR.equals(host)) {
                    transFragmentCallBack = specFragment.getInstance();
                    transFragmentCallBack.transData(aeid, false, -1);
                    rbSpecial.setChecked(true);
                } else if (MyConstants.TO_CONFIRM_DETAIL.equals(host)) {
                    rbHistory.setChecked(true);
                } else if (MyConstants.TO_CONFIRM_ANCHOR.equals(host)) {
                    rbHistory.setChecked(true);
                } else if (MyConstants.TO_DEAL_DETAIL.equals(host)) {
                    rbHistory.setChecked(true);
                } else if (MyConstants.TO_DEAL_ANCHOR.equals(host)) {
                    rbHistory.setChecked(true);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Exits only when two presses fall within 2000 ms. mBackTime starts at -1, so the first
        // press always just records the time and shows a toast.
        if (System.currentTimeMillis() - mBackTime < 2 * 1000) {
            finish();
        } else {
            mBackTime = System.currentTimeMillis();
            showShortToast("再按一次退出");
        }
    }

    @Override
    public void finish() {
        // Stops the TimerHelper timers and clears the application's reference before the activity
        // closes.
        TimerHelper.getTimerHelper().stopTimer();
        BaseApplication.getInstance().setMainActivity(null);
        super.finish();
    }

    /**
     * home键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true and logs for the Home key code. Every other key goes to the default
        // handling.
        boolean isEscape = false;
        if (keyCode == KeyEvent.KEYCODE_HOME) {// Home键
            isEscape = true;
            LogUtils.logPrienter("home键被点击");
        } else {
            isEscape = super.onKeyDown(keyCode, event);
        }
        return isEscape;
    }


    /**
     * onTrimMemory sets hasEnterBac. On the next start this refreshes badges A, B and C once, then
     * clears the flag.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (BaseApplication.getInstance().hasEnterBac) {
            HandleMainAcyivityData.getInstance().needShowRedDot(MainActivity.this, WHAT_AEID_RED_DOT, "aeidmax", tvRedA);
            HandleMainAcyivityData.getInstance().needShowRedDot(MainActivity.this, 1, "aeidmax_spe",
                    tvRedB);
            ReConnectionUtil.getHistory(tvRedC);
            BaseApplication.getInstance().hasEnterBac = false;
        }
    }

    @Override
    protected void onStop() {

        super.onStop();
        // Tells DeepShare that the activity has stopped.
        DeepShare.onStop();
    }


    /**
     * 内存回收时标记应用已进入后台
     */
    @Override
    public void onTrimMemory(int level) {
        // Only marks the application as having gone to the background; onStart reacts to that
        // mark.
        LogUtils.logPrienter("trim退出");
        BaseApplication.getInstance().hasEnterBac = true;
        super.onTrimMemory(level);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);// 必须调用该方法，否则getIntent()方法只能得到初始化的intent
        // The ds extra picks the tab. It defaults to -1, which gives the auction tab. 0 gives the
        // my tab, 1 the auction tab with a reset, and 2 the special tab with its parameters
        // cleared. Values 3 to 6 open history and move its inner pager to page 0, 1, 3 or 4,
        // resetting that child. For example, ds 5 shows page 3 and resets the DealingFragment. Any
        // exception in those branches, such as a pager not yet built, is swallowed.
        int backFlag = intent.getIntExtra("ds", -1);
        switch (backFlag) {
            case -1:
                rbAuction.setChecked(true);
                break;
            case 0:
                rbMy.setChecked(true);
                break;
            case 1:
                rbAuction.setChecked(true);
                if (aucFragment != null) {
                    aucFragment.reset();
                }
                break;
            case 2:
                rbSpecial.setChecked(true);
                if (specFragment != null) {
                    specFragment.clearParams();
                }
                break;
            case 3:
                try {
                    rbHistory.setChecked(true);
                    hisFragment.getmViewPager().setCurrentItem(0);
                    if (hisFragment.getmOnAucFragment() != null) {
                        OnAuctionFragment onAuction = (OnAuctionFragment) hisFragment
                                .getmOnAucFragment();
                        onAuction.reset();
                    }
                } catch (Exception e) {
                }
                break;
            case 4:
                try {
                    rbHistory.setChecked(true);
                    hisFragment.getmViewPager().setCurrentItem(1);
                    if (hisFragment.getmConFragment() != null) {
                        ConfirmFragment onConfirm = (ConfirmFragment) hisFragment
                                .getmConFragment();
                        onConfirm.reset();
                    }
                } catch (Exception e) {
                }
                break;
            case 5:
                try {
                    rbHistory.setChecked(true);
                    hisFragment.getmViewPager().setCurrentItem(3);
                    if (hisFragment.getmDeaFragment() != null) {
                        DealingFragment dealing = (DealingFragment) hisFragment
                                .getmDeaFragment();
                        dealing.reset();
                    }
                } catch (Exception e) {
                }
                break;
            case 6:
                try {
                    rbHistory.setChecked(true);
                    hisFragment.getmViewPager().setCurrentItem(4);
                    if (hisFragment.getmAllHisFragment() != null) {
                        AllHisFragment allHistory = (AllHisFragment) hisFragment
                                .getmAllHisFragment();
                        allHistory.reset();
                    }
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Because super is not called, the fragment manager's state is not written into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存Fragment等Activity的状态
    }


    /**
     * DeepShare jump callback, passed straight to DSJumpUtils.
     */
    @Override
    public void dsJump() {
        LogUtils.logPrienter("deepshare", "MainActivity=======dsJump");
        DSJumpUtils.jumpTo(this);
    }

    @Override
    public void onFailed(String arg0) {

    }

    /**
     * An empty object ({}) or null is ignored. Otherwise the parameters are stored in PushData as
     * deepshare_msg and shown in a toast, the task is brought forward, and DSJumpUtils reads the
     * stored data to navigate.
     */
    @Override
    public void onInappDataReturned(JSONObject params) {
        LogUtils.logPrienter("#", "deepshare返回");
        if (null != params && !params.toString().equals("{}")) {
            // 返回的参数params
            ToastUtils.showShortToast(getApplicationContext(), params.toString());
            LogUtils.logPrienter("deepshare", "params" + params.toString());
            PushData.getPushDataInstance().setType("deepshare_msg");
            PushData.getPushDataInstance().setData(params);
            LogUtils.logPrienter("deepshare", "DS====" + PushData.getPushDataInstance().toString());
            LogUtils.logPrienter("deepshare", "MainActivity=======dsJump");
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            am.moveTaskToFront(getTaskId(), 1);
            DSJumpUtils.jumpTo(this);
        }

    }

    /**
     * Runs only on API 11 or later. It logs every running task and moves to the front, with home,
     * each task whose base activity's short name contains the literal marker.
     */
    protected void moveToFront() {
        if (Build.VERSION.SDK_INT >= 11) {

            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> recentTasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

            for (int i = 0; i < recentTasks.size(); i++) {
                Log.d("Executed app", "Application executed : "
                        + recentTasks.get(i).baseActivity.toShortString() + "\t\t ID: "
                        + recentTasks.get(i).id);
                if (recentTasks.get(i).baseActivity.toShortString().indexOf("yourproject") > -1) {
                    activityManager.moveTaskToFront(recentTasks.get(i).id, ActivityManager.MOVE_TASK_WITH_HOME);
                }
            }
        }
    }

    /**
     * Used with a plain frame container rather than a pager. getItem returns the prebuilt
     * instances from fragmentList, and FragmentPagerAdapter calls it only when no fragment is yet
     * attached for that position. instantiateItem also shows the fragment. destroyItem hides it
     * instead of detaching it, so its instance and view stay in the fragment manager.
     */
    private class MainFragmentAdapter extends FragmentPagerAdapter {
        private FragmentManager fm;

        public MainFragmentAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = fragmentList.get(position);
            return fragment;
        }

        @Override
        public int getCount() {
            // Returns 0 while fragmentList is still null, before initData has run.
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public Fragment instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fm.beginTransaction().show(fragment).commit();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 只隐藏，不销毁Fragment
            Fragment fragment = fragmentList.get(position);
            fm.beginTransaction().hide(fragment).commit();
        }

    }

}
