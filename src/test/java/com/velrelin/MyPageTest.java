/*
 * Robolectric tests that log a dealer in, open the my tab of MainActivity and drive each screen
 * reachable from it, checking both the views and the JSON data the server object holds. A click
 * that opens a screen queues an intent on the application. next() drains that queue until one
 * matches, so each expected screen has to be claimed in the order the code starts them. Results
 * from the gallery, camera, crop, payment and add screens are handed back with receiveResult.
 * dealer(), readBy() and signedIn() read the backend's state so the UI checks can be confirmed
 * against it.
 */
package com.velrelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velrelin.activity.AboutMeActivity;
import com.velrelin.activity.AddBankAccountActivity;
import com.velrelin.activity.AddContactActivity;
import com.velrelin.activity.AnnouncementActivity;
import com.velrelin.activity.AnnouncementDetail;
import com.velrelin.activity.BankAccountActivity;
import com.velrelin.activity.BasicInfoActivity;
import com.velrelin.activity.CollectionActivity;
import com.velrelin.activity.ContactActivioty;
import com.velrelin.activity.ForgetPasswordActivity;
import com.velrelin.activity.GuideActivity;
import com.velrelin.activity.LoanActivity;
import com.velrelin.activity.LogInActivity;
import com.velrelin.activity.MainActivity;
import com.velrelin.activity.ModifyPassActivity;
import com.velrelin.activity.OnlinePaymentActivity;
import com.velrelin.activity.PersonalSettingActivity;
import com.velrelin.activity.PointOpActivioty;
import com.velrelin.activity.SettingActivity;
import com.velrelin.activity.SubscribeCarSourceActivity;
import com.velrelin.activity.SurtyOpActivioty;
import com.velrelin.activity.SwitchEvnActivity;
import com.velrelin.activity.TradingRulesActivity;
import com.velrelin.activity.UserInfoActivity;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.utils.PublicSharedPreUtil;
import com.velrelin.webview.NormalWebViewActivity;
import com.velrelin.yournextcar.R;
import com.velrelin.yournextcar.wxapi.WXPayEntryActivity;
import com.velrelin.zxing.camera.CameraManager;
import com.velrelin.zxing.encoding.EncodingHandler;
import com.velrelin.zxing.my_scaner_exm.EntranceScanActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.apache.http.cookie.Cookie;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The "my" tab and the screens it opens, driven from the tab after log in, against the backend replacement. */
public class MyPageTest extends AppTestCase {

	// ---- the my page

	@Test
	public void myPageShowsTheDealerTakesAHeadImageAndOpensEachEntry() throws Exception {
		MainActivity main = logIn("dealer01", "123456");
		View my = openMy(main);
		assertEquals("张伟", text(my, R.id.tv_login_name));
		assertEquals("4900", text(my, R.id.tv_surety_balance));
		assertEquals("120", text(my, R.id.tv_point_balance));
		// The unread dot appears only after an asynchronous load, so the test polls instead of
		// asserting at once.
		waitFor(() -> my.findViewById(R.id.tv_red_dot_ann).getVisibility() == View.VISIBLE);

		// head image: picked from the gallery (a picture of the media store), then cropped to the file the code names
		MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		// The first call on a fresh provider numbers the Uri by map size, so this 640x480 gallery
		// picture gets media/1.
		Uri photo = media.call("scan_file", picture(new File(Environment.getExternalStorageDirectory(), "DCIM/1.png"), 640, 480)
				.getPath(), null).getParcelable(Intent.EXTRA_STREAM);
		my.findViewById(R.id.img_head).performClick();
		// Tapping the head image opens the option dialog, and chooseOption picks its gallery entry
		// by label.
		chooseOption("从相册中选择");
		Intent pick = next(i -> Intent.ACTION_PICK.equals(i.getAction()));
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// The result goes to main, the activity hosting the my fragment, with the media Uri as its
		// data, as a gallery pick returns it.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		Intent crop = next(i -> "com.android.camera.action.CROP".equals(i.getAction()));
		assertEquals(photo, crop.getData());
		// The app names its own crop output file in EXTRA_OUTPUT, and the 480x480 picture is
		// written there before the OK result, so the app loads it as the cropped image.
		picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 480, 480);
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// A width of 480 rather than 640 proves the cropped file was shown, not the gallery
		// picture.
		assertEquals(480, ((BitmapDrawable) ((ImageView) my.findViewById(R.id.img_head)).getDrawable()).getBitmap().getWidth());

		// rows and screens are parallel arrays: entry i of one is opened by entry i of the other,
		// so both must be reordered together.
		int[] rows = {R.id.rel_userInfo, R.id.rel_car_loan, R.id.rel_car_consignment, R.id.rel_bond, R.id.rel_announcement,
				R.id.rel_car_collection, R.id.rel_trading_rules, R.id.rel_subscribe, R.id.rel_setting};
		Class<?>[] screens = {UserInfoActivity.class, LoanActivity.class, NormalWebViewActivity.class, SurtyOpActivioty.class,
				AnnouncementActivity.class, CollectionActivity.class, TradingRulesActivity.class, SubscribeCarSourceActivity.class,
				SettingActivity.class};
		for (int i = 0; i < rows.length; i++) {
			my.findViewById(rows[i]).performClick();
			// Each click is checked before the next one, because next() discards any intents it
			// skips.
			Intent opened = next(forClass(screens[i]));
			// Only the consignment row passes extras: a masked phone number and a page URL on the
			// local server's port.
			if (rows[i] == R.id.rel_car_consignment) {
				assertEquals("138****0001", opened.getStringExtra("phoneNum"));
				assertEquals("http://127.0.0.1:" + server.getPort() + "/h5/shipment", opened.getStringExtra("url"));
			}
		}
		my.findViewById(R.id.rel_contact_assistant).performClick();
		// The assistant row starts no activity; it shows a confirm dialog whose message holds the
		// hotline.
		assertEquals("是否拨打：021-60000001", text(ShadowDialog.getLatestDialog(), R.id.message));
	}

	// ---- announcements

	@Test
	public void announcementsPageReadAndUnreadAndTheUnreadCountFallsAsTheyAreRead() {
		MainActivity main = logIn("dealer01", "123456");
		View my = openMy(main);
		waitFor(() -> my.findViewById(R.id.tv_red_dot_ann).getVisibility() == View.VISIBLE);
		my.findViewById(R.id.rel_announcement).performClick();
		AnnouncementActivity page = started(AnnouncementActivity.class);
		ListView list = (ListView) page.findViewById(R.id.listview);
		// The first page holds 20 rows; rows() leaves out header and footer views, so the
		// load-more footer is not counted.
		waitFor(() -> rows(list) == 20);
		assertEquals("重要：账户安全提醒", rowText(list, 0, R.id.announcement_title));
		// Rows 1 to 6 are shown with a suffix appended to their titles; the detail intent below
		// carries the title without it.
		for (int i = 1; i <= 6; i++) {
			assertTrue(rowText(list, i, R.id.announcement_title).endsWith("，速戳查看 >>"));
		}
		assertEquals("客服热线服务时间调整", rowText(list, 7, R.id.announcement_title));
		// The footer sits at adapter position 20, right after the 20 data rows; tapping it loads
		// the last 5 and changes its label.
		View footer = list.getAdapter().getView(20, null, list);
		assertEquals("更多...", text(footer, R.id.more_textView));
		footer.performClick();
		waitFor(() -> rows(list) == 25);
		assertEquals("没有更多数据", text(footer, R.id.more_textView));
		assertEquals("关于春节期间拍卖安排的通知", rowText(list, 24, R.id.announcement_title));

		// Row 1 is the announcement at index 23 of the server's array, id 24, so its detail URL
		// path and its read mark are checked against that entry.
		tapRow(list, 1);
		Intent detail = next(forClass(AnnouncementDetail.class));
		assertEquals("暑期特惠专场预告", detail.getStringExtra("title"));
		assertEquals(server.data().getJSONArray("announcements").getJSONObject(23).getString("url"),
				Uri.parse(detail.getStringExtra("url")).getPath());
		waitFor(() -> readBy(24, 1));
		// Reading one announcement leaves the dot visible; it turns INVISIBLE only after rows 2 to
		// 6 are also read.
		assertEquals(View.VISIBLE, my.findViewById(R.id.tv_red_dot_ann).getVisibility());
		for (int i = 2; i <= 6; i++) {
			tapRow(list, i);
		}
		waitFor(() -> my.findViewById(R.id.tv_red_dot_ann).getVisibility() == View.INVISIBLE);
		// Rows 1 to 6 map to ids 24 down to 19, and each must now list dealer 1 among its readers.
		for (int id = 19; id <= 24; id++) {
			assertTrue(readBy(id, 1));
		}
	}

	@Test
	public void theStartUpAnnouncementIsMarkedReadFromItsDetail() {
		logIn("dealer02", "123456");
		AnnouncementDetail popup = started(AnnouncementDetail.class);
		assertEquals("重要：账户安全提醒", text(popup, R.id.tv_title));
		assertEquals(View.VISIBLE, popup.findViewById(R.id.lin_bottom).getVisibility());
		click(popup, R.id.btn_read);
		waitFor(() -> readBy(25, 2));
		assertTrue(popup.isFinishing());
	}

	// ---- user info and points

	@Test
	public void userInfoShowsTheDealerTakesAPhotoAndListsPoints() throws Exception {
		MainActivity main = logIn("dealer01", "123456");
		View my = openMy(main);
		my.findViewById(R.id.rel_userInfo).performClick();
		UserInfoActivity info = started(UserInfoActivity.class);
		assertEquals("dealer01", text(info, R.id.tv_login_name));
		assertEquals("张伟", text(info, R.id.tv_name));
		assertEquals("二手车商", text(info, R.id.tv_type));
		assertEquals("上海", text(info, R.id.tv_city));

		// head image from the camera, then cropped; the my page follows
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The provider must be registered under the media store authority before the click, so the
		// capture Uri the app asks for is made by MediaProvider.call and recorded in its map.
		MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		click(info, R.id.rel_modify_headImg);
		chooseOption("拍照");
		Intent capture = next(i -> MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction()));
		// The Uri the app put in EXTRA_OUTPUT is looked up in the provider's map to find the file
		// an 800x600 shot should be written to.
		File shot = media.files.get((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		picture(shot, 800, 600);
		// The camera result carries no data; the app reads the output it asked for, and the crop
		// intent then names that file by a file Uri.
		shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null);
		Intent crop = next(i -> "com.android.camera.action.CROP".equals(i.getAction()));
		assertEquals(Uri.fromFile(shot), crop.getData());
		picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 240, 240);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertEquals("修改头像", text(info, R.id.tv_update));
		assertEquals(240, ((BitmapDrawable) ((ImageView) info.findViewById(R.id.img_head)).getDrawable()).getBitmap().getWidth());
		// Both the info screen and the my page now show the 240-wide crop, so the my page follows
		// changes made on this screen.
		assertEquals(240, ((BitmapDrawable) ((ImageView) my.findViewById(R.id.img_head)).getDrawable()).getBitmap().getWidth());
		// a new shot whose crop is cancelled leaves the head image as it was
		click(info, R.id.rel_modify_headImg);
		chooseOption("拍照");
		Intent again = next(i -> MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction()));
		picture(media.files.get((Uri) again.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 800, 600);
		shadowOf(info).receiveResult(again, Activity.RESULT_OK, null);
		Intent cancelled = next(i -> "com.android.camera.action.CROP".equals(i.getAction()));
		shadowOf(info).receiveResult(cancelled, Activity.RESULT_CANCELED, null);
		// ImageIO reads the first crop's file straight from disk, so a width of 240 shows it was
		// not overwritten.
		assertEquals(240, ImageIO.read(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())).getWidth());

		click(info, R.id.rel_point);
		PointOpActivioty points = started(PointOpActivioty.class);
		// The points and deposit screens use a sticky-header list, and stickyList unwraps it to
		// the plain ListView the helpers expect.
		ListView list = stickyList(points);
		waitFor(() -> rows(list) == 3);
		assertEquals("120", text(points, R.id.tv_balance));
		// Records come newest first here: row 0 is +10 and row 2 is +100.
		assertEquals("+10", rowText(list, 0, R.id.tv_number));
		assertEquals("+100", rowText(list, 2, R.id.tv_number));
	}

	// ---- deposit and payment

	@Test
	public void depositRecordsAndAPaidTopUpRaiseTheBalance() {
		MainActivity main = logIn("dealer01", "123456");
		View my = openMy(main);
		my.findViewById(R.id.rel_bond).performClick();
		SurtyOpActivioty surety = started(SurtyOpActivioty.class);
		ListView list = stickyList(surety);
		waitFor(() -> rows(list) == 3);
		assertEquals("4900", text(surety, R.id.tv_balance));
		assertEquals("-100", rowText(list, 0, R.id.tv_number));
		// Tapping the remarks area of a record shows its full remark in a dialog.
		list.getAdapter().getView(0, null, list).findViewById(R.id.lin_remarks).performClick();
		assertEquals("违约扣除保证金（现代 索纳塔）", text(ShadowDialog.getLatestDialog(), R.id.message));

		click(surety, R.id.bt_recharge);
		OnlinePaymentActivity pay = started(OnlinePaymentActivity.class);
		// The payment screen shows a loading dialog first; once it closes, dealer01's 4900 balance
		// gets no suggested amount, so the field is empty.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", text(pay, R.id.et_amount));
		type(pay, R.id.et_amount, "1000");
		// The channel row must be tapped before pay, and the charge JSON then carries the channel
		// checked below.
		click(pay, R.id.rel_wxpay);
		click(pay, R.id.btn_pay);
		Intent payment = next(forClass(WXPayEntryActivity.class));
		JSONObject charge = JSON.parseObject(payment.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
		assertEquals("wx", charge.getString("channel"));
		// The amount is sent in the smallest unit: 1000 typed becomes 1000 × 100 = 100000.
		assertEquals(100000, charge.getIntValue("amount"));
		// paid: the answer the payment screen gives after a payment, made here; the stand-in never pays
		shadowOf(pay).receiveResult(payment, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		waitForToast("支付成功");
		// Only after the server marks the charge paid does the balance rise: 4900 + 1000 = 5900,
		// with a fourth record +1000 on top.
		server.payCharge(charge.getString("id"));
		waitFor(pay::isFinishing);
		waitFor(() -> "5900".equals(text(surety, R.id.tv_balance)) && rows(list) == 4);
		assertEquals("+1000", rowText(list, 0, R.id.tv_number));
		// The my page balance is refreshed from the server as well.
		waitFor(() -> "5900".equals(text(my, R.id.tv_surety_balance)));
	}

	@Test
	public void anUnpaidTopUpLeavesTheBalanceAsItWas() {
		MainActivity main = logIn("dealer03", "123456");
		View my = openMy(main);
		// dealer03 starts with 500, below the least deposit, and that drives the suggested amount
		// below.
		assertEquals("500", text(my, R.id.tv_surety_balance));
		my.findViewById(R.id.rel_bond).performClick();
		SurtyOpActivioty surety = started(SurtyOpActivioty.class);
		click(surety, R.id.bt_recharge);
		OnlinePaymentActivity pay = started(OnlinePaymentActivity.class);
		// below the least deposit: the amount to reach the suggested one is offered
		waitFor(() -> "4500".equals(text(pay, R.id.et_amount)));
		type(pay, R.id.et_amount, "1000");
		// Paying less than the suggestion opens a dialog whose positive button continues with the
		// typed 1000.
		click(pay, R.id.btn_pay);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("为了确保保证金账户有足够余额，不影响参拍，建议此次充值4500元", text(offer, R.id.message));
		assertEquals("继续充值1000", text(offer, R.id.positiveButton));
		offer.findViewById(R.id.positiveButton).performClick();
		Intent payment = next(forClass(WXPayEntryActivity.class));
		JSONObject charge = JSON.parseObject(payment.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
		// No channel row is tapped in this test, and the charge comes out with this other channel
		// value.
		assertEquals("alipay", charge.getString("channel"));
		assertEquals(100000, charge.getIntValue("amount"));
		// Here the payment screen itself runs and answers, and its answer is a cancel.
		answerPayment(pay, payment);
		waitForToast("您已取消支付");
		assertFalse(pay.isFinishing());
		// The server balance stays 500 and the first charge stays unpaid, so a cancelled payment
		// changes nothing on either side.
		assertEquals(500, dealer("dealer03").getIntValue("surety_balance"));
		assertFalse(server.data().getJSONArray("charges").getJSONObject(0).getBooleanValue("paid"));
		waitFor(() -> rows(stickyList(surety)) == 2);
		assertEquals("500", text(surety, R.id.tv_balance));
	}

	// ---- car loan

	@Test
	public void loanShowsItsStatusAndTakesAnApplication() {
		MainActivity main = logIn("dealer01", "123456");
		View my = openMy(main);
		// The loan status label is hidden until the dealer has applied.
		assertEquals(View.GONE, my.findViewById(R.id.tv_loan_new).getVisibility());
		my.findViewById(R.id.rel_car_loan).performClick();
		LoanActivity loan = started(LoanActivity.class);
		// The loan page loads a fixed remote address, not one on the local server.
		assertEquals("http://asset.example/biz_app/web/index_2.html",
				shadowOf((WebView) loan.findViewById(R.id.loan_webView)).getLastLoadedUrl());
		// The apply button is enabled only once the loan status has loaded.
		waitFor(() -> loan.findViewById(R.id.btn_apply_loan).isEnabled());
		assertEquals("马上申请", text(loan, R.id.btn_apply_loan));
		click(loan, R.id.btn_apply_loan);
		// After applying, the button is relabelled and disabled, the server stores loan_status 1,
		// and the my page shows the same label.
		waitFor(() -> "申请审核中".equals(text(loan, R.id.btn_apply_loan)));
		assertFalse(loan.findViewById(R.id.btn_apply_loan).isEnabled());
		assertEquals("您已经提交申请，客服人员将会在3个工作日内联系您，请保持电话畅通，谢谢！",
				text(ShadowDialog.getLatestDialog(), R.id.message));
		assertEquals(1, dealer("dealer01").getIntValue("loan_status"));
		waitFor(() -> my.findViewById(R.id.tv_loan_new).getVisibility() == View.VISIBLE);
		assertEquals("申请审核中", text(my, R.id.tv_loan_new));
	}

	// ---- settings

	@Test
	public void settingsShowAboutRulesServerSwitchScanAndPasswordEntry() throws Exception {
		MainActivity main = logIn("dealer02", "123456");
		View my = openMy(main);
		// For dealer02 the rules dot is visible, and tapping the row hides it at once, before the
		// rules screen is checked.
		assertEquals(View.VISIBLE, my.findViewById(R.id.tv_red_dot_rule).getVisibility());
		my.findViewById(R.id.rel_trading_rules).performClick();
		assertEquals(View.INVISIBLE, my.findViewById(R.id.tv_red_dot_rule).getVisibility());
		TradingRulesActivity rules = started(TradingRulesActivity.class);
		ListView list = (ListView) rules.findViewById(R.id.lv_rule_list);
		waitFor(() -> rows(list) == 4);
		assertEquals("竞价规则", rowText(list, 0, R.id.tv_function));
		// Row 2 opens rule 3: the page path uses the rule number, which is one more than the row
		// index.
		tapRow(list, 2);
		NormalWebViewActivity rule = started(NormalWebViewActivity.class);
		assertEquals("交易流程", text(rule, R.id.tv_title));
		assertEquals("http://127.0.0.1:" + server.getPort() + "/h5/rule/3",
				shadowOf((WebView) rule.findViewById(R.id.webview)).getLastLoadedUrl());

		my.findViewById(R.id.rel_setting).performClick();
		SettingActivity setting = started(SettingActivity.class);
		click(setting, R.id.rel_about);
		AboutMeActivity about = started(AboutMeActivity.class);
		assertEquals("3.0.0", text(about, R.id.tv_current_version));
		assertEquals("021-61234567", text(about, R.id.tv_hotline));
		click(about, R.id.rel_cheack_version);
		waitForToast("已经是最新版本啦！");
		click(about, R.id.btn_welcome);
		// The guide intent carries from=1 when it is opened from the about screen.
		assertEquals(1, next(forClass(GuideActivity.class)).getIntExtra("from", 0));

		click(setting, R.id.rel_modify_password);
		// Changing the password goes through ForgetPasswordActivity with startFlag 2, not through
		// ModifyPassActivity.
		assertEquals(2, next(forClass(ForgetPasswordActivity.class)).getIntExtra("startFlag", 0));

		// The server-switch row is visible for dealer02 but GONE for dealer01, as the log-out test
		// checks.
		assertEquals(View.VISIBLE, setting.findViewById(R.id.rel_switchevn).getVisibility());
		click(setting, R.id.rel_switchevn);
		SwitchEvnActivity evn = started(SwitchEvnActivity.class);
		// Choosing an environment stores its base URL in shared preferences and checks only its
		// own box.
		click(evn, R.id.rel_switch_bizuat);
		assertEquals("http://bizuat.carbiz.example", PublicSharedPreUtil.getInstance().getEvnUrl());
		assertTrue(((CheckBox) evn.findViewById(R.id.cb_bizuat)).isChecked());
		assertFalse(((CheckBox) evn.findViewById(R.id.cb_pro)).isChecked());

		// CameraManager holds the picture the scanner reads in a static field, so the finally
		// block clears it and later tests do not scan this QR code.
		CameraManager.setPicture(EncodingHandler.createQRCode("http://192.168.1.20:8080", 300));
		try {
			click(evn, R.id.rela_QRcode);
			EntranceScanActivity scan = started(EntranceScanActivity.class);
			// The scan screen displays the decoded text.
			assertEquals("http://192.168.1.20:8080", text(scan, R.id.result));
		} finally {
			CameraManager.setPicture(null);
		}
		// the scan screen only shows what it read
		assertEquals("http://bizuat.carbiz.example", PublicSharedPreUtil.getInstance().getEvnUrl());
	}

	@Test
	public void logOutEndsTheSessionAndGoesBackToLogIn() throws Exception {
		MainActivity main = logIn("dealer01", "123456");
		View my = openMy(main);
		// The session value is read before log out so the server can be asked about it afterwards,
		// when the cookie store may no longer hold it.
		String session = sessionCookie();
		assertTrue(signedIn(session));
		my.findViewById(R.id.rel_setting).performClick();
		SettingActivity setting = started(SettingActivity.class);
		assertEquals(View.GONE, setting.findViewById(R.id.rel_switchevn).getVisibility());
		click(setting, R.id.btn_exit);
		Intent login = next(forClass(LogInActivity.class));
		// Log out starts LogInActivity with from=1, finishes main and clears both the init flag
		// and the splash flag.
		assertEquals(1, login.getIntExtra("from", 0));
		assertTrue(main.isFinishing());
		assertFalse(PublicSharedPreUtil.getInstance().getIsInitSuccess());
		assertFalse(BaseApplication.getInstance().bSplashScreenDisplayed);
		// The server ends the session asynchronously, so the test polls until the old cookie is
		// refused.
		waitFor(() -> !signedIn(session));
	}

	// ---- the profile screens of another version, started directly

	@Test
	public void profileScreensOfTheOtherVersionDoTheirWork() throws Exception {
		logIn("dealer01", "123456");
		// These screens are built directly with buildActivity; they rely only on the session left
		// by logIn.
		BasicInfoActivity basic = Robolectric.buildActivity(BasicInfoActivity.class).setup().get();
		waitFor(() -> "张伟".equals(text(basic, R.id.tv_name)));
		// Prices are shown with a currency prefix, while the server stores plain integers such as
		// 60000.
		assertEquals("￥50000", text(basic, R.id.et_price_low));
		click(basic, R.id.bt_update);
		type(basic, R.id.et_price_low, "60000");
		type(basic, R.id.et_price_high, "280000");
		click(basic, R.id.bt_commit);
		waitForToast("修改成功");
		assertEquals("￥280000", text(basic, R.id.et_price_high));
		assertEquals(60000, dealer("dealer01").getIntValue("biz_price_low"));

		ContactActivioty contacts = Robolectric.buildActivity(ContactActivioty.class).setup().get();
		ListView contactList = (ListView) contacts.findViewById(R.id.listview);
		waitFor(() -> rows(contactList) == 2);
		assertEquals("陈静", rowText(contactList, 1, R.id.tv_name));
		click(contacts, R.id.btn_add);
		Intent addContact = next(forClass(AddContactActivity.class));
		// The add screen is built from the captured intent, and its result code and intent are
		// handed back to the list screen by hand.
		AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class, addContact).setup().get();
		type(add, R.id.et_name, "刘洋");
		type(add, R.id.et_position, "销售");
		click(add, R.id.btn_submit);
		// Submitting without a mobile number shows a toast and leaves the screen open.
		assertTrue(ShadowToast.showedToast("请输入手机"));
		type(add, R.id.et_mobile, "13800000021");
		type(add, R.id.et_tel, "021-54300003");
		type(add, R.id.et_wechat, "liuyang");
		click(add, R.id.btn_submit);
		waitFor(add::isFinishing);
		shadowOf(contacts).receiveResult(addContact, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		// The new contact appears as row 2 in the list and as entry 2 of the dealer's contacts on
		// the server.
		assertEquals("刘洋", rowText(contactList, 2, R.id.tv_name));
		assertEquals("刘洋", dealer("dealer01").getJSONArray("contacts").getJSONObject(2).getString("name"));

		BankAccountActivity banks = Robolectric.buildActivity(BankAccountActivity.class).setup().get();
		ListView bankList = (ListView) banks.findViewById(R.id.listview);
		waitFor(() -> rows(bankList) == 1);
		assertEquals("招商银行", rowText(bankList, 0, R.id.tv_bank));
		click(banks, R.id.btn_add);
		Intent addBank = next(forClass(AddBankAccountActivity.class));
		AddBankAccountActivity addB = Robolectric.buildActivity(AddBankAccountActivity.class, addBank).setup().get();
		type(addB, R.id.et_bank, "中国银行");
		type(addB, R.id.et_account, "6217000010002000");
		click(addB, R.id.btn_submit);
		waitFor(addB::isFinishing);
		shadowOf(banks).receiveResult(addBank, shadowOf(addB).getResultCode(), shadowOf(addB).getResultIntent());
		// The new account is row 1 in the list and entry 1 on the server.
		assertEquals("6217000010002000", rowText(bankList, 1, R.id.tv_account));
		assertEquals("中国银行", dealer("dealer01").getJSONArray("bank_accounts").getJSONObject(1).getString("bank"));

		PersonalSettingActivity personal = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
		click(personal, R.id.rel_update_pass);
		assertEquals(2, next(forClass(ForgetPasswordActivity.class)).getIntExtra("startFlag", 0));

		ModifyPassActivity pass = Robolectric.buildActivity(ModifyPassActivity.class).setup().get();
		click(pass, R.id.btn_submit);
		// Validation runs in order: the old password first, then whether the two new entries
		// match.
		assertTrue(ShadowToast.showedToast("请输入原密码"));
		type(pass, R.id.et_old_pass, "123456");
		type(pass, R.id.et_new_pass, "654321");
		type(pass, R.id.et_new_pass_confirm, "654320");
		click(pass, R.id.btn_submit);
		assertTrue(ShadowToast.showedToast("您两次输入的新密码不一致"));
		type(pass, R.id.et_new_pass_confirm, "654321");
		click(pass, R.id.btn_submit);
		waitForToast("密码修改成功");
		assertTrue(pass.isFinishing());
		// The server now holds the new password for dealer01.
		assertEquals("654321", dealer("dealer01").getString("password"));

		click(personal, R.id.btn_exit);
		// Exit on the personal settings screen also returns to LogInActivity.
		next(forClass(LogInActivity.class));
	}

	// ---- helpers

	/** The system's media store as a camera intent of this app (target SDK 22) meets it: a scanned file gets a content address. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Maps each Uri handed out to the file it names, so a test can find the file behind a Uri
		 * the app received.
		 */
		final Map<Uri, File> files = new HashMap<>();

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// The method name and extras are ignored; every call gets the next number by map size,
			// so three calls give 1, 2, 3, even for a path seen before.
			Uri uri = Uri.parse("content://media/external/images/media/" + (files.size() + 1));
			files.put(uri, new File(path));
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, uri);
			return out;
		}

		@Override
		public boolean onCreate() {
			// Reports a successful start so the provider can be used without any setup of its own.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Only call() and the Uri map are used by these tests; the other operations do
			// nothing.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			// Every Uri is given the same image type.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Taps the my tab and waits for the dealer's info. */
	private static View openMy(MainActivity main) {
		click(main, R.id.rb_my);
		// The fragment's view exists only after the tab is selected, and the name field is filled
		// only after the dealer's info arrives, so both are waited for.
		waitFor(() -> main.getMyFragment().getView() != null
				&& text(main.getMyFragment().getView(), R.id.tv_login_name).length() > 0);
		return main.getMyFragment().getView();
	}

	/** Waits for the app to start an activity that matches, skipping the others it started. */
	private static Intent next(Predicate<Intent> match) {
		// A one-element array lets the lambda hand the match back, since it cannot assign a local
		// variable.
		Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent i;
			// Each poll empties the application's started-activity queue; intents that do not
			// match are dropped, so a later next() cannot find them.
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (match.test(i)) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	private static Predicate<Intent> forClass(Class<?> cls) {
		// Matches by component class name, so intents with only an action, such as pick or crop,
		// never match.
		return i -> i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName());
	}

	/** Picks an item of the option dialog the code shows. */
	private static void chooseOption(String label) {
		ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.result_list);
		for (int i = 0; i < options.getCount(); i++) {
			// Items are compared with equals, so the label must equal the adapter's item exactly;
			// with no match an AssertionError names the label.
			if (label.equals(options.getAdapter().getItem(i))) {
				// No item view is passed; the list's click listener receives only the position and
				// id.
				options.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no option " + label);
	}

	/** The payment screen stand-in answers; its answer goes back to the screen that asked. */
	private static void answerPayment(Activity pay, Intent payment) {
		// The payment activity is built from the same intent the app sent, and whatever result it
		// sets is relayed to the screen that asked.
		WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class, payment).setup().get();
		shadowOf(pay).receiveResult(payment, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** A picture as a gallery, camera or crop would leave it. */
	private static File picture(File file, int width, int height) throws Exception {
		// Parent folders are created first so a path inside DCIM or a cache directory can be
		// written.
		file.getParentFile().mkdirs();
		// Writes a black RGB PNG of the given size; only the width is checked later.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	private static ListView stickyList(Activity activity) {
		return ((se.emilsjolander.stickylistheaders.StickyListHeadersListView) activity.findViewById(R.id.exListView)).getWrappedList();
	}

	private static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// With no adapter there are 0 rows; otherwise header and footer views are subtracted, so
		// 20 announcements plus one footer give 21 − 1 = 20.
		return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String rowText(ListView list, int row, int id) {
		// Builds a fresh row view through the adapter without a convertView, offset past any
		// header views, so the row need not be on screen.
		return text(list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list), id);
	}

	private static void tapRow(ListView list, int row) {
		int pos = row + list.getHeaderViewsCount();
		// Uses the same header offset as rowText, and passes the new view so the click listener
		// gets a real row.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	private JSONObject dealer(String login) {
		// Searches the server's dealers by login_name; an unknown login fails the test.
		for (Object o : server.data().getJSONArray("dealers")) {
			if (login.equals(((JSONObject) o).getString("login_name"))) {
				return (JSONObject) o;
			}
		}
		throw new AssertionError(login);
	}

	private boolean readBy(int announcement, int dealer) {
		for (Object o : server.data().getJSONArray("announcements")) {
			JSONObject a = (JSONObject) o;
			if (a.getIntValue("id") == announcement) {
				// read_by holds dealer numbers, so contains is called with an int; an absent
				// announcement id counts as unread.
				return ((JSONArray) a.get("read_by")).contains(dealer);
			}
		}
		return false;
	}

	private static String sessionCookie() {
		for (Cookie c : BaseApplication.getInstance().cookieStore.getCookies()) {
			// Only the cookie named BIZSESSION counts; without one the test fails.
			if ("BIZSESSION".equals(c.getName())) {
				return c.getValue();
			}
		}
		throw new AssertionError("no session");
	}

	/** Whether the server still takes that session (as a request of the app would carry it). */
	private boolean signedIn(String session) {
		try {
			// Sends the same kind of request the app sends, carrying the given session as a
			// cookie, and reads the success flag of the JSON reply.
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/api/run?function=getBizInfo")
					.openConnection();
			c.setRequestProperty("Cookie", "BIZSESSION=" + session);
			String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			return JSON.parseObject(body).getBooleanValue("success");
		} catch (Exception e) {
			// Any failure, including an error status that makes getInputStream throw, fails the
			// test instead of returning false.
			throw new AssertionError(e);
		}
	}
}
