package com.velrelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velrelin.SwipeMenuListView.SwipeMenuLayout;
import com.velrelin.activity.AllBrandsActivity;
import com.velrelin.activity.AllPlateNumActivity;
import com.velrelin.activity.BidPriceActivity;
import com.velrelin.activity.FindCarsActivity;
import com.velrelin.activity.LocationActivity;
import com.velrelin.activity.MainActivity;
import com.velrelin.activity.SplashActivity;
import com.velrelin.db.AEDetailDBUtils;
import com.velrelin.db.LocalBDVersion;
import com.velrelin.fragment.AuctionFragment;
import com.velrelin.fragment.SpecialFragment;
import com.velrelin.yournextcar.R;

import backend.BackendServer;

import greendao.AEDetails;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The main screen, the auction and special lists, find-car and city; then the rules of the lists. */
@Config(qualifiers = "h1400dp")
public class MainScreenTest extends AppTestCase {

	/** Tabs, the dots for new lots, lots to confirm and unread announcements; returns to a tab or history page; timers end with the screen. */
	@Test
	public void mainScreenTabsDotsAndReturns() {
		MainActivity main = logIn("dealer01", "123456");
		AuctionFragment auc = main.getAucFragment();
		waitFor(() -> "拍卖场(8辆)".equals(text(auc.getView(), R.id.tv_car_count)));
		waitFor(() -> main.tvRedA.isShown() && main.tvRedB.isShown() && "2".equals(main.tvRedC.getText().toString()) && main.tvRedD.isShown());
		assertEquals(View.GONE, main.findViewById(R.id.lin_his_guide).getVisibility());

		click(main, R.id.rb_special);
		SpecialFragment spe = main.getSpecFragment();
		waitFor(() -> spe.getView() != null && "专场(4辆)".equals(text(spe.getView(), R.id.tv_car_count)));
		assertFalse(main.tvRedB.isShown());
		assertFalse(auc.getView().isShown());
		assertTrue(spe.getView().isShown());

		// a new lot: pull to refresh clears the dot; the new lot's dot shows on coming back to the tab
		click(main, R.id.rb_auction);
		pullToRefresh(auc);
		assertFalse(main.tvRedA.isShown());
		addLots(0, 1);
		click(main, R.id.rb_special);
		click(main, R.id.rb_auction);
		waitFor(main.tvRedA::isShown);
		pullToRefresh(auc);
		assertEquals(9, rows(list(auc)).size());

		click(main, R.id.rb_my);
		waitFor(() -> main.getMyFragment().getView() != null && main.getMyFragment().getView().findViewById(R.id.tv_red_dot_ann).isShown());

		// other screens come back to a tab or a history page
		newIntent(main, 6);
		assertTrue(main.rbHistory.isChecked());
		assertEquals(4, main.getHisFragment().getmViewPager().getCurrentItem());
		newIntent(main, 5);
		assertEquals(3, main.getHisFragment().getmViewPager().getCurrentItem());
		newIntent(main, 2);
		assertTrue(main.rbSpecial.isChecked());
		newIntent(main, 0);
		assertTrue(main.rbMy.isChecked());

		// once the screen is gone its five-minute check of new lots no longer comes round
		main.finish();
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	/** The auction list with picture, price, my price and time left; notice; sort; swipe menu; a tap opens the car. */
	@Test
	public void auctionList() {
		MainActivity main = logIn("dealer01", "123456");
		AuctionFragment auc = main.getAucFragment();
		ListView lv = list(auc);
		waitFor(() -> rows(lv).size() == 8);
		assertEquals("拍卖场(8辆)", text(auc.getView(), R.id.tv_car_count));
		assertEquals("本田/2010款 2.4L EX", rows(lv).get(0));
		View vw = row(lv, "大众/");
		assertTrue(text(vw, R.id.tv_time_fifth_item).matches("剩余时间：1小时(29|30)分钟"));
		assertEquals("杭州 | 浙A | 4.3万公里 | 2014年09月", text(vw, R.id.tv_third_item));
		assertEquals("￥9.00万", text(vw, R.id.tv_alpha_price));
		assertTrue(vw.findViewById(R.id.rela_auction_alpha).isShown());
		assertFalse(Rect.intersects(onScreen(vw, R.id.rela_auction_alpha), onScreen(vw, R.id.tv_time_fifth_item)));
		assertFalse(row(lv, "本田/").findViewById(R.id.rela_auction_alpha).isShown());
		ImageView pic = (ImageView) vw.findViewById(R.id.iv_car_item);
		waitFor(() -> pic.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 320); // the server's picture, not the placeholder

		// the notice shows (from 4 o'clock on) until it is closed for the day
		boolean shows = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 3;
		View notice = auc.getView().findViewById(R.id.rela_message_auction);
		waitFor(() -> notice.isShown() == shows);
		if (shows) {
			assertEquals(server.data().getString("notice"), text(notice, R.id.tv_msg_horn));
			click(notice, R.id.iv_close_msg_auction);
			assertFalse(notice.isShown());
		}

		// sort by price: highest first, then lowest first
		sort(auc, R.id.rela_item_fin_b);
		assertTrue(rows(lv).get(0).startsWith("路虎/"));
		sort(auc, R.id.rela_item_fin_b);
		assertTrue(rows(lv).get(0).startsWith("本田/"));

		// the swipe menu marks a lot read, then unread
		View first = lv.getChildAt(0);
		swipe(lv, first);
		assertTrue(((SwipeMenuLayout) first).isOpen());
		assertEquals("未读", ((TextView) ((ViewGroup) menuItem(first)).getChildAt(1)).getText());
		menuItem(first).performClick();
		assertTrue(db(1006).getIs_read());
		swipe(lv, first);
		assertEquals("已读", ((TextView) ((ViewGroup) menuItem(first)).getChildAt(1)).getText());
		menuItem(first).performClick();
		assertFalse(db(1006).getIs_read());

		// a tap opens the car and marks it read
		View bmw = row(lv, "宝马/");
		lv.performItemClick(bmw, lv.getPositionForView(bmw), 0);
		BidPriceActivity bid = started(BidPriceActivity.class);
		assertEquals(1001, JSONObject.parseObject(bid.getIntent().getStringExtra("msgStr")).getIntValue("id"));
		assertTrue(db(1001).getIs_read());
		waitFor(() -> server.data().getJSONArray("lots").getJSONObject(0).getIntValue("pv") == 1);
	}

	/** The special-session list for channel 1, its swipe menu and its empty states. */
	@Test
	public void specialList() {
		MainActivity main = logIn("dealer01", "123456");
		click(main, R.id.rb_special);
		SpecialFragment spe = main.getSpecFragment();
		waitFor(() -> spe.getView() != null && rows(list(spe)).size() == 4);
		ListView lv = list(spe);
		assertEquals("专场(4辆)", text(spe.getView(), R.id.tv_car_count));
		assertEquals("[雪佛兰/2012款 1.6L SL 天地版, 日产/2011款 2.5L XL 领先版, 别克/2013款 2.0L 精英型, 大众/2015款 1.6L 自动舒适型]", rows(lv).toString());
		assertEquals("￥7.20万", text(row(lv, "别克/"), R.id.tv_alpha_price));

		View first = lv.getChildAt(0);
		swipe(lv, first);
		assertEquals("未读", ((TextView) ((ViewGroup) menuItem(first)).getChildAt(1)).getText());
		menuItem(first).performClick();
		assertTrue(db(2003).getIs_read());

		View buick = row(lv, "别克/");
		lv.performItemClick(buick, lv.getPositionForView(buick), 0);
		BidPriceActivity bid = started(BidPriceActivity.class);
		assertEquals(2001, JSONObject.parseObject(bid.getIntent().getStringExtra("msgStr")).getIntValue("id"));
		assertEquals(1, bid.getIntent().getIntExtra("witchChannel", -1));

		// no special car in the chosen city: clearing the condition brings all back
		click(spe.getView(), R.id.location_rela);
		LocationActivity loc = forResult(main, LocationActivity.class);
		pickCity(loc, "北京");
		back(main, loc);
		View none = spe.getView().findViewById(R.id.rela_no_cars);
		waitFor(none::isShown);
		assertEquals("没有找到符合条件车辆", text(none, R.id.tv_nocars_buttom));
		assertEquals("专场(0辆)", text(spe.getView(), R.id.tv_car_count));
		click(none, R.id.btn_no_cars);
		waitFor(() -> rows(lv).size() == 4);
		assertFalse(none.isShown());
		assertEquals("全国", text(spe.getView(), R.id.tv_location));

		// no special session at all: the button leads to the auction
		for (Object o : server.data().getJSONArray("lots")) {
			if (((JSONObject) o).getIntValue("channel") == 1) {
				((JSONObject) o).put("ends_in", "-1m");
			}
		}
		pullToRefresh(spe);
		waitFor(none::isShown);
		assertEquals("拍卖场", text(none, R.id.btn_no_cars));
		click(none, R.id.btn_no_cars);
		assertTrue(main.rbAuction.isChecked());
	}

	/** Brands, plates, price and score ranges and the city go back to the list, which loads with them; clearing brings all back. */
	@Test
	public void findCarsAndCity() {
		MainActivity main = logIn("dealer01", "123456");
		AuctionFragment auc = main.getAucFragment();
		ListView lv = list(auc);
		waitFor(() -> rows(lv).size() == 8);

		click(auc.getView(), R.id.rela_findcar);
		FindCarsActivity find = forResult(main, FindCarsActivity.class);
		tapBrands(find, 0, 3);
		assertEquals("宝马 大众 ", text(find.getWindow().getDecorView(), R.id.tv_select_bands_second));

		click(find, R.id.tv_all_bands_second);
		AllBrandsActivity brands = forResult(find, AllBrandsActivity.class);
		clickRow((ListView) brands.findViewById(R.id.lv_allbrands), R.id.tv_item_title_allbrands, "路虎");
		click(brands, R.id.tv_confirm_buttom_allbrands);
		back(find, brands);

		ListView rowsView = (ListView) find.findViewById(R.id.lv_findcars);
		View price = rowsView.getChildAt(1), score = rowsView.getChildAt(2), plates = rowsView.getChildAt(4);
		type(price, R.id.tv_empty_b, "5");
		type(price, R.id.tv_empty_a, "20");
		type(score, R.id.tv_empty_b, "80");
		click(plates, R.id.rela_item_fin_a);
		click(plates, R.id.tv_all_bands_second);
		AllPlateNumActivity plate = forResult(find, AllPlateNumActivity.class);
		clickRow((ListView) plate.findViewById(R.id.lv_plate), R.id.tv_item_plate, "浙牌");
		click(plate, R.id.btn_confirm);
		back(find, plate);
		click(find, R.id.btn_confirm);
		back(main, find);

		View bar = auc.getView().findViewById(R.id.rela_select_condition);
		waitFor(() -> rows(lv).size() == 2);
		assertEquals("[大众/2014款 1.8TSI 尊荣版, 宝马/2013款 320Li 时尚型]", rows(lv).toString());
		assertTrue(bar.isShown());
		assertEquals("宝马、大众、路虎、沪牌非沪C、浙牌、5万-20万、80分以上", text(bar, R.id.tv_selection));

		click(auc.getView(), R.id.location_rela);
		LocationActivity loc = forResult(main, LocationActivity.class);
		pickCity(loc, "上海");
		back(main, loc);
		waitFor(() -> rows(lv).size() == 1);
		assertEquals("上海", text(auc.getView(), R.id.tv_location));

		// the find-car screen opens again with the conditions chosen
		click(auc.getView(), R.id.rela_findcar);
		FindCarsActivity again = forResult(main, FindCarsActivity.class);
		View price2 = ((ListView) again.findViewById(R.id.lv_findcars)).getChildAt(1);
		assertEquals("5", text(price2, R.id.tv_empty_b));
		assertEquals("20", text(price2, R.id.tv_empty_a));
		assertEquals("宝马 大众 路虎 ", text(again.getWindow().getDecorView(), R.id.tv_select_bands_second));
		click(again, R.id.btn_clear_findcars);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", text(((ListView) again.findViewById(R.id.lv_findcars)).getChildAt(1), R.id.tv_empty_b));
		assertEquals("", text(again.getWindow().getDecorView(), R.id.tv_select_bands_second));
		again.finish();
		back(main, again);
		assertEquals(1, rows(lv).size());

		click(bar, R.id.btn_clear_selection);
		waitFor(() -> rows(lv).size() == 8);
		assertFalse(bar.isShown());
		assertEquals("全国", text(auc.getView(), R.id.tv_location));
	}

	/** Both lists load twenty lots a page, the next page when the dealer scrolls to the bottom. */
	@Test
	public void listsLoadTwentyAPage() {
		addLots(0, 17);
		addLots(1, 21);
		MainActivity main = logIn("dealer01", "123456");
		AuctionFragment auc = main.getAucFragment();
		waitFor(() -> rows(list(auc)).size() == 20);
		assertEquals("拍卖场(25辆)", text(auc.getView(), R.id.tv_car_count));
		scrollToEnd(list(auc), 25);
		assertEquals("没有更多数据", text(auc.getView(), R.id.more_textView));

		click(main, R.id.rb_special);
		SpecialFragment spe = main.getSpecFragment();
		waitFor(() -> spe.getView() != null && rows(list(spe)).size() == 20);
		assertEquals("专场(25辆)", text(spe.getView(), R.id.tv_car_count));
		scrollToEnd(list(spe), 25);
		waitFor(() -> "没有更多数据".equals(text(spe.getView(), R.id.more_textView)));
	}

	/** The order pop-up sorts on the server; the find-car criteria go with the city and the order, also after backing out of find-car. */
	@Test
	public void sortOrderAndCriteriaSent() {
		MainActivity main = logIn("dealer01", "123456");
		AuctionFragment auc = main.getAucFragment();
		ListView lv = list(auc);
		waitFor(() -> rows(lv).size() == 8);
		// score and age, each highest first and then lowest first, then the default: soonest to end first
		int[] sorts = {R.id.rela_item_fin_c, R.id.rela_item_fin_c, R.id.rela_item_fin_d, R.id.rela_item_fin_d, R.id.rela_item_fin_a};
		String[] firsts = {"奔驰/", "本田/", "本田/", "奔驰/", "本田/"};
		for (int i = 0; i < sorts.length; i++) {
			sort(auc, sorts[i]);
			assertTrue(rows(lv).get(0).startsWith(firsts[i]));
		}
		assertTrue(rows(lv).get(7).startsWith("路虎/"));

		// 沪 plates other than 沪C, 90 points or less, registered 2013 or later
		click(auc.getView(), R.id.rela_findcar);
		FindCarsActivity find = forResult(main, FindCarsActivity.class);
		ListView form = (ListView) find.findViewById(R.id.lv_findcars);
		type(form.getChildAt(2), R.id.tv_empty_a, "90");
		type(form.getChildAt(3), R.id.tv_empty_b, "2013");
		click(form.getChildAt(4), R.id.rela_item_fin_a);
		click(find, R.id.btn_confirm);
		back(main, find);
		waitFor(() -> rows(lv).size() == 2);
		assertEquals("[宝马/2013款 320Li 时尚型, 路虎/2014款 2.0T 5门 耀致版]", rows(lv).toString());
		assertEquals("沪牌非沪C、90分以下、2013年以后", text(auc.getView(), R.id.tv_selection));

		// backing out of find-car keeps the filter for the next load
		click(auc.getView(), R.id.rela_findcar);
		FindCarsActivity again = forResult(main, FindCarsActivity.class);
		again.finish();
		back(main, again);
		sort(auc, R.id.rela_item_fin_b);
		assertEquals("[路虎/2014款 2.0T 5门 耀致版, 宝马/2013款 320Li 时尚型]", rows(lv).toString());

		// the special list takes its own filter
		click(main, R.id.rb_special);
		SpecialFragment spe = main.getSpecFragment();
		waitFor(() -> spe.getView() != null && rows(list(spe)).size() == 4);
		click(spe.getView(), R.id.rela_findcar);
		FindCarsActivity findSpe = forResult(main, FindCarsActivity.class);
		tapBrands(findSpe, 3);
		click(findSpe, R.id.btn_confirm);
		back(main, findSpe);
		waitFor(() -> rows(list(spe)).size() == 1);
		assertEquals("大众/2015款 1.6L 自动舒适型", rows(list(spe)).get(0));
		assertEquals("大众", text(spe.getView(), R.id.tv_selection));
		sort(spe, R.id.rela_item_fin_b);
		assertEquals(1, rows(list(spe)).size());
	}

	/** Lots are kept in the local database: a changed lot is fetched again with my new price, and stays read. */
	@Test
	public void readFlagAndMyPriceKeptInTheDatabase() {
		MainActivity main = logIn("dealer01", "123456");
		AuctionFragment auc = main.getAucFragment();
		ListView lv = list(auc);
		waitFor(() -> rows(lv).size() == 8);
		View vw = row(lv, "大众/");
		lv.performItemClick(vw, lv.getPositionForView(vw), 0);
		BidPriceActivity bid = forResult(main, BidPriceActivity.class);
		bid.finish();
		back(main, bid);
		assertTrue(db(1003).getIs_read());

		JSONObject lot = server.data().getJSONArray("lots").getJSONObject(2);
		lot.put("model", "2014款 1.8TSI 尊荣版 天窗");
		lot.getJSONArray("bids").add(new JSONObject().fluentPut("bidder", 1).fluentPut("price", 98000).fluentPut("at", "-1m"));
		lot.put("version", System.currentTimeMillis());
		pullToRefresh(auc);
		View changed = row(lv, "大众/");
		assertEquals("大众/2014款 1.8TSI 尊荣版 天窗", text(changed, R.id.tv_title_item_auction));
		assertEquals("￥9.80万", text(changed, R.id.tv_alpha_price));
		assertEquals(0xFFF0F0F0, ((ColorDrawable) changed.findViewById(R.id.list_item_auction).getBackground()).getColor());
		assertTrue(db(1003).getIs_read());
		assertEquals(Integer.valueOf(98000), db(1003).getMyprice());
	}

	/** Brands, plates and cities come from the local dictionaries; they are fetched again only when the start-up versions change. */
	@Test
	public void dictionariesRefreshWhenTheirVersionChanges() {
		for (int i = 1; i <= 30; i++) {
			server.data().getJSONArray("brands").add(new JSONObject().fluentPut("brand", "众泰" + i).fluentPut("letter", "Z").fluentPut("logo", ""));
		}
		MainActivity main = logIn("dealer01", "123456");
		AuctionFragment auc = main.getAucFragment();
		LocalBDVersion v = LocalBDVersion.getInstance();
		waitFor(() -> !v.needUpdateBrandDB() && !v.needUpdatePlateDB() && !v.needUpdateCityDB()); // the start's check has stored them
		server.data().getJSONArray("brands").add(0, new JSONObject().fluentPut("brand", "阿尔法").fluentPut("letter", "A").fluentPut("logo", ""));
		server.data().getJSONObject("plates").put("闽", new JSONArray());
		server.data().getJSONArray("service_cities").add("厦门");
		assertEquals("[奥迪, 宝马]", dictionaries(main, auc).toString());

		server.data().put("brand_version", server.data().getIntValue("brand_version") + 1);
		server.data().put("plate_city_version", server.data().getIntValue("plate_city_version") + 1);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(splash::isFinishing);
		assertEquals("[阿尔法, 奥迪, 闽牌, 厦门]", dictionaries(main, auc).toString());
	}

	/** When the session has run out the list signs in again and loads once, with what the server now holds. */
	@Test
	public void sessionRunOutReloadsOnce() {
		MainActivity main = logIn("dealer01", "123456");
		AuctionFragment auc = main.getAucFragment();
		waitFor(() -> rows(list(auc)).size() == 8);
		int port = server.getPort();
		server.stop();
		server = BackendServer.start(port); // a new server knows no session
		addLots(0, 1);
		pullToRefresh(auc);
		waitFor(() -> rows(list(auc)).size() == 9);
		assertEquals("拍卖场(9辆)", text(auc.getView(), R.id.tv_car_count));
	}

	// ---- helpers

	/** Opens the brand, plate and city lists and gives the first two brands and any plate or city named 闽/厦门; the brand letters jump to their first brand. */
	private static List<String> dictionaries(MainActivity main, AuctionFragment auc) {
		List<String> out = new ArrayList<>();
		click(auc.getView(), R.id.rela_findcar);
		FindCarsActivity find = forResult(main, FindCarsActivity.class);
		click(find, R.id.tv_all_bands_second);
		AllBrandsActivity brands = forResult(find, AllBrandsActivity.class);
		ListView lb = (ListView) brands.findViewById(R.id.lv_allbrands);
		waitFor(() -> lb.getAdapter() != null && lb.getAdapter().getCount() > 40);
		for (int i = 1; i <= 2; i++) {
			out.add(text(lb.getAdapter().getView(i, null, lb), R.id.tv_item_title_allbrands));
		}
		View bar = brands.findViewById(R.id.sidrbar);
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 12.5f / 27, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("路虎", text(lb.getChildAt(0), R.id.tv_item_title_allbrands));
		brands.finish();
		View plates = ((ListView) find.findViewById(R.id.lv_findcars)).getChildAt(4);
		click(plates, R.id.tv_all_bands_second);
		AllPlateNumActivity plate = forResult(find, AllPlateNumActivity.class);
		ListView lp = (ListView) plate.findViewById(R.id.lv_plate);
		waitFor(() -> lp.getAdapter() != null && lp.getAdapter().getCount() > 5);
		if (named(lp, R.id.tv_item_plate, "闽牌")) {
			out.add("闽牌");
		}
		plate.finish();
		find.finish();
		click(auc.getView(), R.id.location_rela);
		LocationActivity loc = forResult(main, LocationActivity.class);
		ListView lc = (ListView) loc.findViewById(R.id.lv_loc_act_citys);
		waitFor(() -> lc.getAdapter() != null && lc.getAdapter().getCount() > 5);
		if (named(lc, R.id.tv_only, "厦门")) {
			out.add("厦门");
		}
		loc.finish();
		return out;
	}

	private static boolean named(ListView lv, int id, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (name.equals(text(lv.getAdapter().getView(i, null, lv), id))) {
				return true;
			}
		}
		return false;
	}

	/** Drags the list up until the rows have come. */
	private static void scrollToEnd(ListView lv, int rows) {
		scrollToEnd(lv, () -> rows(lv).size() == rows);
	}

	/** Taps cells of the hot-brand grid; the grid takes a choice in when it draws the cell again. */
	private static void tapBrands(FindCarsActivity find, int... cells) {
		GridView hot = (GridView) find.findViewById(R.id.grid_bands_findcars);
		for (int i : cells) {
			hot.performItemClick(hot.getChildAt(i), i, i);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pickCity(LocationActivity loc, String city) {
		clickRow((ListView) loc.findViewById(R.id.lv_loc_act_citys), R.id.tv_only, city);
	}

	/** Taps the list row that shows the text, once it shows. */
	private static void clickRow(ListView lv, int id, String text) {
		waitFor(() -> {
			for (int i = 0; i < lv.getChildCount(); i++) {
				TextView t = (TextView) lv.getChildAt(i).findViewById(id);
				if (t != null && text.equals(t.getText().toString())) {
					lv.performItemClick(lv.getChildAt(i), lv.getFirstVisiblePosition() + i, 0);
					return true;
				}
			}
			return false;
		});
	}

	private static ListView list(Fragment f) {
		return (ListView) f.getView().findViewById(R.id.lv_auction_);
	}

	/** The titles of the list's rows, as its adapter draws them. */
	private static List<String> rows(ListView lv) {
		List<String> out = new ArrayList<>();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			TextView t = (TextView) a.getView(i, null, lv).findViewById(R.id.tv_title_item_auction);
			if (t != null) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}

	/** The row on screen whose title starts with the text. */
	private static View row(ListView lv, String title) {
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView t = (TextView) lv.getChildAt(i).findViewById(R.id.tv_title_item_auction);
			if (t != null && t.getText().toString().startsWith(title)) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + title);
	}

	private static Rect onScreen(View root, int id) {
		Rect r = new Rect();
		root.findViewById(id).getGlobalVisibleRect(r);
		return r;
	}

	/** The swipe menu's item: its icon and its word. */
	private static View menuItem(View row) {
		return ((ViewGroup) ((SwipeMenuLayout) row).getMenuView()).getChildAt(0);
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	private static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	/** Opens the order pop-up, taps the row and waits for the list to load. */
	private static void sort(Fragment f, int id) {
		click(f.getView(), R.id.iv_order_icon);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		loaded(f);
	}

	private static void loaded(Fragment f) {
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> !((SwipeRefreshLayout) f.getView().findViewById(R.id.swiperefreshlayout)).isRefreshing());
	}

	private static AEDetails db(int id) {
		return AEDetailDBUtils.getAEDetailDBUtilIns().select(id).get(0);
	}

	/** New lots on the server, copies of a seeded one that end later than all others, with higher ids. */
	private void addLots(int channel, int n) {
		int size = server.data().getJSONArray("lots").size();
		for (int i = 0; i < n; i++) {
			JSONObject lot = (JSONObject) server.data().getJSONArray("lots").getJSONObject(channel == 0 ? 6 : 8).clone();
			lot.put("id", 3000 + size + i);
			lot.put("bids", new JSONArray());
			lot.put("ends_in", (10 + size + i) + "h");
			server.data().getJSONArray("lots").add(lot);
		}
	}

	private static void newIntent(MainActivity main, int ds) {
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, new Intent(main, MainActivity.class).putExtra("ds", ds));
	}

	/** Pulls the list down; the layout runs its listener when its spinner animation ends, which Robolectric doesn't draw. */
	private static void pullToRefresh(Fragment f) {
		SwipeRefreshLayout srl = (SwipeRefreshLayout) f.getView().findViewById(R.id.swiperefreshlayout);
		drag(srl, 100, 20, 100, 600);
		try {
			Field l = SwipeRefreshLayout.class.getDeclaredField("mListener");
			l.setAccessible(true);
			((SwipeRefreshLayout.OnRefreshListener) l.get(srl)).onRefresh();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		waitFor(() -> !srl.isRefreshing());
	}

	/** Swipes the row to the right, which opens its menu on the left. */
	private static void swipe(ListView lv, View row) {
		drag(lv, 20, row.getTop() + 20, 300, row.getTop() + 22);
	}

	/** Builds the screen the activity started for a result. */
	private static <T extends Activity> T forResult(Activity from, Class<T> cls) {
		ShadowActivity.IntentForResult r;
		do {
			r = shadowOf(from).getNextStartedActivityForResult();
		} while (!cls.getName().equals(r.intent.getComponent().getClassName()));
		T screen = Robolectric.buildActivity(cls, r.intent).setup().get();
		REQUESTS.put(screen, r.requestCode);
		return screen;
	}

	/** The request code each screen was started with: equal intents share one in Robolectric's receiveResult. */
	private static final Map<Activity, Integer> REQUESTS = new IdentityHashMap<>();

	/** Hands the finished screen's result back, as the system does. */
	private static void back(Activity to, Activity from) {
		assertTrue(from.isFinishing());
		shadowOf(to).callOnActivityResult(REQUESTS.remove(from), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}
}
