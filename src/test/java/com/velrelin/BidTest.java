/*
 * Drives the car-detail and bidding screens as a dealer would. Each test logs in through the base
 * class, finds a lot in the auction list with openLot, and then acts on BidPriceActivity in three
 * ways: by clicks, by calling the page's JavaScript bridge object as the page itself would, and by
 * reading the backend's lot records through lot(id) to see what the server stored. Typed prices
 * are plain numbers, while the confirmation texts and list rows show them in units of ten thousand
 * with two decimals, so 36000 reads ￥3.60万. A closed screen's result reaches the one below when a
 * test hands it over with receiveResult, as backToList does.
 */
package com.velrelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.velrelin.activity.BidPriceActivity;
import com.velrelin.activity.CarImageActivity;
import com.velrelin.activity.CollectionActivity;
import com.velrelin.activity.MainActivity;
import com.velrelin.activity.OnlinePaymentActivity;
import com.velrelin.activity.OpenAccountActivity;
import com.velrelin.activity.TempUserLogInActivity;
import com.velrelin.activity.WXShareActivity;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.db.AEDetailDBUtils;
import com.velrelin.utils.BitmapHelp;
import com.velrelin.utils.MyConstants;
import com.velrelin.webview.AppParam;
import com.velrelin.widget.BidResultDialog;
import com.velrelin.yournextcar.R;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Car detail and bidding, car pictures, sharing a car, collected cars, and the bidding rules. */
public class BidTest extends AppTestCase {
	@Test
	public void carDetailShowsTheLotAndTakesABid() {
		MainActivity main = logIn("dealer01", "123456");
		// openLot taps the first list row whose title starts with 本田/, which in this data is lot
		// 1006.
		BidPriceActivity bid = openLot(main, "本田/");
		assertEquals("本田/雅阁", text(bid, R.id.tv_location));
		assertEquals("我要出价", text(bid, R.id.tv_right_bid_act_a));
		WebView web = (WebView) bid.findViewById(R.id.webview_bidprice);
		assertEquals("http://127.0.0.1:" + server.getPort() + "/h5/car/1006", shadowOf(web).getLastLoadedUrl());
		assertTrue(bridge(bid).getH5Init().contains("\"showPriceSearch\":true"));
		// The test calls the chrome client's progress callback itself to mark the page as fully
		// loaded.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // "加载中..." goes with the page
		// The view count reaches the server in the background, so the looper is run until the
		// server's record for 1006 shows one view.
		waitFor(() -> lot(1006).getIntValue("pv") == 1);

		click(bid, R.id.rela_collection);
		waitForToast("收藏成功");
		click(bid, R.id.rela_collection);
		waitForToast("取消收藏成功");
		// The second tap undoes the first, and the lot's row in the local database follows, ending
		// uncollected.
		assertFalse(AEDetailDBUtils.getAEDetailDBUtilIns().select(1006).get(0).getIs_collected());

		click(bid, R.id.rela_bottom_bid_a);
		assertEquals(View.VISIBLE, bid.findViewById(R.id.linear_edit_bid).getVisibility());
		// 36000 confirms as ￥3.60万 because 36000 / 10000 = 3.60.
		bidAndConfirm(bid, "36000", "您的出价为：￥3.60万");
		waitForToast("普通出价成功");
		assertEquals(36000, lot(1006).getJSONArray("bids").getJSONObject(0).getIntValue("price"));
		// 12 is the result code the detail screen sets when it closes after a bid, and the list
		// row then shows the new price.
		assertEquals("￥3.60万", backToList(main, bid, 12));

		bid = openLot(main, "本田/");
		// Reopened after the bid, the button offers to change the bid and the left side shows the
		// dealer's own price.
		assertEquals("修改出价", text(bid, R.id.tv_right_bid_act_a));
		assertEquals("￥3.60万", text(bid, R.id.tv_left_bid_act_a_2));
		WebView page = (WebView) bid.findViewById(R.id.webview_bidprice);
		bridge(bid).enterPriceSearch(); // "similar cars": sold lots of the same brand go to the page
		waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:setLikelyDeals("));
		String likely = shadowOf(page).getLastLoadedUrl();
		// Takes the JSON array between the first '(' and the trailing ')'; from
		// javascript:setLikelyDeals([...]) that leaves [...].
		JSONObject civic = JSONArray.parseArray(likely.substring(likely.indexOf('(') + 1, likely.length() - 1)).getJSONObject(0);
		assertTrue(civic.getString("title").endsWith("/本田/思域"));
		bridge(bid).enterPriceCarDetailWithURL(civic.getString("url")); // the dealer taps it on the page
		BidPriceActivity similar = started(BidPriceActivity.class);
		// The sold-lot bar appears only after the detail for the tapped car arrives, so the test
		// waits for it before reading the title.
		waitFor(() -> similar.findViewById(R.id.rela_bottom_bid_c).getVisibility() == View.VISIBLE);
		assertEquals("本田/思域", text(similar, R.id.tv_location));
		assertEquals("已成交", text(similar, R.id.tv_right_bid_act_c_2));
	}

	@Test
	public void carPicturesSwipeAndSave() {
		// The payload lists pictures in groups. The expectations show that num picks the group and
		// index picks the picture in it, and that the counter and detail count within the group.
		BidPriceActivity bid = openLot(logIn("dealer01", "123456"), "本田/");
		// the page hands over its pictures, grouped, as it does when a picture is tapped
		bridge(bid).showCarPic("{\"index\":0,\"num\":1,\"res\":[[{\"img\":\"img/car/1006.jpg\",\"name\":\"外观\",\"detail\":\"左前45度\"}],"
				+ "[{\"img\":\"img/car/1006-2.jpg\",\"name\":\"内饰\",\"detail\":\"中控台\"},{\"img\":\"img/car/1006-3.jpg\",\"name\":\"内饰\",\"detail\":\"后排\"}]]}");
		CarImageActivity pics = started(CarImageActivity.class);
		assertEquals("1/2", text(pics, R.id.tv_img_number));
		assertEquals("中控台", text(pics, R.id.tv_structure_detail));
		((ViewPager) pics.findViewById(R.id.vp_carimage)).setCurrentItem(2);
		assertEquals("2/2", text(pics, R.id.tv_img_number));
		assertEquals("后排", text(pics, R.id.tv_structure_detail));
		String url = BaseApplication.getInstance().getMPicHost() + "/img/car/1006-3.jpg";
		// The download tap is made only after the shown picture's URL has a file in the disk
		// cache.
		waitFor(() -> BitmapHelp.getBitmapUtils().getBitmapFileFromDiskCache(url) != null);

		// saved() counts files in the picture folder, so one successful save raises it by exactly
		// one.
		int before = saved();
		click(pics, R.id.iv_download);
		waitForToast("保存成功！");
		assertEquals(before + 1, saved());
	}

	@Test
	public void shareACarToWeChatOrAsAPicture() {
		BidPriceActivity bid = openLot(logIn("dealer01", "123456"), "本田/");
		String link = "http://127.0.0.1:" + server.getPort() + "/h5/car/1006?share=1";
		ClipboardManager clip = (ClipboardManager) bid.getSystemService(Context.CLIPBOARD_SERVICE);
		click(bid, R.id.share_iv);
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The copy option is tapped on every poll until the clipboard holds the share link, so a
		// tap made before the menu was ready is simply repeated.
		waitFor(() -> menu.findViewById(R.id.rb_copy_share).performClick() && link.equals(String.valueOf(clip.getText())));
		click(bid, R.id.share_iv);
		menu.findViewById(R.id.rb_wechat_share).performClick();
		WXShareActivity share = started(WXShareActivity.class);
		Intent intent = share.getIntent();
		assertEquals(link, intent.getStringExtra("sharelink")); // what the QR code holds
		int before = saved();
		int[] options = {R.id.rb_share_to_session, R.id.rb_share_to_setion, R.id.rb_save_as_photo};
		for (int i = 0; i < options.length; i++) {
			if (i > 0) {
				// Each option finishes the share screen, so every later option gets a new one
				// built from the same intent.
				share = Robolectric.buildActivity(WXShareActivity.class, intent).setup().get();
			}
			assertTrue(text(share, R.id.tv_car_info).startsWith("本田/2010款 2.4L EX/2010年05月/65.0D/国三/南京"));
			assertNotNull(((ImageView) share.findViewById(R.id.iv_qrcode)).getDrawable());
			ImageView car = (ImageView) share.findViewById(R.id.iv_wx_sahre);
			waitFor(() -> car.getDrawable() != null);
			share.findViewById(options[i]).performClick();
			assertTrue(share.isFinishing());
			// Only the first two options send a WX request: the session scene for i = 0 and the
			// timeline scene for i = 1; i = 2 saves a picture instead.
			if (i < 2) {
				SendMessageToWX.Req req = (SendMessageToWX.Req) BaseApplication.getInstance().apiWeChat.getLastReq();
				assertEquals(i == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline, req.scene);
				// The thumbnail must be non-empty and under 32 * 1024 = 32768 bytes.
				assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length < 32 * 1024);
			}
		}
		waitForToast("图片保存成功");
		assertEquals(before + 1, saved());
	}

	@Test
	public void collectedCarsListAndOpen() {
		MainActivity main = logIn("dealer01", "123456");
		BidPriceActivity bid = openLot(main, "本田/");
		click(bid, R.id.rela_collection);
		waitForToast("收藏成功");
		bid.onBackPressed(); // the page is asked, and answers that it has nothing to go back to
		assertEquals("javascript:backToIndex()", shadowOf((WebView) bid.findViewById(R.id.webview_bidprice)).getLastLoadedUrl());
		// Answering false from the page is what closes the detail screen.
		bridge(bid).mIsBack(false);
		assertTrue(bid.isFinishing());

		click(main, R.id.rb_my);
		// The filled deposit balance shows the personal tab has loaded before its collection entry
		// is tapped.
		waitFor(() -> main.findViewById(R.id.tv_surety_balance) != null && text(main, R.id.tv_surety_balance).length() > 0);
		click(main, R.id.rel_car_collection);
		CollectionActivity collection = started(CollectionActivity.class);
		ListView list = (ListView) collection.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		idle();
		assertEquals("本田/2010款 2.4L EX", text(list.getChildAt(0), R.id.tv_title_item_auction));
		list.performItemClick(list.getChildAt(0), 0, 0);
		bid = started(BidPriceActivity.class);
		assertEquals("本田/雅阁", text(bid, R.id.tv_location));

		// a bid from here is written back to the collected row
		click(bid, R.id.rela_bottom_bid_a);
		bidAndConfirm(bid, "40000", "您的出价为：￥4.00万");
		waitForToast("普通出价成功");
		waitFor(bid::isFinishing);
		// Restarting the collection screen makes it reload, picking up the price written back to
		// the collected row.
		InstrumentationRegistry.getInstrumentation().callActivityOnRestart(collection);
		idle();
		assertEquals("￥4.00万", text(list.getChildAt(0), R.id.tv_alpha_price));

		// "back to the list" on the page closes the collection too and shows the auction tab
		list.performItemClick(list.getChildAt(0), 0, 0);
		bid = started(BidPriceActivity.class);
		bridge(bid).enterAuctionList();
		// Results are handed down by hand: the detail screen's result closes the collection, whose
		// own result switches the main screen to the auction tab.
		shadowOf(collection).receiveResult(bid.getIntent(), shadowOf(bid).getResultCode(), null);
		assertTrue(collection.isFinishing());
		shadowOf(main).receiveResult(collection.getIntent(), shadowOf(collection).getResultCode(), null);
		assertTrue(((RadioButton) main.findViewById(R.id.rb_auction)).isChecked());
	}

	@Test
	public void bidsBelowTheCurrentPriceOrOffTheHundredAreRefused() {
		BidPriceActivity bid = openLot(logIn("dealer01", "123456"), "宝马/");
		assertEquals("修改出价", text(bid, R.id.tv_right_bid_act_a));
		assertEquals("￥12.50万", text(bid, R.id.tv_left_bid_act_a_2));
		click(bid, R.id.rela_bottom_bid_a);

		// 125050 % 100 = 50, so the confirmation text already asks for a multiple of 100.
		bidAndConfirm(bid, "125050", "出价必须为100的整数倍，请重新出价");
		waitForToast("出价必须为100的整数倍");

		bidAndConfirm(bid, "120000", "您的出价为：￥12.00万");
		// 120000 is a multiple of 100 but below the current ￥12.50万, that is 125000.
		waitForToast("出价须高于当前价￥12.50万");
		// The lot keeps only the bid it had before this test; neither refused price was stored.
		assertEquals(1, lot(1001).getJSONArray("bids").size());
		assertFalse(bid.isFinishing());
	}

	@Test
	public void depositTooSmallOrAccountUnopenedLeadsToPayingOrOpening() {
		// dealer03 is expected to hold less than the required deposit, so the bid ends in a result
		// dialog offering payment.
		BidPriceActivity bid = openLot(logIn("dealer03", "123456"), "本田/");
		click(bid, R.id.rela_bottom_bid_a);
		bidAndConfirm(bid, "36000", "您的出价为：￥3.60万");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof BidResultDialog);
		Dialog result = ShadowDialog.getLatestDialog();
		assertEquals("您的保证金余额不足1000元，请充值后再出价", text(result, R.id.tv_result_msg));
		assertEquals("立即充值", text(result, R.id.btn_dialog_confirm));
		result.findViewById(R.id.btn_dialog_confirm).performClick();
		assertEquals(2, started(OnlinePaymentActivity.class).getIntent().getIntExtra("productId", 0));
		assertTrue(lot(1006).getJSONArray("bids").isEmpty());

		// the temporary user who has not opened an account is sent to open one before any bid
		TempUserLogInActivity temp = Robolectric.buildActivity(TempUserLogInActivity.class).setup().get();
		type(temp, R.id.et_phone_num, "13900000004");
		click(temp, R.id.btn_send_code);
		// The code is read from the backend once the send tap has reached it, then typed as the
		// user would.
		waitFor(() -> server.smsCode("13900000004") != null);
		type(temp, R.id.et_code, server.smsCode("13900000004"));
		click(temp, R.id.btn_mobile_login);
		bid = openLot(started(MainActivity.class), "本田/");
		click(bid, R.id.rela_bottom_bid_a);
		result = ShadowDialog.getLatestDialog();
		assertEquals("立即开户", text(result, R.id.btn_dialog_confirm));
		result.findViewById(R.id.btn_dialog_confirm).performClick();
		assertEquals(1, started(OpenAccountActivity.class).getIntent().getIntExtra("fromFlag", 0));
		// The price entry strip is never shown to this user.
		assertEquals(View.INVISIBLE, bid.findViewById(R.id.linear_edit_bid).getVisibility());
	}

	@Test
	public void onePriceDealsDirectlyOrWhenABidReachesIt() {
		MainActivity main = logIn("dealer01", "123456");
		BidPriceActivity bid = openLot(main, "奥迪/");
		assertEquals(View.VISIBLE, bid.findViewById(R.id.rela_bottom_bid_d).getVisibility());
		assertEquals("￥13.00万", text(bid, R.id.tv_right_edit_c));
		// The one-price button skips typing: the confirmation shows the lot's one price, 130000.
		click(bid, R.id.btn_only_pri_d);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您的出价为：￥13.00万", text(dialog, R.id.message));
		dialog.findViewById(R.id.positiveButton).performClick();
		waitForToast("一口价出价成功");
		assertEquals(1, lot(1002).getIntValue("winner"));
		assertEquals(130000, lot(1002).getJSONArray("bids").getJSONObject(0).getIntValue("price"));
		assertEquals("￥13.00万", backToList(main, bid, 12));

		// a normal bid at or above the one price is offered the one-price deal instead
		bid = openLot(main, "奔驰/");
		click(bid, R.id.btn_left_d);
		// 270000 is at or above the ￥26.00万 one price, so instead of a normal bid the app offers
		// to buy at 260000.
		bidAndConfirm(bid, "270000", "您的出价为：￥27.00万");
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null
				&& text(ShadowDialog.getLatestDialog(), R.id.message).equals("您的出价已达到一口价￥26.00万，是否以一口价直接购买？"));
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor(bid::isFinishing);
		JSONArray bids = lot(1005).getJSONArray("bids");
		assertEquals(1, bids.size());
		// Accepting stores a single bid at the one price, not at the typed 270000.
		assertEquals(260000, bids.getJSONObject(0).getIntValue("price"));
		assertEquals("￥26.00万", backToList(main, bid, 12));
	}

	// ---- helpers

	/** Scrolls the auction list to the row whose title starts with the text and taps it. */
	private static BidPriceActivity openLot(MainActivity main, String title) {
		ListView list = (ListView) main.findViewById(R.id.lv_auction_);
		// The list fills in the background; more than one child means the rows have arrived.
		waitFor(() -> list.getChildCount() > 1);
		for (int pos = 0; pos < list.getCount(); pos++) {
			list.setSelection(pos);
			idle();
			// Child views cover only visible rows, so the row at pos is child pos minus the first
			// visible position: pos 7 with first visible 5 is child 2, and the result is null if
			// that row is not laid out.
			View row = list.getChildAt(pos - list.getFirstVisiblePosition());
			TextView t = row == null ? null : (TextView) row.findViewById(R.id.tv_title_item_auction);
			if (t != null && t.getText().toString().startsWith(title)) {
				list.performItemClick(row, pos, pos);
				return started(BidPriceActivity.class);
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** Types the price, taps 出价, checks the confirmation text and confirms. */
	private static void bidAndConfirm(BidPriceActivity bid, String price, String message) {
		type(bid, R.id.et_bid_price, price);
		click(bid, R.id.btn_bid_price);
		// The latest dialog is the one the bid tap just opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(message, text(dialog, R.id.message));
		dialog.findViewById(R.id.positiveButton).performClick();
	}

	/** Hands the detail page's result to the list, as the system does when the page closes, and gives the row's price. */
	private static String backToList(MainActivity main, BidPriceActivity bid, int code) {
		waitFor(bid::isFinishing);
		assertEquals(code, shadowOf(bid).getResultCode());
		shadowOf(main).receiveResult(bid.getIntent(), code, null);
		ListView list = (ListView) main.findViewById(R.id.lv_auction_);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.tv_title_item_auction);
			// Rows are matched by the brand before the first '/' of the detail title: 本田/雅阁 gives
			// 本田.
			if (title != null && title.getText().toString().startsWith(text(bid, R.id.tv_location).split("/")[0])) {
				return text(list.getChildAt(i), R.id.tv_alpha_price);
			}
		}
		throw new AssertionError("row gone");
	}

	/** Pictures saved to the phone's picture folder. */
	private static int saved() {
		File[] files = new File(MyConstants.CAR_IMAGEPATH).listFiles();
		// A folder that does not exist yet lists as null and counts as 0.
		return files == null ? 0 : files.length;
	}

	private static void idle() {
		// Runs the main looper for 200 ms of clock time, so delayed messages due within that
		// window run too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private static AppParam bridge(BidPriceActivity bid) {
		// Returns the object the activity registered with the WebView under the name AppParam, so
		// tests can call its methods as the page's script would.
		return (AppParam) shadowOf((WebView) bid.findViewById(R.id.webview_bidprice)).getJavascriptInterface("AppParam");
	}

}
