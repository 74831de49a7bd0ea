/*
 * Loads a paged list of bid-history entries from the server into a list with pull-to-refresh and
 * load-more on scroll, and mirrors a count of entries whose confirm status is 0 into badges on the
 * host MainActivity. initData builds the footer and starts the first load. paramsChanged marks
 * loading and builds the request from since, start and ITEMSCOUNT. loadHistory's callback merges
 * the reply into mResultList, and finshLoading re-enables input. reset restarts from page one, and
 * scrolling to the bottom advances start and currentPage. Each request carries a sequence number
 * so that replies from superseded requests are dropped.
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
import com.velrelin.adapter.history.ConfirmAdapter;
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

/**
 * Implements RefreshChennal so the adapter can ask for a full reload through setterFresher.
 */
public class HConfirmFragment extends BaseFragment implements ConfirmAdapter.RefreshChennal {
	private FixedListView mListView;
	private SwipeRefreshLayout mSwipeReLayout;
	private ConfirmAdapter adapter;

	private RelativeLayout mRelaSelection;
	private TextView mTvSelection;
	private Button mBtnSelection;

	private RelativeLayout mRelaNocars;
	private Button mBtnNocarClear;
	private TextView mTvMiddle;
	private TextView mTvTop;

	/**
	 * Page size sent as max; a reply shorter than this marks the end of the data.
	 */
	private int ITEMSCOUNT = 20;
	/**
	 * One-based page index; start is the matching item offset, for example page 3 gives start 40
	 * with 20 items per page.
	 */
	private int currentPage = 1;
	private View mFootView;
	private ProgressBar mBarFoot;
	private TextView mTvFoot;
	private long since = 0;
	private int start = 0;

	private String strParams;
	/**
	 * Incremented once per request so callbacks can tell whether they belong to the latest
	 * request.
	 */
	private int mRequestSeq = 0;

	private boolean mIsLoadFinished = true;
	private boolean mIsBottom = false;
	public boolean mIsCanClick = true;
	/**
	 * Sum of confirm-status-0 entries over all pages loaded since the last reset; reset and an
	 * empty first page set it to zero.
	 */
	public int mRedDotCount = 0;
	private boolean mIsNoMoreData = false;
	private MainActivity mainActivity;
	private ArrayList<HistoryInfoDetailBean> mResultList;
	private ChangeFragment mChanger;

	@Override
	protected View loadXml(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.fragment_his_sub_a_layout, null);
		return v;
	}

	// 初始化数据
	@Override
	protected void initData() {
		mSwipeReLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		// The host activity must be a MainActivity and, from initData, also a ChangeFragment, or
		// these casts throw.
		mainActivity = (MainActivity) mActivity;
		initFooter();
		// Added as a non-selectable footer before any adapter is set; the list's item count
		// therefore includes this row.
		mListView.addFooterView(mFootView, null, false);
		mListView.setFooterDividersEnabled(false);// 设置没有边线

		mChanger = (ChangeFragment) getActivity();
		paramsChanged();
	}

	private void paramsChanged() {
		LogUtils.logPrienter("刷新。。。");
		startLoading();
		// Every criteria list is sent empty; only since, start and max vary between requests.
		strParams = "{\"mode\":0,\"since\":" + since + ",\"start\":" + start
				+ ",\"max\":" + ITEMSCOUNT
				+ ",\"criteria\":{\"brand\":[],\"series\":[],\"city\":[],"
				+ "\"plate\":[],\"price\":[],\"score\":[],\"age\":[]}}";
		loadHistory(strParams);
	}

	private void loadHistory(String params) {
		// Captured per request and compared with mRequestSeq in the callbacks below.
		final int seq = ++mRequestSeq;
		ReHttpInstance.connecHistory(params, new ReNorCallBack.ReInvokeCallBack() {

			@Override
			public void onSuccess(String result) {
				// A newer request has started since this one, so its reply is ignored and the
				// newer request finishes loading.
				if (seq != mRequestSeq) {
					return;
				}
				HistoryInfoBean infoBean = JSONObject.parseObject(result,
						HistoryInfoBean.class);
				if (infoBean == null) {
					finshLoading();

				} else {
					ArrayList<HistoryInfoDetailBean> tempList = infoBean
							.getHistoies();
					if (tempList == null) {
						finshLoading();
					} else {
						if (mResultList == null) {
							mResultList = new ArrayList<HistoryInfoDetailBean>();
						}
						// With 20 per page, a reply of 13 items sets the flag and stops further
						// paging; a full 20 keeps paging on.
						if (tempList.size() < ITEMSCOUNT) {
							mIsNoMoreData = true;// 没有后续的数据并不是不在能刷新，只是不用加载而已
						} else {
							mIsNoMoreData = false;
						}

						// Offset 0 is a first-page load or refresh, so the new page replaces the
						// list instead of being appended.
						if (start == 0) {
							mResultList.clear();
						}
						mResultList.addAll(tempList);
						if (!mResultList.isEmpty() || start != 0) {
							// 只统计本次新加载的条目，避免重复计数
							for (HistoryInfoDetailBean historyInfoBean : tempList) {
								if (historyInfoBean.getConfirm_status() == 0) {
									mRedDotCount++;
								}

							}
							redDotChanger();
							mRelaNocars.setVisibility(View.INVISIBLE);
							// The adapter is created on the first non-empty result and shares
							// mResultList, so later loads only need notifyDataSetChanged.
							if (adapter == null) {
								adapter = new ConfirmAdapter(mainActivity,
										HConfirmFragment.this, mListView);
								adapter.setList(mResultList);
								mListView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						} else {
							// Empty first page: the count is cleared, the footer is hidden and the
							// empty-state panel's button calls mChanger.changer.
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							mRedDotCount = 0;
							redDotChanger();
							mFootView.setVisibility(View.INVISIBLE);
							mRelaNocars.setVisibility(View.VISIBLE);
							mBtnNocarClear.setText("拍卖场");
							mTvMiddle.setText("可以去看看有哪些想买的");
							mTvTop.setText("您还没有相关的竞价车辆");
							mBtnNocarClear
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											mChanger.changer();
										}
									});
						}

						finshLoading();

					}
				}

			}

			@Override
			public void onNetFilure(HttpException error, String msg) {
				loadFailed();
				ToastUtils.shortToastPro("请检查您的网络后重试");
			}

			@Override
			public void onLogInSuccess(String result) {

			}

			@Override
			public void onLogInFilure(String msg) {
				// Only the latest request may end the loading state.
				if (seq == mRequestSeq) {
					finshLoading();
				}
			}

			@Override
			public void onFilure(String result, int error_code) {
				if (seq == mRequestSeq) {
					// Rolls the page back only if this is still the latest request.
					loadFailed();
				}
			}

		});
	}

	/**
	 * Undoes the page advance made before the request, for example currentPage 3 and start 40
	 * become 2 and 20; a first-page load (start 0) is left as is.
	 */
	private void loadFailed() {
		if (start > 0) {
			currentPage -= 1;
			start = (currentPage - 1) * ITEMSCOUNT;
		}
		finshLoading();
	}

	private void initFooter() {
		// The footer starts visible with its spinner hidden and the no-more-data text.
		mFootView = View.inflate(getActivity(), R.layout.load_more_footer, null);
		mFootView.setClickable(false);
		mBarFoot = (ProgressBar) mFootView
				.findViewById(R.id.load_more_progressBar);
		mTvFoot = (TextView) mFootView.findViewById(R.id.more_textView);
		mFootView.setVisibility(View.VISIBLE);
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
	 * Returns to the first page and disables pull-to-refresh until finshLoading re-enables it, so
	 * a second pull cannot start while this load runs.
	 */
	private void reset() {
		start = 0;
		currentPage = 1;
		since = 0;
		mRedDotCount = 0;
		mSwipeReLayout.setEnabled(false);
		paramsChanged();
	}

	private void startLoading() {
		// mIsLoadFinished gates paging and mIsCanClick is public for the adapter side; both stay
		// false until the request ends.
		mIsLoadFinished = false;
		mIsCanClick = false;

	}

	/**
	 * Shared end of every load path: clears both busy flags, stops the refresh spinner and
	 * restores the footer text.
	 */
	private void finshLoading() {
		mIsLoadFinished = true;
		mIsCanClick = true;
		mSwipeReLayout.setRefreshing(false);
		mSwipeReLayout.setEnabled(true);
		mBarFoot.setVisibility(View.GONE);
		mTvFoot.setText("没有更多数据");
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
				// The bounds check skips the footer row, whose position is past the last entry.
				if (mResultList != null && mResultList.size() > position) {
					HistoryInfoDetailBean historyInfo = mResultList
							.get(position);
					ReHttpInstance.sendPV(historyInfo.getId(), "android app",
							BaseApplication.getInstance().getVersion());

					toDetailActivity(historyInfo);
				}

			}
		});
		mListView
				.setOnScrollListener(new PauseOnScrollListener(
						BitmapHelperForList.getBitmapUtils(), false, true,
						new AbsListView.OnScrollListener() {

							// 静止或者滑动完的时候，判断是否滚动到了底部
							@Override
							public void onScrollStateChanged(AbsListView view,
									int scrollState) {
								if (scrollState == SCROLL_STATE_IDLE) {// 说明静止了就可以
									if (mIsBottom) {// 并且滚动到了底部就可以加载数据
										if (mIsLoadFinished && !mIsNoMoreData) {
											// The offset is computed from the old page before it
											// is incremented, for example page 1 gives start 20
											// and then page 2.
											start = currentPage * ITEMSCOUNT;
											currentPage += 1;
											paramsChanged();

											mFootView.setVisibility(View.VISIBLE);
											if (!mBarFoot.isShown()) {
												mBarFoot.setVisibility(View.VISIBLE);
											}
											mTvFoot.setText("加载中...");
										} else {
											if (mIsLoadFinished) {
											}
										}
									}
								}
								// Once no load is running, the footer goes back to the idle text
								// even if no page was requested.
								if (mIsLoadFinished) {
									mBarFoot.setVisibility(View.GONE);
									mTvFoot.setText("没有更多数据");
								}

							}

							@Override
							public void onScroll(AbsListView view,
									int firstVisibleItem, int visibleItemCount,
									int totalItemCount) {
								// The last visible index reaching totalItemCount, which counts the
								// footer, means the list is scrolled to the end.
								if (firstVisibleItem + visibleItemCount == totalItemCount) {
									mIsBottom = true;
								} else {
									mIsBottom = false;
								}

							}
						}));

	}

	private void toDetailActivity(HistoryInfoDetailBean infoBean) {
		String jsonDetails = JSON.toJSONString(infoBean);
		Intent intent = new Intent(getActivity(), BidPriceActivity.class);
		intent.putExtra("msgStr", jsonDetails);
		intent.putExtra("witchChannel", 2);
		intent.putExtra("mflag", 3);
		// Request code 10 is matched in onActivityResult, where a result code of 10 triggers a
		// full reload.
		startActivityForResult(intent, 10);
		historyChennalTalkingOnEvent("查看详情", infoBean.getId());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10 && resultCode == 10) {
			reset();
		}
	}

	/**
	 * The entry id is attached as an aeid parameter only when it is positive.
	 */
	private void historyChennalTalkingOnEvent(String event_label, int aeid) {
		String event_id = "竞价历史待确认价格";
		if (aeid > 0) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("aeid", aeid + "");
			talkingOnEvent(event_id, event_label, map);
		} else {
			talkingOnEvent(event_id, event_label);
		}
	}

	/**
	 * 
	 * @param position
	 *            位置
	 * @param price
	 *            修改的价格
	 */
	private void updateMyPrice(int position, int price) {
		// Only a row at or after the first visible position is updated, because its view is found
		// among the list's current children.
		int visiblePosition = mListView.getFirstVisiblePosition();
		if (position - visiblePosition >= 0) {
			TextView tvPrice = (TextView) mListView.getChildAt(
					position - visiblePosition).findViewById(
					R.id.tv_buttom_price);
			mResultList.get(position).setMyprice(price);
			// The price is divided by 10000 and shown with two decimals, for example 123456
			// becomes 12.35.
			double mPrice = price / 10000.00;
			String strMPrice = String.format("%.2f", mPrice);
			tvPrice.setText("￥" + strMPrice + "万");
		}
	}

	@Override
	public void setterFresher() {
		reset();
	}

	/**
	 * 改变红点的个数
	 */
	public void redDotChanger() {
		// The sub-fragment badge may be null, while the activity's tvRedC badge is updated on
		// every call.
		TextView tvRedFrag = mainActivity.getmRedConfirm();// 子Fragment内的红点
		// A zero count hides both badges and clears their text instead of showing 0.
		if (mRedDotCount == 0) {
			mainActivity.tvRedC.setText("");
			mainActivity.tvRedC.setVisibility(View.INVISIBLE);
			if (tvRedFrag != null) {

				tvRedFrag.setText("");
				tvRedFrag.setVisibility(View.INVISIBLE);
			}

		} else {
			mainActivity.tvRedC.setText(mRedDotCount + "");
			mainActivity.tvRedC.setVisibility(View.VISIBLE);
			if (tvRedFrag != null) {
				tvRedFrag.setText(mRedDotCount + "");
				tvRedFrag.setVisibility(View.VISIBLE);
			}

		}

	}
}
