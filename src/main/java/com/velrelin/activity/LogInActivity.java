/*
 * Runs the business-user login screen. It prefills the username and password from saved user info,
 * can log in automatically, and links to temporary-user login, password recovery, account opening
 * and a customer phone number. login validates the fields, shows a progress dialog and posts the
 * credentials to /api/login. If the application has not yet loaded its startup configuration,
 * initSplash fetches and saves it first and then sends the same login request. On success the
 * remember-password choice and the login info are saved, the HTTP client's cookie store is kept in
 * BaseApplication, and the screen finishes; the progress dialog is dismissed on every success and
 * failure path of both requests.
 */
package com.velrelin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrelin.bapp.ActivityController;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.base.BaseActivity;
import com.velrelin.bean.login.LoginInfo;
import com.velrelin.bean.login.StartupBean;
import com.velrelin.customview.CustomProgressDialog;
import com.velrelin.utils.GotoUtil;
import com.velrelin.utils.LogUtils;
import com.velrelin.utils.LoginInfoSPUtil;
import com.velrelin.utils.StartUpInfoSPUtil;
import com.velrelin.utils.StringUtils;
import com.velrelin.utils.ToastUtils;
import com.velrelin.utils.UserInfoUtil;
import com.velrelin.yournextcar.R;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * @Description: 登录/注册企业用户界面
 */
public class LogInActivity extends BaseActivity implements View.OnClickListener {

    private Button btnBizUser;
    private Button btnTempUser;
    private CheckBox cboxRePw;
    private TextView textView7;
    private Button btn_forget_password;
    private Button btn_online_openaccount;
    /**
     * 跳转来源标志
     */
    private int from;

    /**
     * Launch source string from the intent. The value "temp" makes initData refill the fields from
     * saved user info regardless of the evaluator flag.
     */
    private String startAC;

    private EditText etUsername;
    private EditText etPassword;
    private String username;
    private String password;

    /**
     * Whether the user chose to keep the password, read once in initData. It controls prefilling
     * and automatic login.
     */
    private boolean isPWRemembered;

    private WebView webview;

    // 用户加载dialog
    private CustomProgressDialog loding;

    public static final String BRAND_VERSION_BOOLEAN_KEY = "brandversionboolean";
    public static String CITY_VERSION_KEY = "cityversion";
    public static String CITY_VERSION_BOOLEAN_KEY = "cityversionboolean";
    public static String BRAND_VERSION_KEY = "brandversion";
    public static String METATA_VERSION_KEY = "metadataversion";
    public static String API_DOMAIN_KEY = "apidomain";

    public static String IMAGE_DOMAIN_KEY = "imagedomain";

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_login_layout);
        // from defaults to -1 when the extra is absent. initData treats 2 and 1 specially and
        // handles every other value alike.
        from = this.getIntent().getIntExtra("from", -1);
        startAC = this.getIntent().getStringExtra("startAC");
        ActivityController.getAppManager().addActivity(this);

    }

    @Override
    public void initViews() {

        webview = (WebView) findViewById(R.id.webview_login);

        etUsername = (EditText) findViewById(R.id.et_username_login);
        etPassword = (EditText) findViewById(R.id.et_password_login);
        btnTempUser = (Button) findViewById(R.id.btn_tempUser);
        btnBizUser = (Button) findViewById(R.id.btn_login_b);

        cboxRePw = (CheckBox) findViewById(R.id.cb_save_password);
        textView7 = (TextView) findViewById(R.id.textView7);
        btn_forget_password = (Button) findViewById(R.id.btn_forget_password);

        // The customer service number comes from the saved startup info. Tapping this text dials
        // it.
        textView7.setText(StartUpInfoSPUtil.getInstance().getCustomerTel());

        btn_online_openaccount = (Button) findViewById(R.id.btn_online_openaccount);
        // 加入下划线
        btn_online_openaccount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // 抗锯齿
        btn_online_openaccount.getPaint().setAntiAlias(true);
        // 加入下划线
        btnTempUser.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // 抗锯齿
        btnTempUser.getPaint().setAntiAlias(true);

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initData() {

        // webview 加载
        webview.getSettings().setJavaScriptEnabled(true);
        // 自适应窗口
        webview.getSettings().setUseWideViewPort(true);
        webview.loadUrl("http://asset.example/biz_app/web/index_3.html");

        // 获取是否记住过密码的标志位
        isPWRemembered = UserInfoUtil.isSavePassword();

        boolean isEvaluator = LoginInfoSPUtil.getInstance().getLoginInfo("key_isEvaluator");
        // from == 2 only restores the username and ticks the checkbox. The password stays empty
        // and no automatic login happens.
        if (from == 2) {
            etUsername.setText(UserInfoUtil.getUserName());
            cboxRePw.setChecked(true);
        } else {
            // With a remembered password, only non-evaluator accounts get both fields restored,
            // and they are logged in at once unless from is 1. Evaluator accounts get nothing
            // filled in this branch.
            if (isPWRemembered) {
                if (!isEvaluator) {
                    etUsername.setText(UserInfoUtil.getUserName());
                    etPassword.setText(UserInfoUtil.getUserPassword());
                    cboxRePw.setChecked(true);

                    if (from == 1) {

                    } else {
                        login();
                    }
                }

            } else {
                // Without a remembered password the username is still restored, and the saved
                // choice is reset to false.
                etUsername.setText(UserInfoUtil.getUserName());
                cboxRePw.setChecked(false);
                UserInfoUtil.isSavePassStatus(false);
            }

            // Coming from the temp screen refills the fields according to the remembered flag,
            // even for evaluator accounts, but never logs in automatically. Any automatic login
            // above has already read the fields before this runs.
            if ("temp".equals(startAC)) {
                if (isPWRemembered) {
                    etUsername.setText(UserInfoUtil.getUserName());
                    etPassword.setText(UserInfoUtil.getUserPassword());
                    cboxRePw.setChecked(true);
                    UserInfoUtil.isSavePassStatus(true);
                } else {
                    etUsername.setText(UserInfoUtil.getUserName());
                    cboxRePw.setChecked(false);
                    UserInfoUtil.isSavePassStatus(false);
                }
            }
        }
    }

    @Override
    protected void getIntentData(final Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        btnTempUser.setOnClickListener(this);
        btnBizUser.setOnClickListener(this);
        textView7.setOnClickListener(this);
        btn_forget_password.setOnClickListener(this);
        btn_online_openaccount.setOnClickListener(this);

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_tempUser: {
                Intent intent = new Intent(this, TempUserLogInActivity.class);
                // Only the from value 2 is forwarded to the temp-user screen. This screen closes
                // after starting it.
                if (from == 2) {
                    intent.putExtra("from", from);
                }
                startActivity(intent);
                finish(); // 跳转后将当前页面finish
            }
            break;

            case R.id.btn_login_b: {
                login();
                break;
            }

            case R.id.textView7: { // 打电话
                GotoUtil.getInstance().action_call(this, textView7.getText().toString());
                break;
            }
            case R.id.btn_forget_password: { // 忘记密码
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                intent.putExtra("title", "忘记密码");
                intent.putExtra("startFlag", 1);
                startActivity(intent);
                break;
            }

            case R.id.btn_online_openaccount:
                Intent intent = new Intent(this, OpenAccountActivity.class);
                intent.putExtra("fromFlag", 3);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    private void login() {

        // Both fields are trimmed before the emptiness check, so input made only of spaces counts
        // as empty. Non-empty input is also sent without its surrounding spaces.
        username = etUsername.getText().toString().trim();
        password = etPassword.getText().toString().trim();
        if (StringUtils.isEmptyString(username) || StringUtils.isEmptyString(password)) {
            showShortToast("用户名或密码不能为空");
        } else {
            // A new dialog is created on each attempt and stored in loding, which the callbacks of
            // loginRequest and initSplash dismiss.
            loding = new CustomProgressDialog(LogInActivity.this, "登录中...");
            loding.show();
            //先判断是否已经启动启动页成功
            if( BaseApplication.getInstance().isStartUpSuccess ){
            	loginRequest();
            }else{
            	initSplash();
            }
        }
    }

    private void loginRequest() {
        // A new HttpUtils is created per attempt, and its client is the one whose cookie store is
        // kept after a successful login.
        HttpUtils http = new HttpUtils();
        // Sets a 30-second socket read timeout. The connect timeout is not set here.
        http.configSoTimeout(30000);
        RequestParams params = new RequestParams("utf-8");
        params.addBodyParameter("username", username);
        params.addBodyParameter("password", password);

        // The credentials are sent as form body parameters in a POST to the BaseApplication host
        // followed by /api/login.
        http.send(HttpRequest.HttpMethod.POST, BaseApplication.getInstance().getMHost()+"/api/login", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the library message is shown as a long toast, followed by a fixed
                // short network-error toast.
                loding.dismiss();
                ToastUtils.showLongToast(getApplicationContext(), msg);
                LogUtils.logPrienter(msg);
                showShortToast("网络连接失败,请稍后重试");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loding.dismiss();
                LoginInfo info = null;
                // Parsing errors are swallowed, so a malformed body and a null parse both end in
                // the retry message.
                try {
                    info = JSONObject.parseObject(responseInfo.result, LoginInfo.class);
                } catch (Exception e) {
                }
                if (info == null) {
                    showLongToast("请重试");
                } else if (info.isSuccess()) {

                    // The remember-password choice is stored only after a successful login, taken
                    // from the checkbox state at that moment.
                    if (cboxRePw.isChecked()) {
                        UserInfoUtil.isSavePassStatus(true);
                    } else {
                        UserInfoUtil.isSavePassStatus(false);
                    }

                    // Passes the parsed info, the trimmed credentials, this activity and 0 to the
                    // shared login store.
                    LoginInfoSPUtil.getInstance().saveLoginInfo(info, username, password, LogInActivity.this, 0);

                    // The cast expects the xUtils client to be a DefaultHttpClient. Its cookie
                    // store, holding any cookies the login response set, is kept on the
                    // application object before the screen finishes.
                    DefaultHttpClient httpClient = (DefaultHttpClient) http.getHttpClient();
                    BaseApplication.getInstance().cookieStore = httpClient.getCookieStore();
                    finish();
                } else {
                    // A parsed response whose isSuccess is false is reported as a wrong username
                    // or password.
                    showLongToast("用户名或密码错误");
                }

            }
        });
    }

    /**
     * 获取启动配置，成功后再登录
     */
    private void initSplash() {

        HttpUtils http = new HttpUtils();
        // The startup request uses 20-second connect and read timeouts, while the login request
        // sets only a 30-second read timeout.
        http.configSoTimeout(20000);
        http.configTimeout(20000);
        http.send(HttpRequest.HttpMethod.GET, BaseApplication.getInstance().getStartUpHost(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                ToastUtils.showShortToast(LogInActivity.this, "调用StartUp");
                LogUtils.logPrienter(responseInfo.result);

                StartupBean startInfo = null;
                try {
                    startInfo = JSONObject.parseObject(responseInfo.result, StartupBean.class);
                } catch (Exception e) {
                }

                // Only a parsed StartupBean is saved and followed by the login request. A parse
                // failure dismisses the dialog and ends the attempt.
                if (startInfo != null) {
                    LogUtils.logPrienter("解析成功" + startInfo.toString());
                    StartUpInfoSPUtil.getInstance().saveStartUpInfo(startInfo);
                    loginRequest();
                } else {
                    loding.dismiss();
                    showShortToast("数据获取异常");
                }
            }

            @Override
            public void onFailure(final HttpException error, final String msg) {
                // A network failure ends the attempt here without trying the login request.
                loding.dismiss();
                showShortToast("请检查网络配置");
            }
        });
    }

}
