package com.velrelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.velrelin.activity.AboutMeActivity;
import com.velrelin.activity.AnnouncementActivity;
import com.velrelin.activity.BidPriceActivity;
import com.velrelin.activity.LoanActivity;
import com.velrelin.activity.MainActivity;
import com.velrelin.activity.OpenAccountActivity;
import com.velrelin.activity.SurtyOpActivioty;
import com.velrelin.yournextcar.R;

import dorlavan.AnnunceDetailDeepShare;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Push messages, deep links and the app update. */
public class PushDeepLinkUpdateTest extends AppTestCase {

	@Test
	public void pushSetsAliasRefreshesRedDotsAndOpensThePushedLot() {
		Application app = RuntimeEnvironment.getApplication();
		// tapped while the app is not running: kept, and handled once the main screen starts
		JPushInterface.openNotification(app, "{\"ae_id\":1004,\"type\":\"recommend\"}");
		// Lot 1909 is put in the confirm stage before log-in so that tvRedC reads 1 once the main
		// screen loads. Moving it to done and then pushing a message is what makes the counter
		// disappear, so the stage change has to come before receiveMessage.
		lot(1909).put("stage", "confirm");
		MainActivity main = logIn("dealer02", "123456");
		assertEquals(1004, opened(BidPriceActivity.class).getIntExtra("aeid", 0));
		waitFor(() -> "dealer02".equals(JPushInterface.getAlias()));
		assertEquals(new HashSet<>(Arrays.asList("BIZ_GROUP", "TEST_GROUP")), JPushInterface.getTags());

		waitFor(() -> "1".equals(main.tvRedC.getText().toString()));
		lot(1909).put("stage", "done");
		JPushInterface.receiveMessage(app, "成交已确认", "{}");
		waitFor(() -> main.tvRedC.getVisibility() == View.INVISIBLE);

		JPushInterface.openNotification(app, "{\"ae_id\":2002,\"type\":\"erpai_create\"}");
		assertEquals(2002, opened(BidPriceActivity.class).getIntExtra("aeid", 0));
		// Each open of a lot is expected to raise that lot's pv counter on the server by exactly
		// one.
		waitFor(() -> pv(1004) == 1 && pv(2002) == 1);
	}

	@Test
	public void tappedPushOpensOnlyALotItsTypeAllows() {
		Application app = RuntimeEnvironment.getApplication();
		logIn("dealer01", "123456");
		JPushInterface.openNotification(app, "{\"ae_id\":1901,\"type\":\"win_bid\"}");
		assertEquals(1901, opened(BidPriceActivity.class).getIntExtra("aeid", 0));
		// The same win_bid type opens 1901 but is refused for 1904, so the decision depends on the
		// lot as well as on the type.
		JPushInterface.openNotification(app, "{\"ae_id\":1904,\"type\":\"win_bid\"}");
		waitForToast("该车辆还没进入您的待交易列表，请稍后查看");
		JPushInterface.openNotification(app, "{\"ae_id\":1906,\"type\":\"recommend\"}");
		waitForToast("该车辆已下拍，无法查看");
		JPushInterface.openNotification(app, "{\"ae_id\":1004,\"type\":\"erpai_create\"}");
		waitForToast("尊敬的用户您好，您查看的车辆已经下拍，特别提醒您：二拍车辆只有45分钟；请下次抓紧时间查看吧。");
		JPushInterface.openNotification(app, "{\"ae_id\":1005,\"type\":\"send_VehicleSub\"}");
		Intent sub = opened(BidPriceActivity.class);
		assertEquals(1005, sub.getIntExtra("aeid", 0));
		// Only the send_VehicleSub type tags the intent with subscribe_type "jpush". A deep link
		// carries "weixin" instead, and a plain vehicle link carries none.
		assertEquals("jpush", sub.getStringExtra("subscribe_type"));
	}

	@Test
	public void deepLinkOpensTheSharedLot() {
		logIn("dealer01", "123456");
		openLink("type=vehicle&aeid=1004");
		Intent lot = opened(BidPriceActivity.class);
		assertEquals(1004, lot.getIntExtra("aeid", 0));
		assertNull(lot.getStringExtra("subscribe_type"));
		waitFor(() -> pv(1004) == 1);
	}

	@Test
	public void eachDeepLinkTypeReachesItsScreenAndAnUnknownOneNothing() {
		logIn("dealer01", "123456");
		assertTrue(openLink("type=auction_anchor").rbAuction.isChecked());
		assertTrue(openLink("type=special_anchor").rbSpecial.isChecked());
		// The three history links select pages 0, 1 and 3 of the history view pager.
		assertHistoryPage(openLink("type=auction_bidding"), 0);
		assertHistoryPage(openLink("type=auction_sure"), 1);
		assertHistoryPage(openLink("type=auction_deal"), 3);
		openLink("type=vehicle&aeid=1005&deepshare=subscribe");
		assertEquals("weixin", opened(BidPriceActivity.class).getStringExtra("subscribe_type"));
		openLink("type=surety");
		opened(SurtyOpActivioty.class);
		openLink("type=merchantnoticeall");
		opened(AnnouncementActivity.class);
		openLink("type=merchantloan");
		opened(LoanActivity.class);
		openLink("type=merchantnotice&noticeid=3");
		Activity notice = started(AnnunceDetailDeepShare.class);
		waitFor(() -> "保证金规则调整公告".equals(((TextView) notice.findViewById(R.id.tv_title)).getText().toString()));
		// leaving before the notice arrives
		openLink("type=merchantnotice&noticeid=3");
		// Taking the intent off the queue and building the activity by hand lets the test destroy
		// it straight away. The idle that follows gives the pending notice response time to arrive
		// after the screen is gone.
		Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Robolectric.buildActivity(AnnunceDetailDeepShare.class, shown).setup().pause().stop().destroy();
		idle(2000);
		// An unknown notice id still opens the detail screen, then shows a toast and falls through
		// to the announcement list.
		openLink("type=merchantnotice&noticeid=999");
		started(AnnunceDetailDeepShare.class);
		waitForToast("无此公告");
		opened(AnnouncementActivity.class);

		MainActivity main = openLink("type=lottery&aeid=1004");
		idle(2000);
		assertTrue(main.rbAuction.isChecked());
		// A lottery link only selects the auction tab. An empty started-activity queue shows that
		// no other screen was opened.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// a dealer whose account is not yet opened is sent to open it
		server.data().getJSONArray("dealers").getJSONObject(0).put("opened", false);
		// The log-in is repeated so the app reads the changed opened flag of the first dealer
		// record.
		logIn("dealer01", "123456");
		openLink("type=surety");
		opened(OpenAccountActivity.class);
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
		// The server's version is raised above the one the app reports. The default data matches
		// it, as the next test shows.
		server.data().put("android_app_version", "3.1.0");
		logIn("dealer01", "123456");
		waitFor(() -> dialog("发现新版本") != null);
		Dialog offer = dialog("发现新版本");
		assertEquals("发现最新版本：3.1.0，是否更新？", ((TextView) offer.findViewById(R.id.message)).getText().toString());
		offer.findViewById(R.id.positiveButton).performClick();
		Intent[] install = new Intent[1];
		// The one-element array lets the lambda hand out the intent it dequeued. Started
		// activities that are not ACTION_VIEW are skipped until the installer intent appears.
		waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(install[0].getAction()));
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		assertEquals("yournextcar-3.1.0.apk", apk.getName());
		assertEquals(20480, apk.length());
	}

	@Test
	public void noUpdateIsOfferedWhenTheVersionsMatch() {
		logIn("dealer01", "123456");
		idle(2000);
		assertNull(dialog("发现新版本"));
		AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
		click(about, R.id.rel_cheack_version);
		waitForToast("已经是最新版本啦！");
	}

	@Test
	public void noUpdateIsOfferedWhenTheStartUpInfoNamesNoVersion() {
		server.data().remove("android_app_version");
		logIn("dealer01", "123456");
		idle(2000);
		assertNull(dialog("发现新版本"));
	}

	/** Waits until the app starts an activity of the class, and returns its intent. */
	private static Intent opened(Class<? extends Activity> cls) {
		// Intents that do not match are dequeued and dropped, so a later call cannot see them. The
		// loop drains the whole queue on every poll and returns the first match.
		Intent[] found = new Intent[1];
		waitFor(() -> {
			while ((found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (found[0].getComponent() != null && cls.getName().equals(found[0].getComponent().getClassName())) {
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	private MainActivity openLink(String query) {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://deepshare.example/d?" + query));
		return Robolectric.buildActivity(MainActivity.class, link).setup().get();
	}

	private static void assertHistoryPage(MainActivity main, int page) {
		assertTrue(main.rbHistory.isChecked());
		assertEquals(page, main.getHisFragment().getmViewPager().getCurrentItem());
	}

	private int pv(int aeid) {
		// pv is read from the server's own lot record, not from anything the app shows.
		return lot(aeid).getIntValue("pv");
	}

	private static void idle(long ms) {
		// The deadline is fixed when the call is made. For example, idle(2000) at uptime 5000
		// returns once uptime reaches 7000.
		long until = SystemClock.uptimeMillis() + ms;
		waitFor(() -> SystemClock.uptimeMillis() >= until);
	}

	private static Dialog dialog(String title) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView t = d.findViewById(R.id.title);
			// Dialogs without an R.id.title view, or no longer showing, are skipped. The first
			// match is returned, and null if there is none.
			if (d.isShowing() && t != null && title.equals(t.getText().toString())) {
				return d;
			}
		}
		return null;
	}
}
