/*
 * Robolectric tests that log a dealer in and drive the history tab's five pages against the test
 * backend, whose lots live in `server.data()`. Tests change a lot's stage or bid time in that
 * JSON, then pull to refresh, so the app fetches again. Each test then reads back what the pages
 * show. `lots()` maps the visible titles back to lot ids by matching them against the server's
 * brand and model strings. `page()` finds a page's view through the fragment manager. Results from
 * started screens go back to the main screen by hand through `receiveResult`.
 */
package com.velrelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velrelin.activity.BidPriceActivity;
import com.velrelin.activity.FindCarsActivity;
import com.velrelin.activity.MainActivity;
import com.velrelin.fragment.AllHisFragment;
import com.velrelin.fragment.ConfirmFragment;
import com.velrelin.fragment.DealingFragment;
import com.velrelin.fragment.OnAuctionFragment;
import com.velrelin.fragment.ReservationFragment;
import com.velrelin.webview.AppParam;
import com.velrelin.yournextcar.R;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

/** The history tab's five pages, a lot's detail page, confirming or refusing a won price, the day groups of all bids. */
@Config(qualifiers = "w360dp-h2000dp")
public class HistoryTest extends AppTestCase {

	@Test
	public void historyPagesListTheLotsOfEachStateAndTheFindCarScreenFiltersAllBids() {
		// `openHistory` returns only after the tab-bar dot reads 2 and the confirm page lists its
		// two lots, so later reads never race the first load.
		MainActivity main = openHistory();
		// with lots awaiting confirmation the tab opens on the confirm page
		assertEquals(Arrays.asList(1901, 2901), lots(page(main, ConfirmFragment.class)));
		// Each expected list is in the page's display order, not id order, since `lots()` keeps
		// the order of the texts on screen.
		assertEquals(Arrays.asList(2001, 1003, 1001), lotsOnTab(main, R.id.rb_dealing, OnAuctionFragment.class));
		assertEquals(Arrays.asList(1903), lotsOnTab(main, R.id.rb_reservation, ReservationFragment.class));
		assertEquals(Arrays.asList(1904), lotsOnTab(main, R.id.rb_wait_deal, DealingFragment.class));
		assertEquals(Arrays.asList(1901, 2901, 1903, 1904, 1905, 1906, 1908), lotsOnTab(main, R.id.rb_wait_history, AllHisFragment.class));

		// the find-car screen filters all bids: condition 85 points and up
		main.getHisFragment().getView().findViewById(R.id.rela_findcar).performClick();
		FindCarsActivity find = started(FindCarsActivity.class);
		// The extra is read with -1 as its default, so a screen started without the flag fails
		// here rather than matching by chance.
		assertEquals(2, find.getIntent().getIntExtra("startFlag", -1));
		tap(find.findViewById(R.id.lv_findcars), "85分以上");
		click(find, R.id.btn_confirm);
		// Robolectric does not deliver a finished screen's result on its own, so it is handed to
		// the main screen here.
		shadowOf(main).receiveResult(find.getIntent(), shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
		View all = page(main, AllHisFragment.class);
		// Of the seven lots on the all-bids page, only these two meet the condition; the reload is
		// asynchronous, hence the wait.
		waitFor(() -> lots(all).equals(Arrays.asList(1903, 1905)));
		assertTrue(texts(all).contains("清除筛选"));
		all.findViewById(R.id.btn_clear_selection).performClick();
		waitFor(() -> lots(all).size() == 7);
	}

	@Test
	public void everyPageHandsTheDetailPagesBackToAuctionListAnswerToTheAuctionTab() {
		MainActivity main = openHistory();
		int[] tabs = {R.id.rb_dealing, R.id.rb_wait_confirm, R.id.rb_reservation, R.id.rb_wait_deal, R.id.rb_wait_history};
		List<Class<? extends Fragment>> pages = Arrays.asList(OnAuctionFragment.class, ConfirmFragment.class,
				ReservationFragment.class, DealingFragment.class, AllHisFragment.class);
		// `tabs[i]` and `pages.get(i)` are paired by index, so both must keep the same length and
		// order.
		for (int i = 0; i < tabs.length; i++) {
			// Each round ends on the auction tab, so the history tab is chosen again first.
			click(main, R.id.rb_history);
			int first = lotsOnTab(main, tabs[i], pages.get(i)).get(0);
			View lv = page(main, pages.get(i)).findViewById(R.id.lv_hia_sub_a);
			// The all-bids page uses a sticky-header list, which wraps a plain list; item clicks
			// must go to the wrapped list.
			AbsListView list = lv instanceof StickyListHeadersListView ? ((StickyListHeadersListView) lv).getWrappedList() : (AbsListView) lv;
			list.performItemClick(list.getChildAt(0), 0, 0);
			BidPriceActivity bid = started(BidPriceActivity.class);
			// The detail screen receives the lot as a JSON string whose id must be the first row's
			// lot.
			assertEquals(first, JSONObject.parseObject(bid.getIntent().getStringExtra("msgStr")).getIntValue("id"));
			ShadowWebView page = shadowOf((WebView) bid.findViewById(R.id.webview_bidprice));
			// the all-bids page's lot is shown once its status arrives
			waitFor(() -> page.getJavascriptInterface("AppParam") != null);
			((AppParam) page.getJavascriptInterface("AppParam")).enterAuctionList();
			shadowOf(main).receiveResult(bid.getIntent(), shadowOf(bid).getResultCode(), shadowOf(bid).getResultIntent());
			// Calling the page's `enterAuctionList` and returning its result must switch the main
			// screen to the auction tab.
			waitFor(() -> ((CompoundButton) main.findViewById(R.id.rb_auction)).isChecked());
		}
	}

	@Test
	public void confirmedOrRefusedPriceLeavesTheConfirmPageAndTheLastClearsTheRedDot() {
		MainActivity main = openHistory();
		View confirm = page(main, ConfirmFragment.class);
		// This is the confirm page's own dot inside the history tab, separate from `tvRedC` on the
		// main tab bar; both must agree.
		TextView pageDot = (TextView) main.getHisFragment().getView().findViewById(R.id.tv_rb_red_dot_a);

		// confirm one: the lot goes on to reservation, one left to confirm
		swipeMenu(confirm, 0, "确认价格");
		// The dialog's button carries the same words as the swipe menu item.
		click(ShadowDialog.getLatestDialog(), "确认价格");
		waitForToast("您已成功确认价格");
		waitFor(() -> lots(confirm).equals(Arrays.asList(2901)));
		// The stage is read from the server's data, showing the confirm reached the backend and
		// not just the list.
		assertEquals("reservation", lot(1901).getString("stage"));
		assertEquals("1", main.tvRedC.getText().toString());
		assertEquals("1", pageDot.getText().toString());
		// refuse the last: it leaves the page and the red dots go
		swipeMenu(confirm, 0, "我要违约");
		click(ShadowDialog.getLatestDialog(), "放弃");
		waitForToast("操作成功");
		waitFor(() -> lots(confirm).isEmpty());
		assertEquals("refused", lot(2901).getString("stage"));
		assertEquals(View.INVISIBLE, main.tvRedC.getVisibility());
		assertEquals(View.INVISIBLE, pageDot.getVisibility());

		// both awaiting again (pull to refresh): refuse one, then confirm the last
		lot(1901).put("stage", "confirm");
		lot(2901).put("stage", "confirm");
		pull(confirm);
		// The list and the tab-bar count load separately, so both are awaited together.
		waitFor(() -> lots(confirm).size() == 2 && "2".equals(main.tvRedC.getText().toString()));
		swipeMenu(confirm, 0, "我要违约");
		click(ShadowDialog.getLatestDialog(), "放弃");
		waitFor(() -> lots(confirm).equals(Arrays.asList(2901)));
		assertEquals("1", main.tvRedC.getText().toString());
		assertEquals("1", pageDot.getText().toString());
		swipeMenu(confirm, 0, "确认价格");
		click(ShadowDialog.getLatestDialog(), "确认价格");
		waitFor(() -> lots(confirm).isEmpty());
		assertEquals("reservation", lot(2901).getString("stage"));
		assertTrue(texts(confirm).contains("您还没有相关的竞价车辆"));
		assertEquals(View.INVISIBLE, main.tvRedC.getVisibility());
		assertEquals(View.INVISIBLE, pageDot.getVisibility());
	}

	@Test
	public void aPageWhoseLotsMovedOnShowsItsEmptyPanelAfterAPull() {
		MainActivity main = openHistory();
		int[] tabs = {R.id.rb_reservation, R.id.rb_wait_deal};
		List<Class<? extends Fragment>> pages = Arrays.asList(ReservationFragment.class, DealingFragment.class);
		for (int i = 0; i < tabs.length; i++) {
			// In the seeded data each of these pages holds one lot (1903 and 1904), so the first
			// id is the only one.
			int only = lotsOnTab(main, tabs[i], pages.get(i)).get(0);
			lot(only).put("stage", "refused");
			View page = page(main, pages.get(i));
			pull(page);
			waitFor(() -> texts(page).contains("您还没有相关的竞价车辆"));
			// A fresh layout pass lets the list drop rows left from before the pull; `lots()`
			// reads the view tree, so stale rows would still count.
			page.requestLayout();
			waitFor(() -> !page.isLayoutRequested());
			assertTrue(lots(page).isEmpty());
		}
	}

	@Test
	public void theConfirmPageLoadsItsNextPageAndCountsEachLotOnce() {
		// The 23 copies keep lot 1901's stage and title, giving 25 lots to confirm. Because their
		// titles are equal, `lots()` would list every id per row, so this test counts adapter
		// entries instead.
		for (int i = 0; i < 23; i++) {
			JSONObject more = (JSONObject) lot(1901).clone();
			more.put("id", 5000 + i);
			server.data().getJSONArray("lots").add(more);
		}
		MainActivity main = logIn("dealer01", "123456");
		click(main, R.id.rb_history);
		waitFor(() -> page(main, ConfirmFragment.class).findViewById(R.id.lv_hia_sub_a) != null);
		ListView list = (ListView) page(main, ConfirmFragment.class).findViewById(R.id.lv_hia_sub_a);
		// The adapter holds 21 entries after the first page and 26 after the next.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 21);
		scrollToEnd(list, () -> list.getAdapter().getCount() == 26);
		// 2 seeded plus 23 added gives 25, so no lot is counted twice across the two pages.
		assertEquals("25", main.tvRedC.getText().toString());
	}

	@Test
	public void allBidsAreGroupedByTheDayOfTheBid() {
		// Bid times and the expected headers both use this zone, so a day boundary falls the same
		// way for both.
		LocalDate today = LocalDate.now(ZONE);
		// Four distinct days (1, 3, 6 and 9 back) give four groups; hours differ within a day to
		// fix the order inside it.
		bidAt(1901, today.minusDays(1), 15);
		bidAt(2901, today.minusDays(1), 10);
		bidAt(1903, today.minusDays(3), 20);
		bidAt(1904, today.minusDays(3), 9);
		bidAt(1905, today.minusDays(6), 12);
		bidAt(1906, today.minusDays(9), 12);
		bidAt(1908, today.minusDays(9), 11);
		MainActivity main = openHistory();
		assertEquals(7, lotsOnTab(main, R.id.rb_wait_history, AllHisFragment.class).size());
		View all = page(main, AllHisFragment.class);

		List<String> shown = new ArrayList<>();
		StickyListHeadersListView list = (StickyListHeadersListView) all.findViewById(R.id.lv_hia_sub_a);
		// Only `WrapperView` children hold lot rows; a group's header travels inside the first row
		// of that group.
		for (int i = 0; i < list.getListChildCount(); i++) {
			if (list.getListChildAt(i) instanceof WrapperView) {
				WrapperView row = (WrapperView) list.getListChildAt(i);
				if (row.hasHeader()) {
					shown.add(((TextView) row.getHeader().findViewById(R.id.tv_sticky)).getText().toString());
				}
				// Each row shows one title, so the first id is that row's lot.
				shown.add(lots(row.getItem()).get(0).toString());
			}
		}
		// Newer days come first, and within a day the later bid comes first: 1901 at 15h before
		// 2901 at 10h, and 1903 at 20h before 1904 at 9h.
		assertEquals(Arrays.asList(day(today, 1), "1901", "2901", day(today, 3), "1903", "1904", day(today, 6), "1905",
				day(today, 9), "1906", "1908"), shown);
	}

	// ---- helpers

	private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

	/**
	 * The dot reading 2 shows the first load has counted both lots awaiting confirmation.
	 */
	private MainActivity openHistory() {
		MainActivity main = logIn("dealer01", "123456");
		waitFor(() -> "2".equals(main.tvRedC.getText().toString()));
		click(main, R.id.rb_history);
		waitFor(() -> lots(page(main, ConfirmFragment.class)).size() == 2);
		return main;
	}

	/**
	 * If the page is not created or has no view yet, an empty `View` is returned, so `lots()`
	 * gives an empty list and `waitFor` keeps polling instead of failing.
	 */
	private static View page(MainActivity main, Class<? extends Fragment> cls) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f) && f.getView() != null) {
				return f.getView();
			}
		}
		return new View(main);
	}

	/**
	 * The wait needs at least one lot, so this helper cannot check a page that should be empty.
	 */
	private List<Integer> lotsOnTab(MainActivity main, int tab, Class<? extends Fragment> cls) {
		main.getHisFragment().getView().findViewById(tab).performClick();
		waitFor(() -> !lots(page(main, cls)).isEmpty());
		return lots(page(main, cls));
	}

	/** The lots whose titles the view shows, in order. */
	private List<Integer> lots(View view) {
		// Every visible text is compared with every lot's "brand/model"; a title shared by several
		// lots adds all their ids.
		List<Integer> ids = new ArrayList<>();
		for (String text : texts(view)) {
			for (Object o : server.data().getJSONArray("lots")) {
				JSONObject lot = (JSONObject) o;
				if (text.equals(lot.getString("brand") + "/" + lot.getString("model"))) {
					ids.add(lot.getInteger("id"));
				}
			}
		}
		return ids;
	}

	/** Moves dealer01's bid on the lot to that hour of the day (server times are seconds from its start). */
	private void bidAt(int id, LocalDate day, int hour) {
		// The result is an offset from now in seconds, negative for past days. Yesterday at 15:00
		// with now at today 12:00 gives -75600, which is 21 hours back.
		long at = day.atTime(hour, 0).atZone(ZONE).toEpochSecond() - System.currentTimeMillis() / 1000;
		for (Object b : lot(id).getJSONArray("bids")) {
			// Other bidders' times on the lot are left as they are.
			if (((JSONObject) b).getIntValue("bidder") == 1) {
				((JSONObject) b).put("at", at);
			}
		}
	}

	/**
	 * `LocalDate.toString` gives yyyy-MM-dd, the form compared with the header text.
	 */
	private static String day(LocalDate today, int back) {
		return today.minusDays(back).toString();
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		// A hidden view contributes nothing, not even its children, so hidden panels and menus do
		// not count.
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** Taps the view showing the text (or its nearest clickable parent). */
	private static void tap(View root, String text) {
		View v = find(root, text);
		// Walks up from the matched text to the first clickable ancestor, so tapping a label
		// reaches its button or row.
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	private static void click(android.app.Dialog dialog, String text) {
		tap(dialog.getWindow().getDecorView(), text);
	}

	private static View find(View v, String text) {
		// `contentEquals` compares the text as a `CharSequence`, so styled text still matches; the
		// search is depth-first and returns the first hit.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Opens the row's swipe menu with its "more" button, then taps the menu item. */
	private static void swipeMenu(View page, int row, String item) {
		AbsListView list = (AbsListView) page.findViewById(R.id.lv_hia_sub_a);
		View child = list.getChildAt(row);
		child.findViewById(R.id.img_item_confirm_no).performClick();
		// The opened menu needs a layout pass before its items can be found and tapped.
		waitFor(() -> !list.isLayoutRequested());
		tap(child, item);
	}

	/** The page's pull to refresh, as a dealer's pull starts it. */
	private static void pull(View page) {
		try {
			// The listener is reached by reflection on this private field and called directly; if
			// the field is missing, the test fails with an `AssertionError`.
			Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
			f.setAccessible(true);
			((SwipeRefreshLayout.OnRefreshListener) f.get(page.findViewById(R.id.swiperefreshlayout))).onRefresh();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
