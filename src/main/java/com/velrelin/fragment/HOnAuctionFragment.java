/*
 * Shows a paged list of in-auction history items fetched from the server, with pull-to-refresh,
 * load-more on scroll and an empty-state panel. initData adds the footer and fires the first
 * request through paramsChanged. paramsChanged builds a JSON body from start, since and ITEMSCOUNT
 * and passes it to loadHistory. loadHistory's callback merges each page into mResultList and then
 * creates the adapter or notifies it. startLoading and finshLoading bracket requests by toggling
 * mIsLoadFinished, mIsCanClick and the swipe layout, so the scroll listener cannot start a second
 * page while one is pending. A swipe, or a return from the detail screen with result 9, calls
 * reset, which zeroes paging and reloads from the first page.
 */
package com.velrelin.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.velrelin.activity.BidPriceActivity;
import com.velrelin.activity.MainActivity;
import com.velrelin.adapter.history.OnAuctionAdapter;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.base.BaseFragment;
import com.velrelin.bean.history.HistoryInfoBean;
import com.velrelin.bean.history.HistoryInfoDetailBean;
import com.velrelin.customview.FixedListView;
import com.velrelin.http.ReHttpInstance;
import com.velrelin.http.ReNorCallBack;
import com.velrelin.utils.BitmapHelperForList;
import com.velrelin.utils.LogUtils;
import com.velrelin.utils.ToastUtils;
import com.velrelin.yournextcar.R;
import com.velrelin.yycinterface.ChangeFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HOnAuctionFragment extends BaseFragment {
	private FixedListView mListView;
	private SwipeRefreshLayout mSwipeReLayout;

	private View mFootView;
	private TextView mTvFoot;
	private ProgressBar mBarFoot;
	private OnAuctionAdapter adapter;

	/**
	 * Page size: sent as "max", and also the threshold for the end of data, since a page shorter
	 * than this means the server has nothing more.
	 */
	private int ITEMSCOUNT = 20;// 每页信息条数

	/**
	 * One-based page number; start is derived from it as (currentPage - 1) * ITEMSCOUNT, so page 3
	 * gives start 40.
	 */
	private int currentPage = 1;// 当前页

	private MainActivity mainActivity;
	private String strParams;
	private long since = 0;
	private int start = 0;

	/**
	 * False while a request is in flight; the scroll listener only requests the next page when
	 * this is true.
	 */
	private boolean mIsLoadFinished = true;
	/**
	 * Set by onScroll when the last row, footer included, is on screen; read when scrolling stops.
	 */
	private boolean mIsBottom = false;
	private boolean mIsNoMoreData = false;// 适配无更多的数据

	private RelativeLayout mRelaSelection;
	private TextView mTvSelection;
	private Button mBtnSelection;
	private ArrayList<HistoryInfoDetailBean> mResultList;

	private RelativeLayout mRelaNocars;
	private Button mBtnNocarClear;
	private TextView mTvMiddle;
	private TextView mTvTop;
	private ChangeFragment mChanger;

	/**
	 * Public and cleared by startLoading until finshLoading restores it.
	 */
	public boolean mIsCanClick = true;

	@Override
	protected View loadXml(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.fragment_his_sub_a_layout, null);
		return v;
	}

	@Override
	protected void initData() {
		mSwipeReLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		mainActivity = (MainActivity) mActivity;
		initFooter();
		// The footer is added before loadHistory ever calls setAdapter, which older ListView
		// versions require; the false flag makes it non-selectable.
		mListView.addFooterView(mFootView, null, false);
		mListView.setFooterDividersEnabled(false);
		mChanger = (ChangeFragment) getActivity();

		// First load runs with start 0, so the callback treats it as a fresh list.
		paramsChanged();

	}

	private void paramsChanged() {
		startLoading();// loading数据
		LogUtils.logPrienter("刷新。。。");
		// Every criteria array is empty, so no filter is applied; only since and start vary, e.g.
		// start 20 with max 20 asks for the second page.
		strParams = "{" + "\"mode\":" + 3 + "," + "\"since\":" + since + ","
				+ "\"start\":" + start + "," + "\"max\":" + ITEMSCOUNT + ","
				+ "\"criteria\":{" + "\"brand\":[]," + "\"series\":[],"
				+ "\"city\":[]," + "\"plate\":[]," + "\"price\":[],"
				+ "\"score\":[]," + "\"age\":[]" + "}}";
		loadHistory(strParams);

	}

	private void loadHistory(String params) {

		ReHttpInstance.connecHistory(params, new ReNorCallBack.ReInvokeCallBack() {

			@Override
			public void onSuccess(String result) {
				HistoryInfoBean infoBean = JSONObject.parseObject(result,
						HistoryInfoBean.class);
				// A null bean or null list ends loading and leaves the current list and adapter
				// untouched.
				if (infoBean == null) {
					finshLoading();
					return;
				}
				ArrayList<HistoryInfoDetailBean> tempList = infoBean
						.getHistoies();
				if (null == tempList) {
					finshLoading();
					return;
				}
				if (mResultList == null) {
					mResultList = new ArrayList<HistoryInfoDetailBean>();
				}

				// A short page marks the end, e.g. 7 items when 20 were asked for; a full page
				// keeps paging open.
				if (tempList.size() < ITEMSCOUNT) {
					mIsNoMoreData = true;

				} else {
					mIsNoMoreData = false;
				}
				// start 0 means a first load or a refresh, so old rows are replaced rather than
				// appended.
				if (start == 0) {
					mResultList.clear();
				}
				mResultList.addAll(tempList);
				
				// The empty panel appears only when the first page is empty; its button calls
				// changer() on the host activity through mChanger.
				if(mResultList.isEmpty() && start==0){//执行没车的逻辑
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					mRelaNocars.setVisibility(View.VISIBLE);
					mBtnNocarClear.setText("拍卖场");
					mTvMiddle.setText("可以去看看有哪些想买的");
					mTvTop.setText("您还没有相关的竞价车辆");
					mBtnNocarClear.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mChanger.changer();
							
						}
					});
				}else{
					mRelaNocars.setVisibility(View.INVISIBLE);
					// The adapter is built on the first non-empty result and given mResultList
					// itself, so later pages only mutate that list and notify.
					if (adapter == null) {
						adapter = new OnAuctionAdapter(mainActivity,
								HOnAuctionFragment.this);
						adapter.setList(mResultList);
						mListView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
				
				finshLoading();
			}

			@Override
			public void onNetFilure(HttpException error, String msg) {
				// Rolls back the page advanced by the scroll listener so the next scroll retries
				// it: page 3 with start 40 becomes page 2 with start 20; a first-page failure
				// keeps start 0.
				if (start > 0) {
					currentPage--;
					start = (currentPage - 1) * ITEMSCOUNT;
				}
				finshLoading();
				ToastUtils.shortToastPro("请检查您的网络后重试");
			}

			@Override
			public void onFilure(String result, int error_code) {
				finshLoading();
			}

			@Override
			public void onLogInSuccess(String result) {

			}

			@Override
			public void onLogInFilure(String msg) {

			}

		});
	}

	/**
	 * The footer starts with its progress bar hidden and the end-of-data text; the scroll listener
	 * switches it to the loading state.
	 */
	private void initFooter() {
		mFootView = View.inflate(getActivity(), R.layout.load_more_footer, null);
		mFootView.setClickable(false);
		mBarFoot = (ProgressBar) mFootView
				.findViewById(R.id.load_more_progressBar);
		mTvFoot = (TextView) mFootView.findViewById(R.id.more_textView);
		mBarFoot.setVisibility(View.GONE);
		mTvFoot.setText("没有更多数据");
	}

	@Override
	protected void findViews(View v) {
		mSwipeReLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.swiperefreshlayout);
		mListView = (FixedListView) v.findViewById(R.id.lv_hia_sub_a);

		mRelaSelection = (RelativeLayout) v
				.findViewById(R.id.rela_select_condition);
		mTvSelection = (TextView) v.findViewById(R.id.tv_selection);
		mBtnSelection = (Button) v.findViewById(R.id.btn_clear_selection);
		
		mRelaNocars = (RelativeLayout) v.findViewById(R.id.rela_no_cars);
		mBtnNocarClear = (Button) v.findViewById(R.id.btn_no_cars);
		mTvMiddle = (TextView) v.findViewById(R.id.tv_nocars_buttom);
		mTvTop = (TextView) v.findViewById(R.id.tv_nocars_top);
	}

	/**
	 * Swipe is disabled for the duration of the reload and re-enabled by finshLoading.
	 */
	private void reset() {
		start = 0;
		since = 0;
		currentPage = 1;
		mSwipeReLayout.setEnabled(false);
		paramsChanged();

	}

	private void startLoading() {
		mIsLoadFinished = false;
		mIsCanClick = false;
	}

	private void finshLoading() {
		mIsLoadFinished = true;// 停止加载
		mIsCanClick = true;
		mSwipeReLayout.setRefreshing(false);
		mSwipeReLayout.setEnabled(true);
	}

	@Override
	protected void setListener() {
		mSwipeReLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				reset();

			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The size check excludes the footer, whose position equals the list size.
				if (mResultList != null && mResultList.size() > position) {
					HistoryInfoDetailBean historyInfo = mResultList
							.get(position);				
					// Reports a page view for the item before opening its detail screen.
					ReHttpInstance.sendPV(
							historyInfo.getId(), "android app",
							BaseApplication.getInstance().getVersion());
					toDetailActivity(historyInfo);
				}
			}
		});
		mListView.setOnScrollListener(new PauseOnScrollListener(
				BitmapHelperForList.getBitmapUtils(), false, true,
				new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						if (scrollState == SCROLL_STATE_IDLE) {// 停止滑动
							if (mIsBottom) {
								// Next page: start uses the page number before the increment, so
								// page 1 gives start 20 and then becomes page 2.
								if (mIsLoadFinished && !mIsNoMoreData) {
									mIsLoadFinished = false;
									mSwipeReLayout.setEnabled(false);
									start = currentPage * ITEMSCOUNT;
									currentPage++;
									// 改变网络请求参数
									paramsChanged();
									mFootView.setVisibility(View.VISIBLE);
									if (!mBarFoot.isShown()) {
										mBarFoot.setVisibility(View.VISIBLE);
									}
									// 显示加载中布局
									mTvFoot.setText("加载中...");

								} else if (mIsLoadFinished && mIsNoMoreData) {

									mBarFoot.setVisibility(View.GONE);
									mTvFoot.setText("没有更多数据");
									mIsLoadFinished = true;
									mSwipeReLayout.setEnabled(true);
								}
							}

						}

					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// True once the last visible index reaches the total count, which includes
						// the footer row.
						if (firstVisibleItem + visibleItemCount == totalItemCount) {
							mIsBottom = true;
						} else {
							mIsBottom = false;
						}
					}
				}));
	}

	private void toDetailActivity(HistoryInfoDetailBean infoBean) {
		// The whole bean travels as JSON in the "msgStr" extra; request code 9 pairs with
		// onActivityResult.
		String jsonDetails = JSON.toJSONString(infoBean);
		Intent intent = new Intent(getActivity(), BidPriceActivity.class);
		intent.putExtra("msgStr", jsonDetails);
		intent.putExtra("witchChannel", 0);
		intent.putExtra("mflag", 2);
		startActivityForResult(intent, 9);

		historyChennalTalkingOnEvent("查看详情", infoBean.getId());
		

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 9 from request 9 triggers a full reload from the first page.
		if (requestCode == 9
				&& resultCode == 9) {
			reset();
			// 返回刷新数据
		}

	}

	private void historyChennalTalkingOnEvent(String event_label, int aeid) {
		String event_id = "竞价历史竞价待下拍";
		// A positive aeid is attached as a string property; otherwise the event is sent with only
		// its label.
		if (aeid > 0) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("aeid", "" + aeid);
			talkingOnEvent(event_id, event_label, map);
		} else {

			talkingOnEvent(event_id, event_label);
		}
	}

	private void updateMyPrice(int position, int price) {
		// Updates one row in place without notifying the adapter, and only when position is not
		// above the first visible row.
		int visiblePosition = mListView.getFirstVisiblePosition();
		if (position - visiblePosition >= 0) {
			TextView tvPrice = (TextView) mListView.getChildAt(
					position - visiblePosition).findViewById(
					R.id.tv_buttom_price);
			mResultList.get(position).setMyprice(price);
			// Shows the price in units of ten thousand with two decimals, e.g. 123456 becomes
			// 12.3456 and is printed as 12.35.
			double mPrice = (double) price / 10000;
			String strMPrice = String.format("%.2f", mPrice);
			tvPrice.setText("￥" + strMPrice + "万");
		}
	}
}
