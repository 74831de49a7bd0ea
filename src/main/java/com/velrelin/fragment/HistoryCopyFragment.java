/*
 * Hosts four history tabs in a ViewPager, with a row of label radio buttons and a second radio
 * group used as an indicator line. Checking a label moves the pager, and a page change checks the
 * matching buttons, so the two stay in sync. The four child fragments are created once in
 * fragmentCreator and kept in mFragList; the adapter shows and hides them instead of destroying
 * them. The find-car button is visible only on the last page; it starts a search screen, and the
 * result is forwarded to the last fragment through ParamsSetter.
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

public class HistoryCopyFragment extends BaseFragment implements
		View.OnClickListener {
	private MainActivity mainActivity;
	private ViewPager mViewPager;
	private RadioGroup mRgText;
	private FragmentManager mFM;

	public ViewPager getmViewPager() {
		return mViewPager;
	}

	public void setmViewPager(ViewPager mViewPager) {
		this.mViewPager = mViewPager;
	}

	private RadioGroup mRgLine;
	private HisFragmentPagerAdapter mFAdapter;
	private Fragment mOnAucFragment;// 拍卖中
	private Fragment mConFragment;// 等待确认
	private Fragment mDeaFragment;// 等待交易
	private Fragment mAllHisFragment;// 历史
	public TextView mTvRedDot;
	public int mCountRedDot = 0;// 红点数量
	private ArrayList<Fragment> mFragList;

	private RelativeLayout mRelaFindCar;
	private RadioButton mRbOnAution;
	private RadioButton mRbConfirm;
	private RadioButton mRbDealing;
	private RadioButton mRbHistory;
	private LinearLayout mRelaReadDot;

	@Override
	protected View loadXml(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_all_layout, null);
		LogUtils.logPrienter("time", System.currentTimeMillis()
				- BaseApplication.getInstance().startRefreshTime + "");
		return view;
	}

	@Override
	protected void initData() {
		mainActivity = (MainActivity) getActivity();
		// Hands the red-dot view to MainActivity; this needs findViews to have set mTvRedDot
		// already.
		mainActivity.setmRedConfirm(mTvRedDot);
		// Hidden at start because the pager opens on index 1, and only index 3 shows it.
		mRelaFindCar.setVisibility(View.INVISIBLE);
		fragmentCreator();
		mFM = getActivity().getSupportFragmentManager();
		mFAdapter = new HisFragmentPagerAdapter(mFM);
		mViewPager.setAdapter(mFAdapter);
		mViewPager.setCurrentItem(1);
		mRbConfirm.setChecked(true);
	}

	private void fragmentCreator() {
		mFragList = new ArrayList<Fragment>();
		mOnAucFragment = new HOnAuctionFragment();
		mFragList.add(mOnAucFragment);
		mConFragment = new HConfirmFragment();
		mFragList.add(mConFragment);
		mDeaFragment = new HDealingFragment();
		mFragList.add(mDeaFragment);
		mAllHisFragment = new HAllHisFragment();
		mFragList.add(mAllHisFragment);
		// The cast requires HAllHisFragment to implement ParamsSetter, otherwise it throws here.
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
		mRbHistory = (RadioButton) v.findViewById(R.id.rb_line_history_c);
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
				// Each case moves the pager and checks the matching line button. onPageSelected
				// also checks these buttons, which fires this listener, so the analytics event is
				// logged on swipes as well as taps.
				switch (checkedId) {
				case R.id.rb_dealing:
					mViewPager.setCurrentItem(0);
					mRgLine.check(R.id.rb_line_history_a);
					historyFragmentTalkingOnEvent("待下拍");
					LogUtils.logPrienter("会吗。。。。");
					break;
				case R.id.rb_wait_confirm:
					mViewPager.setCurrentItem(1);
					mRgLine.check(R.id.rb_line_history_d);
					historyFragmentTalkingOnEvent("待确认价格");
					break;
				case R.id.rb_wait_deal:
					mViewPager.setCurrentItem(2);
					mRgLine.check(R.id.rb_line_history_b);
					historyFragmentTalkingOnEvent("待交易");
					break;
				case R.id.rb_wait_history:
					mViewPager.setCurrentItem(3);
					mRgLine.check(R.id.rb_line_history_c);
					historyFragmentTalkingOnEvent("竞价历史");
					break;
				}
			}
		});

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Mirrors the label listener in reverse; only page 3 shows the find-car button.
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
					mRgText.check(R.id.rb_wait_deal);
					mRgLine.check(R.id.rb_line_history_b);
					break;
				case 3:
					mRelaFindCar.setVisibility(View.VISIBLE);
					mRgText.check(R.id.rb_wait_history);
					mRgLine.check(R.id.rb_line_history_c);
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	private void historyFragmentTalkingOnEvent(String event_label) {
		String event_id = "竞价历史";
		talkingOnEvent(event_id, event_label);
	}

	private class HisFragmentPagerAdapter extends FragmentPagerAdapter {

		public HisFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the fragment created earlier rather than a new one, and tags it with its
			// position as the string "id", e.g. "2".
			Fragment fragment = mFragList.get(position);
			Bundle bundle = new Bundle();
			bundle.putString("id", position + "");
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			// Reports zero pages until fragmentCreator has filled the list.
			return mFragList == null ? 0 : mFragList.size();
		}

		@Override
		public Fragment instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container,
					position);
			// Explicitly shows the fragment, undoing any hide applied by destroyItem when the page
			// scrolled out of range.
			mFM.beginTransaction().show(fragment).commit();
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// 只隐藏，不销毁页面
			Fragment fragment = mFragList.get(position);

			// Skips super, so the fragment stays attached with its state and is only hidden.
			mFM.beginTransaction().hide(fragment).commit();

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rela_findcar:// 跳到找车页面，返回时要刷新请求接口
			Intent findIntent = new Intent(getActivity(),
					FindCarsActivity.class);
			// Request code 2 and start flag 2 pair with the check in onActivityResult.
			findIntent.putExtra("startFlag", 2);
			startActivityForResult(findIntent, 2);
			historyChennalTalkingOnEvent("找车", -1);
			break;
		default:
			break;
		}

	}

	private void historyChennalTalkingOnEvent(String event_label, int aeid) {
		String event_id = "竞价历史竞价历史";
		// The find-car click passes -1, so it takes the label-only branch.
		if (aeid > 0) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("aeid", "" + aeid);
			talkingOnEvent(event_id, event_label, map);
		} else {

			talkingOnEvent(event_id, event_label);
		}
	}

	
	/**
	 * Assigned in fragmentCreator to the last tab fragment; null before that.
	 */
	private ParamsSetter setter;//选择车型
	public interface ParamsSetter{
		public abstract void setter(Intent data);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 2 answered with result 2 forwards the chosen car data to the history tab.
		if (requestCode == 2
				&& resultCode == 2) {
			// 选了车
			LogUtils.logPrienter("接受到返回");
			setter.setter(data);
		}
	}

}
