/*
 * Shows a three-page image guide in a ViewPager, built from imgIDs in initData. The page dots and
 * the enter button are hidden in initViews, so leaving the guide goes through onTouch on the
 * pager. On the last page a finger lift, or a move of at least 15 px to the right, calls
 * toMainActivity. Unless the "from" extra is 1, that opens the login screen and saves "isFirst" as
 * false. In every case the activity then finishes.
 */
package com.velrelin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrelin.base.BaseActivity;
import com.velrelin.utils.SharedPrefUtils;
import com.velrelin.yournextcar.R;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements View.OnTouchListener {
	/**
	 * curr_position is updated from onPageScrolled and tells onTouch whether the last page is
	 * showing; from defaults to 0 when the extra is missing.
	 */
	private int curr_position, from;
	int[] imgIDs = { R.drawable.guide_5_1, R.drawable.guide_5_2, R.drawable.guide_5_3 };

	private ViewPager mGuideViewpager;
	private LinearLayout mDotLinear;
	private Button mBtnEnter;

	private ArrayList<ImageView> mImageList;
	private ArrayList<ImageView> mDotList;

	private int lastDotPos = 0;
	/**
	 * Guards toMainActivity, because ACTION_MOVE fires many times per gesture and would otherwise
	 * start the login screen repeatedly.
	 */
	boolean isStarted = false;
	private float downPos = 0.0f;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_guide);
		from = getIntent().getIntExtra("from", 0);
	}

	@Override
	public void initViews() {
		mGuideViewpager = (ViewPager) findViewById(R.id.vp_guide);
		mDotLinear = (LinearLayout) findViewById(R.id.linear_dot);
		mBtnEnter = (Button) findViewById(R.id.btn_guide_enter);
		mBtnEnter.setVisibility(View.INVISIBLE);
		mDotLinear.setVisibility(View.GONE);

		mGuideViewpager.setOnTouchListener(this);
	}

	@Override
	public void initData() {
		mImageList = new ArrayList<ImageView>();
		for (int i = 0; i < imgIDs.length; i++) {
			ImageView ivGuide = new ImageView(getApplicationContext());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			ivGuide.setLayoutParams(params);
			ivGuide.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ivGuide.setBackgroundResource(imgIDs[i]);
			mImageList.add(ivGuide);
		}

		mDotList = new ArrayList<ImageView>();
		for (int i = 0; i < imgIDs.length; i++) {
			ImageView dotImage = new ImageView(getApplicationContext());
			ViewGroup.LayoutParams dotParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			dotImage.setLayoutParams(dotParams);
			dotImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			dotImage.setImageResource(R.drawable.selector_dot_guide);

			if (i == 0) {
				dotImage.setEnabled(true);
			} else {
				// Gives each dot after the first a 5 px left gap; only the first dot starts
				// enabled, matching page 0.
				dotImage.setPadding(5, 0, 0, 0);
				dotImage.setEnabled(false);
			}
			mDotLinear.addView(dotImage);
			mDotList.add(dotImage);
		}

		GuidePagerAdapter adapter = new GuidePagerAdapter();
		mGuideViewpager.setAdapter(adapter);
	}

	@Override
	protected void getIntentData(Bundle savedInstanceState) {
	}

	@Override
	protected void setListener() {
		mGuideViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps exactly one dot enabled by turning off the previous page's dot before
				// enabling the new one.
				mDotList.get(lastDotPos).setEnabled(false);
				mDotList.get(position).setEnabled(true);
				lastDotPos = position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
				curr_position = position;
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		mBtnEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// from 不为 1 时进入登录页
				if (from != 1) {
					Intent intent = new Intent(GuideActivity.this,
							LogInActivity.class);
					startActivity(intent);
					SharedPrefUtils.saveBoolean(getApplicationContext(),
							"isFirst", false);
				}
				finish();
			}
		});
	}

	/**
	 * 设置手指滑动事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float newEventPos;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downPos = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			// With three images the last index is 2, so any finger lift on page 2 leaves the
			// guide.
			if (curr_position == imgIDs.length - 1) {
				toMainActivity();
			}
			
			break;

		case MotionEvent.ACTION_MOVE:
			newEventPos = event.getX();
			// A difference of at least 15 px means the finger moved right since ACTION_DOWN; for
			// example, from x=100 to x=120 gives 20 and triggers the exit.
			if (curr_position == imgIDs.length - 1
					&& newEventPos - downPos >= 15.0f) {
				toMainActivity();
			}
			break;
		default:
			break;
		}

		// Returning false lets the ViewPager still receive the events and perform its normal
		// paging.
		return false;
	}

	private void toMainActivity() {
		if (!isStarted) {
			isStarted = true;
			if (from != 1) {
				Intent intent = new Intent(GuideActivity.this,
						LogInActivity.class);
				startActivity(intent);
				SharedPrefUtils.saveBoolean(getApplicationContext(), "isFirst",
						false);
			}
			finish();
		}
	}

	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Reports 0 pages if the adapter is asked before initData has built the list.
			return mImageList == null ? 0 : mImageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Reuses the prebuilt ImageView for each position, so isViewFromObject can compare
		 * identity with the returned object.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mImageList.get(position));
			return mImageList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mImageList.get(position));
		}
	}

}
