/*
 * These Robolectric tests cover the start and sign-in flows: the first-start guide, password
 * log-in with the save-password choice, SMS log-in, password recovery, and opening an account, all
 * against the test server whose data is checked afterwards. startApp launches SplashActivity and
 * returns the screen it settles on, so each flow begins from a real start. Later steps depend on
 * earlier ones: the guide shows only on the first start, and the saved-password choice decides
 * what the next start or log-in screen shows. Small helpers type, tap and submit forms, search the
 * view tree for text, and test for a BIZSESSION cookie in BaseApplication's cookie store.
 */
package com.velrelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velrelin.activity.AboutMeActivity;
import com.velrelin.activity.ForgetPasswordActivity;
import com.velrelin.activity.GuideActivity;
import com.velrelin.activity.LogInActivity;
import com.velrelin.activity.MainActivity;
import com.velrelin.activity.OnlinePaymentActivity;
import com.velrelin.activity.OpenAccountActivity;
import com.velrelin.activity.SettingActivity;
import com.velrelin.activity.SplashActivity;
import com.velrelin.activity.TempUserLogInActivity;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.customview.CustomAlertDialog;
import com.velrelin.yournextcar.R;

import org.apache.http.cookie.Cookie;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start and sign-in jobs, from SplashActivity against the backend replacement. */
public class SignInTest extends AppTestCase {

	@Test
	public void startShowsGuideThenLogsInBySavedPasswordAndFallsBackToLogIn() {
		GuideActivity guide = startApp(GuideActivity.class);
		// The app's host must point at the local test server's port, or no request below would
		// reach it.
		assertEquals("http://127.0.0.1:" + server.getPort(), BaseApplication.getInstance().getMHost());
		LogInActivity login = leaveGuide(guide);
		// The log-in screen shows the customer phone number taken from the server's data.
		assertEquals(server.data().getString("customer_tel"), text(login, R.id.textView7));

		// the dealer saves his password and logs out (the main screen stops its timers); the next
		// start logs in by itself
		((CheckBox) login.findViewById(R.id.cb_save_password)).setChecked(true);
		submit(login, "dealer01", "123456");
		logOut(started(MainActivity.class));
		// Clearing the cookie store means the next start has to log in again by itself. hasSession
		// then succeeds only once a new BIZSESSION cookie exists.
		BaseApplication.getInstance().cookieStore = null;
		startApp(MainActivity.class);
		waitFor(SignInTest::hasSession);

		// the server can't be reached: the log-in screen with the start-up's toast
		server.stop();
		LogInActivity offline = startApp(LogInActivity.class);
		assertTrue(ShadowToast.showedToast("请检查网络配置"));
		assertEquals("dealer01", text(offline, R.id.et_username_login));
	}

	@Test
	public void guidePagesLeadToLogInOnceAndAboutMeReopensThem() {
		GuideActivity guide = startApp(GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
		assertEquals(3, pager.getAdapter().getCount());
		tap(pager);
		// Tapping the first or second page leaves the guide open; only a tap on the last page
		// finishes it.
		assertFalse(guide.isFinishing());
		pager.setCurrentItem(1);
		tap(pager);
		assertFalse(guide.isFinishing());
		leaveGuide(guide);

		// later starts skip the guide
		startApp(LogInActivity.class);

		// 我的 → 设置 → 关于 → 欢迎页: the pages again, and the last one only closes them
		MainActivity main = logIn("dealer01", "123456");
		openMyTab(main);
		click(main, R.id.rel_setting);
		click(started(SettingActivity.class), R.id.rel_about);
		click(started(AboutMeActivity.class), R.id.rel_to_guide);
		GuideActivity again = started(GuideActivity.class);
		ViewPager pages = (ViewPager) again.findViewById(R.id.vp_guide);
		// Passing false skips the smooth scroll, so the following tap lands on the last page
		// straight away.
		pages.setCurrentItem(2, false);
		tap(pages);
		assertTrue(again.isFinishing());
		// When opened from About, the last page only finishes the guide and starts no log-in
		// screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void logInKeepsTheSessionAndRemembersTheSavePasswordChoice() {
		LogInActivity login = openLogIn();
		submit(login, "dealer01", "123456");
		MainActivity main = started(MainActivity.class);
		assertTrue(login.isFinishing());
		assertTrue(hasSession());
		// This amount is dealer01's own bid, shown once his lots load. The other dealer is later
		// checked not to see it.
		waitFor(() -> shows(main.getWindow().getDecorView(), "￥9.00万")); // his own bid on the 大众

		// not saved: after logging out only the name is filled in
		LogInActivity back = logOut(main);
		assertEquals("dealer01", text(back, R.id.et_username_login));
		// Without the save-password choice, only the user name survives the log-out.
		assertEquals("", text(back, R.id.et_password_login));
		CheckBox save = (CheckBox) back.findViewById(R.id.cb_save_password);
		assertFalse(save.isChecked());

		// another dealer, password saved: he sees none of the first one's bids
		save.setChecked(true);
		submit(back, "dealer03", "123456");
		MainActivity other = started(MainActivity.class);
		waitFor(() -> shows(other.getWindow().getDecorView(), "大众/2014款 1.8TSI 尊荣版"));
		assertFalse(shows(other.getWindow().getDecorView(), "￥9.00万"));
		LogInActivity again = logOut(other);
		assertEquals("dealer03", text(again, R.id.et_username_login));
		assertEquals("123456", text(again, R.id.et_password_login));
		assertTrue(((CheckBox) again.findViewById(R.id.cb_save_password)).isChecked());
	}

	@Test
	public void temporaryUserLogsInWithAnSmsCode() {
		MainActivity main = smsLogIn("13900000004");
		assertTrue(hasSession());
		// the server answers for that phone's user, an account not opened yet
		openMyTab(main);
		// The SMS log-in stores the phone number in the public_sharedPre preferences.
		assertEquals("13900000004", prefs("public_sharedPre").getString("key_userphonenum", null));
		click(main, R.id.rel_bond);
		// For this phone's account, which is not opened yet, the bond item leads to the
		// open-account screen.
		started(OpenAccountActivity.class);
	}

	@Test
	public void forgottenPasswordIsSetAnewAndOnlyTheNewOneLogsIn() {
		LogInActivity login = openLogIn();
		click(login, R.id.btn_forget_password);
		ForgetPasswordActivity forget = started(ForgetPasswordActivity.class);
		assertEquals("忘记密码", text(forget, R.id.tv_title));
		type(forget, R.id.et_phone_num, "13800000001");
		click(forget, R.id.btn_send_code);
		waitForToast("验证码发送成功");
		// After a successful send the button stays disabled, which blocks a second request at
		// once.
		assertFalse(forget.findViewById(R.id.btn_send_code).isEnabled());
		type(forget, R.id.et_code, server.smsCode("13800000001"));
		type(forget, R.id.et_new_password, "654321");
		click(forget, R.id.btn_commit);
		waitForToast("找回密码成功");
		MainActivity main = started(MainActivity.class);
		assertTrue(forget.isFinishing());
		assertTrue(login.isFinishing());
		// The new password has to be on the first dealer record, which belongs to the phone used
		// above.
		assertEquals("654321", server.data().getJSONArray("dealers").getJSONObject(0).getString("password"));

		LogInActivity back = logOut(main);
		expectToast(() -> submit(back, "dealer01", "123456"), "用户名或密码错误");
		submit(back, "dealer01", "654321");
		started(MainActivity.class);
	}

	@Test
	public void openAccountSendsTheApplicationFromTheLogInScreen() {
		LogInActivity login = openLogIn();
		click(login, R.id.btn_online_openaccount);
		OpenAccountActivity open = started(OpenAccountActivity.class);
		sendCode(open, "13900000009");
		type(open, R.id.et_code, server.smsCode("13900000009"));
		type(open, R.id.et_userName, "dealer09");
		type(open, R.id.et_name, "赵六");
		type(open, R.id.et_city, "南京");
		click(open, R.id.btn_commit_apply);
		waitForToast("您的申请已经提交成功");
		assertTrue(open.isFinishing());
		JSONObject apply = server.data().getJSONArray("biz_applies").getJSONObject(0);
		assertEquals("赵六", apply.getString("name"));
		assertEquals("南京", apply.getString("bizCity"));
		assertEquals("13900000009", apply.getString("mobile"));
	}

	@Test
	public void temporaryUserOpensHisAccountAndGoesOnToPayTheDeposit() {
		MainActivity main = smsLogIn("13900000004");
		openMyTab(main);
		click(main, R.id.rel_bond);
		OpenAccountActivity open = started(OpenAccountActivity.class);
		// The phone-number block is hidden on this screen for the SMS-logged-in user, so no code
		// is typed here.
		assertEquals(View.GONE, open.findViewById(R.id.rel_num_block).getVisibility());
		type(open, R.id.et_userName, "dealer04");
		type(open, R.id.et_password, "abc123");
		type(open, R.id.et_name, "赵六");
		type(open, R.id.et_city, "南京");
		((CheckBox) open.findViewById(R.id.cb_agree)).setChecked(true);
		click(open, R.id.btn_pay_open);
		Intent pay = startedForResult(open, OnlinePaymentActivity.class);
		assertEquals("dealer04", pay.getStringExtra("username"));
		// The new dealer is expected as the fourth record, at index 3, after the three existing
		// ones.
		JSONObject dealer = server.data().getJSONArray("dealers").getJSONObject(3);
		assertEquals("dealer04", dealer.getString("login_name"));
		assertEquals("abc123", dealer.getString("password"));
		assertEquals("赵六", dealer.getString("name"));
		assertEquals("南京", dealer.getString("biz_city"));

		// paid: on to the main screen
		shadowOf(open).receiveResult(pay, Activity.RESULT_OK, null);
		started(MainActivity.class);
		assertTrue(open.isFinishing());
	}

	@Test
	public void wrongPasswordEmptyFieldsAndWrongSmsCodesGiveTheCodesMessages() {
		LogInActivity login = openLogIn();
		expectToast(() -> submit(login, "dealer01", ""), "用户名或密码不能为空");
		expectToast(() -> submit(login, "dealer01", "654321"), "用户名或密码错误");
		assertFalse(login.isFinishing());

		// SMS log-in
		click(login, R.id.btn_tempUser);
		TempUserLogInActivity temp = started(TempUserLogInActivity.class);
		expectToast(() -> click(temp, R.id.btn_mobile_login), "手机号不能为空");
		type(temp, R.id.et_phone_num, "13900000004");
		expectToast(() -> click(temp, R.id.btn_mobile_login), "请输入验证码");
		click(temp, R.id.btn_send_code);
		waitFor(() -> server.smsCode("13900000004") != null);
		type(temp, R.id.et_code, wrong(server.smsCode("13900000004")));
		expectToast(() -> click(temp, R.id.btn_mobile_login), "用户名或密码错误");
		// A failed SMS log-in leaves the send-code button visible, so the dealer can ask for
		// another code.
		assertEquals(View.VISIBLE, temp.findViewById(R.id.btn_send_code).getVisibility());
		assertFalse(temp.isFinishing());

		// forgotten password, back on the log-in screen
		click(temp, R.id.btn_back);
		LogInActivity back = started(LogInActivity.class);
		click(back, R.id.btn_forget_password);
		ForgetPasswordActivity forget = started(ForgetPasswordActivity.class);
		type(forget, R.id.et_phone_num, "13800000001");
		expectToast(() -> click(forget, R.id.btn_commit), "请输入验证码");
		click(forget, R.id.btn_send_code);
		waitForToast("验证码发送成功");
		type(forget, R.id.et_code, wrong(server.smsCode("13800000001")));
		type(forget, R.id.et_new_password, "654321");
		expectToast(() -> click(forget, R.id.btn_commit), "验证码错误");
		// A wrong code must leave the stored password unchanged.
		assertEquals("123456", server.data().getJSONArray("dealers").getJSONObject(0).getString("password"));

		// opening an account: a wrong code, then a phone that already has an account
		click(back, R.id.btn_online_openaccount);
		OpenAccountActivity open = started(OpenAccountActivity.class);
		sendCode(open, "13900000009");
		type(open, R.id.et_code, wrong(server.smsCode("13900000009")));
		type(open, R.id.et_userName, "dealer09");
		type(open, R.id.et_name, "赵六");
		type(open, R.id.et_city, "南京");
		expectToast(() -> click(open, R.id.btn_commit_apply), "验证码错误");
		assertTrue(server.data().getJSONArray("biz_applies").isEmpty());
		type(open, R.id.et_phone_num, "13800000001");
		click(open, R.id.btn_send_code);
		// A phone that already belongs to a dealer brings up a CustomAlertDialog, and its negative
		// button closes the open-account screen.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
		Dialog signed = ShadowDialog.getLatestDialog();
		assertTrue(shows(signed.getWindow().getDecorView(), "您已经是示例车行的签约商户"));
		signed.findViewById(R.id.negativeButton).performClick();
		assertTrue(open.isFinishing());
	}

	/** Starts the app from its launcher and returns the screen it opens. */
	private static <T extends Activity> T startApp(Class<T> settlesOn) {
		// setup runs SplashActivity through its start lifecycle. started then waits for the screen
		// it routes to and checks its class.
		Robolectric.buildActivity(SplashActivity.class).setup();
		return started(settlesOn);
	}

	/** The first start: the guide, then the log-in screen. */
	private LogInActivity openLogIn() {
		return leaveGuide(startApp(GuideActivity.class));
	}

	/** Logs in on the SMS log-in screen, reached from the log-in screen. */
	private MainActivity smsLogIn(String phone) {
		click(openLogIn(), R.id.btn_tempUser);
		TempUserLogInActivity temp = started(TempUserLogInActivity.class);
		type(temp, R.id.et_phone_num, phone);
		click(temp, R.id.btn_send_code);
		waitFor(() -> server.smsCode(phone) != null);
		// The countdown text reads 59 right after the code is sent.
		assertEquals("重新发送(59)", text(temp, R.id.tv_show_time));
		type(temp, R.id.et_code, server.smsCode(phone));
		click(temp, R.id.btn_mobile_login);
		return started(MainActivity.class);
	}

	private static void sendCode(OpenAccountActivity open, String phone) {
		type(open, R.id.et_phone_num, phone);
		click(open, R.id.btn_send_code);
		waitForToast("验证码发送成功");
	}

	/** 我的 → 设置 → 退出: back to the log-in screen. */
	private static LogInActivity logOut(MainActivity main) {
		openMyTab(main);
		click(main, R.id.rel_setting);
		click(started(SettingActivity.class), R.id.btn_exit);
		return started(LogInActivity.class);
	}

	/** Waits until the activity starts one of the class for a result, and returns its intent. */
	private static Intent startedForResult(Activity activity, Class<?> cls) {
		// Requests for other classes are dequeued and dropped. The first matching intent is
		// returned.
		Intent[] found = new Intent[1];
		waitFor(() -> {
			ShadowActivity.IntentForResult next;
			while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
				if (cls.getName().equals(next.intent.getComponent().getClassName())) {
					found[0] = next.intent;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	private static void expectToast(Runnable action, String text) {
		// Resetting first stops an earlier toast with the same text from satisfying the wait.
		ShadowToast.reset();
		action.run();
		waitForToast(text);
	}

	private static String wrong(String code) {
		// Always returns a six-digit code that differs from the real one: "000000", or "111111"
		// when the real code is "000000".
		return "000000".equals(code) ? "111111" : "000000";
	}

	/** Taps the 我的 tab and waits until it has loaded the dealer's account (it ignores taps before). */
	private static void openMyTab(MainActivity main) {
		click(main, R.id.rb_my);
		// The wait ends only when the balance view exists and shows some text, which is when the
		// tab has loaded the account.
		waitFor(() -> main.findViewById(R.id.tv_surety_balance) != null && text(main, R.id.tv_surety_balance).length() > 0);
	}

	/** Swipes to the last guide page and taps it, as a dealer leaves the guide. */
	private static LogInActivity leaveGuide(GuideActivity guide) {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
		pager.setCurrentItem(2, false);
		tap(pager);
		return started(LogInActivity.class);
	}

	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		// Down and up with the same time and the same point (10,10) form a tap, not a swipe.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	private static void submit(LogInActivity login, String user, String password) {
		type(login, R.id.et_username_login, user);
		type(login, R.id.et_password_login, password);
		click(login, R.id.btn_login_b);
	}

	private static boolean shows(View view, String text) {
		// isShown is false when any ancestor is hidden, so hidden subtrees are skipped whole. The
		// match is a substring match, searched depth-first.
		if (!view.isShown()) {
			return false;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	private static boolean hasSession() {
		// A null cookie store counts as no session.
		if (BaseApplication.getInstance().cookieStore == null) {
			return false;
		}
		for (Cookie cookie : BaseApplication.getInstance().cookieStore.getCookies()) {
			if ("BIZSESSION".equals(cookie.getName())) {
				return true;
			}
		}
		return false;
	}
}
