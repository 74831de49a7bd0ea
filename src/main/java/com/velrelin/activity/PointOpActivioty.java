/*
 * Shows a paged list of point operations with pull-to-refresh and a load-more footer. getData asks
 * the server for page `page` with PAGE_MAX rows, and its callback either replaces the list (first
 * page) or appends to it. It then calls onLoadBack, which sets the footer to one of three states
 * and clears isLoading. More pages load when the list stops scrolling at its end or when the
 * footer is tapped; both paths go through loadMore, which asks for the page after current_page.
 * isLoading and isCanLoadMore are shared by all these paths to gate requests.
 */
package com.velrelin.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrelin.adapter.PointOpAdapter;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.base.BaseActivity;
import com.velrelin.entity.BizInfo;
import com.velrelin.entity.PointOp;
import com.velrelin.http.HttpConnectionData;
import com.velrelin.http.NormalRequestCallBack;
import com.velrelin.parse.ParseJson;
import com.velrelin.stickylistheaders.ExpandableStickyListHeadersListView;
import com.velrelin.yournextcar.R;

import java.util.ArrayList;
import java.util.List;

public class PointOpActivioty extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Pages are numbered from 1; getData treats a request for this page as the first page, so its
	 * reply replaces the list and updates the balance.
	 */
	private final static int PAGE_START = 1;
	private List<PointOp> pointOpList;
	private ExpandableStickyListHeadersListView exListView;
	private PointOpAdapter adapter;
	private TextView tv_title;
	protected ImageView img_back;
	private SwipeRefreshLayout swip;
	/**
	 * Set by onScroll and compared when scrolling stops, to tell whether the last row is on
	 * screen.
	 */
	private int lastItem, totalItem;
	// 是否可以加载更多
	private boolean isCanLoadMore;
	/**
	 * Guards against overlapping requests: it is set true before a load starts and is cleared only
	 * at the end of onLoadBack.
	 */
	private boolean isLoading;// 用于判断是否正在滚动让数据加载数据
	private int page = PAGE_START;// 当前页
	private final int PAGE_MAX = 20;// 每页得行数
	private View mFootView;
	private ProgressBar load_more_progressBar;// 加载更多进度条
	private TextView more_textView;// 加载更多的文字
	private View foot_line;
	/**
	 * Last page that came back with rows. loadMore builds the next request from it, so a failed
	 * page is asked for again: with current_page 2 and page 3 failing, a retry still asks for page
	 * 3.
	 */
	private int current_page;
	/**
	 * Stays empty when no bizInfo was passed, and initViews then leaves the balance view
	 * untouched.
	 */
	private String balance = "";
	private TextView tv_balance;
	@Override
	public void initContentView() {
		setContentView(R.layout.activity_pointop);
		setPageNameForPageTime("积分");
		pointOpList = new ArrayList<PointOp>();
		// The balance from the intent is shown before the first reply arrives; the first page's
		// own balance overwrites it later.
		BizInfo bizInfo=(BizInfo) getIntent().getSerializableExtra("bizInfo");
		if(bizInfo!=null){
			balance=bizInfo.getPoint_balance()+"";
		}
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		img_back = (ImageView) findViewById(R.id.img_back);
		tv_title.setText("积分");
		tv_balance=(TextView)findViewById(R.id.tv_balance);
		if(!"".equals(balance)){
			tv_balance.setText(balance);
			setTextSyle(tv_balance);
		}
		exListView = (ExpandableStickyListHeadersListView) findViewById(R.id.exListView);
		swip = (SwipeRefreshLayout) findViewById(R.id.swip_index);
		swip.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swip.setOnRefreshListener(this);
		// Posted so it runs after the layout is attached; it starts the first-page request and
		// shows the refresh spinner.
		swip.post(new Runnable() {
			@Override
			public void run() {
				getData();
				swip.setRefreshing(true);
			}
		});
		initHeadFooter();
		adapter = new PointOpAdapter(this);
		adapter.setData(pointOpList);
		exListView.setAdapter(adapter);
		initScroll();
	}

	private void initHeadFooter() {
		// 添加底部按钮
				mFootView = View.inflate(this, R.layout.load_more_footer, null);
				load_more_progressBar = (ProgressBar) mFootView
						.findViewById(R.id.load_more_progressBar);
				more_textView = (TextView) mFootView
						.findViewById(R.id.more_textView);
				foot_line = mFootView.findViewById(R.id.foot_line);
				foot_line.setVisibility(View.VISIBLE);
				mFootView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap only acts when no request is running and the footer shows the
						// failure or "more" text, so tapping "no more data" does nothing.
						if (!isLoading
								&& (more_textView.getText().toString()
										.contains("加载失败") || more_textView
										.getText().toString().contains("更多..."))) {
							isLoading = true;
							mFootView.setVisibility(View.VISIBLE);
							load_more_progressBar.setVisibility(View.VISIBLE);
							more_textView.setText("加载中...");
							isCanLoadMore=true;
							loadMore();
						}
					}
				});
				// Added as non-selectable and kept hidden until a reply sets its state.
				exListView.addFooterView(mFootView, null, false);
				mFootView.setVisibility(View.GONE);
	}
	public void getData() {
		// Page and first-page flag are captured at call time, so the callback handles the page it
		// actually asked for even if `page` changes meanwhile.
		final boolean isFirstPage = (page == PAGE_START);
		final int loadPage = page;
		HttpConnectionData.getInstance().getPointOp(loadPage, PAGE_MAX,
				new NormalRequestCallBack() {
					@Override
					public void onSuccess(String ret) {
						if (swip.isRefreshing()) {
							swip.setRefreshing(false);
						}
						List<PointOp> listSource = ParseJson.getInstance()
								.parsePointOps(ret);
						// An empty reply on the first page clears stale rows; in every empty case
						// the footer switches to "no more data".
						if (listSource == null || listSource.size() == 0) {
							if (isFirstPage) {
								pointOpList.clear();
								adapter.notifyDataSetChanged();
							}
							onLoadBack(isFirstPage, 1);
						} else {
							if (isFirstPage) {
								// The balance comes from the first row of the first page.
								tv_balance.setText(listSource.get(0).getBalance()+"");
								setTextSyle(tv_balance);
								pointOpList.clear();
							}
							pointOpList.addAll(listSource);
							// current_page only moves forward when a reply has rows.
							current_page = loadPage;
							adapter.setData(pointOpList);
							adapter.notifyDataSetChanged();
							mFootView.setVisibility(View.VISIBLE);
							// A short page ends the list and a full page allows more: 7 rows gives
							// code 1, 20 rows gives code 0.
							if (listSource.size() < PAGE_MAX) {
								onLoadBack(isFirstPage, 1);
							} else if (listSource.size() == PAGE_MAX) {
								onLoadBack(isFirstPage, 0);
							}
						}
					}

					@Override
					public void onError(int errorCode, String msg) {
						if (swip.isRefreshing()) {
							swip.setRefreshing(false);
						}
						// On failure the footer offers a retry, and current_page is unchanged so
						// the same page is requested again.
						onLoadBack(isFirstPage, 2);
					}
				});
	}
	/**
	 * Any failure while loading the font is swallowed, which leaves the default typeface.
	 */
	private void setTextSyle(TextView tv) {
		try {
			Typeface type = Typeface.createFromAsset(BaseApplication
					.getInstance().getAssets(), "font/DINCond-Bold.otf");
			tv.setTypeface(type);
		} catch (Exception e) {
		}
	}
	private void initScroll() {
		exListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// totalItemCount includes the footer, so equality means the footer row is visible;
				// loading waits until scrolling has stopped.
				if (totalItem == lastItem && scrollState == SCROLL_STATE_IDLE) {
					Log.v("isLoading",isLoading+"");
					if (!isLoading && isCanLoadMore) {
						isLoading = true;
						mFootView.setVisibility(View.VISIBLE);
						more_textView.setText("加载中...");
						load_more_progressBar.setVisibility(View.VISIBLE);
						loadMore();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index one past the last visible row.
				lastItem = firstVisibleItem + visibleItemCount;
				totalItem = totalItemCount;
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	protected void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	protected void setListener() {
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 返回按钮
				finish();
			}
		});
	}

	protected void updateBackground() {

	}

	@Override
	public void onRefresh() {
		// Back to the first page, so the reply replaces the list.
		page = 1;
		// Blocks scroll and footer loads while the refresh request is running.
		isLoading = true;
		swip.setRefreshing(true);
		getData();
		return;
	}

	public void loadMore() {
		page = current_page + 1;
		getData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * backcode 0 means a full page (more may follow), 1 means the end or an empty reply, and 2
	 * means the request failed; any other value only clears isLoading.
	 */
	public void onLoadBack(boolean isFirstPage, int backcode) {
		switch (backcode) {
		case 0:
			more_textView.setText("更多...");
			load_more_progressBar.setVisibility(View.GONE);
			mFootView.setVisibility(View.VISIBLE);
			isCanLoadMore = true;
			break;
		case 1:
			isCanLoadMore=false;
			mFootView.setVisibility(View.VISIBLE);
			more_textView.setText("没有更多数据");
			load_more_progressBar.setVisibility(View.GONE);
			break;
		case 2:
			isCanLoadMore=true;
			mFootView.setVisibility(View.VISIBLE);
			more_textView.setText("加载失败，点击重试");
			load_more_progressBar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		isLoading = false;
	}
}
