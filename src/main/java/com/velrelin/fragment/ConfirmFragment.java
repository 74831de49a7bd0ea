/*
 * Shows a paged list of bid records that await price confirmation, loaded through
 * ReHttpInstance.connecHistory with a JSON request built by hand. initData wires up the swipe
 * menu, the footer and the list, then calls reset() to load the first page. Pull-to-refresh, a
 * result code of 10 from the detail screen and setterFresher also call reset(). When the list
 * stops scrolling at the bottom, start moves forward by one page and paramsChanged asks for the
 * next page, which loadHistory appends to mResultList. startLoading and finshLoading toggle
 * mIsLoadFinished and mIsCanClick around each request, and every successful load recounts the
 * unconfirmed records for the badges in MainActivity.
 */
package com.velrelin.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.velrelin.SwipeMenuListView.SwipeMenu;
import com.velrelin.SwipeMenuListView.SwipeMenuCreator;
import com.velrelin.SwipeMenuListView.SwipeMenuItem;
import com.velrelin.SwipeMenuListView.SwipeMenuLayout;
import com.velrelin.SwipeMenuListView.SwipeMenuListView;
import com.velrelin.SwipeMenuListView.SwipeMenuView;
import com.velrelin.activity.BidPriceActivity;
import com.velrelin.activity.MainActivity;
import com.velrelin.adapter.history.ConfirmAdapter;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.base.BaseFragment;
import com.velrelin.bean.aedetails.AEDetailsInfoBean;
import com.velrelin.bean.history.HistoryInfoBean;
import com.velrelin.http.ReHttpInstance;
import com.velrelin.http.ReNorCallBack;
import com.velrelin.utils.BitmapHelperForList;
import com.velrelin.utils.DisplayUtils;
import com.velrelin.utils.LogUtils;
import com.velrelin.utils.ToastUtils;
import com.velrelin.yournextcar.R;
import com.velrelin.yycinterface.ChangeFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements ConfirmAdapter.RefreshChennal so the adapter can ask for a full reload through
 * setterFresher.
 */
public class ConfirmFragment extends BaseFragment implements ConfirmAdapter.RefreshChennal {

    // 每页最多条目条目
    private int ITEMSCOUNT = 20;
    // 当前的页码
    private int currentPage = 1;
    // 最后获取一所历史记录主键
    private long since = 0;
    // 开始获取的位置
    private int start = 0;
    // 当全部数据加载结束，才能下拉刷新
    private boolean mIsLoadFinished = true;
    // 是否滑动到了底部
    private boolean mIsBottom = false;
    // 是否还有数据
    private boolean mIsNoMoreData = false;
    // 设定响应间隔获取时间，防止疯狂点击..
    public boolean mIsCanClick = true;
    // 侧滑出的按钮
    private SwipeMenuItem mOpenItemCon;
    private SwipeMenuItem mOpenItemBre;
    private SwipeMenuCreator mCreator;

    private SwipeMenu menu;
    // 调用ViewPager的接口
    private ChangeFragment mChanger;
    /**
     * Created on the first successful load, then cleared and appended to in place rather than
     * replaced; the adapter receives it once through setList.
     */
    private ArrayList<AEDetailsInfoBean> mResultList;
    private ProgressBar mBarFoot;
    private TextView mTvFoot;
    private MainActivity mainActivity;
    ViewPager mPager;
    Fragment frag;
    int mLastPos;

    /**
     * Created on the first load that has rows to show, then only notified on later loads.
     */
    private ConfirmAdapter adapter;

    // 红点的数量
    public int mRedDotCount = 0;
    private SwipeRefreshLayout mSwipeReLayout;
    private View mFootView;
    private View mFootLine;
    // 负责上方的信息
    private RelativeLayout mRelaSelection;
    private TextView mTvSelection;
    private Button mBtnSelection;
    // 初始界面
    private RelativeLayout mRelaNocars;
    private TextView mTvTop;
    private TextView mTvMiddle;
    private Button mBtnNocarClear;

    private String strParams;
    /**
     * Raised by one for every request; each callback compares its own captured value with it so
     * that only the newest response is applied.
     */
    private int mRequestSeq = 0;
    private SwipeMenuListView mListView;

    public ViewPager getmPager() {
        return mPager;
    }

    public void setmPager(ViewPager mPager) {
        this.mPager = mPager;
    }

    @Override
    protected View loadXml(LayoutInflater inflater) {
        // Inflated without a parent; the base class decides how the returned view is attached.
        View v = inflater.inflate(R.layout.fragment_his_sub_b_layout, null);
        return v;
    }

    @Override
    protected void initData() {
        // 刷新最初的颜色设定
        mSwipeReLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // The host activity must be a MainActivity and, further down, a ChangeFragment, or these
        // casts throw.
        mainActivity = (MainActivity) mActivity;
        initSwipeItem();
        initFooter();
        initListView();
        // Must come after initFooter, which creates mFootView; the false argument makes the footer
        // row unselectable.
        mListView.addFooterView(mFootView, null, false);
        mListView.setFooterDividersEnabled(false);
        mChanger = (ChangeFragment) getActivity();
        frag = mainActivity.getHisFragment();
        // The fragment returned by getHisFragment must be a HistoryFragment for this cast to
        // succeed.
        mPager = ((HistoryFragment) frag).getmViewPager();
        // Runs last because the load path reaches mBarFoot, mFootView and the swipe menu, which
        // the steps above set up.
        reset();

    }

    private void initListView() {

        mListView.getCloseInterpolator();
        // The creator adds the same two items built in initSwipeItem to every row's menu.
        mListView.setMenuCreator(mCreator);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setSwipeDirection(1);

    }

    /**
     * Marks a load as running, then builds the request from the paging fields with empty filter
     * arrays. For example, start 20 gives "start":20,"max":20.
     */
    private void paramsChanged() {
        LogUtils.logPrienter("刷新。。。");
        startLoading();
        strParams = "{\"mode\":0,\"since\":" + since + ",\"start\":" + start + ",\"max\":" + ITEMSCOUNT
                + ",\"criteria\":{\"brand\":[],\"series\":[],\"city\":[],\"plate\":[],\"price\":[],\"score\":[],\"age\":[]}}";
        loadHistory(strParams);
    }

    private void loadHistory(String params) {
        // Captured in the callbacks below. If reset() fires while an older page is pending, the
        // older response is dropped, and the newer request's callback clears the loading state.
        final int seq = ++mRequestSeq;
        ReHttpInstance.connecHistory(params, new ReNorCallBack.ReInvokeCallBack() {

            @Override
            public void onSuccess(String result) {
                if (seq != mRequestSeq) {
                    return;
                }
                // JSON解析信息
                HistoryInfoBean infoBean = JSONObject.parseObject(result, HistoryInfoBean.class);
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

                        // A page shorter than ITEMSCOUNT marks the end of the data and blocks
                        // further scroll-triggered loads until a later page is full again.
                        mIsNoMoreData = tempList.size() < ITEMSCOUNT;
                        // A first-page load, whether from reset or a refresh, discards the old
                        // rows before the new ones are added.
                        if (start == 0) {
                            mResultList.clear();
                        }
                        mResultList.addAll(tempList);

                        // Rows are shown when there are any, or when this was a later page, even
                        // an empty one. The empty placeholder appears only when the first page is
                        // empty.
                        if (mResultList.isEmpty() == false || start != 0) {
                            // 红点显示
                            mRedDotCount = 0;
                            for (final AEDetailsInfoBean historyInfoBean : mResultList) {
                                if (historyInfoBean.getConfirm_status() == 0) {
                                    mRedDotCount++;
                                }
                            }
                            // 红点展示
                            redDotChanger();
                            mRelaNocars.setVisibility(View.INVISIBLE);

                            if (adapter == null) {
                                adapter = new ConfirmAdapter(mainActivity, ConfirmFragment.this, mListView);
                                adapter.setList(mResultList);
                                mListView.setAdapter(adapter);
                            } else {
                                // 有可能执行刷新
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // Empty first page: the adapter is notified so the cleared rows
                            // disappear, the footer is hidden, and the placeholder's button
                            // switches pages through mChanger.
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
                            mBtnNocarClear.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    mChanger.changer();
                                }
                            });
                        }
                        // Reached on both branches, so the loading flags, the spinner and the
                        // footer are always restored after a parsed list.
                        finshLoading();
                    }
                }

            }

            @Override
            public void onNetFilure(HttpException error, String msg) {
                // A failed later page moves currentPage back, so the next scroll recomputes the
                // same offset. For example, if the load with currentPage 2 and start 20 fails,
                // currentPage returns to 1 and the next scroll sets start to 20 again.
                if (start != 0) currentPage--;
                finshLoading();
                ToastUtils.shortToastPro("请检查您的网络后重试");
            }

            @Override
            public void onLogInSuccess(String result) {
            }

            @Override
            public void onLogInFilure(String msg) {
                // Login and server failures only end the loading state; the paging counters stay
                // as they were.
                finshLoading();
            }

            @Override
            public void onFilure(String result, int error_code) {
                finshLoading();
            }

        });
    }

    private void initFooter() {
        // Footer shown under the list. Its spinner appears only while a later page loads, and
        // otherwise the text says no more data.
        mFootView = View.inflate(getActivity(), R.layout.load_more_footer, null);
        mListView.setFooterDividersEnabled(false);
        mFootLine = mFootView.findViewById(R.id.foot_line);
        mFootLine.setVisibility(View.VISIBLE);
        mFootView.setClickable(false);
        mBarFoot = (ProgressBar) mFootView.findViewById(R.id.load_more_progressBar);
        mTvFoot = (TextView) mFootView.findViewById(R.id.more_textView);
        mFootView.setVisibility(View.VISIBLE);
        mBarFoot.setVisibility(View.GONE);
        // 默认要显示没有数据
        mTvFoot.setText("没有更多数据");
    }

    @Override
    protected void findViews(View v) {
        mSwipeReLayout = (SwipeRefreshLayout) v.findViewById(R.id.swiperefreshlayout);
        mListView = (SwipeMenuListView) v.findViewById(R.id.lv_hia_sub_a);

        mRelaSelection = (RelativeLayout) v.findViewById(R.id.rela_select_condition);
        mTvSelection = (TextView) v.findViewById(R.id.tv_selection);
        mBtnSelection = (Button) v.findViewById(R.id.btn_clear_selection);

        mRelaNocars = (RelativeLayout) v.findViewById(R.id.rela_no_cars);
        mBtnNocarClear = (Button) v.findViewById(R.id.btn_no_cars);
        mTvMiddle = (TextView) v.findViewById(R.id.tv_nocars_buttom);
        mTvTop = (TextView) v.findViewById(R.id.tv_nocars_top);

    }

    /**
     * Returns paging to the first page and disables the pull gesture until finshLoading enables it
     * again. setRefreshing is posted so the spinner is set after the layout has been measured. The
     * badges keep their old numbers until the response recounts them.
     */
    public void reset() {
        since = 0;
        start = 0;
        currentPage = 1;
        mRedDotCount = 0;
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

    /**
     * The common exit for every outcome; it re-enables clicks and the pull gesture and resets the
     * footer.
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

        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(SwipeMenuView view, int position, SwipeMenu menu, int index) {

                // The index follows the order in which initSwipeItem adds items: 0 is the confirm
                // item and 1 is the breach item. The position indexes mResultList.
                switch (index) {
                    case 0:
                        // 确认价格
                        ToastUtils.showShortToast(getContext(), "0000");
                        adapter.confirmPrice(mResultList.get(position));
                        break;
                    case 1:
                        ToastUtils.showShortToast(getContext(), "1111");
                        adapter.startBreach(position, mResultList.get(position));
                        break;
                }

                return false;
            }
        });

        mSwipeReLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                reset();

            }
        });

        mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(SwipeMenuLayout mTouchView, int position) {

            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });

        mListView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {

            @Override
            public void onMenuOpen(int position) {
                // getChildAt takes an index relative to the first visible row, so only rows at or
                // after it are looked up. The row's confirm icons are hidden while its menu is
                // open.
                int visiblePosition = mListView.getFirstVisiblePosition();
                if ((position - visiblePosition) >= 0) {
                    // 判断下标是否在可见区域内
                    View view = mListView.getChildAt(position - visiblePosition);
                    ImageView ivCfm = (ImageView) view.findViewById(R.id.img_item_confirm);
                    ImageView ivCfmNo = (ImageView) view.findViewById(R.id.img_item_confirm_no);
                    ivCfm.setVisibility(View.GONE);
                    ivCfmNo.setVisibility(View.GONE);
                }
            }

            @Override
            public void onMenuClose(int position) {

                // Shows the same two icons again when the menu closes, using the same visible-row
                // offset as onMenuOpen.
                int visiblePosition = mListView.getFirstVisiblePosition();
                if ((position - visiblePosition) >= 0) {
                    View view = mListView.getChildAt(position - visiblePosition);
                    ImageView ivCfm = (ImageView) view.findViewById(R.id.img_item_confirm);
                    ImageView ivCfmNo = (ImageView) view.findViewById(R.id.img_item_confirm_no);
                    ivCfm.setVisibility(View.VISIBLE);
                    ivCfmNo.setVisibility(View.VISIBLE);
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Checks the position against the list size before reading it, so a position
                // outside mResultList is ignored.
                if (mResultList != null && mResultList.size() > position) {
                    final AEDetailsInfoBean historyInfo = mResultList.get(position);
                    final String app_channel = "android app";
                    // A page view is reported with the app's version before the detail screen
                    // opens.
                    String appVersion = BaseApplication.getInstance().getVersion();
                    ReHttpInstance.sendPV(historyInfo.getId(), app_channel, appVersion);
                    toDetailActivity(historyInfo);
                }

            }

        });

        mListView.setOnScrollListener(new PauseOnScrollListener(BitmapHelperForList.getBitmapUtils(), false, true,
                new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                        // More rows are requested only after scrolling stops at the bottom, with
                        // no load running and the last page full.
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mIsBottom) {
                            if (mIsLoadFinished && !mIsNoMoreData) {
                                // Next page offset, taken before currentPage advances. For
                                // example, with currentPage 1 and ITEMSCOUNT 20, start becomes 20
                                // and currentPage 2; the next load uses start 40. reset() zeroes
                                // start and sets currentPage back to 1.
                                start = currentPage * ITEMSCOUNT;
                                currentPage++;
                                paramsChanged();
                                // 加载更多
                                mFootView.setVisibility(View.VISIBLE);
                                if (!mBarFoot.isShown()) {
                                    mBarFoot.setVisibility(View.VISIBLE);
                                }
                                mTvFoot.setText("加载中...");
                            } else if (mIsLoadFinished) {
                                // 没有更多数据
                            }
                        }
                        // When no load is running, the footer bar and text are reset on each
                        // scroll state change.
                        if (mIsLoadFinished) {
                            mBarFoot.setVisibility(View.GONE);
                            mTvFoot.setText("没有更多数据");
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                            int totalItemCount) {

                        // The bottom is reached when the last visible index meets the total count,
                        // which includes the footer row. For example, first row 15 plus 5 visible
                        // equals a total of 20.
                        if (firstVisibleItem + visibleItemCount == totalItemCount) {
                            mIsBottom = true;
                        } else {
                            mIsBottom = false;
                        }
                    }
                }));

    }

    /**
     * 跳转到详细页面
     *
     * @param infoBean
     */
    private void toDetailActivity(AEDetailsInfoBean infoBean) {

        // The record is passed to BidPriceActivity as a JSON string. Request code 10 is matched in
        // onActivityResult.
        String jsonDetails = JSON.toJSONString(infoBean);
        Intent intent = new Intent(getActivity(), BidPriceActivity.class);
        intent.putExtra("msgStr", jsonDetails);
        intent.putExtra("witchChannel", 2);
        intent.putExtra("mflag", 3);
        startActivityForResult(intent, 10);
        historyChennalTalkingOnEvent("查看详情", infoBean.getId());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 10 from the detail screen reloads the list; 12333 switches pages through the
        // host activity.
        if (requestCode == 10 && resultCode == 10) {
            reset();
        } else if (requestCode == 10 && resultCode == 12333) {
            mChanger.changer();
        }

    }

    /**
     * Logs an analytics event under a fixed id; the aeid attribute is attached only for positive
     * ids.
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
     * Updates the stored price and the visible row's text in units of ten thousand, rounded to two
     * decimals. For example, 123456 becomes 12.3456 and is shown as "￥12.35万".
     */
    private void updateMyPrice(int position, int price) {
        int visiblePosition = mListView.getFirstVisiblePosition();
        if ((position - visiblePosition) >= 0) {
            View v = mListView.getChildAt(position - visiblePosition);
            TextView tvPrice = (TextView) v.findViewById(R.id.tv_buttom_price);
            mResultList.get(position).setMyprice(price);
            double mPrice = price / 10000.0;
            String strMPrice = String.format("%.2f", mPrice);
            tvPrice.setText("￥" + strMPrice + "万");
        }
    }

    @Override
    public void setterFresher() {
        reset();
    }

    /**
     * Mirrors mRedDotCount onto MainActivity's tvRedC and onto a second badge when getmRedConfirm
     * returns one; a count of zero blanks and hides both.
     */
    public void redDotChanger() {
        TextView tvRedFrag = mainActivity.getmRedConfirm();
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

    /**
     * Builds two menu items, each 120dp wide with a white 15-size title: confirm in blue, then
     * breach in grey. The order fixes the indexes handled in onMenuItemClick.
     */
    private void initSwipeItem() {
        mOpenItemCon = new SwipeMenuItem(getActivity());
        mOpenItemCon.setBackground(new ColorDrawable(Color.parseColor("#2c9afe")));
        mOpenItemCon.setWidth(DisplayUtils.dip2px(getActivity(), 120.0F));
        mOpenItemCon.setTitle("确认价格");
        mOpenItemCon.setTitleSize(15);
        mOpenItemCon.setTitleColor(Color.WHITE);

        // 违约的item
        mOpenItemBre = new SwipeMenuItem(getActivity());
        mOpenItemBre.setBackground(new ColorDrawable(Color.parseColor("#999999")));
        mOpenItemBre.setWidth(DisplayUtils.dip2px(getActivity(), 120.0F));
        mOpenItemBre.setTitle("我要违约");
        mOpenItemBre.setTitleSize(15);
        mOpenItemBre.setTitleColor(Color.WHITE);

        mCreator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                menu.addMenuItem(mOpenItemCon);
                menu.addMenuItem(mOpenItemBre);
            }
        };

    }
}
