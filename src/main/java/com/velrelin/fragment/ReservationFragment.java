/*
 * Shows a paged list of history records fetched from the server, with swipe-to-refresh and
 * load-more when the list is scrolled to its end. findViews binds the widgets, initData adds the
 * footer and calls reset, and setListener wires refresh, row clicks and scrolling. reset and the
 * scroll handler set start and currentPage, then paramsChanged builds a JSON query and loadHistory
 * posts it. The response callback replaces or extends mResultList, updates the adapter or the
 * empty-state layout, and calls finshLoading to re-enable refresh. Tapping a row opens
 * BidPriceActivity, whose result can trigger a reload or a fragment switch.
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
import com.velrelin.adapter.history.ReservationAdapter;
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

/**
 * 历史子页面A
 */
public class ReservationFragment extends BaseFragment {
    private FixedListView mListView;// 列表控件
    private MainActivity mainActivity;

    private SwipeRefreshLayout mSwipeReLayout;// 刷新布局
    private RelativeLayout mRelaSelection; // 条件选中提示 所在布局
    private TextView mTvSelection;// 条件选中提示
    private Button mBtnSelection;// 清除选中
    private RelativeLayout mRelaNocars;// 无车 布局
    private TextView mTvTop, mTvMiddle;// 无车文本
    private Button mBtnNocarClear;// 按钮

    /** 来源参数 **/
    private int ITEMSCOUNT = 20; // items个数
    /**
     * Number of pages already requested. The scroll handler turns it into the next offset as
     * currentPage * ITEMSCOUNT before incrementing it.
     */
    private int currentPage = 1;

    /**
     * Sent as the since field of every query. reset sets it to 0 and no other code here changes
     * it.
     */
    private long since = 0;
    /**
     * Offset of the first record requested. 0 means a fresh load that replaces the list; any other
     * value appends to it.
     */
    private int start = 0; // 下一页

    /**
     * Keeps the scroll handler from starting a second load-more while a request is still in
     * flight.
     */
    private boolean mIsLoadFinished = true;// 加载更多是否完成
    private boolean mIsBottom = false; // Listview 滑动时底部是否显示
    /**
     * Set when a response holds fewer than ITEMSCOUNT records, which stops further load-more
     * requests until the next response says otherwise.
     */
    private boolean mIsNoMoreData = false; // 数据是否加载完
    /**
     * Public flag, false from startLoading until finshLoading.
     */
    public boolean mIsCanClick = true;

    private View mFootView;// 底部view
    private View mFootLine;
    private ProgressBar mBarFoot;
    private TextView mTvFoot;

    private ReservationAdapter adapter;
    /**
     * Created on the first parsed response. It is cleared and refilled in place, and the existing
     * adapter is then notified.
     */
    private ArrayList<AEDetailsInfoBean> mResultList;
    private String strParams;// 获取数据解析时候需要 查询字段
    /**
     * Hosting activity cast to ChangeFragment. Its changer() is called from the empty-state button
     * and from result code 12333.
     */
    private ChangeFragment mChanger;

    @Override
    protected View loadXml(LayoutInflater layInflater) {
        View view = layInflater.inflate(R.layout.fragment_his_sub_a_layout, null);
        return view;
    }

    @Override
    protected void initData() {
        // Needs findViews to have run first, because it uses mSwipeReLayout and mListView.
        mSwipeReLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        mainActivity = (MainActivity) mActivity;
        initFooter();
        // The footer is added with isSelectable false, so it never produces item clicks. It is
        // added before any adapter is set, which older ListView versions require.
        mListView.addFooterView(mFootView, null, false);
        mListView.setFooterDividersEnabled(false);
        // Throws ClassCastException if the host activity does not implement ChangeFragment.
        mChanger = (ChangeFragment) getActivity();
        reset();
    }

    // 数据筛选变化
    private void paramsChanged() {
        LogUtils.logPrienter("刷新。。。");
        startLoading();
        // Query built by string concatenation with every criteria array empty. On a first load
        // this gives since 0, start 0 and max 20.
        strParams = "{\"mode\":4,\"since\":" + since + ",\"start\":" + start + ",\"max\":" + ITEMSCOUNT
                + ",\"criteria\":{\"brand\":[],\"series\":[],\"city\":[],\"plate\":[],\"price\":[],\"score\":[],\"age\":[]}}";
        loadHistory(strParams);
    }

    // 连接网络
    private void loadHistory(String params) {
        // onLogInSuccess is left empty. Every other outcome ends in finshLoading, so the refresh
        // spinner and the load guard are always released.
        ReHttpInstance.connecHistory(params, new ReNorCallBack.ReInvokeCallBack() {
            @Override
            public void onLogInSuccess(String session) {
            }

            @Override
            public void onLogInFilure(String msg) {
                finshLoading();
            }

            @Override
            public void onSuccess(String result) {
                HistoryInfoBean infoBean = JSONObject.parseObject(result, HistoryInfoBean.class);
                LogUtils.logPrienter("==", result);
                if (infoBean == null) {
                    finshLoading();
                } else {
                    ArrayList<AEDetailsInfoBean> tempList = infoBean.getHistoies();
                    if (tempList == null) {
                        finshLoading();

                    } else {
                        if (mResultList == null) {
                            mResultList = new ArrayList<AEDetailsInfoBean>();
                        }
                        // The footer shows the end-of-data text whether or not this is the first
                        // page. Example: a response of 7 records with ITEMSCOUNT 20 sets
                        // mIsNoMoreData.
                        if (tempList.size() < ITEMSCOUNT) {// 返回条数不足一页，没有更多数据
                            mIsNoMoreData = true;
                            mFootView.setVisibility(View.VISIBLE);
                            mBarFoot.setVisibility(View.GONE);
                            mTvFoot.setText("没有更多数据");

                        } else {
                            mIsNoMoreData = false;
                        }
                        // Clearing only when start is 0 makes a refresh replace the list, while
                        // load-more pages are appended.
                        if (start == 0) {
                            mResultList.clear();
                        }
                        mResultList.addAll(tempList);

                        // The adapter is notified even in the empty state, so rows left from an
                        // earlier load disappear.
                        if (mResultList.isEmpty() && start == 0) {// 列表里面是空的
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            mRelaNocars.setVisibility(View.VISIBLE);
                            mBtnNocarClear.setText("拍卖场");
                            mTvMiddle.setText("可以去看看有哪些想买的");
                            mTvTop.setText("您还没有相关的竞价车辆");
                            // The listener is set again on each empty response; each one simply
                            // calls changer().
                            mBtnNocarClear.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    mChanger.changer();

                                }
                            });
                        } else {
                            mRelaNocars.setVisibility(View.INVISIBLE);
                            // The adapter is created lazily on the first non-empty response and
                            // given the shared list.
                            if (adapter == null) {
                                adapter = new ReservationAdapter(mainActivity,
                                        com.velrelin.fragment.ReservationFragment.this);
                                adapter.setList(mResultList);
                                mListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        finshLoading();
                    }
                }
            }

            @Override
            public void onNetFilure(HttpException error, String msg) {
                // Rolls the page count back after a failed load-more. Example: a request at start
                // 20 left currentPage at 2; after the rollback to 1, the next scroll asks for
                // start 20 again.
                if (start != 0) currentPage--;
                finshLoading();
                ToastUtils.shortToastPro("请检查您的网络后重试");
            }

            @Override
            public void onFilure(String result, int error_code) {
                finshLoading();
            }
        });
    }

    private void initFooter() {
        // The footer starts with its progress bar hidden and the end-of-data text.
        mFootView = View.inflate(getActivity(), R.layout.load_more_footer, null);
        mFootView.setClickable(false);
        mListView.setFooterDividersEnabled(false);
        mFootLine = mFootView.findViewById(R.id.foot_line);
        mFootLine.setVisibility(View.VISIBLE);
        mBarFoot = (ProgressBar) mFootView.findViewById(R.id.load_more_progressBar);
        mTvFoot = (TextView) mFootView.findViewById(R.id.more_textView);
        mBarFoot.setVisibility(View.GONE);
        mTvFoot.setText("没有更多数据");
    }

    /**
     * 找到对应的控件
     *
     * @param view
     */
    @Override
    protected void findViews(View view) {
        mSwipeReLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        mListView = (FixedListView) view.findViewById(R.id.lv_hia_sub_a);
        mRelaSelection = (RelativeLayout) view.findViewById(R.id.rela_select_condition);
        mTvSelection = (TextView) view.findViewById(R.id.tv_selection);
        mBtnSelection = (Button) view.findViewById(R.id.btn_clear_selection);
        mRelaNocars = (RelativeLayout) view.findViewById(R.id.rela_no_cars);
        mBtnNocarClear = (Button) view.findViewById(R.id.btn_no_cars);
        mTvMiddle = (TextView) view.findViewById(R.id.tv_nocars_buttom);
        mTvTop = (TextView) view.findViewById(R.id.tv_nocars_top);
    }

    /**
     * 重置
     */
    public void reset() {
        start = 0;
        since = 0;
        currentPage = 1;
        // Swipe is disabled while the request runs and is re-enabled by finshLoading.
        mSwipeReLayout.setEnabled(false);
        // setRefreshing is posted to the view's message queue rather than called directly, so the
        // spinner is shown after the current layout pass.
        mSwipeReLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeReLayout.setRefreshing(true);
            }
        });
        // The offsets are zeroed before paramsChanged, so the query asks for the first page and
        // the response replaces the list.
        paramsChanged();
    }

    /**
     * 开始加载
     */
    private void startLoading() {
        mIsLoadFinished = false;
        mIsCanClick = false;
    }

    /**
     * 数据本页面加载完成
     */
    private void finshLoading() {
        mIsLoadFinished = true;
        mIsCanClick = true;
        // Stops the spinner and re-enables swipe for both refresh and load-more paths.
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
                // The size check ignores positions beyond the loaded data. A page-view report is
                // sent before the detail screen opens.
                if (mResultList != null && mResultList.size() > position) {
                    AEDetailsInfoBean historyInfo = mResultList.get(position);
                    ReHttpInstance.sendPV(historyInfo.getId(), "android app", BaseApplication.getInstance()
                            .getVersion());
                    toDetailActivity(historyInfo);
                }
            }
        });
        // PauseOnScrollListener pauses image loading only during flings and forwards scroll events
        // to the inner listener below.
        mListView.setOnScrollListener(new PauseOnScrollListener(BitmapHelperForList.getBitmapUtils(), false, true,
                new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // 当不滚动时
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            // 判断是否滚动到底部
                            if (mIsBottom) {
                                // Load-more only runs when the list is at its end and the scroll
                                // has stopped. Example: with currentPage 1 this requests start 20
                                // and leaves currentPage at 2.
                                if (mIsLoadFinished && !mIsNoMoreData) {// 上次加载已完成且还有更多数据
                                    mIsLoadFinished = false;
                                    // Swipe is disabled while a page is being appended, so a
                                    // refresh cannot start at the same time.
                                    mSwipeReLayout.setEnabled(false);
                                    start = currentPage * ITEMSCOUNT;
                                    currentPage++;
                                    paramsChanged();
                                    mFootView.setVisibility(View.VISIBLE);
                                    if (!mBarFoot.isShown()) {
                                        mBarFoot.setVisibility(View.VISIBLE);
                                    }
                                    mTvFoot.setText("加载中...");
                                } else if (mIsLoadFinished && mIsNoMoreData) {// 没有更多数据了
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
                        // The footer counts in totalItemCount, so reaching the bottom means the
                        // footer row is on screen.
                        if (firstVisibleItem + visibleItemCount == totalItemCount) {
                            mIsBottom = true;
                        } else {
                            mIsBottom = false;
                        }
                    }
                }));
    }

    /**
     * 条目点击后进入竞价详情页面
     *
     * @param processInfo
     */
    private void toDetailActivity(AEDetailsInfoBean processInfo) {
        // The whole record is passed as JSON in msgStr. Request code 9 is matched in
        // onActivityResult.
        String jsonDetails = JSON.toJSONString(processInfo);
        final Intent intent = new Intent(getActivity(), BidPriceActivity.class);
        intent.putExtra("msgStr", jsonDetails);
        intent.putExtra("witchChannel", 3);
        intent.putExtra("mflag", 4);
        startActivityForResult(intent, 9);
        historyChennalTalkingOnEvent("查看详情", processInfo.getId());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 11 on request 11 reloads the list from the first page. Result 12333 on
        // request 9 switches fragments through the host.
        if (requestCode == 11 && resultCode == 11) {
            reset();
        } else if (requestCode == 9 && resultCode == 12333) {
            mChanger.changer();
        }
    }

    // talking 统计
    private void historyChennalTalkingOnEvent(String event_label, int aeid) {
        String event_id = "竞价历史待交易";
        // The record id is attached as a string parameter only when it is positive; otherwise the
        // event is sent without parameters.
        if (aeid > 0) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("aeid", aeid + "");
            talkingOnEvent(event_id, event_label, map);
        } else {
            talkingOnEvent(event_id, event_label);
        }
    }

    /**
     * 更新列表中对应条目的我的出价
     *
     * @param position
     */
    private void updateMyPrice(int position, int price) {
        int visiblePosition = mListView.getFirstVisiblePosition();
        if (position - visiblePosition >= 0) {
            TextView tvPrice = (TextView) (mListView.getChildAt(position - visiblePosition))
                    .findViewById(R.id.tv_buttom_price);
            mResultList.get(position).setMyprice(price);
            double mPrice = price / 10000.0;
            String strMPrice = String.format("%.2f", mPrice);
            tvPrice.setText("￥" + strMPrice + "万");
        }
    }

}
