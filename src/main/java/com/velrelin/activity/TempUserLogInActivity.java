/*
 * Lets a user sign in with a phone number and a verification code. The send and resend buttons
 * check the number, start a 60-second countdown driven by the Handler built in initData, and POST
 * the number to /api/reset_evaluator. The login button checks the input, then either posts to
 * /api/login directly or first fetches startup info when the application flag says it has not been
 * loaded. A successful login saves the credentials, puts the HTTP client's cookie store on
 * BaseApplication and closes the screen; the back button and the back key both go to
 * LogInActivity.
 */
package com.velrelin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.velrelin.bean.login.LoginTempBean;
import com.velrelin.bean.login.StartupBean;
import com.velrelin.customview.CustomProgressDialog;
import com.velrelin.utils.GotoUtil;
import com.velrelin.utils.LogUtils;
import com.velrelin.utils.LoginInfoSPUtil;
import com.velrelin.utils.SharedPrefUtils;
import com.velrelin.utils.StartUpInfoSPUtil;
import com.velrelin.utils.StringUtils;
import com.velrelin.utils.ToastUtils;
import com.velrelin.utils.UserInfoUtil;
import com.velrelin.yournextcar.R;

import org.apache.http.impl.client.DefaultHttpClient;

public class TempUserLogInActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btnLogin, btnGetCode, btnBack, btnReCode;

	/**
	 * Read from the "from" extra, -1 when absent; backToLogin passes 2 on unchanged and turns
	 * every other value into 1.
	 */
	private int from;

	private TextView tvTime, textView15;

	private EditText etPhoneNum, etCode;

	private HttpUtils http;

	/**
	 * Parsed from the trimmed field after the range check, so it is an 11-digit number starting
	 * with 1 and is sent as its decimal text.
	 */
	private long phoneNumInput;

	// 存放用户是否记住密码
	private static final String KEY_REPW = "isPwRemembered";

	/**
	 * Created anew in each login() call; every way initSplash and loginRequest can end dismisses
	 * it.
	 */
	private CustomProgressDialog loading;

	/**
	 * Its visibility decides whether login() demands a code: initViews hides it for evaluators
	 * with a stored number and code, and a failed login shows it again.
	 */
	private RelativeLayout rel_verify_block;

	private Handler handler;

	/**
	 * Countdown value shown in tvTime; getCode resets it to 60 and each UPDATE_TIME message takes
	 * one off.
	 */
	private int seconds = 60;

	/**
	 * The handler re-posts with the literal 0, which equals this value, so each later tick still
	 * lands in the UPDATE_TIME case.
	 */
	private final static int UPDATE_TIME = 0x0000;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_templogin_layout);
		// Kept so backToLogin can pass it on to LogInActivity.
		from = getIntent().getIntExtra("from", -1);

	}

	@Override
	public void initViews() {
		etPhoneNum = (EditText) findViewById(R.id.et_phone_num);
		etCode = (EditText) findViewById(R.id.et_code);
		btnLogin = (Button) findViewById(R.id.btn_mobile_login);
		btnGetCode = (Button) findViewById(R.id.btn_send_code);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnReCode = (Button) findViewById(R.id.btn_re_send_code);
		tvTime = (TextView) findViewById(R.id.tv_show_time);
		textView15 = (TextView) findViewById(R.id.textView15);
		rel_verify_block = (RelativeLayout) findViewById(R.id.rel_verify_block);
		// The number comes from cached startup info; onClick dials whatever text this view holds.
		textView15.setText(StartUpInfoSPUtil.getInstance().getCustomerTel());

		String l_phonenum = UserInfoUtil.getPhonenum();
		String l_code = UserInfoUtil.getCode();
		boolean isEvaluator = LoginInfoSPUtil.getInstance().getLoginInfo(
				"key_isEvaluator");

		// Only evaluators are handled here: with a stored number and code the fields are prefilled
		// and the code block hidden, so login() skips the code check; if either is empty the block
		// is shown. Other users keep the layout's default visibility.
		if (isEvaluator) {
			if (StringUtils.isEmptyString(l_phonenum)
					|| StringUtils.isEmptyString(l_code)) {
				rel_verify_block.setVisibility(View.VISIBLE);
			} else {
				etPhoneNum.setText(l_phonenum);
				etCode.setText(l_code);
				rel_verify_block.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void initData() {
		// Runs the resend countdown on the main thread. After getCode, the first message turns 60
		// into 59 and shows "重新发送(59)"; each later message arrives a second after the last, and
		// when seconds reaches 0 the timer hides, the resend button appears and no further message
		// is queued.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case UPDATE_TIME:
					seconds -= 1;
					if (seconds <= 0) {
						tvTime.setVisibility(View.INVISIBLE);
						btnReCode.setVisibility(View.VISIBLE);
					} else {
						// 倒计时结束后不再继续
						handler.sendEmptyMessageDelayed(0, 1000);
					}
					// Runs on both branches, so the last tick also writes 0 into the now hidden
					// label.
					tvTime.setText("重新发送(" + seconds + ")");
					break;

				default:
					break;
				}
			}
		};
	}

	@Override
	protected void getIntentData(Bundle savedInstanceState) {
	}

	@Override
	protected void setListener() {
		btnLogin.setOnClickListener(this);
		btnGetCode.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnReCode.setOnClickListener(this);
		textView15.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send_code:
			getCode();
			break;
		case R.id.btn_re_send_code:
			getCode();
			break;
		case R.id.btn_mobile_login:
			login();
			break;
		case R.id.btn_back:
			backToLogin();
			break;
		// Tapping the number view hands its text to the dial helper.
		case R.id.textView15:
			GotoUtil.getInstance().action_call(this,
					textView15.getText().toString());
			break;
		}
	}

	private void getCode() {
		// An empty field is rejected first; otherwise the number must lie in [10000000000,
		// 20000000000), that is 11 digits starting with 1, so 12345678901 passes while 9999999999
		// and 20000000000 are rejected.
		if (StringUtils.isEmptyString(etPhoneNum.getText().toString().trim())) {
			showShortToast("手机号码不能为空");
		} else if (Long.parseLong(etPhoneNum.getText().toString().trim()) < 10000000000L
				|| Long.parseLong(etPhoneNum.getText().toString().trim()) >= 20000000000L) {
			showShortToast("请输入合法的手机号");
		} else {
			tvTime.setVisibility(View.VISIBLE);
			btnGetCode.setVisibility(View.INVISIBLE);
			btnReCode.setVisibility(View.INVISIBLE);
			tvTime.setText("重新发送(" + seconds + ")");
			// Clearing queued ticks before posting a new one keeps a repeated press from running
			// two countdowns at once.
			handler.removeMessages(UPDATE_TIME);
			handler.sendEmptyMessage(UPDATE_TIME);
			// The reset comes after posting but before the Handler runs, because the message is
			// handled later on this same thread, so the first tick counts down from 60.
			seconds = 60;
			phoneNumInput = Long.parseLong(etPhoneNum.getText().toString()
					.trim());

			// One client is kept for all code requests on this screen; loginRequest uses its own.
			if (http == null) {
				http = new HttpUtils();
			}

			RequestParams params = new RequestParams("utf-8");
			params.addBodyParameter("mobile", phoneNumInput + "");
			// Only failures are reported; a parsed response with success set shows nothing, and
			// the countdown already started keeps running either way.
			http.send(
					HttpRequest.HttpMethod.POST,
					BaseApplication.getInstance().getMHost()
							+ "/api/reset_evaluator", params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogUtils.logPrienter("就是想啊，看看请求结果呢"
									+ responseInfo.result);

							// A parse exception is swallowed, leaving loginBean null, which shows
							// the generic data error.
							LoginTempBean loginBean = null;
							try {
								loginBean = JSONObject.parseObject(
										responseInfo.result, LoginTempBean.class);
							} catch (Exception e) {
							}
							if (loginBean == null) {
								showShortToast("数据获取异常");
							} else if (!loginBean.isSuccess()) {
								showShortToast(loginBean.getMessage());
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							showShortToast("请求失败:" + msg);
						}
					});
		}

	}

	private void login() {
		String et_username = etPhoneNum.getText().toString().trim();
		String et_password = etCode.getText().toString().trim();
		// Same phone checks as getCode; the code is required only while the verification block is
		// shown, so a prefilled evaluator with the block hidden logs in with whatever the code
		// field holds.
		if (StringUtils.isEmptyString(et_username)) {
			showShortToast("手机号不能为空");
		} else if (Long.parseLong(et_username) < 10000000000L
				|| Long.parseLong(et_username) >= 20000000000L) {
			showShortToast("请输入合法的手机号");
		} else if (rel_verify_block.getVisibility() == View.VISIBLE
				&& StringUtils.isEmptyString(et_password)) {
			showShortToast("请输入验证码");
		} else {
			loading = new CustomProgressDialog(this, "请稍后...");
			loading.show();
			// Login needs startup info first; when the application flag is unset, initSplash
			// fetches it and then calls loginRequest itself.
			if (BaseApplication.getInstance().isStartUpSuccess) {
				loginRequest(et_username, et_password);
			} else {
				initSplash(et_username, et_password);
			}

		}
	}

	private void initSplash(final String et_username, final String et_password) {
		// A fresh client with 20-second connect and socket timeouts, used only for the startup
		// request.
		HttpUtils http = new HttpUtils();
		// 设置超时，20秒超时
		http.configSoTimeout(20000);
		http.configTimeout(20000);
		http.send(HttpRequest.HttpMethod.GET, BaseApplication.getInstance()
				.getStartUpHost(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.logPrienter(responseInfo.result);
				StartupBean startInfo = null;
				try {
					startInfo = JSONObject.parseObject(responseInfo.result,
							StartupBean.class);
				} catch (Exception e) {
				}
				if (startInfo != null) {
					LogUtils.logPrienter("解析成功" + startInfo.toString());
					// Saving the info and setting the flag lets later logins skip this request
					// while the application object lives.
					StartUpInfoSPUtil.getInstance().saveStartUpInfo(startInfo);
					BaseApplication.getInstance().isStartUpSuccess = true;
					loginRequest(et_username, et_password);
				} else {
					loading.dismiss();
					showShortToast("数据获取异常");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loading.dismiss();
				showShortToast("请检查网络配置");
			}
		});
	}

	private void loginRequest(final String et_username, final String et_password) {
		// Kept final so the success callback reads cookies from the same client that sent the
		// login request.
		final HttpUtils http = new HttpUtils();
		LogUtils.logPrienter(et_username);
		RequestParams params = new RequestParams("utf-8");
		params.addBodyParameter("username", et_username);
		params.addBodyParameter("password", et_password);
		http.send(
				HttpRequest.HttpMethod.POST,
				BaseApplication.getInstance().getMHost()
						+ "/api/login", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loading.dismiss();
						ToastUtils.showLongToast(getApplicationContext(), arg1);
						LogUtils.logPrienter(arg1);

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						loading.dismiss();
						LogUtils.logPrienter(arg0.result);
						LoginInfo info = null;

						try {
							info = JSONObject.parseObject(arg0.result,
									LoginInfo.class);
						} catch (Exception e) {
						}

						// Only a parsed response with success set counts as logged in; a null
						// parse and a refused login both reach the else branch, with different
						// messages.
						if (info != null && info.isSuccess()) {
							// 记住密码
							SharedPrefUtils.saveBoolean(
									getApplicationContext(), KEY_REPW, true);
							// 保存用户信息
							LoginInfoSPUtil.getInstance().saveLoginInfo(info,
									et_username, et_password,
									TempUserLogInActivity.this, 1);
							// Puts this client's cookie store, holding whatever cookies the login
							// response set, on the application object; the cast requires HttpUtils
							// to be backed by a DefaultHttpClient.
							DefaultHttpClient httpClient = (DefaultHttpClient) http
									.getHttpClient();
							BaseApplication.getInstance().cookieStore = httpClient
									.getCookieStore();

							finish();

						} else {
							// Resets the code UI so a fresh code can be requested: send button
							// back, resend and timer hidden, block shown so login() requires a
							// code.
							showLongToast(info == null ? "数据获取异常" : "用户名或密码错误");
							btnGetCode.setVisibility(View.VISIBLE);
							btnReCode.setVisibility(View.INVISIBLE);
							tvTime.setVisibility(View.INVISIBLE);
							rel_verify_block.setVisibility(View.VISIBLE);

						}

					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed like the on-screen back button instead of just
		// finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToLogin();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void backToLogin() {
		Intent intent = new Intent();
		// Any value other than 2, including the -1 default, is sent as 1.
		if (from == 2) {
			intent.putExtra("from", 2);
		} else {
			intent.putExtra("from", 1);
		}
		intent.putExtra("startAC", "temp");
		intent.setClass(TempUserLogInActivity.this, LogInActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			// Dropping every pending message stops the countdown from touching views after the
			// activity is gone.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

}
