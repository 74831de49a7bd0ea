/*
 * Shows the splash screen, loads a startup configuration, and then opens the first-run guide,
 * signs in with stored credentials, or opens the login screen. initContentView creates the handler
 * and starts a background purge of old AEDetails rows. initData then fetches the configuration,
 * stores it, and clears the first-run flags when the installed version changes. After that,
 * norOrFirst picks the route and loginRequest posts the credentials. Every screen change that goes
 * through the handler depends on initContentView having created it before any response arrives.
 * Each startup-configuration failure opens LogInActivity with "from" 3, and each failed auto-login
 * uses "from" 1.
 */
package com.velrelin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.base.BaseActivity;
import com.velrelin.bean.login.LoginInfo;
import com.velrelin.bean.login.StartupBean;
import com.velrelin.db.AEDetailDBUtils;
import com.velrelin.timer.TimerHelper;
import com.velrelin.utils.DisplayUtils;
import com.velrelin.utils.LogUtils;
import com.velrelin.utils.LoginInfoSPUtil;
import com.velrelin.utils.PersonalInfoSPUtil;
import com.velrelin.utils.PublicSharedPreUtil;
import com.velrelin.utils.SharedPrefUtils;
import com.velrelin.utils.StartUpInfoSPUtil;
import com.velrelin.utils.StringUtils;
import com.velrelin.utils.ToastUtils;
import com.velrelin.utils.UserInfoUtil;
import com.velrelin.yournextcar.R;

import greendao.AEDetails;

import java.util.List;
import java.util.TimerTask;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Implements View.OnClickListener only so it can be set on the start button; the empty onClick
 * means taps on that button do nothing.
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {
    public static final String BRAND_VERSION_BOOLEAN_KEY = "brandversionboolean";
    private ImageView mImageBac;
    private ImageView mImageCar;
    private ImageView mImageCoin;
    private LinearLayout mLinearText;
    TextView mTvBig;
    TextView mTvSmall;
    Animation translateAnimation;
    Animation scaleAnimation;
    Animation textScaleAnimation;
    /**
     * Message codes read by the handler; the literal 2 sent elsewhere in this class has the same
     * value as FINISH.
     */
    private static final int START_NOR_SPLASH = 0x0;
    private static final int START_FIRST = 0x1;
    private static final int FINISH = 0x2;
    private static final int AUTO_LOGIN = 0x3;
    private static final int JUST_FINISH = 0X4;
    private Handler handler;
    private Button mBtnStart;
    public static String CITY_VERSION_KEY = "cityversion";
    public static String CITY_VERSION_BOOLEAN_KEY = "cityversionboolean";
    public static String BRAND_VERSION_KEY = "brandversion";
    public static String METATA_VERSION_KEY = "metadataversion";
    public static String API_DOMAIN_KEY = "apidomain";
    public static String IMAGE_DOMAIN_KEY = "imagedomain";

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_splash_layout);
        // Created on the main thread, so the handler is bound to the main Looper and its messages
        // run there, even when they are sent from the timer task in loginRequest.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case START_NOR_SPLASH:
                        mImageBac.setBackgroundResource(R.drawable.splash_bac_a);
                        // 2 is FINISH, so the login screen opens 2.5 s after the background is
                        // set; mImageBac is only assigned in initAnimation, so that method must
                        // have run first.
                        handler.sendEmptyMessageDelayed(2, 2500);
                        break;
                    case START_FIRST:
                        // Finishing right after starting the guide stops the back button from
                        // returning to the splash.
                        startActivity(new Intent(getApplicationContext(),
                                GuideActivity.class));
                        finish();
                        break;
                    case FINISH:
                        Intent intent = new Intent(SplashActivity.this, LogInActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    // Sent only after a successful auto-login; it closes the splash without
                    // starting another screen.
                    case JUST_FINISH:
                        finish();
                        break;
                }
            }
        };
        delOldDataFromDB();
    }

    private void delOldDataFromDB(){
        // Loading and deleting every row runs on a plain thread, which keeps the database work off
        // the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<AEDetails> aeDetailses = AEDetailDBUtils.getAEDetailDBUtilIns().loadAllAEDetails();
                // A null or empty table means there is nothing to purge.
                if (aeDetailses == null || aeDetailses.size() == 0){
                    return;
                }
                for (AEDetails aeDetails:aeDetailses){
                    // 259200000 ms is 72 h. A row inserted 4 days ago has an age of 345600000 ms
                    // and is deleted, while one 2 days old (172800000 ms) is kept. insert_time
                    // must be in epoch milliseconds for this comparison to hold.
                    if ((System.currentTimeMillis()-aeDetails.getInsert_time())>259200000l){
                        AEDetailDBUtils.getAEDetailDBUtilIns().deleteAEDetails(aeDetails);
                    }
                }
            }
        }).start();
    }

    @Override
    public void initViews() {
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {
        //获取数据字典
        HttpUtils http = new HttpUtils();
        // Both the socket and connection timeouts are 20 s, and a timeout ends in onFailure.
        http.configSoTimeout(20000);
        http.configTimeout(20000);
        http.send(HttpRequest.HttpMethod.GET, BaseApplication.getInstance().getStartUpHost(),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.logPrienter(responseInfo.result);
                        StartupBean bean = null;
                        try {
                            // A body that cannot be parsed is treated like a network failure.
                            bean = JSONObject.parseObject(responseInfo.result, StartupBean.class);
                        } catch (Exception e) {
                            //解析数据出错时跳到登陆界面
                            Intent intent = new Intent();
                            intent.setClass(SplashActivity.this, LogInActivity.class);
                            // 3 marks every startup-configuration failure path, as opposed to 1
                            // for failed credentials.
                            intent.putExtra("from", 3);
                            startActivity(intent);
                            finish();
                            return;
                        }
                        if (bean != null) {
                            StartUpInfoSPUtil.getInstance().saveStartUpInfo(bean);
                            String version = PublicSharedPreUtil.getInstance().getLocalVersion();
                            String currentVersion = BaseApplication.getInstance().getVersion();
                            // A stored version that differs from the installed one, including no
                            // stored version at all, counts as an update. For example, stored
                            // "1.0" and installed "1.1" set isFirst back to true, so norOrFirst
                            // shows the guide again. A null installed version skips the reset.
                            if (currentVersion != null && !currentVersion.equals(version)) {
                                SharedPrefUtils.saveBoolean(getApplicationContext(), "isFirst", true);
                                SharedPrefUtils.saveBoolean(getApplicationContext(), "isFirstInMain", true);
                                //修改本地版本号
                                PublicSharedPreUtil.getInstance().saveCurrentVersion();
                                //版本更新后，重置订阅标记
                                PersonalInfoSPUtil.getInstance().saveBooleanClickSubscribe(false);
                            }
                            // Runs after the flags may have been reset, so an updated app is
                            // routed to the guide.
                            norOrFirst();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(SplashActivity.this, LogInActivity.class);
                            intent.putExtra("from", 3);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showShortToast("请检查网络配置");
                        //请求失败时进入登录界面
                        Intent intent = new Intent();
                        intent.setClass(SplashActivity.this, LogInActivity.class);
                        intent.putExtra("from", 3);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    private void norOrFirst() {
        // Defaults to true, so a fresh install with no stored flag also goes to the guide.
        if (SharedPrefUtils.getBoolean(getApplicationContext(), "isFirst", true)) {
            handler.sendEmptyMessage(START_FIRST);
        } else {
            // The animation starts before the login request, so it plays while the network call is
            // in progress.
            initAnimation();
            boolean isSavePW  = UserInfoUtil.isSavePassword();
            String name = UserInfoUtil.getUserName();
            String password = UserInfoUtil.getUserPassword();
            String phonenum = UserInfoUtil.getPhonenum();
            String code = UserInfoUtil.getCode();
            // With a saved password, the username and password are used when both are present;
            // otherwise it falls back to phone and code. loginRequest itself sends the user to the
            // login screen if that pair is also incomplete.
            if (isSavePW) {
                if (!StringUtils.isEmptyString(name) && !StringUtils.isEmptyString(password)) {
                    loginRequest(name, password, 0);
                } else {
                    loginRequest(phonenum, code, 1);
                }
            } else {
                if (!StringUtils.isEmptyString(phonenum) && !StringUtils.isEmptyString(code)) {
                    loginRequest(phonenum, code, 1);
                } else {
                    // No usable credentials: the login screen opens after 1.5 s, which leaves the
                    // animation time to play.
                    handler.sendEmptyMessageDelayed(FINISH, 1500);
                }
            }
        }
    }


    @Override
    protected void setListener() {

    }

    /**
     * @param From 0代表用户名登陆  1代表手机号登陆
     */
    private void loginRequest(final String usernameOrphone, final String passwordOrcode, final int From) {
        // A missing identifier or secret skips the request and opens the login screen with "from"
        // 1.
        if (StringUtils.isEmptyString(usernameOrphone) || StringUtils.isEmptyString(passwordOrcode)) {
            Intent intent = new Intent(this, LogInActivity.class);
            intent.putExtra("from", 1);
            startActivity(intent);
            finish();
            return;
        }
        final HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams("utf-8");
        // Both login modes post under the same two field names; only the values differ.
        params.addBodyParameter("username", usernameOrphone);
        params.addBodyParameter("password", passwordOrcode);
        http.send(HttpRequest.HttpMethod.POST, BaseApplication.getInstance().getMHost() + "/api/login", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showLongToast(SplashActivity.this.getApplicationContext(), msg);
                LogUtils.logPrienter(msg);
                // 2 is FINISH, so a network failure leads to the login screen 1.5 s after the
                // toast.
                SplashActivity.this.handler.sendEmptyMessageDelayed(2, 1500);
            }

            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                LogUtils.logPrienter(responseInfo.result);
                try {
                    final LoginInfo info = JSONObject.parseObject(responseInfo.result, LoginInfo.class);
                    // A null result or isSuccess() false is treated as wrong credentials.
                    if (info != null && info.isSuccess()) {
                        // The stored data and shared cookies are only written once this 1500 ms
                        // delay has passed; the task then closes the splash through the handler.
                        TimerHelper.getTimerHelper().startDelayedTimer(new TimerTask() {
                            @Override
                            public void run() {
                                LoginInfoSPUtil.getInstance().saveLoginInfo(info, usernameOrphone, passwordOrcode, SplashActivity.this, From);
                                // The cookies come from the same HttpUtils instance that sent the
                                // login POST, so the session cookies from that response are the
                                // ones shared through BaseApplication. The cast requires that
                                // client to be a DefaultHttpClient.
                                DefaultHttpClient client = (DefaultHttpClient) http.getHttpClient();
                                BaseApplication.getInstance().cookieStore = client.getCookieStore();
                                SplashActivity.this.handler.sendEmptyMessage(JUST_FINISH);
                            }
                        }, 1500);
                    } else {
                        SplashActivity.this.showLongToast("用户名或密码错误");
                        Intent intent = new Intent(SplashActivity.this, LogInActivity.class);
                        intent.putExtra("from", 1);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    SplashActivity.this.showLongToast("用户名或密码错误");
                    Intent intent = new Intent(SplashActivity.this, LogInActivity.class);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 必须要调用这句
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initAnimation() {
        // The views are only looked up here, so these fields stay null until norOrFirst takes the
        // non-guide branch.
        mImageBac = (ImageView) findViewById(R.id.iv_splash);
        mImageCar = (ImageView) findViewById(R.id.img_car);
        mImageCoin = (ImageView) findViewById(R.id.img_coin);
        mLinearText = (LinearLayout) findViewById(R.id.linear_splash);
        // The text block stays hidden until the coin animation ends.
        mLinearText.setVisibility(View.INVISIBLE);
        mTvBig = (TextView) findViewById(R.id.tv_top_splash);
        mTvSmall = (TextView) findViewById(R.id.tv_bottom_splash);
        mImageBac.setImageResource(R.drawable.splash_bac_a);
        mImageCar.setImageResource(R.drawable.car_red_a);
        mImageCoin.setImageResource(R.drawable.coin_a);
        // textScaleAnimation has to exist before the coin animation ends, because the coin's end
        // listener attaches it; that is why all three animations are built before either one
        // starts.
        coinAnimationCreator();
        carAnimationCreator();
        textAnimationCreator();
        // The coin and car animations start together; the text follows from the coin's end
        // callback.
        mImageCoin.startAnimation(translateAnimation);
        mImageCar.startAnimation(scaleAnimation);
        mBtnStart = (Button) findViewById(R.id.btn_start);
        mBtnStart.setOnClickListener(this);
    }

    private void coinAnimationCreator() {
        // Moves the coin vertically from 200 px above its place to 112 dp below it, with no
        // horizontal movement.
        translateAnimation = new TranslateAnimation(0, 0, -200, DisplayUtils.dip2px(this, 112));
        translateAnimation.setDuration(1000);
        translateAnimation.setInterpolator(new BounceInterpolator());
        // fillAfter keeps the coin at its landing position instead of snapping back.
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mImageCoin.setImageResource(R.drawable.coin_a);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Swaps to the landed coin image, shows the text, and attaches the text scale,
                // which starts when the view is next drawn after becoming visible.
                mImageCoin.setImageResource(R.drawable.coin_b);
                mLinearText.setVisibility(View.VISIBLE);
                mLinearText.setAnimation(textScaleAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void carAnimationCreator() {
        // Grows the car from nothing to 1.05 times its size around its centre. With fillAfter
        // false it returns to its normal 1.0 scale once the 300 ms run ends.
        scaleAnimation = new ScaleAnimation(0, 1.05f, 0, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setFillAfter(false);
    }

    private void textAnimationCreator() {
        textScaleAnimation = new ScaleAnimation(0, 1.05f, 0, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        textScaleAnimation.setDuration(300);
        // Unlike the car, the text keeps its final 1.05 scale after the animation.
        textScaleAnimation.setFillAfter(true);
    }

    @Override
    public void onClick(View v) {
    }

}
