/*
 * Shows the auction list. It posts the current filter, city and sort as JSON to fetch a snapshot
 * of car ids with timestamps, then pages through that snapshot twenty ids at a time. For each page
 * a worker thread splits the ids into those missing from the local AEDetails table and those whose
 * stored update time differs from the snapshot. Only those ids are fetched and written back, and
 * then the page is read from the table and shown. Worker threads and network callbacks hand
 * control back through mHandler, whose message codes chain the steps. The flags mIsLoading,
 * isReLoad and isReset decide whether a pass rebuilds the adapter or appends a page, and the sort
 * popup, city and filter screens all feed into the same reload path.
 */
package com.velrelin.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.velrelin.activity.FindCarsActivity;
import com.velrelin.activity.LocationActivity;
import com.velrelin.activity.MainActivity;
import com.velrelin.adapter.AuctionOrderAdapter;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.base.BaseFragment;
import com.velrelin.bean.aedetails.AEDetailsInfoBean;
import com.velrelin.bean.findcars.ArgsBean;
import com.velrelin.bean.findcars.ParamsBean;
import com.velrelin.bean.myprice.MyPriceAllBean;
import com.velrelin.bean.myprice.MyPriceInfoBean;
import com.velrelin.bean.snapshot.SnapShotInfoBean;
import com.velrelin.db.AEDetailDBUtils;
import com.velrelin.http.ReHttpInstance;
import com.velrelin.http.ReNorCallBack;
import com.velrelin.utils.BitmapHelperForList;
import com.velrelin.utils.DisplayUtils;
import com.velrelin.utils.LogUtils;
import com.velrelin.utils.SharedPrefUtils;
import com.velrelin.utils.StringUtils;
import com.velrelin.utils.ToastUtils;
import com.velrelin.yournextcar.R;
import com.velrelin.yycinterface.TransFragmentCallBack;

import greendao.AEDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides click handling, it answers MainActivity's clear-selection callbacks through clear and
 * refresh. The adapter's mark and the transfer callback transData are implemented with empty
 * bodies.
 */
public class AuctionFragment extends BaseFragment implements View.OnClickListener, TransFragmentCallBack, AuctionOrderAdapter.Marker, MainActivity.ClearSelection {
    private RelativeLayout mRelaTitle;
    private SwipeMenuListView mListView;
    private View mFootView;
    private ProgressBar mBarFoot;
    private List<SnapShotInfoBean> snapshotList;
    /**
     * ids holds the current page's snapshot ids in snapshot order. idsTempNet holds those with no
     * row in the local table, and idsTempChange those whose row's update time differs from the
     * snapshot timestamp. sortSnap replaces all three lists on each pass.
     */
    private ArrayList<Integer> ids, idsTempNet, idsTempChange;
    /**
     * These are the rows bound to the adapter. loadAEorMyPrice gives it a new list on a reset or
     * reload; on a page load the handler appends the next page to the existing list.
     */
    private List<AEDetailsInfoBean> mResultList;
    /**
     * Page size. Snapshot ids are read and shown twenty per page, and maxPage is derived from this
     * value.
     */
    private int ITEMSCOUNT = 20;
    /**
     * Set by onScroll when the last item, footer included, is on screen; the idle-scroll handler
     * uses it to decide whether to load the next page.
     */
    private boolean isBottom = false;
    private SwipeMenuCreator mCreator;
    private SwipeMenu menu;
    private SwipeMenuItem mOpenItem;
    /**
     * 当前列表查询出来的汽车数量
     */
    private int currentNum;
    private LinearLayout lin_nocars;
    private RelativeLayout mRelaLoction, mRelaFindCar;
    private ImageView mOrderImg;
    private TextView mTvTitle, mTvFoot, mTvLocation;
    private View mFootLine;
    /**
     * Position of the row last opened in BidPriceActivity, used for request 12 to refresh that
     * row's price. It stays -1 until a row has been clicked.
     */
    private int pos_bid = -1;

    /**
     * JSON body for the snapshot request, built by reLoad or paramsChanged and compared with
     * strPramsAll in clear. It is null after clearSelection until the next reLoad.
     */
    private String strParams;
    /**
     * 无筛选条件的参数
     */
    String strPramsAll = "{\"channel\":0,\"criteria\":{\"brand\":[],\"series\":[],\"city\":[],\"plate\":[],\"price\":[],\"score\":[],\"age\":[]},\"order\":[]}";

    /**
     * Armed by clear when a filter was active and disarmed by startLoading, so refresh reloads
     * only once after a clear.
     */
    private boolean refresh = false;
    /**
     * Either empty for the default order, or a field name followed by ASC or DESC. reLoad and
     * paramsChanged copy it into the order array of the request.
     */
    private String[] mOrder = new String[]{};
    /**
     * Result intent from FindCarsActivity. When it is non-null its filter JSON drives the request;
     * when it is null only city and order do.
     */
    private Intent paramsIntent;
    private ArgsBean argsBean;
    /**
     * City filter. The value 全国 is stripped out of the request, so it means no city criterion.
     */
    private String city = "全国";


    private AuctionOrderAdapter adapter;
    private int currentCars;
    /**
     * Filter JSON last received from FindCarsActivity and handed back to it when the filter screen
     * is opened again; null after a clear.
     */
    private String tempParams;
    /**
     * 列表最大页数
     */
    private int maxPage = 0;
    /**
     * Created in initData without a looper argument, so it runs on the thread that built it.
     * Worker threads and network callbacks post through it to continue the load chain on that
     * thread.
     */
    private Handler mHandler;
    /**
     * Message codes for mHandler. WHAT_SORT_SNAP is handled as a no-op; the others step through
     * fetch, merge, read, show and finish.
     */
    private static final int WHAT_SORT_SNAP = 0;
    private static final int WHAT_GET_AEDETAILS = 1;
    private static final int WHAT_LOAD_AEDETAILS = 3;
    private static final int WHAT_LOAD_AE_OR_MYPRICE = 2;
    private static final int WHAT_SET_ADAPTER_SHOW = 4;
    private static final int WHAT_FINISH_ON_CHILD_THREAH = 5;
    private TextView mTvA, mTvB, mTvC, mTvD;
    private ImageView mIvA, mIvB, mIvC, mIvD;
    private RelativeLayout mRelaA, mRelaB, mRelaC, mRelaD;
    /**
     * Direction toggles for the four sort rows. Each one flips only when its row is tapped while
     * it is already the active sort.
     */
    private boolean stateA = true, stateB = true, stateC = true, stateD = true;
    private Button mBtnNocarClear;
    private PopupWindow mOrderPopWindow;
    private View popView;
    private String mStrNotice;
    private ImageView ivIcon;
    private TextView tvItem;
    private LinearLayout linearItem;
    private RelativeLayout mRelaParent;
    private SwipeRefreshLayout mSwipeRefLayout;
    /**
     * 当前页数
     */
    private int currentPage = 1;
    /**
     * 新数据 aeNew
     */
    private boolean isAeNewComp = false;
    /**
     * 更新数据 aeUp
     */
    private boolean isAeUpComp = false;
    /**
     * 上次获取我的出价的时间戳
     */
    private long since = 0;
    private TextView mTvSelection;
    private RelativeLayout mRelaSelection;
    private Button mBtnSelection;
    /**
     * 是否正在加载
     */
    private boolean mIsLoading = false;
    /**
     * 是否可以点击，加载就不可点击
     */
    public boolean mIsCanClick = true;


    private RelativeLayout mRelaNocars;
    private RelativeLayout mRelaHornMsg;
    private TextView mTvHornMsg;
    private ImageView mIvCloseHornMsg;
    public static final String HORN_SHOW_KEY = "hornmsg_isshown";
    public static final String HORN_SHOW_TIME_KEY = "hornmsg_isshown_time";
    /**
     * True from reLoad until finishLoading. While set, loadAEorMyPrice starts a new result list
     * and setAdapterAndShow builds a new adapter.
     */
    private boolean isReLoad=false;
    /**
     * 用于listview刷新完成时判断是否重置了条件
     */
    private boolean isReset=false;
    /**
     * Passed to SharedPrefUtils as the context for the notice banner keys.
     */
    BaseApplication application = BaseApplication.getInstance();

    public TransFragmentCallBack getInstance() {
        return this;
    }

    @Override
    protected View loadXml(LayoutInflater inflater) {
        setPageNameForPageTime("拍卖场");
        initOrderPop();
        return inflater.inflate(R.layout.fragment_auction_layout, null);
    }


    @Override
    protected void initData() {
        initSwipeItem();
        initFooter();
        initListView();
        mSwipeRefLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // mTvA starts enabled, so row A (default order) counts as the active sort; the sort
        // handlers toggle a direction only for a label that is already enabled.
        mTvA.setEnabled(true);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case WHAT_SORT_SNAP:
                        break;
                    case WHAT_GET_AEDETAILS:
                        getAEDetails(ids, idsTempNet, idsTempChange);
                        break;
                    case WHAT_LOAD_AE_OR_MYPRICE:
                        loadAEorMyPrice();
                        break;
                    case WHAT_LOAD_AEDETAILS:
                        loadAeDetails();
                        break;
                    case WHAT_SET_ADAPTER_SHOW:
                        // msg.obj is the page list built by loadAeDetails. Appending it here keeps
                        // changes to mResultList on the handler thread. On a reload mResultList
                        // was just replaced, so the page becomes the whole list.
                        mResultList.addAll((List<AEDetailsInfoBean>) msg.obj);
                        setAdapterAndShow();
                        break;
                    case WHAT_FINISH_ON_CHILD_THREAH:
                        finishLoading();
                        break;
                }
            }
        };
        // The first load of the fragment goes through the same path as a pull-to-refresh: clear
        // the filter, then reload.
        reset();
    }

    /**
     * listview初始化
     */
    private void initListView() {
        mListView.getCloseInterpolator();

        mListView.setMenuCreator(mCreator);
        // The footer is added as non-selectable, so item clicks never land on it. It carries the
        // load-more spinner and the end-of-data text.
        mListView.addFooterView(mFootView, null, false);
        mListView.setFooterDividersEnabled(false);
        mListView.setSwipeDirection(-1);
    }

    private void initFooter() {
        // The footer starts with the spinner hidden and the no-more-data text. The scroll handler
        // and finishLoading switch it later.
        mFootView = View.inflate(getActivity(), R.layout.load_more_footer, null);
        mFootView.setClickable(false);
        mBarFoot = (ProgressBar) mFootView.findViewById(R.id.load_more_progressBar);
        mTvFoot = (TextView) mFootView.findViewById(R.id.more_textView);
        mFootView.setVisibility(View.VISIBLE);
        mListView.setFooterDividersEnabled(false);
        mFootLine = (View) mFootView.findViewById(R.id.foot_line);
        mFootLine.setVisibility(View.VISIBLE);
        mBarFoot.setVisibility(View.GONE);
        mTvFoot.setText("没有更多数据");
    }


    /**
     * 重置
     */
    public void reset() {
        // Order matters here. clearSelection sets paramsIntent to null and isReset to true before
        // reLoad runs, so the request is built from city and sort only, and the pass also syncs my
        // prices. The sort choice in mOrder survives a reset.
        clearSelection();
        reLoad();
    }

    private void reLoad() {
        // Ignored while a load is running, so overlapping triggers (pull-to-refresh,
        // onActivityCreated, returning screens) start at most one chain.
        if (!mIsLoading) {
            startLoading();
            // With a filter intent, paramsChanged builds strParams itself; the branch below covers
            // only the unfiltered case.
            paramsChanged(paramsIntent);
            if (paramsIntent == null) {
                ((MainActivity) mActivity).tvRedA.setVisibility(View.INVISIBLE);
                if (mOrder!=null&&!(mOrder.length==0)) {
                    // mOrder is read as two entries whenever it is non-empty, which every sort
                    // handler provides. For sort price DESC this yields "order":["price","DESC"].
                    strParams = "{\"channel\":0,\"criteria\":{\"brand\":[],\"series\":[],\"city\":[\"" + city + "\"],\"plate\":[],\"price\":[],\"score\":[],\"age\":[]},\"order\":[\"" + mOrder[0] + "\",\"" + mOrder[1] + "\"]}";
                } else {
                    strParams = "{\"channel\":0,\"criteria\":{\"brand\":[],\"series\":[],\"city\":[\"" + city + "\"],\"plate\":[],\"price\":[],\"score\":[],\"age\":[]},\"order\":[]}";

                }
                // These three replacements turn an unset city into an empty array. For city 全国,
                // ["全国"] becomes [""] and then []. A null city prints as null and goes the same
                // way.
                strParams = strParams.replaceAll("全国", "");
                strParams = strParams.replaceAll("null", "");
                strParams = strParams.replaceAll("\"\"", "");
            }
            // A reload always restarts at page 1, and isReLoad tells the later steps to replace
            // the rows rather than append them.
            currentPage = 1;
            isReLoad=true;
            getSnapShot();
        }
    }

    /**
     * 清除筛选条件
     */
    private void clearSelection() {
        // Resets the city, filter intent, filter JSON and banner, but not mOrder, so the chosen
        // sort stays in effect.
        city = "全国";
        mTvLocation.setText("全国");
        paramsIntent = null;
        tempParams = null;
        strParams=null;
        // isReset stays true until finishLoading and routes this pass through getMyPrice and a
        // fresh adapter.
        isReset=true;
        mRelaSelection.setVisibility(View.GONE);
    }

    /**
     * 刷新开始
     */
    private void startLoading() {
        // Disables the sort, city and filter entries and pull-to-refresh for the whole load;
        // finishLoading re-enables them.
        mIsLoading = true;
        mIsCanClick = false;
        refresh = false;
        relaEnableFalse();
        // Posted to the layout's queue, so the spinner is switched on after work already pending
        // on the UI thread.
        mSwipeRefLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefLayout.setRefreshing(true);
            }
        });
        mSwipeRefLayout.setEnabled(false);
    }

    /**
     * 刷新结束
     */
    private void finishLoading() {
        // Every load path ends here, on success or failure. Clearing isReLoad and isReset here
        // makes later page loads append instead of rebuilding the adapter.
        mIsLoading = false;
        mIsCanClick = true;
        isReLoad=false;
        isReset=false;
        mBarFoot.setVisibility(View.GONE);
        // Blank while more pages remain. For currentPage 1 of maxPage 3 the footer text is empty;
        // on page 3 it reads no more data.
        mTvFoot.setText(currentPage < maxPage ? "" : "没有更多数据");
        mSwipeRefLayout.setRefreshing(false);
        mSwipeRefLayout.setEnabled(true);
        relaEnableTrue();
    }

    /**
     * 没车
     */
    private void noCars() {
        // Clears the rows on screen. Which empty view appears depends on the filter: lin_nocars
        // without a filter, or mRelaNocars with its clear button when a filter was applied.
        mTvTitle.setText("拍卖场(0辆)");
        if (mResultList!=null)mResultList.clear();
        if (adapter!=null)adapter.notifyDataSetChanged();
        mFootView.setVisibility(View.INVISIBLE);
        if (paramsIntent == null) {
            lin_nocars.setVisibility(View.VISIBLE);
            mRelaNocars.setVisibility(View.GONE);
            mSwipeRefLayout.setVisibility(View.VISIBLE);
        } else {
            mRelaNocars.setVisibility(View.VISIBLE);
            mSwipeRefLayout.setVisibility(View.VISIBLE);
            lin_nocars.setVisibility(View.GONE);
        }
    }

    /**
     * 有车
     */
    private void haveCars() {
        // currentNum is the whole snapshot size, not the page size, so the title counts every
        // matching car.
        currentNum = snapshotList.size();
        // A snapshot shorter than one page fits on page 1, so the footer shows no more data
        // immediately.
        if (currentNum < ITEMSCOUNT) {
            mFootView.setVisibility(View.VISIBLE);
            mBarFoot.setVisibility(View.GONE);
            mTvFoot.setText("没有更多数据");
        }
        mTvTitle.setText("拍卖场(" + currentNum + "辆)");
        mRelaNocars.setVisibility(View.GONE);
        lin_nocars.setVisibility(View.GONE);
        mSwipeRefLayout.setVisibility(View.VISIBLE);
        // maxPage is the ceiling of size / 20. For example, 40 ids give 2 pages, and 41 give 3,
        // with the last page holding one id.
        if (snapshotList.size() % ITEMSCOUNT == 0) {
            maxPage = snapshotList.size() / ITEMSCOUNT;
        } else {
            maxPage = snapshotList.size() / ITEMSCOUNT + 1;
        }
    }


    /**
     * 获取snapshot数据
     */
    private void getSnapShot() {
        // On success, control passes to haveCars and sortSnap, which continue the chain. Every
        // other exit that ends the load calls finishLoading to release the loading state.
        ReHttpInstance.getSnapShot(strParams, new ReNorCallBack.ReInvokeCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A body that doesn't parse as an array of snapshot entries ends the load with
                    // a toast.
                    snapshotList = JSONObject.parseArray(result, SnapShotInfoBean.class);
                } catch (Exception e) {
                    ToastUtils.shortToastPro("未知异常");
                    finishLoading();
                    return;
                }
                if (snapshotList == null || snapshotList.isEmpty()) {
                    noCars();
                    finishLoading();
                } else {
                    haveCars();
                    sortSnap();
                }
            }

            @Override
            public void onLogInSuccess(String result) {

            }

            // 登录过期：ReNorCallBack随后重新登录并重发本请求，加载继续，结果仍按本次刷新处理
            @Override
            public void onLogInFilure(String msg) {
            }

            // A server error ends the load and leaves the rows already shown in place.
            @Override
            public void onFilure(String message, int error_code) {
                finishLoading();
            }

            // A network failure likewise ends the load and keeps the current rows.
            @Override
            public void onNetFilure(HttpException error, String msg) {
                finishLoading();
            }
        });

    }

    /**
     * ID分类
     */
    private void sortSnap() {
        // Fresh lists are made on every call, so ids only ever holds the page being loaded. The
        // worker thread below fills them and then posts WHAT_GET_AEDETAILS.
        ids = new ArrayList<Integer>();
        idsTempChange = new ArrayList<Integer>();
        idsTempNet = new ArrayList<Integer>();
        if (snapshotList == null || snapshotList.isEmpty()) {
            finishLoading();
        } else if (currentPage <= maxPage) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<AEDetails> listTemp;
                    AEDetails aeDetailsChange;
                    if (currentPage < maxPage) {
                        // Full page. For currentPage 2 this covers indexes 20 to 39.
                        for (int i = (currentPage - 1) * ITEMSCOUNT; i < currentPage * ITEMSCOUNT; i++) {
                            ids.add(snapshotList.get(i).getId());
                            listTemp = AEDetailDBUtils.getAEDetailDBUtilIns().select(snapshotList.get(i).getId());
                            if (listTemp != null && !listTemp.isEmpty()) {
                                aeDetailsChange = listTemp.get(0);
                                LogUtils.logPrienter("updatetime变化" + aeDetailsChange.getUpdate_time() + "<——来自数据源库" + snapshotList.get(i).getTimestamp());
                                // A stored row counts as changed when its update time differs from
                                // the snapshot timestamp. Rows that match are not fetched and are
                                // read straight from the table later.
                                if (aeDetailsChange.getUpdate_time() != snapshotList.get(i).getTimestamp()) {
                                    idsTempChange.add(snapshotList.get(i).getId());
                                }
                            } else {
                                idsTempNet.add(snapshotList.get(i).getId());
                            }
                        }
                    } else if (currentPage == maxPage) {
                        // Last page. It runs from (maxPage-1)*20 to the end, for example indexes
                        // 40 to 44 for 45 ids, so no index runs past the snapshot.
                        for (int i = (maxPage - 1) * ITEMSCOUNT; i < snapshotList.size(); i++) {
                            ids.add(snapshotList.get(i).getId());
                            listTemp = AEDetailDBUtils.getAEDetailDBUtilIns().select(snapshotList.get(i).getId());
                            if (listTemp != null && !listTemp.isEmpty()) {
                                aeDetailsChange = listTemp.get(0);
                                if (aeDetailsChange.getUpdate_time() != snapshotList.get(i).getTimestamp()) {
                                    idsTempChange.add(snapshotList.get(i).getId());
                                }
                            } else {
                                idsTempNet.add(snapshotList.get(i).getId());
                            }
                        }
                    }
                    // Posting hands the filled lists back to the handler thread, which fires the
                    // detail requests.
                    mHandler.sendEmptyMessage(WHAT_GET_AEDETAILS);
                }
            }).start();
        }

    }

    /**
     * 核心方法，获取AEDETAILS数据
     *
     * @param ids
     * @param idsNew
     * @param idsUpdate
     */
    private void getAEDetails(ArrayList<Integer> ids, ArrayList<Integer> idsNew, ArrayList<Integer> idsUpdate) {
        // Each flag marks one half as done. An empty half is done at once; a non-empty half is
        // done when its callback has stored the results.
        isAeNewComp = false;
        isAeUpComp = false;
        /**
         * aeDetail 新数据
         */
        if (idsNew != null && !idsNew.isEmpty()) {
            // Ids missing from the table are fetched and inserted by NewAECallBack.
            ReHttpInstance.getAeDetails(idsNew, new NewAECallBack());
        } else {
            isAeNewComp = true;
        }
        /**
         * aeDetail更新
         */
        if (idsUpdate != null && !idsUpdate.isEmpty()) {
            // Changed ids are fetched and rewritten in place by UpdateAECallBacks.
            ReHttpInstance.getAeDetails(idsUpdate, new UpdateAECallBacks());
        } else {
            isAeUpComp = true;
        }

        // With nothing to fetch no callback will post, so the chain continues from here. This
        // check reads both lists directly, relying on sortSnap always creating them.
        if (idsUpdate.isEmpty()&&idsNew.isEmpty()){
            mHandler.sendEmptyMessage(WHAT_LOAD_AE_OR_MYPRICE);
        }

    }

    /**
     * 新数据和更新数据都完成后，获取我的出价或读取aedetails
     */
    private void loadAEorMyPrice() {
        // Reached once per finished half, and proceeds only when both flags are set, so whichever
        // callback finishes second moves the chain on.
        if (isAeNewComp && isAeUpComp) {
            // Cleared here so a second completion message for the same page does nothing.
            isAeNewComp = false;
            isAeUpComp = false;
            // A reset pass syncs my prices into the table before reading. A plain reload skips
            // that step. A page load keeps mResultList so the new page is appended to it.
            if (isReset) {
                mResultList = new ArrayList<AEDetailsInfoBean>();
                getMyPrice();
            } else if (isReLoad&&!(isReset)){
                mResultList = new ArrayList<AEDetailsInfoBean>();
                mHandler.sendEmptyMessage(WHAT_LOAD_AEDETAILS);
            }else{
                mHandler.sendEmptyMessage(WHAT_LOAD_AEDETAILS);
            }
        }
    }


    /**
     * 更新我的出价        since就是请求我的出价返回时的时间戳
     */
    private void getMyPrice() {
        // Sends the stored since value and saves the one the response returns, so each call sends
        // the value from the previous response; since starts at 0.
        ReHttpInstance.getMyPrice(since, new ReNorCallBack.ReInvokeCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    MyPriceAllBean myPriBean = JSONObject.parseObject(result, MyPriceAllBean.class);
                    if (myPriBean != null) {
                        since = myPriBean.getSince();
                        final ArrayList<MyPriceInfoBean> myPriceList = myPriBean.getNewprice();

                        if (myPriceList != null) {
                            /**
                             * 更新数据库
                             */
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Writes each returned price onto its stored row; ids with no
                                    // row are skipped. The page read that follows then picks these
                                    // prices up.
                                    for (int i = 0; i < myPriceList.size(); i++) {
                                        int id = myPriceList.get(i).getId();
                                        List<AEDetails> list = AEDetailDBUtils.getAEDetailDBUtilIns().select(id);
                                        if (list != null && !list.isEmpty()) {
                                            AEDetails aeDetails = list.get(0);
                                            if (aeDetails != null) {
                                                aeDetails.setMyprice(myPriceList.get(i).getMyprice());
                                                AEDetailDBUtils.getAEDetailDBUtilIns().saveAEDetails(aeDetails);
                                            }
                                        }
                                    }
                                    // Posted only after all writes, so loadAeDetails reads the
                                    // updated prices.
                                    mHandler.sendEmptyMessage(WHAT_LOAD_AEDETAILS);
                                }
                            }).start();
                        } else {
                            mHandler.sendEmptyMessage(WHAT_LOAD_AEDETAILS);
                        }
                    } else {
                        mHandler.sendEmptyMessage(WHAT_LOAD_AEDETAILS);
                    }
                } catch (Exception e) {
                    // A parse failure ends the load without reading the page.
                    ToastUtils.showLongToast(mActivity, "位置异常getMyPrice");
                    e.printStackTrace();
                    finishLoading();
                }
            }

            @Override
            public void onLogInSuccess(String result) {

            }

            // 同getSnapShot：重新登录后会重发
            @Override
            public void onLogInFilure(String msg) {
            }

            @Override
            public void onFilure(String message, int error_code) {
                finishLoading();
            }

            @Override
            public void onNetFilure(HttpException error, String msg) {
                finishLoading();
            }
        });
    }

    /**
     * 读取aedetails数据
     */
    private void loadAeDetails() {
        // Builds the page from the table on a worker thread. For each id in ids, in snapshot
        // order, the stored JSON bytes are parsed and the row's myprice and read flag are copied
        // onto the bean.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AEDetailsInfoBean detailsInfo = null;
                byte[] infoBytes;
                List<AEDetails> list;
                String jsonInfo;
                int i = 0;
                List<AEDetailsInfoBean> pageList = new ArrayList<AEDetailsInfoBean>();
                try {
                    for (i = 0; i < ids.size(); i++) {
                        list = AEDetailDBUtils.getAEDetailDBUtilIns().select(ids.get(i));
                        // Ids with no stored row are skipped, so a page can come out shorter than
                        // ids.
                        if (list != null && !list.isEmpty()) {
                            infoBytes = list.get(0).getData();
                            // Bytes are decoded with the platform default charset, matching the
                            // getBytes() call that NewAECallBack and UpdateAECallBacks use to
                            // store them.
                            jsonInfo = new String(infoBytes);
                            detailsInfo = JSONObject.parseObject(jsonInfo, AEDetailsInfoBean.class);
                            AEDetails aeDetail = AEDetailDBUtils.getAEDetailDBUtilIns().select(ids.get(i)).get(0);
                            int price = aeDetail.getMyprice();
                            boolean isRead = aeDetail.getIs_read();
                            detailsInfo.setMyprice(price);
                            detailsInfo.setRead(isRead);
                            pageList.add(detailsInfo);
                        }
                    }
                    // The page travels as the message object; WHAT_SET_ADAPTER_SHOW appends it on
                    // the handler thread.
                    mHandler.obtainMessage(WHAT_SET_ADAPTER_SHOW, pageList).sendToTarget();
                } catch (Exception e) {
                    // Any failure still ends the load, routed through the handler so finishLoading
                    // touches views on its thread.
                    mHandler.sendEmptyMessage(WHAT_FINISH_ON_CHILD_THREAH);
                }
            }
        }).start();
    }


    /**
     * 设置AdApter或者刷新数据
     */
    private void setAdapterAndShow() {
        // isReset and isReLoad are still set at this point, because finishLoading, which clears
        // them, runs at the end of this method.
        if (isReset || isReLoad) {
            adapter = new AuctionOrderAdapter(mActivity, this, mListView, this);
            // The cast holds because loadAEorMyPrice always creates mResultList as an ArrayList.
            adapter.setList((ArrayList<AEDetailsInfoBean>) mResultList);
            LogUtils.logPrienter("&&", mResultList.size() + "结果数量");
            mListView.setAdapter(adapter);
        } else {
            // Page load: the rows were already appended to mResultList, so the adapter is only
            // notified.
            if (adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
        finishLoading();
    }


    /**
     * Decides the notice banner each time the fragment resumes. mStrNotice doubles as a cache:
     * null or empty means not yet fetched, 空 means the server returned nothing, and anything else
     * is the text to show.
     */
    private void showHornMessage(){
        /**
         * 获取当前时间
         * */
        Calendar cal = Calendar.getInstance();
        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH);
        int d = cal.get(Calendar.DATE);
        int h = cal.get(Calendar.HOUR_OF_DAY);
        int mi = cal.get(Calendar.MINUTE);
        int s = cal.get(Calendar.SECOND);
        // Only the hour h feeds the decision below; the other fields are only printed.
        System.out.println("现在时刻是"+y+"年"+m+"月"+d+"日"+h+"时"+mi+"分"+s+"秒");

        // Time the user last closed the banner, or -1 if never. Both times are formatted as
        // yyyy-MM-dd, so the comparison is by calendar day.
        long closeTime = SharedPrefUtils.getLong(application, HORN_SHOW_TIME_KEY, -1);
        long currentTime = System.currentTimeMillis();

        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        String strCloTime = sf.format(closeTime);
        String strCurTime = sf.format(currentTime);

        if (StringUtils.isEmptyString(mStrNotice)){
            getHornMessage(strCloTime, strCurTime, h);
        }else if (mStrNotice.equals("空")) {
            LogUtils.logPrienter("空=====");
            mRelaHornMsg.setVisibility(View.GONE);
            SharedPrefUtils.saveBoolean(application, HORN_SHOW_KEY, false);
        }else{
            LogUtils.logPrienter("非空=====");
            // The banner shows only when it wasn't closed today and the hour is past 3. If it was
            // closed this morning, it stays hidden all day. On the next day at 3:30 h is 3 and it
            // is still hidden; from 4:00 it shows.
            if (!strCloTime.equals(strCurTime) && h > 3) {
                mRelaHornMsg.setVisibility(View.VISIBLE);
                mTvHornMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                mTvHornMsg.setSelected(true);
                mTvHornMsg.setText(mStrNotice);
                SharedPrefUtils.saveBoolean(application, HORN_SHOW_KEY, true);
            }else{
                mRelaHornMsg.setVisibility(View.GONE);
                SharedPrefUtils.saveBoolean(application, HORN_SHOW_KEY, false);
            }
        }

    }

    /**
     * Fetches the notice and applies the same day and hour rule as showHornMessage, using the
     * values passed in. Failures leave mStrNotice empty, so the next resume fetches again.
     */
    private void getHornMessage(final String strCloTime,final String strCurTime,final int h) {
        ReHttpInstance.getNotice(new ReNorCallBack.ReInvokeCallBack() {
            @Override
            public void onSuccess(String result) {
                mStrNotice = result;
                if (mStrNotice == null || mStrNotice.length() == 0) {
                    // Marks an empty notice, so later resumes hide the banner without fetching.
                    mStrNotice="空";
                    mRelaHornMsg.setVisibility(View.GONE);
                    SharedPrefUtils.saveBoolean(application, HORN_SHOW_KEY, false);
                    LogUtils.logPrienter("网络加载notice为空");
                } else {
                    if (!strCloTime.equals(strCurTime) && h > 3) {
                        mRelaHornMsg.setVisibility(View.VISIBLE);
                        mTvHornMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        mTvHornMsg.setSelected(true);
                        mTvHornMsg.setText(mStrNotice);
                        SharedPrefUtils.saveBoolean(application, HORN_SHOW_KEY, true);
                    }else{
                        mRelaHornMsg.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onLogInSuccess(String result) {

            }

            @Override
            public void onLogInFilure(String msg) {

            }

            @Override
            public void onFilure(String message, int error_code) {

            }

            @Override
            public void onNetFilure(HttpException error, String msg) {

            }
        });
    }


    private void initSwipeItem() {
        // One menu item instance, 160 dp wide, is shared by every row's menu through mCreator.
        // onSwipeStart and the menu click repaint its label, colour and icon for the row in use.
        mOpenItem = new SwipeMenuItem(getActivity());
        mOpenItem.setBackground(new ColorDrawable(Color.parseColor("#2c9afe")));
        mOpenItem.setWidth((int) DisplayUtils.dip2px(getActivity(), 160));
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_read_no);
        Drawable drawable = new BitmapDrawable(getResources(), bmp);
        mOpenItem.setIcon(drawable);
        mOpenItem.setTitle("未读");
        mOpenItem.setTitleSize(10);
        mOpenItem.setTitleColor(Color.WHITE);
        mCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                menu.addMenuItem(mOpenItem);
            }
        };
    }


    @Override
    protected void findViews(View v) {
        mRelaHornMsg = (RelativeLayout) v.findViewById(R.id.rela_message_auction);
        mTvHornMsg = (TextView) v.findViewById(R.id.tv_msg_horn);
        mIvCloseHornMsg = (ImageView) v.findViewById(R.id.iv_close_msg_auction);

        mTvTitle = (TextView) v.findViewById(R.id.tv_car_count);
        mListView = (SwipeMenuListView) v.findViewById(R.id.lv_auction_);
        mTvLocation = (TextView) v.findViewById(R.id.tv_location);
        mRelaLoction = (RelativeLayout) v.findViewById(R.id.location_rela);
        mRelaFindCar = (RelativeLayout) v.findViewById(R.id.rela_findcar);
        mRelaTitle = (RelativeLayout) v.findViewById(R.id.relative_title_auction);

        mRelaParent = (RelativeLayout) v.findViewById(R.id.rela_parent_auction);

        mOrderImg = (ImageView) v.findViewById(R.id.iv_order_icon);


        // The sort rows are looked up in popView, not v, so initOrderPop, called from loadXml,
        // must have run first. Row A starts highlighted to match the default order.
        mRelaA = (RelativeLayout) popView.findViewById(R.id.rela_item_fin_a);
        mRelaA.setBackgroundColor(Color.parseColor("#F0F0F0"));
        mRelaB = (RelativeLayout) popView.findViewById(R.id.rela_item_fin_b);
        mRelaC = (RelativeLayout) popView.findViewById(R.id.rela_item_fin_c);
        mRelaD = (RelativeLayout) popView.findViewById(R.id.rela_item_fin_d);
        mTvA = (TextView) popView.findViewById(R.id.tv_only_a);
        mTvB = (TextView) popView.findViewById(R.id.tv_only_b);
        mTvC = (TextView) popView.findViewById(R.id.tv_only_c);
        mTvD = (TextView) popView.findViewById(R.id.tv_only_d);

        mIvA = (ImageView) popView.findViewById(R.id.iv_check_location_a);
        mIvB = (ImageView) popView.findViewById(R.id.iv_check_location_b);
        mIvC = (ImageView) popView.findViewById(R.id.iv_check_location_c);
        mIvD = (ImageView) popView.findViewById(R.id.iv_check_location_d);

        mSwipeRefLayout = (SwipeRefreshLayout) v.findViewById(R.id.swiperefreshlayout);
        mRelaSelection = (RelativeLayout) v.findViewById(R.id.rela_select_condition);
        mTvSelection = (TextView) v.findViewById(R.id.tv_selection);
        mBtnSelection = (Button) v.findViewById(R.id.btn_clear_selection);

        mRelaNocars = (RelativeLayout) v.findViewById(R.id.rela_no_cars);
        mBtnNocarClear = (Button) v.findViewById(R.id.btn_no_cars);
        lin_nocars = (LinearLayout) v.findViewById(R.id.lin_nocars);

        mOrderImg = (ImageView) v.findViewById(R.id.iv_order_icon);


    }

    @Override
    protected void setListener() {
        // The paging listener below is wrapped in xUtils' PauseOnScrollListener together with the
        // list's bitmap utils.
        mListView.setOnScrollListener(new PauseOnScrollListener(BitmapHelperForList.getBitmapUtils(), false, true, new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // Loads the next page when scrolling stops at the bottom and nothing is
                        // loading. mIsLoading is set here directly rather than through
                        // startLoading, so only the footer spinner shows, not the pull spinner.
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isBottom && !mIsLoading) {
                            mIsLoading = true;
                            mSwipeRefLayout.setEnabled(false);
                            relaEnableFalse();
                            // currentPage advances even past maxPage. With maxPage 2, scrolling at
                            // the end of page 2 sets it to 3 and shows no more data; reLoad later
                            // resets it to 1.
                            currentPage++;
                            if (currentPage <= maxPage) {
                                sortSnap();
                                mFootView.setVisibility(View.VISIBLE);
                                if (!mBarFoot.isShown()) {
                                    mBarFoot.setVisibility(View.VISIBLE);
                                }
                                mTvFoot.setText("加载中...");
                            } else {
                                mFootView.setVisibility(View.VISIBLE);
                                mBarFoot.setVisibility(View.GONE);
                                mTvFoot.setText("没有更多数据");
                                mIsLoading = false;
                                mSwipeRefLayout.setEnabled(true);
                                relaEnableTrue();
                            }

                        }
                    }


                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // With 20 rows plus the footer, a first visible item of 10 and 11 visible
                        // items gives 21, equal to the total, so the bottom is reached.
                        if (firstVisibleItem + visibleItemCount == totalItemCount) {
                            isBottom = true;
                        } else {
                            isBottom = false;
                        }
                    }
                }

        ));

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes mResultList directly. Exceptions are swallowed, so a
                // row without a stored entry simply does nothing.
                try {
                    AEDetailsInfoBean detailsInfo = mResultList.get(position);
                    int aeid = detailsInfo.getId();
                    List<AEDetails> aeDetailList = AEDetailDBUtils.getAEDetailDBUtilIns().select(aeid);
                    AEDetails aeDetails = aeDetailList.get(0);
                    // Either way the row ends with the stored flag true. A true flag is cleared
                    // here, and updateView, which flips the stored flag, sets it back and paints
                    // #F0F0F0. A false flag is flipped to true by updateView alone.
                    if (aeDetails.getIs_read()) {
                        aeDetails.setIs_read(false);
                        AEDetailDBUtils.getAEDetailDBUtilIns().saveAEDetails(aeDetails);
                    }
                    // The page view is reported with the app version before the detail opens.
                    ReHttpInstance.sendPV(aeid, "android app", BaseApplication.getInstance().getVersion());
                    detailsInfo.setRead(true);
                    updateView(position);
                    // Remembered so this row's price can be refreshed when BidPriceActivity
                    // returns with result 12.
                    pos_bid = position;
                    String jsonDetails = JSON.toJSONString(detailsInfo);
                    Intent intent = new Intent(getActivity(), BidPriceActivity.class);
                    // The detail screen receives the whole bean as JSON.
                    intent.putExtra("msgStr", jsonDetails);
                    intent.putExtra("witchChannel", 0);
                    intent.putExtra("mflag", 0);

                    startActivityForResult(intent, 12);

                    Map<String ,Object> m = new HashMap<String, Object>();
                    m.put("aeid",detailsInfo.getId()+"");
                    talkingOnEvent("拍卖场", "查看详情", m);
                } catch (Exception e) {
                }
            }
        });

        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(SwipeMenuView view, int position, SwipeMenu menu, int index) {
                // With no rows there is nothing to mark.
                if (mResultList == null || mResultList.isEmpty()) {
                    return false;
                }
                switch (index) {
                    case 0:
                        linearItem = (LinearLayout) view.getChildAt(index);

                        ivIcon = (ImageView) linearItem.getChildAt(0);
                        tvItem = (TextView) linearItem.getChildAt(1);
                        // The label painted here matches what onSwipeStart will show next time.
                        // For a true stored flag this shows 未读, updateView then sets the flag
                        // false, and onSwipeStart also shows 未读 for false.
                        AEDetails aeDetails = AEDetailDBUtils.getAEDetailDBUtilIns().select(mResultList.get(position).getId()).get(0);
                        if (aeDetails.getIs_read()) {
                            mResultList.get(position).setRead(false);
                            tvItem.setText("未读");
                            linearItem.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2c9afe")));
                            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_read_no);
                            Drawable drawable = new BitmapDrawable(getResources(), bmp);
                            ivIcon.setImageDrawable(drawable);
                            auctionFragmentTalkingOnEvent("标记未读",mResultList.get(position).getId());
                        } else {
                            mResultList.get(position).setRead(true);
                            tvItem.setText("已读");
                            linearItem.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#999999")));
                            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_read);
                            Drawable drawable = new BitmapDrawable(getResources(), bmp);
                            ivIcon.setImageDrawable(drawable);
                            auctionFragmentTalkingOnEvent("标记已读",mResultList.get(position).getId());
                        }
                        updateView(position);
                        break;
                }
                return false;
            }
        });

        mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(SwipeMenuLayout mTouchView, int position) {
                try {
                    // The shared menu item is repainted from the swiped row's stored flag: false
                    // gives the blue 未读 item, true the grey 已读 one. Failures, such as a missing
                    // stored row, are swallowed and leave the item as it was.
                    SwipeMenuView view = mTouchView.getMenuView();
                    linearItem = (LinearLayout) view.getChildAt(0);
                    ivIcon = (ImageView) linearItem.getChildAt(0);
                    tvItem = (TextView) linearItem.getChildAt(1);
                    if (mResultList != null && !mResultList.isEmpty()) {
                        AEDetails aeDetails = AEDetailDBUtils.getAEDetailDBUtilIns().select(mResultList.get(position).getId()).get(0);
                        if (!aeDetails.getIs_read()) {
                            tvItem.setText("未读");
                            linearItem.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2c9afe")));
                            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_read_no);
                            Drawable drawable = new BitmapDrawable(getResources(), bmp);
                            ivIcon.setImageDrawable(drawable);
                        } else {
                            tvItem.setText("已读");
                            linearItem.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#999999")));
                            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_read);
                            Drawable drawable = new BitmapDrawable(getResources(), bmp);
                            ivIcon.setImageDrawable(drawable);
                        }
                        LogUtils.logPrienter("start===================");
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onSwipeEnd(int position) {
                LogUtils.logPrienter("end===================");
            }
        });

        mListView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {
                LogUtils.logPrienter("menuopen 菜单打开");
            }

            @Override
            public void onMenuClose(int position) {
                LogUtils.logPrienter("menuclose 菜单关闭");
            }
        });

        mSwipeRefLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh drops any filter and city and reloads from page 1.
                reset();
                ((MainActivity) mActivity).tvRedA.setVisibility(View.INVISIBLE);
                LogUtils.logPrienter("正在刷新");
            }
        });


        mRelaA.setOnClickListener(this);
        mRelaB.setOnClickListener(this);
        mRelaC.setOnClickListener(this);
        mRelaD.setOnClickListener(this);
        mRelaLoction.setOnClickListener(this);
        mRelaFindCar.setOnClickListener(this);
        mIvCloseHornMsg.setOnClickListener(this);

        mBtnSelection.setOnClickListener(this);
        mBtnNocarClear.setOnClickListener(this);
        mOrderImg.setOnClickListener(this);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the load started by reset in initData is still running, the mIsLoading guard makes
        // this call do nothing.
        reLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseApplication.getInstance().isCreatedAuction = true;
        // Runs on every resume, so the banner follows the day and hour rule without restarting the
        // screen.
        showHornMessage();

    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * 这个用于接受参数
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 comes from FindCarsActivity with filter results (no data when the user backs
        // out), 10 from LocationActivity with a city, and 12 from BidPriceActivity after bidding.
        if (requestCode == 0 && resultCode == 0 && data != null) {
            prePrarams(data);
        }
        if (requestCode == 10 && resultCode == 10) {
            if (data != null) {
                // An empty city shows 全国 but keeps "" in city. reLoad's replacements turn [""]
                // into [], so the request carries no city criterion in either case.
                city = data.getStringExtra("cityExtras");
                if (city != null && !city.equals("")) {
                    mTvLocation.setText(city);
                } else {
                    mTvLocation.setText("全国");
                }
            }
            // Reloads even when the city screen returned no data, in which case the previous city
            // is kept.
            reLoad();
        }
        // pos_bid is -1 until a row has been clicked, so this only runs after a detail was opened.
        if (requestCode == 12 && resultCode == 12 && pos_bid != -1) {
            updateMyPrice(pos_bid);
        }

    }

    /**
     * Refreshes one visible row in place instead of rebinding the list. The stored price is copied
     * onto the bean and shown in units of 10,000 with two decimals: for example 123456 becomes
     * 12.3456, which is shown as ￥12.35万.
     */
    private void updateMyPrice(int position) {
        LogUtils.logPrienter("更新价钱////////////////////////////////////////////////////////////////////////////////");
        int visiblePosition = mListView.getFirstVisiblePosition();
        // Only positions at or after the first visible one map to a child view, and getChildAt
        // takes the offset from that first position.
        if (position - visiblePosition >= 0) {
            View view = mListView.getChildAt(position - visiblePosition);
            LogUtils.logPrienter("viewhashcode" + view.hashCode());
            TextView tvPrice = (TextView) view.findViewById(R.id.tv_alpha_price);
            RelativeLayout relaAlpha = (RelativeLayout) view.findViewById(R.id.rela_auction_alpha);
            AEDetails aeDetails = AEDetailDBUtils.getAEDetailDBUtilIns().select(mResultList.get(position).getId()).get(0);
            mResultList.get(position).setMyprice(aeDetails.getMyprice());
            if (!relaAlpha.isShown()) {
                relaAlpha.setVisibility(View.VISIBLE);
            }
            double mPrice = aeDetails.getMyprice() / 10000.0;
            String strMPrice = String.format("%.2f", mPrice);

            tvPrice.setText("￥" + strMPrice + "万");
        }
    }

    /**
     * Flips the stored read flag of a visible row and paints the row. A stored true becomes false
     * with a white background; a stored false becomes true with #F0F0F0. The dot is hidden in both
     * cases. The item click and menu click handlers rely on this flip.
     */
    public void updateView(int itemIndex) {
        LogUtils.logPrienter("updateView执行");
        int visiblePosition = mListView.getFirstVisiblePosition();
        if (itemIndex - visiblePosition >= 0) {
            View view = mListView.getChildAt(itemIndex - visiblePosition);
            RelativeLayout item = (RelativeLayout) view.findViewById(R.id.list_item_auction);

            ImageView ivDot = (ImageView) view.findViewById(R.id.iv_dot_auction);
            AEDetails aeDetails = AEDetailDBUtils.getAEDetailDBUtilIns().select(mResultList.get(itemIndex).getId()).get(0);
            if (aeDetails.getIs_read()) {
                item.setBackgroundColor(Color.WHITE);
                ivDot.setVisibility(View.GONE);
                aeDetails.setIs_read(false);
                AEDetailDBUtils.getAEDetailDBUtilIns().saveAEDetails(aeDetails);
            } else {
                item.setBackgroundColor(Color.parseColor("#F0F0F0"));
                ivDot.setVisibility(View.GONE);
                aeDetails.setIs_read(true);
                AEDetailDBUtils.getAEDetailDBUtilIns().saveAEDetails(aeDetails);
            }
        }
    }

    /**
     * Analytics helpers. Every event is logged under the 拍卖场 category, and the second form adds
     * the aeid as a string.
     */
    private void auctionFragmentTalkingOnEvent(String event_label) {
        talkingOnEvent("拍卖场", event_label);
    }
    private void auctionFragmentTalkingOnEvent(String event_label, int aeid) {
        Map<String ,Object> map= new HashMap<String, Object>();
        map.put("aeid",""+aeid);
        talkingOnEvent("拍卖场", event_label, map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_rela:
                Intent cityIntent = new Intent(getActivity(), LocationActivity.class);
                cityIntent.setFlags(0);
                cityIntent.putExtra("cityExtras", city);
                // Request 10 brings the chosen city back through onActivityResult.
                startActivityForResult(cityIntent, 10);
                auctionFragmentTalkingOnEvent("城市");
                break;
            case R.id.btn_no_cars:
                reset();
                break;
            case R.id.rela_findcar:
                Intent findIntent = new Intent(getActivity(), FindCarsActivity.class);

                findIntent.putExtra("startFlag", 0);
                // tempParams is null after a clear, so nothing from an earlier filter is passed
                // along then.
                findIntent.putExtra("strParams", tempParams);
                startActivityForResult(findIntent, 0);
                auctionFragmentTalkingOnEvent("找车");
                break;
            case R.id.iv_order_icon:
                order();
                break;

            case R.id.iv_close_msg_auction:
                // 记录关闭时间，当天不再显示通知
                mRelaHornMsg.setVisibility(View.GONE);
                SharedPrefUtils.saveLong(application, HORN_SHOW_TIME_KEY, System.currentTimeMillis());
                SharedPrefUtils.saveBoolean(application, HORN_SHOW_KEY, false);
                auctionFragmentTalkingOnEvent("关闭通知");
                break;
            case R.id.btn_clear_selection:
                mTvSelection.setText("");
                auctionFragmentTalkingOnEvent("关闭筛选");
                reset();
                mRelaSelection.setVisibility(View.GONE);
                break;
            // Each sort row highlights itself, resets the other arrows and disables the other
            // labels. Row A always sends an empty order, so its own toggle does not change the
            // request.
            case R.id.rela_item_fin_a:
                mIvB.setImageResource(R.drawable.selector_arrow);
                mIvC.setImageResource(R.drawable.selector_arrow);
                mIvD.setImageResource(R.drawable.selector_arrow);

                mRelaA.setBackgroundColor(Color.parseColor("#F0F0F0"));
                mRelaB.setBackgroundColor(Color.parseColor("#ffffff"));
                mRelaC.setBackgroundColor(Color.parseColor("#ffffff"));
                mRelaD.setBackgroundColor(Color.parseColor("#ffffff"));

                mTvB.setEnabled(false);
                mTvC.setEnabled(false);
                mTvD.setEnabled(false);
                mIvA.setImageResource(R.drawable.selector_arrow_h);
                if (mTvA.isEnabled()) {
                    if (stateA) {
                        mIvA.setEnabled(false);
                        stateA = false;
                    } else {
                        mIvA.setEnabled(true);
                        stateA = true;
                    }
                }
                mTvA.setEnabled(true);
                mOrder = new String[]{};
                // reLoad keeps paramsIntent, so any current filter stays and only the order
                // changes.
                reLoad();
                mOrderPopWindow.dismiss();
                auctionFragmentTalkingOnEvent("默认排序");
                break;
            case R.id.rela_item_fin_b:
                LogUtils.logPrienter("relaB是否有点击效果");
                mIvA.setImageResource(R.drawable.selector_arrow);
                mIvC.setImageResource(R.drawable.selector_arrow);
                mIvD.setImageResource(R.drawable.selector_arrow);

                mRelaA.setBackgroundColor(Color.parseColor("#ffffff"));
                mRelaB.setBackgroundColor(Color.parseColor("#F0F0F0"));
                mRelaC.setBackgroundColor(Color.parseColor("#ffffff"));
                mRelaD.setBackgroundColor(Color.parseColor("#ffffff"));

                mTvA.setEnabled(false);
                mTvC.setEnabled(false);
                mTvD.setEnabled(false);
                mIvB.setImageResource(R.drawable.selector_arrow_h);
                // The direction flips only if this row was already the active sort, that is, its
                // label is still enabled. Tapping B after another row reuses B's last direction;
                // tapping B again flips it.
                if (mTvB.isEnabled()) {
                    if (stateB) {
                        mIvB.setEnabled(false);
                        stateB = false;
                    } else {
                        mIvB.setEnabled(true);
                        stateB = true;
                    }
                }
                mTvB.setEnabled(true);

                // An enabled arrow means descending, giving price DESC; otherwise ASC.
                if (mIvB.isEnabled()) {
                    mOrder = new String[]{"price", "DESC"};
                } else {
                    mOrder = new String[]{"price", "ASC"};
                }
                LogUtils.logPrienter(mOrder[0] + mOrder[1]);
                reLoad();
                mOrderPopWindow.dismiss();
                auctionFragmentTalkingOnEvent("价格");
                break;
            case R.id.rela_item_fin_c:
                mIvB.setImageResource(R.drawable.selector_arrow);
                mIvA.setImageResource(R.drawable.selector_arrow);
                mIvD.setImageResource(R.drawable.selector_arrow);

                mRelaA.setBackgroundColor(Color.parseColor("#ffffff"));
                mRelaB.setBackgroundColor(Color.parseColor("#ffffff"));
                mRelaC.setBackgroundColor(Color.parseColor("#F0F0F0"));
                mRelaD.setBackgroundColor(Color.parseColor("#ffffff"));

                mTvB.setEnabled(false);
                mTvA.setEnabled(false);
                mTvD.setEnabled(false);
                mIvC.setImageResource(R.drawable.selector_arrow_h);
                if (mTvC.isEnabled()) {
                    if (stateC) {
                        mIvC.setEnabled(false);
                        stateC = false;
                    } else {
                        mIvC.setEnabled(true);
                        stateC = true;
                    }
                }
                mTvC.setEnabled(true);
                // Same toggle rule as for price, applied to score.
                if (mIvC.isEnabled()) {
                    mOrder = new String[]{"score", "DESC"};
                } else {
                    mOrder = new String[]{"score", "ASC"};
                }
                reLoad();
                mOrderPopWindow.dismiss();
                auctionFragmentTalkingOnEvent("车况");
                break;
            case R.id.rela_item_fin_d:
                mIvB.setImageResource(R.drawable.selector_arrow);
                mIvC.setImageResource(R.drawable.selector_arrow);
                mIvA.setImageResource(R.drawable.selector_arrow);

                mRelaA.setBackgroundColor(Color.parseColor("#ffffff"));
                mRelaB.setBackgroundColor(Color.parseColor("#ffffff"));
                mRelaC.setBackgroundColor(Color.parseColor("#ffffff"));
                mRelaD.setBackgroundColor(Color.parseColor("#F0F0F0"));

                mTvB.setEnabled(false);
                mTvC.setEnabled(false);
                mTvA.setEnabled(false);
                mIvD.setImageResource(R.drawable.selector_arrow_h);
                if (mTvD.isEnabled()) {
                    if (stateD) {
                        mIvD.setEnabled(false);
                        stateD = false;
                    } else {
                        mIvD.setEnabled(true);
                        stateD = true;
                    }
                }
                mTvD.setEnabled(true);

                // Same toggle rule, applied to age.
                if (mIvD.isEnabled()) {
                    mOrder = new String[]{"age", "DESC"};
                } else {
                    mOrder = new String[]{"age", "ASC"};
                }
                LogUtils.logPrienter(mOrder[0] + mOrder[1]);
                reLoad();
                mOrderPopWindow.dismiss();
                auctionFragmentTalkingOnEvent("车龄");
                break;
        }
    }

    private void order() {
        // Shows the popup as a drop-down under the sort icon, shifted 15 dp to the left.
        mOrderPopWindow.showAsDropDown(mOrderImg, (int) DisplayUtils.dip2px(getContext(), -15), 0);
    }


    /**
     * Disables the sort rows and the filter and city entries during a load. finishLoading and the
     * end-of-pages branch of the scroll handler re-enable them.
     */
    private void relaEnableFalse() {
        mRelaA.setEnabled(false);
        mRelaB.setEnabled(false);
        mRelaC.setEnabled(false);
        mRelaD.setEnabled(false);
        mRelaFindCar.setEnabled(false);
        mRelaLoction.setEnabled(false);
    }

    private void relaEnableTrue() {
        mRelaA.setEnabled(true);
        mRelaB.setEnabled(true);
        mRelaC.setEnabled(true);
        mRelaD.setEnabled(true);
        mRelaFindCar.setEnabled(true);
        mRelaLoction.setEnabled(true);
    }

    /**
     * Stores the filter result before reloading, because reLoad reads paramsIntent through
     * paramsChanged. The showText extra, stripped of spaces and null, becomes the banner text; an
     * empty result hides the banner.
     */
    private void prePrarams(Intent data) {
        paramsIntent = data;
        if (data != null) {
            // Without isNeedRefresh the intent is still stored and takes effect on the next
            // reload.
            if (data.getBooleanExtra("isNeedRefresh", false)) {
                reLoad();
            }
            textParams = data.getStringExtra("showText");
            textParams = textParams.replace(" ", "");
            textParams = textParams.replace("null", "");
            if (!StringUtils.isEmptyString(textParams)) {
                mTvSelection.setText(textParams);
                mRelaSelection.setVisibility(View.VISIBLE);
            } else {
                mRelaSelection.setVisibility(View.GONE);
            }
        }
    }

    private String textParams;

    /**
     * Turns the filter screen's JSON into the request. Its criteria get the current city, wrapped
     * with channel 0 and mOrder, and the serialised result replaces strParams.
     */
    private void paramsChanged(Intent data) {
        if (data != null) {
            tempParams = data.getStringExtra("strParams");
            LogUtils.logPrienter("接受到的"+tempParams);
            // argsBean is parsed again from the intent on every reload, so a city change or new
            // sort is applied on top of the same filter.
            argsBean = JSON.parseObject(tempParams, ArgsBean.class);
            argsBean.setCity(new String[]{city});
            ParamsBean paramsBean = new ParamsBean();
            paramsBean.setChannel(0);
            paramsBean.setCriteria(argsBean);
            paramsBean.setOrder(mOrder);
            strParams = JSON.toJSONString(paramsBean);
            LogUtils.logPrienter("终极转换测试" + JSON.toJSONString(paramsBean));
            // Then strips the whole-country city and empty strings and rewrites plate names. "沪牌
            // 非沪C" first becomes "非沪C", then every 牌 is removed, so "沪牌" is sent as "沪".
            strParams = strParams.replaceAll("全国", "");
            strParams = strParams.replaceAll("\"\"", "");
            strParams = strParams.replaceAll("沪牌 非沪C", "非沪C");
            strParams = strParams.replaceAll("牌", "");
            LogUtils.logPrienter(strParams + "请求条件");
        }
    }


    @Override
    public void clear() {
        // strPramsAll equals what reLoad builds with no filter, city 全国 and default order, once
        // the city array has been emptied. That case is left alone; anything else is cleared and
        // refresh is armed.
        if (strParams != null && !strParams.equals(strPramsAll)) {
            clearSelection();
            refresh = true;
        }
    }

    @Override
    public void refresh() {
        // Reloads only if clear armed it and no load has started since.
        if (refresh) {
            reset();
        }
    }

    /**
     * adapter的标记回调
     *
     * @param isread
     */
    @Override
    public void mark(boolean isread) {

    }


    @Override
    public void transData(String aeid, boolean isToDetail, int chennalId) {

    }

    /**
     * Builds the sort popup, 120 by 200 dp and focusable. It runs from loadXml before the layout
     * is inflated, and findViews later looks up the sort rows inside popView.
     */
    private void initOrderPop() {
        popView = getActivity().getLayoutInflater().inflate(R.layout.order_pop_layout, null, false);
        mOrderPopWindow = new PopupWindow(popView, (int) DisplayUtils.dip2px(getContext(), 120), (int) DisplayUtils.dip2px(getContext(), 200), true);
        mOrderPopWindow.setAnimationStyle(android.R.style.Animation_Translucent);
        // Any touch reaching the popup's root dismisses it; returning false leaves the event
        // unconsumed.
        popView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mOrderPopWindow != null && mOrderPopWindow.isShowing()) {
                    mOrderPopWindow.dismiss();
                }
                return false;
            }
        });
    }


    /**
     * 新数据库存，且无myprice字段
     */
    private class NewAECallBack implements ReNorCallBack.ReInvokeCallBack {

        @Override
        public void onLogInSuccess(String result) {

        }

        @Override
        public void onLogInFilure(String msg) {

        }

        @Override
        public void onSuccess(final String result) {
            // Parses on the callback thread, then inserts one row per returned detail on a worker
            // thread and marks the new half as done.
            if (result != null) {
                try {
                    final List<AEDetailsInfoBean> tempNewList = JSONObject.parseArray(result, AEDetailsInfoBean.class);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AEDetailsInfoBean detailsInfo;
                            String jsonDetails;
                            byte[] infoBytes;
                            for (int i = 0; i < tempNewList.size(); i++) {
                                detailsInfo = tempNewList.get(i);
                                jsonDetails = JSON.toJSONString(detailsInfo);
                                infoBytes = jsonDetails.getBytes();
                                // Each inserted row holds the detail's id and timestamp, the
                                // current time, two false flags, the JSON bytes and 0;
                                // loadAeDetails later reads back the bytes, price and read flag.
                                AEDetailDBUtils.getAEDetailDBUtilIns().saveAEDetails(
                                        new AEDetails(null,
                                                detailsInfo.getId(),
                                                detailsInfo.getTimestamp(),
                                                System.currentTimeMillis(),
                                                false,
                                                false,
                                                infoBytes,
                                                0
                                        ));

                                LogUtils.logPrienter("新数据=======");
                            }
                            // Set after all inserts and before posting, so loadAEorMyPrice
                            // proceeds only once the rows are written.
                            isAeNewComp = true;
                            mHandler.sendEmptyMessage(WHAT_LOAD_AE_OR_MYPRICE);
                        }
                    }).start();

                } catch (Exception e) {
                    finishLoading();
                }
            }
        }

        @Override
        public void onFilure(String message, int error_code) {
            finishLoading();
        }

        @Override
        public void onNetFilure(HttpException error, String msg) {
            finishLoading();
        }
    }

    /**
     * 更新数据库，且无myprice字段
     */
    private class UpdateAECallBacks implements ReNorCallBack.ReInvokeCallBack {


        @Override
        public void onLogInSuccess(String result) {

        }

        @Override
        public void onLogInFilure(String msg) {

        }

        @Override
        public void onSuccess(final String result) {
            if (result != null) {
                try {
                    final List<AEDetailsInfoBean> tempUpList = JSONObject.parseArray(result, AEDetailsInfoBean.class);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AEDetailsInfoBean detailsInfo;
                            String jsonDetails;
                            byte[] infoBytes;
                            for (int i = 0; i < tempUpList.size(); i++) {
                                detailsInfo = tempUpList.get(i);
                                jsonDetails = JSON.toJSONString(detailsInfo);
                                infoBytes = jsonDetails.getBytes();
                                // The row exists because sortSnap puts an id in idsTempChange only
                                // when a stored row was found. Only data and update time change;
                                // myprice and the read flag are kept.
                                AEDetails aeDetails = AEDetailDBUtils.getAEDetailDBUtilIns().select(detailsInfo.getId()).get(0);
                                aeDetails.setData(infoBytes);
                                // Storing the timestamp as the update time makes the next sortSnap
                                // treat this row as unchanged.
                                aeDetails.setUpdate_time(detailsInfo.getTimestamp());
                                AEDetailDBUtils.getAEDetailDBUtilIns().saveAEDetails(aeDetails);
                                LogUtils.logPrienter("修改+=======");
                            }
                            // As with new rows, the flag is set only after every rewrite, just
                            // before the chain is resumed.
                            isAeUpComp = true;
                            mHandler.sendEmptyMessage(WHAT_LOAD_AE_OR_MYPRICE);
                        }
                    }).start();
                } catch (Exception e) {
                    ToastUtils.showLongToast(mActivity, "未知异常UpAedetails");
                    finishLoading();
                }
            }
        }

        @Override
        public void onFilure(String message, int error_code) {
            finishLoading();
        }

        @Override
        public void onNetFilure(HttpException error, String msg) {
            finishLoading();
        }
    }


}
