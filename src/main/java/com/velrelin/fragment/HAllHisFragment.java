/*
 * Loads a paged bid-history list from the server and shows it in a sticky-header list with
 * pull-to-refresh and a load-more footer. Each request goes through paramsChanged, which sends
 * either a default JSON string with empty criteria or, once a filter Intent has arrived through
 * setter, JSON built from that Intent's criteria. The callback in loadHistory replaces or extends
 * mResultList depending on start, decides whether more pages exist, and switches between the list
 * and an empty-state panel. startLoading and finshLoading bracket each request and gate item
 * clicks, refresh and load-more.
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
import com.velrelin.bean.findcars.ArgsBean;
import com.velrelin.bean.history.HistoryInfoBean;
import com.velrelin.bean.history.HistoryInfoDetailBean;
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

public class HAllHisFragment extends BaseFragment implements
		View.OnClickListener,HistoryCopyFragment.ParamsSetter{

	private ChangeFragment mChanger;
	private RelativeLayout mRelaSelection;
	private Button mBtnSelection;
	private TextView mTvSelection;
	private RelativeLayout mRelaNocars;
	private Button mBtnNocarClear;
	private TextView mTvMiddle;
	private TextView mTvTop;
	private Intent mParIntent;
	private String mTextPar;
	private String mStrParTemp;
	private View mFootView;
	private ProgressBar mBarFoot;
	private TextView mTvFoot;
	private ArrayList<HistoryInfoDetailBean> mResultList;

	private String strParams;
	private String city = "";
	/**
	 * Page size, sent as "max"; a response shorter than this marks the last page.
	 */
	private int ITEMSCOUNT = 20;
	/**
	 * One-based page number; page n starts at (n - 1) * ITEMSCOUNT, so page 3 starts at 40.
	 */
	private int currentPage = 1;
	private long since = 0;
	private int start = 0;
	private SwipeRefreshLayout mSwipeReLayout;
	private ExpandableStickyListHeadersListView mListView;
	private AllHisAdapter adapter;

	/**
	 * False while a request is in flight, so load-more cannot start a second request.
	 */
	private boolean mIsLoadFinished = true;
	/**
	 * Set by onScroll when the last item, footer included, is visible.
	 */
	private boolean mIsBottom = false;
	private boolean mIsNoMoreData = false;

	/**
	 * Cleared by startLoading and set again by finshLoading.
	 */
	public boolean mIsCanClick = true;
	private MainActivity mainActivity;


	@Override
	protected View loadXml(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.fragment_his_sub_all_layout, null);

		return v;

	}


	@Override
	protected void initData() {

		mSwipeReLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);

		mainActivity = (MainActivity) mActivity;

		initFooter();

		// The footer is added before any adapter is set, which older ListView versions require;
		// passing false keeps it from being selected.
		mListView.addFooterView(mFootView, null, false);

		mChanger = (ChangeFragment) getActivity();

		paramsChanged();

	}

	private void paramsChanged() {

		LogUtils.logPrienter("刷新。。。");

		startLoading();

		// When a filter Intent is present, this rebuilds strParams with the current start and
		// since; otherwise the default string below is built instead.
		intentParChanged(mParIntent);

		if (mParIntent == null) {
			strParams = "{\"mode\":2" + ",\"since\":" + since
					+ ",\"start\":" + start + ",\"max\":" + ITEMSCOUNT
					+ ",\"criteria\":{\"brand\":[],\"series\":[],\"city\":[],\"plate\":[],\"price\":[],\"score\":[],\"age\":[]}" + "}";
		}

		loadHistory(strParams);

	}

	private void loadHistory(String params) {

		ReHttpInstance.connecHistory(params, new ReNorCallBack.ReInvokeCallBack() {

			@Override
			public void onSuccess(String result) {
				// A null bean or a null list ends loading and leaves the shown list untouched.
				HistoryInfoBean infoBean = JSONObject.parseObject(result, HistoryInfoBean.class);
				ArrayList<HistoryInfoDetailBean> tempList;
				if (infoBean == null) {
					finshLoading();
				} else {
					tempList = infoBean.getHistoies();
					if (tempList == null) {
						finshLoading();
					} else {
						if (mResultList == null) {
							mResultList = new ArrayList<HistoryInfoDetailBean>();
						}
						// With ITEMSCOUNT 20, a page of 20 items allows another load-more, while a
						// page of 7 stops it.
						if (tempList.size() < ITEMSCOUNT) {
							mIsNoMoreData = true;
						} else {
							mIsNoMoreData = false;
						}
						// start 0 means the first page, after the initial load, a reset or a
						// refresh, so old rows are replaced rather than appended to.
						if (start == 0) {
							mResultList.clear();
						}
						mResultList.addAll(tempList);

						// An empty first page with no filter offers a way out through the hosting
						// activity's changer().
						if (mResultList.isEmpty() && start == 0 && mParIntent == null) {
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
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

						} else if (mResultList.isEmpty() && start == 0 && mParIntent != null) {

							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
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

							// Page one binds a fresh adapter to mResultList; later pages only
							// notify the adapter already bound to that list.
							if (currentPage == 1) {
								adapter = new AllHisAdapter(mainActivity,
										HAllHisFragment.this);
								adapter.setList(mResultList);
								mListView.setAdapter(adapter);
							} else if (adapter == null) {
								adapter = new AllHisAdapter(mainActivity,
										HAllHisFragment.this);
								adapter.setList(mResultList);
								mListView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						}
						// Every path through onSuccess ends loading here or in one of the two null
						// branches above.
						finshLoading();
					}
				}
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

			@Override
			public void onNetFilure(HttpException error, String msg) {
				// Rolls back the page that load-more advanced to, so the next scroll asks for it
				// again; after page 2 (start 20), load-more sets start 40 and page 3, and a
				// failure here returns to page 2 and start 20.
				if (currentPage > 1) {
					currentPage = currentPage - 1;
					start = (currentPage - 1) * ITEMSCOUNT;
				}
				finshLoading();
				ToastUtils.shortToastPro("请检查您的网络后重试");
			}

		});
	}

	/**
	 * The footer starts with its spinner hidden and reads "no more data" until load-more changes
	 * it.
	 */
	private void initFooter() {
		mFootView = View.inflate(getActivity(), R.layout.load_more_footer, null);
		mFootView.setClickable(false);
		mBarFoot = (ProgressBar) mFootView.findViewById(R.id.load_more_progressBar);
		mTvFoot = (TextView) mFootView.findViewById(R.id.more_textView);
		mBarFoot.setVisibility(View.GONE);
		mTvFoot.setText("没有更多数据");
	}


	@Override
	protected void findViews(View v) {
		mSwipeReLayout = (SwipeRefreshLayout) v.findViewById(R.id.swiperefreshlayout);
		mListView = (ExpandableStickyListHeadersListView) v
				.findViewById(R.id.lv_hia_sub_a);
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
	 * Returns to the first page, blocks pull-to-refresh during the request, and reloads with
	 * whatever filter mParIntent holds.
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

	/**
	 * Called from each callback except onLogInSuccess, so refresh and clicks come back after
	 * success and failure alike.
	 */
	private void finshLoading() {
		mIsLoadFinished = true;
		mIsCanClick = true;
		mSwipeReLayout.setRefreshing(false);
		mSwipeReLayout.setEnabled(true);
	}

	@Override
	protected void setListener() {
		mBtnSelection.setOnClickListener(this);

		// Pull-to-refresh drops any filter and reloads from page one.
		mSwipeReLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				clearSelection();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The click position indexes mResultList directly; the size check skips positions
				// past the data.
				if (mResultList != null) {
					if (mResultList.size() > position) {
						HistoryInfoDetailBean historyInfo = mResultList.get(position);
						LogUtils.logPrienter(historyInfo.toString());
						LogUtils.logPrienter("onlyPrice" + historyInfo.getOnlyprice());
						ReHttpInstance.sendPV(historyInfo.getId(),"android app",BaseApplication.getInstance().getVersion());
						toDetailActivity(historyInfo);
					}
				}
			}
		});

		// The scroll listener is wrapped so image loading through BitmapHelperForList's utilities
		// follows the two pause flags, while events still reach the inner listener.
		mListView.setOnScrollListener(new PauseOnScrollListener(BitmapHelperForList.getBitmapUtils(), false, true, new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Load-more runs only when scrolling comes to rest at the bottom.
				if (scrollState == SCROLL_STATE_IDLE && mIsBottom) {

					if (mIsLoadFinished && !mIsNoMoreData) {
						mIsLoadFinished = false;

						mSwipeReLayout.setEnabled(false);

						// On page 1 this sets start to 20 and currentPage to 2 before the request
						// is built.
						start = currentPage * ITEMSCOUNT;
						currentPage = currentPage + 1;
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
				// With 5 of 25 rows visible from index 20, 20 + 5 equals 25, so the bottom is
				// reached.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					mIsBottom = true;
				} else {
					mIsBottom = false;
				}
			}
		}));

	}

	/**
	 * The item is passed as JSON under "msgStr"; request code 12 is matched in onActivityResult.
	 */
	private void toDetailActivity(HistoryInfoDetailBean infoBean) {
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

		// A result code of 12 from the detail screen drops filters and reloads the first page.
		if (requestCode == 12 && resultCode == 12) {
			clearSelection();
		}

	}

	/**
	 * Ids above zero are attached to the event as a string under "aeid"; other ids send the label
	 * alone.
	 */
	private void historyChennalTalkingOnEvent(String event_label,int aeid) {
		String event_id = "竞价历史竞价历史";
		if (aeid > 0) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("aeid", aeid + "");
			talkingOnEvent(event_id, event_label, map);
		} else {
			talkingOnEvent(event_id, event_label);
		}
	}

	/**
	 * Writes the new price into mResultList and into the visible row at position minus the first
	 * visible position; 125000 shows as "￥12.50万".
	 */
	private void updateMyPrice(int position, int price) {
		int visiblePosition = mListView.getFirstVisiblePosition();
		if (position - visiblePosition >= 0) {
			TextView tvPrice = (TextView) mListView
					.getChildAt(position - visiblePosition).findViewById(
							R.id.tv_buttom_price);
			mResultList.get(position).setMyprice(price);
			double mPrice = price / 10000.0;
			String strMPrice = String.format("%.2f", mPrice);
			tvPrice.setText("￥" + strMPrice + "万");
		}
	}

	@Override
	public void setter(Intent data) {
		prePrarams(data);
	}

	private void prePrarams(Intent data) {
		// Stored before reset runs, because reset builds the request from mParIntent.
		mParIntent = data;
		if (null != data) {
			// Without isNeedRefresh, the new filter is only stored and used by the next load.
			boolean isNeedRefresh = data.getBooleanExtra("isNeedRefresh", false);
			if (isNeedRefresh) {
				reset();
			}
			mTextPar = data.getStringExtra("showText");
			// Strips spaces and the literal text "null" from the label, so "A null B" becomes
			// "AB"; an empty result hides the selection bar.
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
	 * Turns the Intent's "strParams" JSON into request JSON, forcing city to the field city and
	 * adding mode 2, max, since and start.
	 */
	private void intentParChanged(Intent data) {
		if (null != data) {
			mStrParTemp = data.getStringExtra("strParams");
			LogUtils.logPrienter("接受到的" + mStrParTemp);
			ArgsBean mArgsBean = JSON.parseObject(mStrParTemp, ArgsBean.class);
			mArgsBean.setCity(new String[] { city });

			HistoryParamsBean mHisParams = new HistoryParamsBean();
			mHisParams.setMode(2);
			mHisParams.setMax(ITEMSCOUNT);
			mHisParams.setSince(since);
			mHisParams.setStart(start);
			mHisParams.setCriteria(mArgsBean);

			strParams = JSON.toJSONString(mHisParams);
			// Deletes every pair of adjacent quotes, so an empty city entry [""] is sent as [].
			strParams = strParams.replaceAll("\"\"", "");
			// The combined plate label collapses to its second part, and then every "牌" character
			// is dropped from the request text.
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

		}

	}

	/**
	 * Clears the label and the filter before reset, so the reload uses the default criteria.
	 */
	private void clearSelection() {
		mTvSelection.setText("");
		mParIntent = null;
		reset();
		mRelaSelection.setVisibility(View.GONE);

	}

}
