/*
 * Shows a paged, pull-to-refresh list of the user's bid history in a sticky-header list, fetching
 * 20 entries per request from the server. reset() zeroes the paging state and calls
 * paramsChanged(), which builds the request JSON (filtered when a filter Intent is held,
 * unfiltered otherwise) and passes it to loadHistory(). The callback there either replaces the
 * list (offset 0) or appends to it, and chooses between an empty-state panel, a fresh adapter or a
 * plain refresh. Scrolling to the bottom advances the offset and reloads. Filter Intents arrive
 * through setter() from the parent history screen, and clearSelection() drops them and reloads.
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
import com.velrelin.adapter.history.AllHisAdapter;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.base.BaseFragment;
import com.velrelin.bean.aedetails.AEDetailsInfoBean;
import com.velrelin.bean.findcars.ArgsBean;
import com.velrelin.bean.history.HistoryInfoBean;
import com.velrelin.bean.history.HistoryParamsBean;
import com.velrelin.http.ReHttpInstance;
import com.velrelin.http.ReNorCallBack;
import com.velrelin.stickylistheaders.ExpandableStickyListHeadersListView;
import com.velrelin.utils.BitmapHelperForList;
import com.velrelin.utils.LogUtils;
import com.velrelin.utils.StringUtils;
import com.velrelin.utils.ToastUtils;
import com.velrelin.yournextcar.R;
import com.velrelin.yycinterface.ChangeFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AllHisFragment extends BaseFragment implements View.OnClickListener,
		HistoryFragment.ParamsSetter {

	private ExpandableStickyListHeadersListView mListView;
	private SwipeRefreshLayout mSwipeReLayout;
	private ProgressBar mBarFoot;
	private TextView mTvFoot;

	private View mFootView;
	private View mFootLine;

	private RelativeLayout mRelaSelection;
	private TextView mTvSelection;
	private Button mBtnSelection;

	private RelativeLayout mRelaNocars;
	private Button mBtnNocarClear;
	private TextView mTvMiddle;
	private TextView mTvTop;

	/**
	 * Filter Intent from the parent screen; null means unfiltered, which decides both the request
	 * body and which empty-state panel is shown.
	 */
	private Intent mParIntent;
	private String mStrParTemp;

	private String mTextPar;

	private MainActivity mainActivity;
	private ArrayList<AEDetailsInfoBean> mResultList;
	private AllHisAdapter adapter;

	private String city = "";
	/**
	 * Page size sent as "max"; a reply shorter than this marks the end of the data.
	 */
	private int ITEMSCOUNT = 20;
	private int currentPage = 1;
	private long since = 0;
	/**
	 * Offset of the requested page, derived from currentPage before it is incremented; 0 means a
	 * full refresh.
	 */
	private int start = 0;
	private String strParams;
	/**
	 * Cleared while a request is in flight so the scroll listener cannot start a second load.
	 */
	private boolean mIsLoadFinished = true;
	private boolean mIsBottom = false;
	private boolean mIsNoMoreData = false;
	/**
	 * Cleared in startLoading() and set again in finshLoading(), so it is false while a request is
	 * outstanding.
	 */
	public boolean mIsCanClick = true;

	private ChangeFragment mChanger;

	@Override
	protected View loadXml(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.fragment_his_sub_all_layout, null);
		return v;
	}

	@Override
	protected void initData() {
		mSwipeReLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		mainActivity = (MainActivity) mActivity;
		// The footer is built before being added as a non-selectable footer; reset() runs last
		// because it starts a request whose callbacks use the footer and mChanger.
		initFooter();
		mListView.addFooterView(mFootView,null,false);
		mChanger = (ChangeFragment) getActivity();
		reset();
	}

	/**
	 * Reads the current start/since values, so callers must set the paging fields before calling;
	 * intentParChanged() fills strParams only when a filter Intent exists, otherwise a fixed
	 * mode-2 body with empty criteria is used.
	 */
	private void paramsChanged() {
		LogUtils.logPrienter("刷新。。。");
		startLoading();
		intentParChanged(mParIntent);
		if (mParIntent == null) {
			strParams = "{\"mode\":2," + "\"since\":" + since + ",\"start\":"
					+ start + ",\"max\":" + ITEMSCOUNT + ","
					+ "\"criteria\":{\"brand\":[],\"series\":[],\"city\":[],\"plate\":[],\"price\":[],\"score\":[],\"age\":[]}}";
		}
		loadHistory(strParams);
	}

	private void loadHistory(String params) {

		ReHttpInstance.connecHistory(params, new ReNorCallBack.ReInvokeCallBack() {

			@Override
			public void onSuccess(String result) {
				HistoryInfoBean infoBean = JSONObject.parseObject(result,
						HistoryInfoBean.class);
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
				// For example, a reply of 13 entries when 20 were asked for sets the no-more-data
				// flag and stops further scroll loads.
				if (tempList.size() < ITEMSCOUNT) {
					mIsNoMoreData = true;
				} else {
					mIsNoMoreData = false;
				}
				// Offset 0 is a refresh, so the old entries are dropped instead of having the new
				// page appended.
				if (start == 0)
					mResultList.clear();
				mResultList.addAll(tempList);
				// Empty first page with no filter: the button calls mChanger.changer(). With a
				// filter, the button clears it instead.
				if (mResultList.isEmpty() && start == 0 && mParIntent == null) {
					if (adapter != null)
						adapter.notifyDataSetChanged();
					mFootView.setVisibility(View.INVISIBLE);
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
				} else if (mResultList.isEmpty() && start == 0
						&& mParIntent != null) {
					if (adapter != null)
						adapter.notifyDataSetChanged();
					mFootView.setVisibility(View.INVISIBLE);
					mRelaNocars.setVisibility(View.VISIBLE);
					mBtnNocarClear.setText("清除筛选");
					mTvMiddle.setText("清除筛选条件试试");
					mTvTop.setText("没有符合条件的车辆");
					mBtnNocarClear.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							clearSelection();
						}
					});
				} else {
					mRelaNocars.setVisibility(View.INVISIBLE);
					// First page: a new adapter is bound; if fewer than 20 entries came back, the
					// footer shows the end-of-list text at once.
					if (currentPage == 1) {
						if (mResultList.size() < ITEMSCOUNT) {
							mFootView.setVisibility(View.VISIBLE);
							mBarFoot.setVisibility(View.GONE);
							mTvFoot.setText("没有更多数据");
						}
						adapter = new AllHisAdapter(mainActivity, AllHisFragment.this);
						adapter.setList(mResultList);
						mListView.setAdapter(adapter);
					} else {
						if (mIsNoMoreData) {
							mBarFoot.setVisibility(View.GONE);
							mTvFoot.setText("没有更多数据");
						}
						// Later pages reuse the adapter when it exists and only notify it, because
						// mResultList already holds the appended entries.
						if (adapter == null) {
							adapter = new AllHisAdapter(mainActivity, AllHisFragment.this);
							adapter.setList(mResultList);
							mListView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}
				}
				finshLoading();
			}

			@Override
			public void onNetFilure(HttpException error, String msg) {
				// Rolls back the page counter for a failed next-page load, so the next bottom
				// scroll recomputes the same offset and retries it.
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
	 * 初始化脚布局
	 */
	private void initFooter() {
		// The footer starts with its progress bar hidden and the end-of-list text; the scroll
		// listener switches it to the loading state.
		mFootView = View.inflate(getActivity(), R.layout.load_more_footer, null);
		mFootView.setClickable(false);
		mFootLine = mFootView.findViewById(R.id.foot_line);
		mFootLine.setVisibility(View.VISIBLE);
		mBarFoot =  (ProgressBar) mFootView.findViewById(R.id.load_more_progressBar);
		mTvFoot = (TextView) mFootView.findViewById(R.id.more_textView);
		mBarFoot.setVisibility(View.GONE);
		mTvFoot.setText("没有更多数据");
	}

	@Override
	protected void findViews(View v) {
		mSwipeReLayout = (SwipeRefreshLayout) v.findViewById(R.id.swiperefreshlayout);
		mListView = (ExpandableStickyListHeadersListView) v.findViewById(R.id.lv_hia_sub_a);
		mRelaSelection = (RelativeLayout) v.findViewById(R.id.rela_select_condition);
		mTvSelection = (TextView) v.findViewById(R.id.tv_selection);
		mBtnSelection = (Button) v.findViewById(R.id.btn_clear_selection);
		mRelaNocars = (RelativeLayout) v.findViewById(R.id.rela_no_cars);
		mBtnNocarClear = (Button) v.findViewById(R.id.btn_no_cars);
		mTvMiddle = (TextView) v.findViewById(R.id.tv_nocars_buttom);
		mTvTop = (TextView) v.findViewById(R.id.tv_nocars_top);
	}

	/**
	 * Puts paging back at the first page, then reloads with whatever filter is held in mParIntent.
	 */
	public void reset() {
		start = 0;
		since = 0;
		currentPage = 1;
		// Swipe is disabled during the load and re-enabled in finshLoading(); setRefreshing is
		// posted to the view's queue so it runs after the current pass.
		mSwipeReLayout.setEnabled(false);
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

	private void finshLoading() {
		mIsLoadFinished = true;
		mIsCanClick = true;
		mSwipeReLayout.setRefreshing(false);
		mSwipeReLayout.setEnabled(true);
	}

	@Override
	protected void setListener() {
		mBtnSelection.setOnClickListener(this);

		// Pull-to-refresh drops any active filter as well as reloading.
		mSwipeReLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				clearSelection();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The size check ignores clicks whose position falls past the data, such as the
				// footer row at index size().
				if(mResultList != null&&mResultList.size()>position){
					AEDetailsInfoBean historyInfo = mResultList.get(position);
					LogUtils.logPrienter(historyInfo.toString());
					LogUtils.logPrienter("onlyPrice"+historyInfo.getOnlyprice());
					ReHttpInstance.sendPV(historyInfo.getId(), "android app", BaseApplication.getInstance().getVersion());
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
						// Loads only when scrolling stops at the bottom, no request is running and
						// the last reply was a full page.
						if (scrollState == SCROLL_STATE_IDLE && mIsBottom) {
							if (mIsLoadFinished && !mIsNoMoreData) {
								mIsLoadFinished = false;
								mSwipeReLayout.setEnabled(false);
								// Example: after page 1, start = 1 * 20 = 20 and currentPage
								// becomes 2; after page 2, start = 40.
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
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// Bottom means the last visible row is the last row of the list, footer
						// included.
						if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
							mIsBottom = true;
						} else {
							mIsBottom = false;
						}
					}
				}));
	}

	/**
	 * 跳转详情界面
	 * 
	 * @param infoBean
	 */
	private void toDetailActivity(AEDetailsInfoBean infoBean) {
		// The entry is passed to the detail screen as a JSON string, and request code 12 links its
		// result back to onActivityResult().
		String jsonDetails = JSON.toJSONString(infoBean);
		Intent intent = new Intent(getActivity(), BidPriceActivity.class);
		intent.putExtra("msgStr", jsonDetails);
		intent.putExtra("witchChannel", 4);
		intent.putExtra("mflag", 5);
		startActivityForResult(intent, 12);
		historyChennalTalkingOnEvent("查看详情", infoBean.getId());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 12 clears the filter and reloads; 12333 hands over to mChanger.changer().
		if(requestCode==12&&resultCode==12){
			clearSelection();
		}else if(requestCode==12&&resultCode==12333){
			mChanger.changer();
		}
	}

	/**
	 * 统计事件
	 * 
	 * @param event_label
	 */
	private void historyChennalTalkingOnEvent(String event_label, int aeid) {

		String event_id = "竞价历史竞价历史";
		// The entry id is attached to the event only when it is positive; otherwise the event is
		// sent without extra data.
		if (aeid > 0) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("aeid", aeid + "");
			talkingOnEvent(event_id, event_label, map);
		} else {
			talkingOnEvent(event_id, event_label);
		}
	}

	/**
	 * 更新我的报价
	 * 
	 * @param position
	 * @param price
	 */
	private void updateMyPrice(int position, int price) {
		// Works only on the on-screen row, found by subtracting the first visible position from
		// the data position.
		int visiblePosition = mListView.getFirstVisiblePosition();
		if (position - visiblePosition >= 0) {
			TextView tvPrice = (TextView) mListView.getChildAt(
					position - visiblePosition).findViewById(
					R.id.tv_buttom_price);
			mResultList.get(position).setMyprice(price);
			// The price is divided by 10000 for display in 万 units with two decimals, e.g. 123456
			// becomes "￥12.35万".
			double mPrice = price / 10000.0d;
			String strMPrice = String.format("%.2f", mPrice);
			tvPrice.setText("￥" + strMPrice + "万");
		}
	}

	@Override
	public void setter(Intent data) {
		prePrarams(data);
	}

	/**
	 * 预处理数据
	 * 
	 * @param data
	 */
	private void prePrarams(Intent data) {
		// The Intent is stored before reset() so that the reload it may trigger builds the
		// filtered request.
		mParIntent = data;
		if (data != null) {
			if (data.getBooleanExtra("isNeedRefresh", false))
				reset();
			mTextPar = data.getStringExtra("showText");
			// Spaces and literal "null" text are removed from the label; an empty result hides the
			// filter bar.
			mTextPar = mTextPar.replace(" ", "");
			mTextPar = mTextPar.replace("null", "");
			if (!StringUtils.isEmptyString(mTextPar)) {
				mTvSelection.setText(mTextPar);
				mRelaSelection.setVisibility(View.VISIBLE);
			} else {
				mRelaSelection.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 处理回调数据参数
	 * 
	 * @param data
	 */
	private void intentParChanged(Intent data) {
		if (data != null) {
			mStrParTemp = data.getStringExtra("strParams");
			LogUtils.logPrienter("接受到的" + mStrParTemp);
			// The filter JSON is parsed into ArgsBean, its city criterion is replaced by the
			// single city field, and it is wrapped with mode 2 and the current paging values.
			ArgsBean mArgsBean = JSON.parseObject(mStrParTemp, ArgsBean.class);
			mArgsBean.setCity(new String[] { city });
			HistoryParamsBean mHisParams = new HistoryParamsBean();
			mHisParams.setMode(2);
			mHisParams.setMax(ITEMSCOUNT);
			mHisParams.setSince(since);
			mHisParams.setStart(start);
			mHisParams.setCriteria(mArgsBean);
			strParams = JSON.toJSONString(mHisParams);
			// Post-processing of the serialized JSON: every pair of adjacent double quotes is
			// deleted, one combined plate label is collapsed, and all remaining 牌 characters are
			// removed.
			strParams = strParams.replaceAll("\"\"", "");
			strParams = strParams.replaceAll("沪牌 非沪C", "非沪C");
			strParams = strParams.replaceAll("牌", "");
			LogUtils.logPrienter(strParams + "请求条件");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clear_selection:
			clearSelection();
			break;

		default:
			break;
		}
	}

	/**
	 * The filter is nulled before reset() so the reload is unfiltered; the static mFindCarPar on
	 * HistoryFragment is also cleared, since it is shared with that screen.
	 */
	private void clearSelection() {
		mTvSelection.setText("");
		mParIntent = null;
		reset();
		mRelaSelection.setVisibility(View.GONE);
		HistoryFragment.mFindCarPar=null;
	}
}
