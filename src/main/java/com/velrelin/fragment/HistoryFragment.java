/*
 * Hosts a five-page ViewPager of bidding-status lists with a top RadioGroup of tabs and a second
 * RadioGroup used as an indicator line, keeping tab, indicator and page in step whether the user
 * taps or swipes. initData uses views bound by findViews. It builds the page list before the
 * adapter, then picks the start page from MainActivity's confirm count. A find-car button shown
 * only on the last page launches FindCarsActivity with the static mFindCarPar. A matching result
 * is handed to the last page through ParamsSetter, and its strParams is kept for the next launch.
 */
package com.velrelin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrelin.activity.FindCarsActivity;
import com.velrelin.activity.MainActivity;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.base.BaseFragment;
import com.velrelin.utils.LogUtils;
import com.velrelin.yournextcar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HistoryFragment extends BaseFragment implements View.OnClickListener {

	private RadioGroup mRgText;

	private RadioGroup mRgLine;

	private ViewPager mViewPager;
	private MainActivity mainActivity;

	private RadioButton mRbOnAution;
	private RadioButton mRbConfirm;
	private RadioButton mRbDealing;
	private RadioButton mRbHistory;
	private RadioButton mRbReservation;
	/**
	 * Public and handed to MainActivity in initData through setmRedConfirm, so the activity can
	 * update it.
	 */
	public TextView mTvRedDot;
	public int mCountRedDot = 0;

	private RelativeLayout mRelaFindCar;

	private FragmentManager mFM;

	private Fragment mOnAucFragment;
	private Fragment mDeaFragment;
	private Fragment mConFragment;
	private Fragment mAllHisFragment;
	private Fragment mReservationFragment;
	/**
	 * Order is fixed by fragmentCreator: 0 on auction, 1 confirm, 2 reservation, 3 dealing, 4 all
	 * history; both switch statements in setListener hard-code these indexes, so reordering the
	 * list means updating them too.
	 */
	private ArrayList<Fragment> mFragList;

	private HisFragmentPagerAdapter mFAdapter;

	public ViewPager getmViewPager() {
		return mViewPager;
	}

	public void setmViewPager(ViewPager mViewPager) {
		this.mViewPager = mViewPager;
	}

	private LinearLayout mRelaReadDot;

	public Fragment getmOnAucFragment() {
		return mOnAucFragment;
	}

	public void setmOnAucFragment(Fragment mOnAucFragment) {
		this.mOnAucFragment = mOnAucFragment;
	}

	public Fragment getmDeaFragment() {
		return mDeaFragment;
	}

	public void setmDeaFragment(Fragment mDeaFragment) {
		this.mDeaFragment = mDeaFragment;
	}

	public Fragment getmConFragment() {
		return mConFragment;
	}

	public void setmConFragment(Fragment mConFragment) {
		this.mConFragment = mConFragment;
	}

	public Fragment getmAllHisFragment() {
		return mAllHisFragment;
	}

	public void setmAllHisFragment(Fragment mAllHisFragment) {
		this.mAllHisFragment = mAllHisFragment;
	}

	@Override
	protected View loadXml(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_all_layout, null);
		// Logs the milliseconds elapsed since BaseApplication's startRefreshTime, turned into a
		// string by the trailing concatenation.
		LogUtils.logPrienter("time", System.currentTimeMillis()	- BaseApplication.getInstance().startRefreshTime + "");
		return view;
	}

	@Override
	protected void initData() {

		// The cast requires the host to be MainActivity; any other activity throws
		// ClassCastException here.
		mainActivity = (com.velrelin.activity.MainActivity) getActivity();
		mainActivity.setmRedConfirm(mTvRedDot);
		// Hidden at first because the find-car button belongs only to page 4, where onPageSelected
		// makes it visible.
		mRelaFindCar.setVisibility(View.INVISIBLE);

		// Must precede the adapter: getCount reads mFragList and reports zero pages while it is
		// null.
		fragmentCreator();

		mFM = getActivity().getSupportFragmentManager();
		mFAdapter = new HisFragmentPagerAdapter(mFM);
		mViewPager.setAdapter(mFAdapter);

		// Runs after setAdapter so setCurrentItem has pages to select.
		pagerSetter();

		// Clears the static find-car parameters so a newly set up fragment starts FindCarsActivity
		// without an earlier search.
		mFindCarPar = null;
	}

	// Opens the confirm page when there are pending confirmations, otherwise the first page
	private void pagerSetter() {
		// Reads MainActivity's confirm count, e.g. "3" parses to 3 and opens page 1, "0" opens
		// page 0, and text that is not an integer throws NumberFormatException, caught below,
		// which also opens page 0.
		String text = mainActivity.tvRedC.getText().toString();
		if (null != text && (!text.equals("") || !text.equals("null"))) {
			try {
				int i = Integer.parseInt(text);
				if (i > 0) {
					mViewPager.setCurrentItem(1);
					mRbConfirm.setChecked(true);
					mRgLine.check(R.id.rb_line_history_d);
				} else {

					mViewPager.setCurrentItem(0);
					mRbOnAution.setChecked(true);
					mRgLine.check(R.id.rb_line_history_a);

				}

			} catch (Exception e) {
				mViewPager.setCurrentItem(0);
				mRbOnAution.setChecked(true);
				mRgLine.check(R.id.rb_line_history_a);
			}

		}

	}

	private void fragmentCreator() {
		mFragList = new ArrayList<Fragment>();

		mOnAucFragment = new OnAuctionFragment();
		mFragList.add(mOnAucFragment);
		mConFragment = new ConfirmFragment();
		mFragList.add(mConFragment);
		mReservationFragment = new ReservationFragment();
		mFragList.add(mReservationFragment);

		mDeaFragment = new DealingFragment();
		mFragList.add(mDeaFragment);
		mAllHisFragment = new AllHisFragment();
		mFragList.add(mAllHisFragment);

		// The last page receives find-car results; this cast throws ClassCastException unless
		// AllHisFragment implements ParamsSetter.
		setter = (ParamsSetter) mAllHisFragment;

	}

	@Override
	protected void findViews(View v) {
		mViewPager = (ViewPager) v.findViewById(R.id.vp_his_all);
		mRgText = (RadioGroup) v.findViewById(R.id.rg_history_top);
		mRgLine = (RadioGroup) v.findViewById(R.id.rg_history_line);
		mRbOnAution = (RadioButton) v.findViewById(R.id.rb_dealing);
		mRbConfirm = (RadioButton) v.findViewById(R.id.rb_wait_confirm);
		mRbDealing = (RadioButton) v.findViewById(R.id.rb_wait_deal);
		mRbHistory = (RadioButton) v.findViewById(R.id.rb_wait_history);
		mRbReservation = (RadioButton) v.findViewById(R.id.rb_reservation);

		mTvRedDot = (TextView) v.findViewById(R.id.tv_rb_red_dot_a);

		mRelaReadDot = (LinearLayout) v.findViewById(R.id.linear_redDot);

		mRelaFindCar = (RelativeLayout) v.findViewById(R.id.rela_findcar);

	}

	@Override
	protected void setListener() {
		mRelaFindCar.setOnClickListener(this);
		mRgText.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Maps each tab to its page and indicator button; pages are not in tab order, e.g.
				// rb_wait_deal opens page 3 and rb_reservation opens page 2.
				switch (checkedId) {
				case R.id.rb_dealing:
					mViewPager.setCurrentItem(0);
					mRgLine.check(R.id.rb_line_history_a);
					historyFragmentTalkingOnEvent("待下拍");
					LogUtils.logPrienter("会吗。。。。");

					break;

				case R.id.rb_wait_deal:
					mViewPager.setCurrentItem(3);
					mRgLine.check(R.id.rb_line_history_b);
					historyFragmentTalkingOnEvent("待交易");
					break;

				case R.id.rb_wait_history:
					mViewPager.setCurrentItem(4);
					mRgLine.check(R.id.rb_line_history_c);
					historyFragmentTalkingOnEvent("竞价历史");
					break;
				case R.id.rb_wait_confirm:
					mViewPager.setCurrentItem(1);
					mRgLine.check(R.id.rb_line_history_d);
					historyFragmentTalkingOnEvent("待确认价格");
					break;
				case R.id.rb_reservation:
					mViewPager.setCurrentItem(2);
					mRgLine.check(R.id.rb_line_history_e);
					historyFragmentTalkingOnEvent("待预约");
					break;
				default:
					break;
				}

			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {

				// Reverse mapping for swipes: checks the new page's tab and indicator, which
				// re-enters the tab listener with the same page index; only page 4 shows the
				// find-car button.
				switch (position) {
				case 0:
					mRelaFindCar.setVisibility(View.INVISIBLE);
					mRgText.check(R.id.rb_dealing);
					mRgLine.check(R.id.rb_line_history_a);
					break;
				case 1:
					mRelaFindCar.setVisibility(View.INVISIBLE);
					mRgText.check(R.id.rb_wait_confirm);
					mRgLine.check(R.id.rb_line_history_d);
					break;
				case 2:
					mRelaFindCar.setVisibility(View.INVISIBLE);
					mRgText.check(R.id.rb_reservation);
					mRgLine.check(R.id.rb_line_history_e);
					break;
				case 3:
					mRelaFindCar.setVisibility(View.INVISIBLE);
					mRgText.check(R.id.rb_wait_deal);
					mRgLine.check(R.id.rb_line_history_b);
					break;
				case 4:
					mRelaFindCar.setVisibility(View.VISIBLE);
					mRgText.check(R.id.rb_wait_history);
					mRgLine.check(R.id.rb_line_history_c);
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	private class HisFragmentPagerAdapter extends FragmentPagerAdapter {

		public HisFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			// Returns the prebuilt instance rather than a new one and tags it with its position as
			// the string argument "id", e.g. page 3 gets "3".
			Fragment fragment = mFragList.get(position);
			Bundle args = new Bundle();
			args.putString("id", position + "");
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return mFragList == null ? 0 : mFragList.size();
		}

		@Override
		public Fragment instantiateItem(ViewGroup container, int position) {
			// The superclass finds or adds the fragment in the manager; the extra show reverses
			// the hide done by destroyItem when the page comes back.
			Fragment fragment = (Fragment) super.instantiateItem(container,
					position);
			mFM.beginTransaction().show(fragment).commit();
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Hides instead of calling super, so pages leaving the ViewPager's window stay
			// attached in the fragment manager with their state.
			Fragment fragment = mFragList.get(position);
			mFM.beginTransaction().hide(fragment).commit();
		}
	}

	private void historyFragmentTalkingOnEvent(String event_label) {
		// Every tab event shares this screen's category string and differs only by label.
		talkingOnEvent("竞价历史", event_label);
	}

	/**
	 * Static, so the last find-car query is shared by every instance and outlives the fragment
	 * until initData clears it.
	 */
	public static String mFindCarPar;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rela_findcar:
			Intent findIntent = new Intent(getActivity(),
					FindCarsActivity.class);
			findIntent.putExtra("startFlag", 2);
			findIntent.putExtra("strParams", mFindCarPar);
			// Request code 2 is matched in onActivityResult, which also requires result code 2.
			startActivityForResult(findIntent, 2);
			historyChennalTalkingOnEvent("找车", -1);
			break;

		default:
			break;
		}
	}

	private void historyChennalTalkingOnEvent(String event_label, int aeid) {
		String event_id = "竞价历史竞价历史";
		// Only a positive aeid adds a map carrying it as a string; onClick passes -1, so find-car
		// clicks send just the label.
		if (aeid > 0) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("aeid", aeid + "");
			talkingOnEvent(event_id, event_label, map);
		} else {
			talkingOnEvent(event_id, event_label);
		}

	}

	private ParamsSetter setter;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 2; any other result, including a cancel, leaves the last page and
		// mFindCarPar unchanged.
		if (requestCode == 2 && resultCode == 2) {
			LogUtils.logPrienter("接受到返回");
			// Forwards the whole result Intent to the last page before saving its strParams for
			// the next FindCarsActivity launch.
			setter.setter(data);
			getMTextPar(data);

		}
	}

	private void getMTextPar(Intent data) {
		// Stores null when the result has no strParams extra, so the next launch sends none.
		mFindCarPar = data.getStringExtra("strParams");
	}

	// 设置回调监听
	public interface ParamsSetter {
		void setter(Intent data);
	}

}
