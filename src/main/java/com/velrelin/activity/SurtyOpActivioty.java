/*
 * Shows a paged list of deposit operation records and the current balance, loaded from the server
 * in pages of 20 through pull-to-refresh, scrolling to the end, or tapping the footer. Every load
 * goes through getData, which reads the shared offset start. onRefresh and the update event set
 * start to 0, and loadMore sets it to the offset of the last successful page plus 20. Each
 * response reaches onLoadBack, which sets the footer text and isCanLoadMore and clears isLoading,
 * the flag that stops scroll and footer taps from starting a second request. The recharge button
 * either offers account opening or opens the payment screen.
 */
package com.velrelin.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrelin.adapter.SuryOpAdapter;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.base.BaseActivity;
import com.velrelin.customview.CustomAlertDialog;
import com.velrelin.entity.SurtyOp;
import com.velrelin.http.HttpConnectionData;
import com.velrelin.http.NormalRequestCallBack;
import com.velrelin.parse.ParseJson;
import com.velrelin.stickylistheaders.ExpandableStickyListHeadersListView;
import com.velrelin.utils.LoginInfoSPUtil;
import com.velrelin.utils.MsgEventBus;
import com.velrelin.yournextcar.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 保证金管理
 */
public class SurtyOpActivioty extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, android.view.View.OnClickListener {

	// 刷新控件
	private SwipeRefreshLayout swip;

	// 可以变成sticklistview的listview
	private ExpandableStickyListHeadersListView exListView;

	/**
	 * Set by onLoadBack: true after a full page or a failure, and false once a short or empty page
	 * shows the end; the scroll listener only loads more while it is true.
	 */
	private boolean isCanLoadMore;

	/**
	 * Offset of the last page that loaded successfully; loadMore adds PAGE_MAX to it, so after a
	 * failed load it is unchanged and a retry asks for the same offset again.
	 */
	private int current_page;
	private int start = 0;
	/**
	 * True while a refresh or load-more request is outstanding; only onLoadBack clears it.
	 */
	private boolean isLoading;
	private final int PAGE_START = 0;
	private final int PAGE_MAX = 20;
	/**
	 * lastItem and totalItem are copied from onScroll so that onScrollStateChanged can tell
	 * whether the end of the list, footer included, is visible.
	 */
	private int lastItem;
	private int totalItem;
	private View mFootView;
	private ProgressBar load_more_progressBar;
	private TextView more_textView;
	// 购买
	private static final int TO_PAY_REQUEST = 33;
	private SuryOpAdapter adapter;
	private TextView tv_title;
	protected ImageView img_back;
	// 金额
	private TextView tv_balance;
	/**
	 * 保证金记录的集合
	 */
	private List<SurtyOp> surtyOpList;
	private Button bt_recharge;
	private String balance = "";

	/**
	 * Message 1 runs getData on the main thread; the update event posts it with a delay, and
	 * onDestroy removes it so no load starts after the screen is gone.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				getData();
			}
		}
	};

	@Override
	public void initContentView() {
		this.setContentView(R.layout.activity_surtyop);
		setPageNameForPageTime("保证金");
		EventBus.getDefault().register(this);
		surtyOpList = new ArrayList<SurtyOp>();
		// The balance passed in by the caller is shown before the first load; when it is absent,
		// balance stays empty and initViews leaves the text view untouched.
		String blance = getIntent().getStringExtra("surety_balance");
		if (blance != null) {
			balance = blance;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handle.removeMessages(1);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 此处就在哦通知界面刷新的一个监听
	 * 
	 * @param event
	 */
	public void onEventMainThread(MsgEventBus event) {
		// Only this message is handled; resetting start to 0 makes the delayed getData replace the
		// list rather than append to it.
		if (event != null && "bus_update_surty_list".equals(event.getMsg())) {
			start = 0;
			if (!swip.isRefreshing()) {
				swip.setRefreshing(true);
			}
			// 延迟1.5秒后刷新
			handle.sendEmptyMessageDelayed(1, 1500);
		}
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		img_back = (ImageView) findViewById(R.id.img_back);
		tv_title.setText("保证金");
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		if (!"".equals(balance))
		{
			tv_balance.setText(balance);
			setTextSyle(tv_balance);
		}
		bt_recharge = (Button) findViewById(R.id.bt_recharge);
		exListView = (ExpandableStickyListHeadersListView) findViewById(R.id.exListView);
		swip = (SwipeRefreshLayout) findViewById(R.id.swip_index);

		swip.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swip.setOnRefreshListener(this);
		// Posting to the refresh layout defers the first load until the view is attached, so
		// setRefreshing can show the spinner; start is still 0, so this loads the first page.
		swip.post(new Runnable() {

			@Override
			public void run() {
				getData();
				swip.setRefreshing(true);
			}
		});
		initHeadFooter();
		adapter = new SuryOpAdapter(this);
		// The adapter and the list share surtyOpList, which getData clears and refills in place.
		adapter.setData(surtyOpList);
		exListView.setAdapter(adapter);
		initScroll();
	}

	/**
	 * 初始化listview的footerview
	 */
	private void initHeadFooter() {

		mFootView = View.inflate(this, R.layout.load_more_footer, null);
		mFootView.findViewById(R.id.foot_line).setVisibility(View.VISIBLE);
		load_more_progressBar = (ProgressBar) mFootView
				.findViewById(R.id.load_more_progressBar);
		more_textView = (TextView) mFootView.findViewById(R.id.more_textView);
		mFootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap only starts a load when the footer shows the more or failed text; while
				// loading, or after the end is reached, the text matches neither, so the tap does
				// nothing.
				if (!isLoading) {
					if (more_textView.getText().toString().contains("加载失败")
							|| more_textView.getText().toString()
									.contains("更多...")) {
						isLoading = true;
						mFootView.setVisibility(View.VISIBLE);
						load_more_progressBar.setVisibility(View.VISIBLE);
						more_textView.setText("加载中...");
						isCanLoadMore = true;
						loadMore();
					}
				}
			}
		});
		// The footer is added as not selectable and stays hidden until the first response decides
		// which state to show.
		exListView.addFooterView(mFootView, null, false);
		mFootView.setVisibility(View.GONE);

	}

	/**
	 * 网络请求获取保证金操作
	 * 
	 */
	public void getData() {
		// Both values are captured when the request is sent, so a later change to start, for
		// example by a refresh, does not change how this response is applied.
		final boolean isFirstPage = start == PAGE_START ? true : false;
		final int loadStart = start;
		HttpConnectionData.getInstance().getSuretyOp(start, PAGE_MAX,
				new NormalRequestCallBack() {

					@Override
					public void onSuccess(String ret) {
						if (swip.isRefreshing()) {
							swip.setRefreshing(false);
						}
						List<SurtyOp> listSource = ParseJson.getInstance()
								.getSuretyOps(ret);

						// An empty or missing first page clears any old records; an empty later
						// page keeps them; both cases report the end of the data.
						if (listSource == null || listSource.size() == 0) {
							if (isFirstPage) {
								surtyOpList.clear();
								adapter.notifyDataSetChanged();
							}
							onLoadBack(isFirstPage, 1);
							return;
						}
						// The balance shown comes from the first record of the first page; later
						// pages do not change it.
						if (isFirstPage) {
							tv_balance.setText(listSource.get(0).getBalance()
									+ "");
							setTextSyle(tv_balance);
							surtyOpList.clear();
						}
						surtyOpList.addAll(listSource);
						current_page = loadStart;
						adapter.setData(surtyOpList);
						adapter.notifyDataSetChanged();
						mFootView.setVisibility(View.VISIBLE);
						// A page shorter than 20 means the end; exactly 20 means more may follow.
						// Example: 45 records load as 20, 20, then 5, and the third load reports
						// the end.
						if (listSource.size() < PAGE_MAX) {
							onLoadBack(isFirstPage, 1);
						} else if (listSource.size() == PAGE_MAX) {
							onLoadBack(isFirstPage, 0);
						}

					}

					@Override
					public void onError(int errorCode, String msg) {
						if (swip.isRefreshing()) {
							swip.setRefreshing(false);
						}
						// A failure keeps the current records and current_page, and the footer
						// then offers a retry.
						onLoadBack(isFirstPage, 2);
					}
				});

	}

	/**
	 * Loads a bundled font for the balance; if the asset cannot be loaded, the exception is
	 * ignored and the default font stays.
	 */
	private void setTextSyle(TextView tv) {
		try {
			Typeface type = Typeface.createFromAsset(BaseApplication
					.getInstance().getAssets(), "font/DINCond-Bold.otf");
			tv.setTypeface(type);
		} catch (Exception e) {
		}
	}

	/**
	 * 设置listview滑动监听
	 */
	private void initScroll() {
		exListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Scroll state 0 is the idle state, so loading starts only after scrolling stops
				// with the last item, the footer, in view.
				if (totalItem == lastItem && scrollState == 0) {
					Log.v("isLoading", isLoading + "");
					if (!isLoading) {
						if (isCanLoadMore) {
							isLoading = true;
							mFootView.setVisibility(View.VISIBLE);
							more_textView.setText("加载中...");
							load_more_progressBar.setVisibility(View.VISIBLE);
							loadMore();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				lastItem = firstVisibleItem + visibleItemCount;
				totalItem = totalItemCount;
			}
		});
	}

	// 刷新开始
	@Override
	public void onRefresh() {
		// Setting isLoading here blocks footer and scroll loads until this refresh's response
		// reaches onLoadBack.
		start = PAGE_START;
		isLoading = true;
		swip.setRefreshing(true);
		getData();
	}

	public void loadMore() {
		// Example: after the first page current_page is 0, so the next request starts at offset
		// 20; once that succeeds, the following one starts at 40.
		start = current_page + PAGE_MAX;
		getData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Back opens MainActivity with the extra ds set to 0 in place of the default back
		// behaviour.
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("ds", 0);
		startActivity(intent);
	}

	/**
	 * @param backcode
	 *            加载返回码 0 更多 1已加载完毕 2加载失败
	 */
	public void onLoadBack(boolean isFirstPage, int backcode) {

		// Code 0 leaves more pages available, 1 marks the end, and 2 marks a failure that can be
		// retried; any other code only clears isLoading.
		switch (backcode) {
		case 0:
			more_textView.setText("更多...");
			load_more_progressBar.setVisibility(View.GONE);
			mFootView.setVisibility(View.VISIBLE);
			isCanLoadMore = true;
			break;
		case 1:
			isCanLoadMore = false;
			mFootView.setVisibility(View.VISIBLE);
			more_textView.setText("没有更多数据");
			load_more_progressBar.setVisibility(View.GONE);
			break;
		case 2:
			isCanLoadMore = true;
			mFootView.setVisibility(View.VISIBLE);
			more_textView.setText("加载失败，点击重试");
			load_more_progressBar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		isLoading = false;
	}

	@Override
	public void initData() {
	}

	@Override
	protected void getIntentData(Bundle savedInstanceState) {
	}

	@Override
	protected void setListener() {
		bt_recharge.setOnClickListener(this);
		img_back.setOnClickListener(new View.OnClickListener() {//返回
			@Override
			public void onClick(View arg0) {
				SurtyOpActivioty.this.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 保证金充值
		case R.id.bt_recharge:
			// The stored evaluator flag chooses the path: when it is set, a dialog offers account
			// opening; otherwise the payment screen opens.
			boolean isEvaluator = LoginInfoSPUtil.getInstance().getLoginInfo(
					"key_isEvaluator");
			if (isEvaluator) {
				CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(
						SurtyOpActivioty.this);
				builder.setTitle("温馨提示");
				builder.setMessage("您还没有开户，点击马上开户，开户成功后，您就可以出价以及申请车商贷了");
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setPositiveButton("马上开户",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent intent = new Intent();
								intent.setClass(SurtyOpActivioty.this,
										OpenAccountActivity.class);
								startActivity(intent);
							}
						});
				builder.show();
			} else {
				// This screen's own intent is reused, so its extras, including the passed balance,
				// travel on to the payment screen along with product 2 and an editable amount.
				Intent intent = getIntent();
				intent.setClass(this, OnlinePaymentActivity.class);
				intent.putExtra("productId", 2);
				// 是否可以自己编辑充值金额
				intent.putExtra("isAmountEditable", true);
				startActivityForResult(intent, TO_PAY_REQUEST);

				talkingOnEvent("我的保证金", "保证金充值");
			}
			break;
		}
	}
}
