/*
 * Each test logs in as a seeded dealer, opens the subscription screen and works its pickers the
 * way a finger would, then checks both what the screen shows and what the server's data holds.
 * Robolectric only records the activities a screen starts. So a picker opened for a result is
 * built by hand with forResult, and its result is carried back to the screen with back. Dialogs
 * are looked up among those Robolectric has shown. The years chosen are counted back from the
 * current year, so FROM and TO move with the calendar, and so do the wheel offsets roll computes.
 */
package com.velrelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velrelin.activity.BrandsSelectedActivity;
import com.velrelin.activity.EmissionListActivity;
import com.velrelin.activity.MainActivity;
import com.velrelin.activity.PriceRangeActivity;
import com.velrelin.activity.SubscribeCarSourceActivity;
import com.velrelin.customview.CustomProgressDialog;
import com.velrelin.customview.WheelView;
import com.velrelin.widget.CleanSubscribeDialog;
import com.velrelin.widget.SeriesDialog;
import com.velrelin.widget.SubscribeDialog;
import com.velrelin.widget.WheelViewYearDialog;
import com.velrelin.yournextcar.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The car-source subscription screen, its pickers and dialogs. */
public class SubscriptionTest extends AppTestCase {
	/**
	 * With the current year Y, FROM is Y-10 and TO is Y-5. FROM comes first in the first test, so
	 * that range runs the right way round; the second test swaps them.
	 */
	private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
	private static final String FROM = String.valueOf(YEAR - 10), TO = String.valueOf(YEAR - 5);

	/** dealer01 has no subscription: the prompt after log in leads to the screen; choose, save, reopen, clear. */
	@Test
	public void subscribeSaveReopenClear() {
		MainActivity main = logIn("dealer01", "123456");
		SubscribeDialog prompt = dialog(SubscribeDialog.class);
		prompt.findViewById(R.id.btn_confirm).performClick();
		SubscribeCarSourceActivity sub = started(SubscribeCarSourceActivity.class);
		// Waits until no CustomProgressDialog is showing before any picker is touched.
		waitFor(() -> showing(CustomProgressDialog.class) == null);

		// brand and series
		click(sub, R.id.rel_brand);
		BrandsSelectedActivity brands = forResult(sub, BrandsSelectedActivity.class);
		clickRow((ListView) brands.findViewById(R.id.lv_allbrands), "奥迪");
		SeriesDialog series = dialog(SeriesDialog.class);
		clickRow((ListView) series.findViewById(R.id.result_list), "A4L");
		// The series dialog is closed with btn_cancle after the row tap; the brand screen's
		// confirm still carries the chosen series, as the assertion below shows.
		series.findViewById(R.id.btn_cancle).performClick();
		click(brands, R.id.tv_confirm_buttom_allbrands);
		back(sub, brands);
		assertEquals("奥迪A4L", text((View) ((ViewGroup) sub.findViewById(R.id.lin_selected_series)).getChildAt(0), R.id.tv_carName));

		// registration years
		click(sub, R.id.rel_license_age);
		WheelViewYearDialog years = dialog(WheelViewYearDialog.class);
		roll(years, R.id.wheel_view_wv, FROM);
		roll(years, R.id.wheel_view_wv2, TO);
		years.findViewById(R.id.tv_submit).performClick();
		assertFalse(years.isShowing());
		assertEquals(FROM + "年-" + TO + "年", text(sub, R.id.tv_license_age));

		// emission standards and cities
		click(sub, R.id.rel_emission);
		pick(sub, "国四", "国五");
		// The screen joins the standards with 、, but the saved record joins them with ; (see the
		// emission assertion further down).
		assertEquals("国四、国五", text(sub, R.id.tv_emission_selected_array));
		click(sub, R.id.rel_area);
		pick(sub, "上海", "杭州");
		assertEquals(2, ((GridView) sub.findViewById(R.id.gridCity)).getAdapter().getCount());

		// new-car price
		click(sub, R.id.rel_price_range);
		PriceRangeActivity price = forResult(sub, PriceRangeActivity.class);
		type(price, R.id.et_price_low, "10");
		type(price, R.id.et_price_height, "30");
		click(price, R.id.btn_confirm);
		back(sub, price);
		assertEquals("10-30", text(sub, R.id.tv_price_range));

		// Saving should show the toast and finish the screen. The dealer's record at index 0 then
		// holds each choice as text.
		click(sub, R.id.btn_save);
		waitForToast("订阅成功！");
		assertTrue(sub.isFinishing());
		JSONObject saved = dealer(0).getJSONObject("subscription");
		assertEquals("奥迪:A4L", saved.getString("brandseries"));
		assertEquals("国四;国五", saved.getString("emission"));
		assertEquals("上海;杭州", saved.getString("citys"));
		assertEquals(FROM, saved.getString("regdatefrom"));
		assertEquals(TO, saved.getString("regdateto"));
		// The price is typed in units of ten thousand and saved in single units: the typed 10 is
		// saved as 100000 and the typed 30 as 300000.
		assertEquals("100000", saved.getString("newcarpricefrom"));
		assertEquals("300000", saved.getString("newcarpriceto"));

		// reopen from the my page: the saved choice shows again; then clear it
		SubscribeCarSourceActivity again = openFromMyPage(main);
		// The reopened screen fills its fields after its data arrives. Waiting for the price text
		// first makes the other assertions read the loaded values.
		waitFor(() -> "10-30".equals(text(again, R.id.tv_price_range)));
		assertEquals(FROM + "年-" + TO + "年", text(again, R.id.tv_license_age));
		assertEquals("国四、国五", text(again, R.id.tv_emission_selected_array));
		assertEquals(1, ((ViewGroup) again.findViewById(R.id.lin_selected_series)).getChildCount());
		assertEquals(2, ((GridView) again.findViewById(R.id.gridCity)).getAdapter().getCount());
		click(again, R.id.tv_right);
		dialog(CleanSubscribeDialog.class).findViewById(R.id.btn_clean).performClick();
		waitForToast("清除成功！");
		assertTrue(again.isFinishing());
		// After clearing, the dealer's record has no subscription value left.
		assertNull(dealer(0).get("subscription"));
	}

	/** dealer02's subscription shows (open-ended years); a price or year range the wrong way round is refused. */
	@Test
	public void reversedRangesAreRefused() {
		MainActivity main = logIn("dealer02", "123456");
		SubscribeCarSourceActivity sub = openFromMyPage(main);
		// dealer02 starts with a saved subscription, so this waits for its year text before
		// anything is changed.
		waitFor(() -> "2010年以后".equals(text(sub, R.id.tv_license_age)));
		assertEquals("10-40", text(sub, R.id.tv_price_range));

		click(sub, R.id.rel_price_range);
		PriceRangeActivity price = forResult(sub, PriceRangeActivity.class);
		assertEquals("10", text(price, R.id.et_price_low));
		type(price, R.id.et_price_low, "30");
		type(price, R.id.et_price_height, "10");
		click(price, R.id.btn_confirm);
		waitForToast("第二个价格必须大于第一个价格");
		// The reversed price range is refused with a toast, and the price screen stays open.
		assertFalse(price.isFinishing());

		click(sub, R.id.rel_license_age);
		WheelViewYearDialog years = dialog(WheelViewYearDialog.class);
		roll(years, R.id.wheel_view_wv, TO);
		roll(years, R.id.wheel_view_wv2, FROM);
		years.findViewById(R.id.tv_submit).performClick();
		waitForToast("第二个年限必须大于第一个年限");
		// A reversed year range keeps the dialog open and leaves the screen's year text as it was.
		assertTrue(years.isShowing());
		assertEquals("2010年以后", text(sub, R.id.tv_license_age));
	}

	private JSONObject dealer(int i) {
		// Reads the i-th dealer from the server's live data. The first test expects dealer01 to
		// sit at index 0.
		return server.data().getJSONArray("dealers").getJSONObject(i);
	}

	private static SubscribeCarSourceActivity openFromMyPage(MainActivity main) {
		click(main, R.id.rb_my);
		// The my page fills in the deposit balance once its data arrives, and the view may not
		// exist yet. The test waits for both before it taps the subscribe row.
		waitFor(() -> main.findViewById(R.id.tv_surety_balance) != null && text(main, R.id.tv_surety_balance).length() > 0);
		click(main, R.id.rel_subscribe);
		return started(SubscribeCarSourceActivity.class);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Dialog> T showing(Class<T> cls) {
		// The shadow's list keeps dialogs that have already been dismissed, so isShowing picks the
		// open one. The first match in list order wins.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (cls.isInstance(d) && d.isShowing()) {
				return (T) d;
			}
		}
		return null;
	}

	/** Waits until a dialog of the class shows, and returns it. */
	private static <T extends Dialog> T dialog(Class<T> cls) {
		waitFor(() -> showing(cls) != null);
		return showing(cls);
	}

	/** Builds the activity the screen started for a result. */
	private static <T extends Activity> T forResult(Activity from, Class<T> cls) {
		// This takes the latest activity that from started for a result. If nothing was started, r
		// is null and the next line throws a NullPointerException rather than failing the
		// assertion.
		ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(cls.getName(), r.intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, r.intent).setup().get();
	}

	/** Hands the finished picker's result back to the screen. */
	private static void back(Activity to, Activity from) {
		assertTrue(from.isFinishing());
		// The picker was built from the request intent, so from.getIntent() lets the shadow find
		// the request code. It then calls the screen's onActivityResult with the picker's result
		// code and data.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Ticks the rows in the emission or city list the screen opened, and confirms. */
	private static void pick(Activity from, String... names) {
		EmissionListActivity list = forResult(from, EmissionListActivity.class);
		for (String name : names) {
			clickRow((ListView) list.findViewById(R.id.lv_dischargeList), name);
		}
		click(list, R.id.btn_selected);
		back(from, list);
	}

	/** Taps the list row that shows the text, once it shows. */
	private static void clickRow(ListView lv, String name) {
		// Only rows that are laid out (getChildCount) are searched, so the wanted row must be on
		// screen. findViewsWithText also matches text that merely contains the name, ignoring
		// case; a row showing "A4L 2.0" would match "A4L". The exact equals check rejects such
		// rows.
		Supplier<View> row = () -> {
			for (int i = 0; i < lv.getChildCount(); i++) {
				ArrayList<View> found = new ArrayList<>();
				lv.getChildAt(i).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
				for (View v : found) {
					if (name.equals(((TextView) v).getText().toString())) {
						return lv.getChildAt(i);
					}
				}
			}
			return null;
		};
		waitFor(() -> row.get() != null);
		View v = row.get();
		// The adapter position and item id are worked out from the row view, so the list's click
		// listener gets the same arguments a real tap would give.
		int pos = lv.getPositionForView(v);
		lv.performItemClick(v, pos, lv.getItemIdAtPosition(pos));
	}

	/** Scrolls the wheel, as a finger would, until the year stands in its middle row. */
	private static void roll(Dialog d, int id, String year) {
		WheelView wv = (WheelView) d.findViewById(id);
		// The index counts back from the current year, plus one: FROM (Y-10) gives 11 and TO (Y-5)
		// gives 6.
		int index = YEAR - Integer.parseInt(year) + 1;
		waitFor(() -> wv.getHeight() > 0);
		// A row is a fifth of the wheel's height. With a height of 500, a row is 100, so FROM's
		// index 11 scrolls to 1100.
		int row = wv.getHeight() / 5;
		wv.scrollTo(0, index * row);
		// Waits until the wheel reports that offset before the caller submits the dialog.
		waitFor(() -> wv.getScrollY() == index * row);
	}
}
