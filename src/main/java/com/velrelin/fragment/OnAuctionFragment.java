/*
 * Shows a paged list of the user's cars still at auction and lets them refresh it, load more, or
 * open a car's bid page. reset() starts a first-page load. paramsChanged() builds the JSON
 * request, and loadHistory() sends it and merges the reply into mResultList, which backs the
 * adapter. Scrolling to the bottom while idle asks for the next page by moving start and
 * currentPage. startLoading() and finshLoading() bracket every request by flipping mIsLoadFinished
 * and mIsCanClick and locking or unlocking the swipe-to-refresh gesture.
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

public class OnAuctionFragment extends BaseFragment {
	private String strParams;
	/**
	 * Page size; it sets the request's max, the load-more offset, and the short-page test that
	 * marks the end of data.
	 */
	private int ITEMSCOUNT = 20;// 默认是20条
	private int currentPage = 1; // 当前页数
	/**
	 * Sent as "since" in every request; only reset() assigns it, always to 0.
	 */
	private long since = 0;
	private int start = 0;
	private OnAuctionAdapter adapter;
	private SwipeRefreshLayout mSwipeReLayout;
	private FixedListView mListView;
	/**
	 * True when no request is in flight; load-more only fires while it is true, which stops
	 * overlapping page requests.
	 */
	private boolean mIsLoadFinished = true;
	private boolean mIsBottom = false;// 是否到达listView的底部。
	private View mFootView, mFootLine;
	/**
	 * Set when a page returns fewer than ITEMSCOUNT rows; while true, reaching the bottom shows
	 * the end text instead of loading.
	 */
	private boolean mIsNoMoreData = false;
	private ProgressBar mBarFoot;
	private TextView mTvFoot;
	private RelativeLayout mRelaSelection;
	private TextView mTvSelection;
	private Button mBtnSelection;
	private ArrayList<AEDetailsInfoBean> mResultList;
	private RelativeLayout mRelaNocars;
	private Button mBtnNocarClear;
	private ChangeFragment mChanger;
	private TextView mTvMiddle;
	private TextView mTvTop;
	private MainActivity mainActivity;
	// 是否可以点击
	public boolean mIsCanClick = true;

	@Override
	protected View loadXml(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.fragment_his_sub_a_layout, null);
		return v;
	}

	@Override
	protected void initData() {
		// 设置刷新进度条的颜色
		mSwipeReLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		// Uses views from findViews(); initFooter() must run before the footer is added, and
		// reset() comes last so mChanger and the footer exist when results arrive.
		mainActivity = (MainActivity) mActivity;
		initFooter();
		mListView.addFooterView(mFootView, null, false);
		// 去掉listView的脚部的分割线。
		mListView.setFooterDividersEnabled(false);
		mChanger = (ChangeFragment) getActivity();
		reset();
	}

	/**
	 * @describe 拼接请求参数，向服务器面请求数据。
	 */
	private void paramsChanged() {
		LogUtils.logPrienter("刷新。。。");
		startLoading();
		// Filters are always empty arrays, so only the paging values vary; e.g. the second page
		// sends start 20 and max 20.
		strParams = "{\"mode\":3,\"since\":" + since + ",\"start\":" + start
				+ ",\"max\":" + ITEMSCOUNT
				+ ",\"criteria\":{\"brand\":[],\"series\":[],\"city\":[],\"plate\":[],\"price\":[],\"score\":[],\"age\":[]}}";
		loadHistory(strParams);
	}

	/**
	 * @describe 根据请求参数，获取车辆信息。
	 * @param params
	 */
	private void loadHistory(String params) {
		ReHttpInstance.connecHistory(params, new ReNorCallBack.ReInvokeCallBack() {

			@Override
			public void onSuccess(String result) {
				HistoryInfoBean infoBean = JSONObject.parseObject(result,
						HistoryInfoBean.class);
				// A reply that parses to null, or carries no car list, ends loading and leaves the
				// shown list untouched.
				if (infoBean == null) {
					finshLoading();
					return;
				}
				ArrayList<AEDetailsInfoBean> tempList = infoBean.getHistoies();
				if (tempList == null) {
					finshLoading();
					return;
				}
				if (mResultList == null) {
					mResultList = new ArrayList<AEDetailsInfoBean>();
				}
				// 如果返回的车辆数小于每页条数，就可以不用加载更多了。
				if (tempList.size() < ITEMSCOUNT) {
					mFootView.setVisibility(View.VISIBLE);
					mBarFoot.setVisibility(View.GONE);
					mTvFoot.setText("没有更多数据");
					mIsNoMoreData = true;
				} else {
					mIsNoMoreData = false;
				}
				// Only a first-page load replaces the list; later pages append to it.
				if (start == 0) {
					mResultList.clear();
				}
				mResultList.addAll(tempList);
				// An empty first page shows the no-cars panel, whose button asks the host activity
				// to switch views.
				if (mResultList.isEmpty() && start == 0) {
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
				} else {
					mRelaNocars.setVisibility(View.INVISIBLE);
					//先判断adapter是否存在，再判断，是否需要重置数据。
					if (adapter == null) {
						adapter = new OnAuctionAdapter(mainActivity,
								OnAuctionFragment.this);
						adapter.setList(mResultList);
						mListView.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
				}
				
				finshLoading();
			}

			@Override
			public void onNetFilure(HttpException error, String msg) {
				// On network failure the list keeps what it already shows, and a failed
				// load-more page is requested again next time.
				if (start > 0) {
					// Rolls back the page step made by load-more; e.g. after failing with start
					// 20, currentPage goes from 2 to 1 and start to 0, so the next scroll computes
					// start 20 again.
					currentPage--;
					start = ITEMSCOUNT * (currentPage - 1);
				}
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
	 * @describe 配置listView的脚部，“加载更多”
	 */
	private void initFooter() {
		mFootView = View.inflate(getActivity(), R.layout.load_more_footer, null);
		mFootView.setClickable(false);
		// 去掉listView的脚部的分割线。
		mListView.setFooterDividersEnabled(false);
		// The footer starts with the end text and no spinner; load-more swaps these while a page
		// is loading.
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
	 * @describe 开始加载数据
	 */
	public void reset() {
		// Returns to the first page; because start becomes 0, the next successful reply clears the
		// old rows.
		start = 0;
		since = 0;
		currentPage = 1;
		// Swipe stays disabled until finshLoading(), so a pull cannot start a second request while
		// one is running.
		mSwipeReLayout.setEnabled(false);
		// Posting the spinner queues it on the view's message queue, so it runs after the current
		// layout pass.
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
	 * Called on every callback path except onLogInSuccess, which leaves the loading flags and
	 * spinner as they are.
	 */
	private void finshLoading() {
		mIsLoadFinished = true;
		mIsCanClick = true;
		mSwipeReLayout.setRefreshing(false);
		mSwipeReLayout.setEnabled(true);
	}

	@Override
	protected void setListener() {
		mSwipeReLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						reset();
					}
				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The size check skips taps on the footer, whose position equals the list size.
				if (mResultList != null && mResultList.size() > position) {
					AEDetailsInfoBean historyInfo = mResultList.get(position);
					// Records a page view with the app version before opening the detail screen.
					ReHttpInstance.sendPV(historyInfo.getId(), "android app",
							BaseApplication.getInstance().getVersion());
					toDetailActivity(historyInfo);
				}
			}
		});
		mListView.setOnScrollListener(new PauseOnScrollListener(
				BitmapHelperForList.getBitmapUtils(), false, true,
				new AbsListView.OnScrollListener() {
					// 滑动事件

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// 加载更多过程
						if (scrollState == 0) {
							// State 0 is the idle scroll state, so loading starts only once the
							// fling stops at the bottom.
							if (mIsBottom) {
								if (mIsLoadFinished && !mIsNoMoreData) {
									// 填充数据的变化。
									mIsLoadFinished = false;
									mSwipeReLayout.setEnabled(false);
									// The offset is computed before the page counter moves; e.g.
									// currentPage 1 gives start 20, then currentPage becomes 2.
									start = ITEMSCOUNT * (currentPage);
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
					}

					// firstVisibleItem 为屏幕上可见的item的position
					// visibleItemCount 为当前一屏有多少个item
					// totalItemCount为所有的item总和
					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// The footer counts in totalItemCount, so this is true only when the
						// footer row is visible.
						if (firstVisibleItem + visibleItemCount == totalItemCount) {
							mIsBottom = true;
						} else {
							mIsBottom = false;
						}
					}
				}));
	}

	/**
	 * @describe 跳转到车辆详情页面。
	 * @param infoBean
	 */
	private void toDetailActivity(AEDetailsInfoBean infoBean) {
		// The car is sent as JSON under "msgStr"; request code 9 ties the reply to
		// onActivityResult.
		String jsonDetails = JSON.toJSONString(infoBean);
		Intent intent = new Intent(getActivity(), BidPriceActivity.class);
		intent.putExtra("msgStr", jsonDetails);
		int witchChannel = 0;
		intent.putExtra("witchChannel", witchChannel);
		intent.putExtra("mflag", 2);
		startActivityForResult(intent, 9);
		historyChennalTalkingOnEvent("查看详情", infoBean.getId());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 9 reloads from the first page, and 12333 hands control to the host activity's
		// changer.
		if (requestCode == 9
				&& resultCode == 9) {
			// 更新。
			reset();
		} else if (requestCode == 9
				&& resultCode == 12333) {
			// 切换到拍卖
			mChanger.changer();
		}
	}

	/**
	 * @describe 更新列表中对应position的出价。
	 * @param position
	 *            --在list中的位置
	 * @param price
	 *            --出价
	 */
	private void updateMyPrice(int position, int price) {
		// Only rows on screen can be updated this way: the child index is the list position minus
		// the first visible position.
		int visiblePosition = mListView.getFirstVisiblePosition();
		if ((position - visiblePosition) >= 0) {
			TextView tvPrice = (TextView) mListView
					.getChildAt(position - visiblePosition).findViewById(
							R.id.tv_buttom_price);
			mResultList.get(position).setMyprice(price);
			// Price is stored in yuan and shown in units of 10,000 with two decimals; e.g. 123456
			// becomes "12.35".
			double mPrice = (double) price / 10000;
			String strMPrice = String.format("%.2f", mPrice);
			tvPrice.setText("￥" + strMPrice + "万");
		}

	}

	private void historyChennalTalkingOnEvent(String event_label, int aeid) {
		String event_id = "竞价历史竞价待下拍";
		// The car id is attached as a string parameter only when it is positive; otherwise the
		// event is sent with just its label.
		if (aeid > 0) { // 有车辆id
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("aeid", aeid + "");
			talkingOnEvent(event_id, event_label, map);
		} else { // 无车辆id
			talkingOnEvent(event_id, event_label);
		}
	}
}
