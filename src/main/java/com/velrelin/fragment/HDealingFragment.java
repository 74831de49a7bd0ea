/*
 * Shows a paged, pull-to-refresh list of bid history entries fetched through
 * ReHttpInstance.connecHistory. initData sets up the footer and requests the first page through
 * paramsChanged. Scrolling to the bottom advances start and currentPage and requests the next
 * page. A swipe refresh, or a result of 11 from a started activity, resets to page one. Every
 * reply passes through the onSuccess callback, which replaces or appends to the shared
 * mResultList. The loading flags keep requests from overlapping, and tapping a row opens
 * BidPriceActivity with that entry serialized as JSON.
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
 * 历史查看待交易
 * 
 */
public class HDealingFragment extends BaseFragment {
	private TextView mTvTop, mTvMiddle, mTvSelection;
	
	private RelativeLayout mRelaSelection, mRelaNocars;
	
	private Button mBtnSelection, mBtnNocarClear;
	
	private ArrayList<HistoryInfoDetailBean> mResultList;
	
	private DealingAdapter adapter;
	
	private View mFootView;
	
	private FixedListView mListView;
	
	private SwipeRefreshLayout mSwipeReLayout;
	
	/**
	 * Page size: sent as "max", used to compute the next offset, and a reply shorter than this
	 * marks the end of the data.
	 */
	private int ITEMSCOUNT = 20;
	
	/**
	 * Count of pages requested so far, starting at 1; after the first page the next scroll sets
	 * start to 1*20=20 and this to 2.
	 */
	private int currentPage = 1;
	
	private long since = 0l;
	
	/**
	 * Offset of the first item in the next request; 0 means a fresh load that replaces the list
	 * instead of appending.
	 */
	private int start = 0;
	
	private ProgressBar mBarFoot;
	
	private TextView mTvFoot;
	
	private ChangeFragment mChanger;
	
	/**
	 * mIsLoadFinished blocks a second page request while one is in flight, mIsBottom is maintained
	 * by onScroll, and mIsNoMoreData is set when the last reply was short.
	 */
	private boolean mIsLoadFinished = true, mIsBottom = false, mIsNoMoreData = false;
	
	/**
	 * Cleared while a request is in flight and set again on every completion path.
	 */
	public boolean mIsCanClick = true;
	
	private MainActivity mainActivity;
	
	private String strParams;

	@Override
	protected View loadXml(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.fragment_his_sub_a_layout, null);
		return v;
	}

	@Override
	protected void initData() {
		mSwipeReLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
        // Both casts assume the host activity is a MainActivity implementing ChangeFragment; any
        // other host throws ClassCastException here.
        mainActivity = (MainActivity) mActivity;
		initFooter();
		// The footer is added before any adapter exists, because setAdapter is only called later
		// in onSuccess, which older ListView versions require.
		mListView.addFooterView(mFootView, null, false);
		mListView.setFooterDividersEnabled(false);
		mChanger = (ChangeFragment) getActivity();
		paramsChanged();
	}

	private void paramsChanged() {
		LogUtils.logPrienter("刷新。。。");
		startLoading();
		// Body is built by string concatenation with mode fixed at 1 and empty criteria arrays;
		// for the second page it carries since 0, start 20, max 20.
		strParams = "{\"mode\":"+1+",\"since\":"+since+
				",\"start\":"+start+",\"max\":"+ITEMSCOUNT+
				",\"criteria\":{\"brand\":[],\"series\":[],\"city\":[],\"plate\":[],\"price\":[],\"score\":[],\"age\":[]}}";
		loadHistory(strParams);
	}

	private void loadHistory(String params) {
		ReHttpInstance.connecHistory(params, new ReNorCallBack.ReInvokeCallBack() {
			
			@Override
			public void onSuccess(String result) {
				HistoryInfoBean infoBean = JSONObject.parseObject(result, HistoryInfoBean.class);
				// A null bean or list ends loading without touching mResultList, so rows already
				// shown stay.
				if(infoBean == null){
					finshLoading();
					return;
				}
				ArrayList<HistoryInfoDetailBean> tempList = infoBean.getHistoies();
				if(tempList == null){
					finshLoading();
					return;
				}
				if(mResultList == null){
					mResultList = new ArrayList<HistoryInfoDetailBean>();
				}
				// Requesting 20 and getting 13 ends paging; getting exactly 20 keeps it open, so
				// one more request may come back empty.
				if(tempList.size()<ITEMSCOUNT){
					mIsNoMoreData = true;
				}else{
					mIsNoMoreData = false;
				}
				// Offset 0 means a refresh, so old rows are dropped before the new page is
				// appended.
				if(start == 0){
					mResultList.clear();
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
				}
				mResultList.addAll(tempList);
				// The empty panel appears only for an empty first page; its button asks the host
				// activity to switch via mChanger.changer().
				if(mResultList.isEmpty() && start == 0){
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
					// The adapter is created on the first non-empty result and holds the same list
					// instance, so later changes to mResultList only need notifyDataSetChanged.
					if(adapter == null ){
						adapter = new DealingAdapter(mainActivity,HDealingFragment.this);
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
				// Rolls back the page counter after a failed page load; the next scroll then
				// recomputes the same start offset and retries it.
				if(start > 0){
					currentPage--;
				}
				finshLoading();
				ToastUtils.shortToastPro("请检查您的网络后重试");
			}
			
			@Override
			public void onLogInSuccess(String result) {
			}
			
			@Override
			public void onLogInFilure(String msg) {
				// Login and other failures only end the loading state, without a message.
				finshLoading();
			}
			
			@Override
			public void onFilure(String result, int error_code) {
				finshLoading();
			}
		});
	}

	private void initFooter() {
		// The footer starts as a hidden spinner with the "no more data" text; the scroll listener
		// turns it into a loading indicator while paging.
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
		
		mListView = (FixedListView) v.findViewById(R.id.lv_hia_sub_a);
		
		mRelaSelection = (RelativeLayout) v.findViewById(R.id.rela_select_condition);
		mTvSelection = (TextView) v.findViewById(R.id.tv_selection);
		mBtnSelection = (Button) v.findViewById(R.id.btn_clear_selection);
		
		mRelaNocars = (RelativeLayout) v.findViewById(R.id.rela_no_cars);
		mBtnNocarClear = (Button) v.findViewById(R.id.btn_no_cars);
		mTvMiddle = (TextView) v.findViewById(R.id.tv_nocars_buttom);
		mTvTop = (TextView) v.findViewById(R.id.tv_nocars_top);
	}

	/**
	 * Swipe is disabled until finshLoading re-enables it, so a refresh and a page load cannot run
	 * together.
	 */
	private void reset() {
		start = 0;
		since = 0l;
		currentPage = 1;
		mSwipeReLayout.setEnabled(false);
		paramsChanged();
	}

	private void startLoading() {
		mIsLoadFinished = false;
		mIsCanClick = false;
	}
	
	private void finshLoading(){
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions beyond the loaded list are ignored.
				if(mResultList!=null && mResultList.size()>position){
					HistoryInfoDetailBean historyInfo = mResultList.get(position);
					ReHttpInstance.sendPV(historyInfo.getId(),"android app",BaseApplication.getInstance().getVersion());
					toDetailActivity(historyInfo);
				}
			}
		});

		// PauseOnScrollListener wraps the inner listener below and forwards scroll events to it.
		mListView.setOnScrollListener(new PauseOnScrollListener(BitmapHelperForList.getBitmapUtils(),false,true,
				new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					if(mIsBottom){
						//滚到底部
						if(mIsLoadFinished && !mIsNoMoreData){
							mIsLoadFinished = false;
							mSwipeReLayout.setEnabled(false);
							start = currentPage*ITEMSCOUNT;
							currentPage++;
							paramsChanged();
							mFootView.setVisibility(View.VISIBLE);
							if(!mBarFoot.isShown()){
								mBarFoot.setVisibility(View.VISIBLE);
							}
							mTvFoot.setText("加载中...");
						}else if(mIsLoadFinished && mIsNoMoreData ){
							mBarFoot.setVisibility(View.GONE);
							mTvFoot.setText("没有更多数据");
							mIsLoadFinished = true;
							mSwipeReLayout.setEnabled(true);
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True when the last adapter item, the footer included, is on screen.
				if(firstVisibleItem+visibleItemCount == totalItemCount){
					mIsBottom = true;
				}else {
					mIsBottom = false;
				}
			}
		}));
	}

	private void toDetailActivity(HistoryInfoDetailBean infoBean) {
		String jsonDetails = JSON.toJSONString(infoBean);
		Intent intent = new Intent(getActivity(),BidPriceActivity.class);
		intent.putExtra("msgStr", jsonDetails);
		intent.putExtra("witchChannel", 4);
		intent.putExtra("mflag", 4);
		// Request code 9 is used here, while onActivityResult only reacts to request code 11.
		startActivityForResult(intent, 9);
		historyChennalTalkingOnEvent("查看详情", infoBean.getId());
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from the first page only when both the request code and the result code are 11.
        if (requestCode == 11 && resultCode == 11) {
            reset();
        }
    }
	
	/**
     * 历史竞价统计事件
     */
    private void historyChennalTalkingOnEvent(String event_label, int aeid) {
        String event_id;
        event_id = "竞价历史待交易";
        // The aeid attribute is attached only for positive ids; otherwise the event is sent with
        // its label alone.
        if (aeid > 0) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("aeid", aeid + "");
            talkingOnEvent(event_id, event_label, map);
        } else {
            talkingOnEvent(event_id, event_label);
        }
    }
    
    /**
     * 在listview中自动更新我的报价
     * @param position 列表中的位置
     * @param price 更新的价格
     */
    private void updateMyPrice(int position,int price){
    	 // Updates one row in place without rebinding the adapter, and stores the price in
    	 // mResultList so a later rebind shows the same value.
    	 int visiblePosition = mListView.getFirstVisiblePosition();
    	 if((position - visiblePosition) >=0 ){
    		  View view=mListView.getChildAt(position-visiblePosition);
    		 TextView tvPrice = (TextView) view.findViewById(R.id.tv_buttom_price);
    		 mResultList.get(position).setMyprice(price);
    		 // Scales the price by 10000 for display; for example, 125000 becomes "12.50" followed
    		 // by the 万 suffix.
    		 double mPrice = price/10000.0;
    	     String strMPrice = String.format("%.2f",mPrice);
             tvPrice.setText("￥" + strMPrice + "万");
    	 }
    }

}
