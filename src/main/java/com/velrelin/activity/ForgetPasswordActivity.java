/*
 * Lets a user reset the account password with an SMS code, or change it while logged in, depending
 * on the "startFlag" intent extra (1 = not logged in, 2 = logged in). The send-code button
 * disables itself, asks HttpConnectionData for a code, and on success drives a 60-second countdown
 * through the Handler. Submitting validates the fields and then calls setNewPassword. In the
 * not-logged-in case it then logs in again, first fetching startup info through initSplash when
 * BaseApplication reports startup has not yet succeeded. The loading dialog shown at submit is
 * dismissed only at the end of that chain.
 */
package com.velrelin.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrelin.bapp.ActivityController;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.bean.login.LoginInfo;
import com.velrelin.bean.login.LoginTempBean;
import com.velrelin.bean.login.StartupBean;
import com.velrelin.customview.CustomProgressDialog;
import com.velrelin.http.HttpConnectionData;
import com.velrelin.http.NormalRequestCallBack;
import com.velrelin.parse.ParseJson;
import com.velrelin.utils.LogUtils;
import com.velrelin.utils.LoginInfoSPUtil;
import com.velrelin.utils.PublicSharedPreUtil;
import com.velrelin.utils.StartUpInfoSPUtil;
import com.velrelin.utils.ToastUtils;
import com.velrelin.utils.UserInfoUtil;
import com.velrelin.widget.OperationActivity;
import com.velrelin.yournextcar.R;

import java.util.Map;

import org.apache.http.impl.client.DefaultHttpClient;

/*
 * 找回密码
 */
public class ForgetPasswordActivity extends OperationActivity implements
		View.OnClickListener {

	private Button btn_send_code;
	private Button btn_commit;

	private EditText et_phone_num;
	private EditText et_code;
	private EditText et_new_password;
	private CustomProgressDialog loading;
	/**
	 * 1:未登录状态
	 * 2:已登录状态
	 */
	private int startFlag;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_forget_password);
	}

	@Override
	public void initViews() {
		loading = new CustomProgressDialog(this, "请稍后...");
		setTitle(getIntent().getStringExtra("title"));

		// Defaults to -1 when the extra is absent, in which case neither prefill branch below
		// runs.
		startFlag = getIntent().getIntExtra("startFlag", -1);

		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_send_code = (Button) findViewById(R.id.btn_send_code);
		et_phone_num = (EditText) findViewById(R.id.et_phone_num);
		et_code = (EditText) findViewById(R.id.et_code);
		et_new_password = (EditText) findViewById(R.id.et_new_password);

		// 未登录的情况，填入保存的手机号
		if (startFlag == 1) {
			String phonenum = UserInfoUtil.getPhonenum();
			et_phone_num.setText(phonenum);
			// Puts the cursor after the prefilled number so typing appends to it.
			et_phone_num.setSelection(phonenum.length());
		}

		// 已经登录的情况
		else if (startFlag == 2) {
			String phonenum = PublicSharedPreUtil.getInstance()
					.getUserPhoneNum();
			et_phone_num.setText(phonenum);
			et_phone_num.setTextColor(getResources().getColor(R.color.gray_text));
			
			// The logged-in user's stored number is shown read-only; sendCode and checkInput skip
			// phone validation for flag 2 because of this.
			et_phone_num.setEnabled(false);
			et_phone_num.setFocusable(false);
		}
	}

	@Override
	protected void setListener() {
		btn_commit.setOnClickListener(this);
		btn_send_code.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取验证码
		case R.id.btn_send_code:
			sendCode();
			break;

		// 提交
		case R.id.btn_commit:
			checkInput();
			break;

		}
	}

	
	/**
	 * 设置发送验证码按钮的状态
	 */
	private void setButtonEnable(String btn_text){
		btn_send_code.setEnabled(true);
		btn_send_code.setText(btn_text);
		btn_send_code.setBackgroundResource(R.drawable.selector_right_round_btn_blue);
	}
	
	/**
	 * 设置发送验证码按钮的状态
	 */
	private void setButtonUnEnable(String btn_text){
		btn_send_code.setEnabled(false);
		btn_send_code.setText(btn_text);
		btn_send_code.setBackgroundResource(R.drawable.shape_right_round_btn_grey);
	}
	
	
	/**
	 * 发送验证码
	 */
	private void sendCode() {
		String phone_num = et_phone_num.getText().toString();
		// 未登录时需要验证输入的手机号
		if (startFlag == 1) {
			if (phone_num.length() == 0) {
				showLongToast(et_phone_num.getHint().toString());
				return;
			}
			// Accepts only 11-character numbers beginning with "1": "13800000000" passes, while
			// "1380000000" (10 chars) or "23800000000" fail.
			if (phone_num.length() != 11 || !phone_num.startsWith("1")) {
				showLongToast("请输入正确的手机号");
				return;
			}
		}

		//修改发送验证码按钮的状态
		setButtonUnEnable("发送中...");
		requstCode(phone_num);
	}

	private void checkInput() {
		String phone_num = et_phone_num.getText().toString();
		// 忘记密码，需要输入手机号
		if (startFlag == 1) {
			if (phone_num.trim().length() == 0) {
				showLongToast(et_phone_num.getHint().toString());
				return;
			}

			if (phone_num.length() != 11 || !phone_num.startsWith("1")) {
				showLongToast("请输入正确的手机号");
				return;
			}
		}
		String code = et_code.getText().toString();
		if (code.trim().length() == 0) {
			showLongToast(et_code.getHint().toString());
			return;
		}

		String new_password = et_new_password.getText().toString();
		if (new_password.trim().length() == 0) {
			showLongToast(et_new_password.getHint().toString());
			return;
		}

		// The length rule is checked on the trimmed text: 6 to 20 characters pass, so "abc12" (5)
		// is rejected.
		if (new_password.trim().length() < 6
				|| new_password.trim().length() > 20) {
			showLongToast("设置的密码不符合,请设置6-20位数字,字母,下划线等");
			return;
		}

		requstSetPassword(phone_num, code, new_password);
	}

	/**
	 * 发送验证码
	 */
	private void requstCode(final String phone_num) {
		HttpConnectionData.getInstance().getCodeForPassword(startFlag,
				phone_num, new NormalRequestCallBack() {

					@Override
					public void onSuccess(String result) {
						LoginTempBean tempInfo = null;
						// A parse exception is swallowed and leaves tempInfo null, which falls
						// into the "验证码发送出错" branch below.
						try {
							tempInfo = JSONObject.parseObject(result,
									LoginTempBean.class);
						} catch (Exception e) {
						}
						if (tempInfo != null) {
							if (tempInfo.isSuccess()) {
								showShortToast("验证码发送成功");
								//开始倒计时
								handler.sendEmptyMessage(0);
							} else {
								setButtonEnable("重新获取");
								showLongToast(tempInfo.getMessage());
							}
						} else {
							setButtonEnable("重新获取");
							showLongToast("验证码发送出错");
						}
					}

					@Override
					public void onError(int errorCode, String msg) {
						LogUtils.logPrienter("发送验证码失败  phone_num = "
								+ phone_num + "  errorCode= " + errorCode
								+ "  msg = " + msg);
						setButtonEnable("重新获取");
					}
				});

	}


	//倒计时60
	private final int DEFAULT_TIME = 60;
	int seconds = DEFAULT_TIME;

	@Override
	protected void onDestroy() {
		// Drops pending countdown messages so no tick touches the button after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Each message is one tick and reschedules itself one second later while seconds > 0. Starting
	 * at 60 it shows "60秒后重新发送", then 59, down to 1. The tick after that finds 0, re-enables the
	 * button as "重新获取" and resets seconds. That makes 61 messages in all.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			btn_send_code.setEnabled(false);
			btn_send_code.setBackgroundResource(R.drawable.shape_right_round_btn_grey);
			if (seconds >0) {
				btn_send_code.setText(seconds + "秒后重新发送");
				handler.sendEmptyMessageDelayed(0, 1000);
				seconds--;
			} else {
				setButtonEnable("重新获取");
				seconds = DEFAULT_TIME;
			}
		}
	};

	/**
	 * 请求修改密码
	 * 
	 * @param phone_num
	 * @param code
	 * @param newPassword
	 */
	private void requstSetPassword(final String phone_num, final String code,
			final String newPassword) {
		loading.show();
		HttpConnectionData.getInstance().setNewPassword(startFlag, phone_num,
				code, newPassword, new NormalRequestCallBack() {

					@Override
					public void onSuccess(String result) {
						// message defaults to "" so the failure toast has text even when the
						// response cannot be parsed into a map.
						String username = null, success = null, message = "";
						Map<String, String> map = ParseJson.getInstance()
								.jsonStringToMap(result);
						if (map != null && map.size() > 0) {
							username = map.get("name");
							success = map.get("success");
							message = map.get("message");
						}
						// The success check compares the field as the string "true", so a missing
						// or unparsed field counts as failure.
						if ("true".equals(success)) {
							if (startFlag == 1) {// 是来自Login页面,需要请求登录api 和 startUp
								showLongToast("找回密码成功");
								// The loading dialog stays visible here; loginRequest or
								// initSplash dismiss it when their own requests finish.
								if (BaseApplication.getInstance().isStartUpSuccess) {
									loginRequest(username, newPassword);
								} else {
									initSplash(username, newPassword);
								}
							} else if (startFlag == 2) {// 是来自Main的已登录按钮,此时不需要调用登录和startUp
								loading.dismiss();
								showLongToast("修改密码成功");

								// Stores the new credentials locally before reopening MainActivity
								// with extra "ds" = 1, because no login call is made in this
								// branch.
								UserInfoUtil.saveUserNameAndPass(username,
										newPassword);
								Intent intent = new Intent();
								intent.putExtra("ds", 1);
								intent.setClass(ForgetPasswordActivity.this,
										MainActivity.class);
								startActivity(intent);

								finish();
							}
						} else {
							loading.dismiss();
							showLongToast(message);
						}
					}

					@Override
					public void onError(int errorCode, String msg) {
						loading.dismiss();
					}

				});
	}

	/**
	 * Posts the username and new password to "/api/login" on the application host with a 30-second
	 * socket timeout. On success it saves the login info and the cookie session. It then finishes
	 * both the login screen and this activity; on any other outcome it only closes this activity.
	 */
	private void loginRequest(final String username, final String password) {
		final HttpUtils http = new HttpUtils();
		http.configSoTimeout(30000);
		RequestParams params = new RequestParams("utf-8");
		params.addBodyParameter("username", username);
		params.addBodyParameter("password", password);
		http.send(HttpRequest.HttpMethod.POST,
				BaseApplication.getInstance().getMHost() + "/api/login", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						loading.dismiss();
						ToastUtils.showLongToast(getApplicationContext(), msg);
						LogUtils.logPrienter(msg);
						showShortToast("网络连接失败,请稍后重试");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LoginInfo info = null;
						try {
							info = JSONObject.parseObject(
									responseInfo.result, LoginInfo.class);
						} catch (Exception e) {
						}
						LogUtils.logPrienter(String.valueOf(info) + "解析成功");
						loading.dismiss();
						if (info != null && info.isSuccess()) {
							LoginInfoSPUtil.getInstance().saveLoginInfo(info,
									username, password,
									ForgetPasswordActivity.this, 0);
							// Copies the HTTP client's cookies into BaseApplication so later
							// requests can reuse the session this login created.
							DefaultHttpClient httpClient = (DefaultHttpClient) http
									.getHttpClient();
							BaseApplication.getInstance().cookieStore = httpClient
									.getCookieStore();
							// Closes the login screen still on the stack, since the user is now
							// logged in.
							ActivityController
									.getAppManager()
									.finishActivity(
											com.velrelin.activity.LogInActivity.class);
							finish();
						} else {
							showLongToast("请重新登录");
							finish();
						}
					}
				});
	}

	// 请求StartUp信息后再登录
	private void initSplash(final String username, final String password) {
		HttpUtils http = new HttpUtils();
		http.configSoTimeout(20000);
		http.configTimeout(20000);
		http.send(HttpRequest.HttpMethod.GET, BaseApplication.getInstance()
				.getStartUpHost(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ToastUtils.showShortToast(ForgetPasswordActivity.this,
						"调用StartUp");
				LogUtils.logPrienter(responseInfo.result);
				StartupBean startInfo = null;
				try {
					startInfo = JSONObject.parseObject(responseInfo.result,
							StartupBean.class);
				} catch (Exception e) {
				}
				if (startInfo != null) {
					LogUtils.logPrienter("解析成功" + startInfo.toString());
					StartUpInfoSPUtil.getInstance().saveStartUpInfo(startInfo);
					loginRequest(username, password);
				} else {
					showShortToast("数据获取异常");
					loading.dismiss();
					finish();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loading.dismiss();
				finish();
				showShortToast("请检查网络配置");
			}
		});
	}

}
