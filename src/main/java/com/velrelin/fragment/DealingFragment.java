/*
 * Loads a paged list of AEDetailsInfoBean records from the history request and shows them in a
 * list with a swipe-to-refresh header and a load-more footer. initData wires the footer and calls
 * reset, which zeroes the paging state and calls paramsChanged; that builds the JSON request and
 * calls loadHistory, whose callback merges each page into mResultList. The callback then switches
 * between the empty view and the adapter, and calls finshLoading. The loading flags are shared
 * between the request path and the scroll listener, which asks for the next page when scrolling
 * stops at the bottom. Tapping a row opens BidPriceActivity, and its result either reloads the
 * list or calls the host's ChangeFragment.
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
import com.velrelin.adapter.history.DealingAdapter;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.base.BaseFragment;
import com.velrelin.bean.aedetails.AEDetailsInfoBean;
import com.velrelin.bean.history.HistoryInfoBean;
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

public class DealingFragment extends BaseFragment {

	private DealingAdapter adapter;
	private FixedListView mListView;
	private TextView mTvSelection;
	private Button mBtnSelection;
	private RelativeLayout mRelaSelection, mRelaNocars;
	/**
	 * Page size: sent as "max" in each request, and any page shorter than this marks the end of
	 * the data.
	 */
	private int ITEMSCOUNT = 20;
	/**
	 * One-based page counter; start is the offset of the next page, derived from it by the scroll
	 * listener.
	 */
	private int currentPage = 1;
	private String strParams;
	private MainActivity mainActivity;
	private ArrayList<AEDetailsInfoBean> mResultList;
	private View mFootLine, mFootView;
	private SwipeRefreshLayout mSwipeReLayout;
	private ProgressBar mBarFoot;
	private TextView mTvFoot;
	private long since = 0;
	private int start = 0;
	private TextView mTvMiddle, mTvTop;
	private Button mBtnNocarClear;
	private ChangeFragment mChanger;

	/**
	 * False while a request is in flight; the scroll listener reads it so it never starts a second
	 * page request.
	 */
	private boolean mIsLoadFinished = true;
	private boolean mIsBottom = false;
	private boolean mIsNoMoreData = false;
	public boolean mIsCanClick = true;

	@Override
	protected View loadXml(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.fragment_his_sub_a_layout, null);
		return v;
	}

	@Override
	protected void initData() {
		mSwipeReLayout.setColorSchemeResources(
				android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		// The cast requires the host to be a MainActivity, or initData throws a
		// ClassCastException.
		mainActivity = (MainActivity) mActivity;

		initFooter();// 初始化 load更多
		// The footer is added before any adapter is set, which older ListView versions require,
		// and it is not selectable.
		mListView.addFooterView(mFootView, null, false);
		mListView.setFooterDividersEnabled(false);

		// The host activity must also implement ChangeFragment; both the empty-state button and
		// result code 12333 call it.
		mChanger = (ChangeFragment) getActivity();

		reset();
	}

	/**
	 * 按当前分页参数拼接请求并加载
	 */
	private void paramsChanged() {
		LogUtils.logPrienter("刷新。。。");
		startLoading();
		// Only since, start and max vary between requests; every criteria array is empty, so no
		// filter is sent.
		strParams = "{\"mode\":5,\"since\":" + since + ",\"start\":" + start
				+ ",\"max\":" + ITEMSCOUNT
				+ ",\"criteria\":{\"brand\":[],\"series\":[],\"city\":[],"
				+ "\"plate\":[],\"price\":[],\"score\":[],\"age\":[]}}";
		loadHistory(strParams);
	}

	/**
	 * 请求待交易
	 */
	private void loadHistory(String params) {
		ReHttpInstance.connecHistory(params, new ReNorCallBack.ReInvokeCallBack() {

			@Override
			public void onSuccess(String result) {
				HistoryInfoBean infoBean = JSONObject.parseObject(result,
						HistoryInfoBean.class);
				// On an unparsable or empty body, only the loading state is cleared and the
				// current list stays as it was.
				if (infoBean == null) {
					finshLoading();
					return;
				}
				ArrayList<AEDetailsInfoBean> tempList = infoBean.getHistoies();
				if (tempList == null) {
					finshLoading();
					return;
				}
				if (mResultList == null)
					mResultList = new ArrayList<AEDetailsInfoBean>();

					// A short page means the end was reached: 13 items against 20 set
					// mIsNoMoreData. A full page of exactly 20 leaves it false, so one more
					// request is made, which returns fewer items and then sets it.
					if (tempList.size() < ITEMSCOUNT) {
						mIsNoMoreData = true;
						mFootView.setVisibility(View.VISIBLE);
						mBarFoot.setVisibility(View.GONE);
						mTvFoot.setText("没有更多数据");
					} else {
						mIsNoMoreData = false;
					}
					// A start of 0 means a fresh load from reset, so old rows are dropped before
					// the new ones are appended.
					if (start == 0) mResultList.clear();
					mResultList.addAll(tempList);
					// The empty view is shown only for an empty first page; an empty later page
					// keeps the rows already shown.
					if (mResultList.isEmpty()&&start==0) {
						mRelaNocars.setVisibility(View.VISIBLE);
						if (adapter != null) adapter.notifyDataSetChanged();
						mBtnNocarClear.setText("拍卖场");
						mTvMiddle.setText("可以去看看有哪些想买的");
						mTvTop.setText("您还没有相关的竞价车辆");
						mBtnNocarClear.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								mChanger.changer();
							}
						});
					} else {
						mRelaNocars.setVisibility(View.INVISIBLE);
						// The adapter is built on the first non-empty response and holds the same
						// mResultList, so later pages need only a notify.
						if (adapter == null) {
							adapter = new DealingAdapter(mainActivity,
									DealingFragment.this);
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
				// Undoes the page increment so the next scroll asks for the same offset again.
				// Example: start 40 fails, currentPage goes from 3 back to 2, and the retry again
				// computes start 2 * 20 = 40.
				if (start != 0) currentPage--;
				finshLoading();
				ToastUtils.shortToastPro("请检查您的网络后重试");
			}

			@Override
			public void onLogInSuccess(String result) {

			}

			@Override
			public void onLogInFilure(String msg) {
				finshLoading();

			}

			@Override
			public void onFilure(String result, int error_code) {
				finshLoading();

			}
		});
	}

	/**
	 * The footer starts with its spinner hidden and the end-of-data text; the scroll listener
	 * switches it to the loading text.
	 */
	private void initFooter() {
		mFootView = View.inflate(getActivity(),
				R.layout.load_more_footer, null);
		mFootView.setClickable(false);
		mListView.setFooterDividersEnabled(false);
		mFootLine = mFootView.findViewById(R.id.foot_line);
		mFootLine.setVisibility(View.VISIBLE);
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
	 * Shared by the initial load, pull-to-refresh and result code 11. Swipe stays disabled until
	 * finshLoading runs.
	 */
	public void reset(){
		start = 0;
		since = 0;
		currentPage = 1;
		mSwipeReLayout.setEnabled(false);
		// Posted to the view's queue instead of called directly, so the indicator is set after the
		// current layout pass.
		mSwipeReLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwipeReLayout.setRefreshing(true);
			}
		});
		paramsChanged();
	}
	
	private void startLoading() {
		mIsLoadFinished = false;
		mIsCanClick = false;
	}

	/**
	 * Called on every callback path except onLogInSuccess; it re-enables swipe and clears the busy
	 * flags.
	 */
	private void finshLoading() {
		mIsLoadFinished = true;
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
				// The bounds check skips any position without a matching row in mResultList, such
				// as the footer's.
				if (mResultList != null && mResultList.size() > position) {
					AEDetailsInfoBean historyInfo = mResultList.get(position);
					ReHttpInstance.sendPV(historyInfo.getId(), "android app",
							BaseApplication.getInstance().getVersion());
					toDetailActivity(historyInfo);
				}
			}
		});
		// 加载更多
		mListView.setOnScrollListener(new PauseOnScrollListener(
				BitmapHelperForList.getBitmapUtils(), false, true, new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// A page is requested only when the list comes to rest with its last row
						// visible.
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mIsBottom) {
							if (mIsLoadFinished && !mIsNoMoreData) {
								mIsLoadFinished = false;
								mSwipeReLayout.setEnabled(false);
								// The offset is computed from the page count before it is
								// incremented: with currentPage 1, start becomes 20 and
								// currentPage becomes 2.
								start = currentPage * ITEMSCOUNT;
								currentPage++;
								paramsChanged();
								mFootView.setVisibility(View.VISIBLE);
								if (!mBarFoot.isShown()) {
									mBarFoot.setVisibility(View.VISIBLE);
								}
								mTvFoot.setText("加载中...");
							} else if (mIsLoadFinished && mIsNoMoreData) {
								mBarFoot.setVisibility(View.GONE);
								mTvFoot.setText("没有更多数据");
								mIsLoadFinished = true;
								mSwipeReLayout.setEnabled(true);
							}
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, 
							int totalItemCount) {
						// totalItemCount includes the footer, so the bottom is reached when the
						// footer row is in view.
						if (firstVisibleItem + visibleItemCount == totalItemCount)
							mIsBottom = true;
						else
							mIsBottom = false;
					}
				}));
	}

	/**
	 * The record is passed as a JSON string. Request code 9 is matched in onActivityResult, where
	 * result code 12333 calls the host's ChangeFragment.
	 */
	private void toDetailActivity(AEDetailsInfoBean infoBean) {
		String jsonDetails = JSON.toJSONString(infoBean);
		Intent intent = new Intent(getActivity(), BidPriceActivity.class);
		intent.putExtra("msgStr", jsonDetails);
		// 表示进入bid来自哪个channel
		intent.putExtra("witchChannel", 3);
		intent.putExtra("mflag", 4);
		startActivityForResult(intent, 9);
		historyChennalTalkingOnEvent("查看详情", infoBean.getId());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11 && resultCode == 11) {
			reset();
		} else if (requestCode == 9 && resultCode == 12333) {
			mChanger.changer();
		}
	}

	private void historyChennalTalkingOnEvent(String event_label, int aeid) {
		String event_id = "竞价历史待交易";
		// The record id is attached to the event only when it is positive; otherwise the event
		// carries only its label.
		if (aeid > 0) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("aeid", aeid + "");
			talkingOnEvent(event_id, event_label, map);
		} else {
			talkingOnEvent(event_id, event_label);
		}
	}

	/**
	 * Only rows at or below the first visible position are touched, and the stored price changes
	 * only in that case. The price is shown in units of 10,000 with two decimals: 125000 becomes
	 * 12.50.
	 */
	private void updateMyPrice(int position, int price) {
		int visiblePosition = mListView.getFirstVisiblePosition();
		if (position - visiblePosition >= 0) {
			TextView tvPrice = (TextView) mListView.getChildAt(
					position - visiblePosition).findViewById(
					R.id.tv_buttom_price);
			mResultList.get(position).setMyprice(price);
			double mPrice = price / 10000.0;
			String strMPrice = String.format("%.2f", mPrice);
			tvPrice.setText("￥" + strMPrice + "万");
		}
	}

}
