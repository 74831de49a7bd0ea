/*
 * Shows a paged, filterable and sortable list of auction entries for channel 1, caching each
 * entry's details in a local database and fetching from the server only what is new or changed.
 * All loading runs through one Handler: WHAT_PARAMS_CHENGED builds the request JSON in strParams
 * from the city, the sort order and the filter Intent, WHAT_LOAD_SNAP fetches the id/timestamp
 * snapshot, and WHAT_LOAD_DETAILS compares one page of it with the database and calls netLoder for
 * missing or stale ids. dataLoader then rebuilds detailResultList from the database, and
 * WHAT_LOAD_MYPRICE merges bid prices before binding the adapter. isLoadFinished keeps reloads and
 * page loads from overlapping, and isLoadCompleteNEt with isLoadCompleteChange make dataLoader
 * wait for both detail requests. Rows are marked read by swipe or tap, a tap opens
 * BidPriceActivity, transData scrolls to or opens one entry from a notification link, and a
 * closable notice banner stays hidden for the rest of the day once closed.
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
import android.util.Log;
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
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
import com.velrelin.adapter.SpecialOrderAdapter;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.base.BaseFragment;
import com.velrelin.bean.aedetails.AEDetailsBean;
import com.velrelin.bean.aedetails.AEDetailsInfoBean;
import com.velrelin.bean.aedetails.PraramsDetailsBean;
import com.velrelin.bean.findcars.ArgsBean;
import com.velrelin.bean.findcars.ParamsBean;
import com.velrelin.bean.myprice.MyPriceAllBean;
import com.velrelin.bean.myprice.MyPriceBean;
import com.velrelin.bean.myprice.MyPriceInfoBean;
import com.velrelin.bean.notice.NoticeBean;
import com.velrelin.bean.snapshot.SnapShotBean;
import com.velrelin.bean.snapshot.SnapShotInfoBean;
import com.velrelin.db.AEDetailDBUtils;
import com.velrelin.http.HttpConnectionData;
import com.velrelin.http.NormalRequestCallBack;
import com.velrelin.http.ReConnectionUtil;
import com.velrelin.http.ReHttpInstance;
import com.velrelin.parse.ParseJson;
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

public class SpecialFragment extends BaseFragment implements View.OnClickListener, TransFragmentCallBack, SpecialOrderAdapter.Marker, MainActivity.ClearSelection {

    /**
     * Shared-preference keys: HORN_SHOW_TIME_KEY holds the millisecond time the notice banner was
     * last closed, and HORN_SHOW_KEY records whether the banner is currently shown.
     */
    public static final String HORN_SHOW_KEY = "hornmsg_isshown";
    public static final String HORN_SHOW_TIME_KEY = "hornmsg_isshown_time";
    /**
     * Message codes for handler; each network step and each refresh-spinner change in this class
     * is sent as one of these, so they run one after another on the Handler's thread.
     */
    private static final int WHAT_LOAD_SNAP = 0;
    private static final int WHAT_LOAD_DETAILS = 1;
    private static final int WHAT_PARAMS_CHENGED = 2;
    private static final int WHAT_REFRESH_START = 3;
    private static final int WHAT_REFRESH_COMPLETE = 4;
    private static final int WHAT_SHOW_HORN_MSG = 5;
    private static final int WHAT_LOAD_MYPRICE = 6;
    private Handler handler;
    /**
     * Set by clear() when it dropped active conditions, so that the following refresh() call
     * reloads; WHAT_PARAMS_CHENGED sets it back to false.
     */
    private boolean refresh = false;
    private SpecialOrderAdapter adapter;
    private RelativeLayout relaParent, relaLoction, relaFindCar, relaTitle, relaSelection;
    private TextView tvNoCars;
    private Button btnNocarClear;
    private TextView tvLocation, tvSelection;
    private Button btnSelection;
    /**
     * Last result Intent from FindCarsActivity. When it is null, WHAT_PARAMS_CHENGED builds
     * strParams from city and order alone; otherwise paramsChanged reads its "strParams" extra.
     */
    private Intent paramsIntent;
    RelativeLayout relaA, relaB, relaC, relaD;
    private RelativeLayout relaNocars;
    private LinearLayout lin_nocars;
    private View popView;
    private PopupWindow mOrderPopWindow;
    private ImageView mOrderImg;
    TextView tvA, tvB, tvC, tvD;
    ImageView ivA, ivB, ivC, ivD;
    TextView tvHornMsg;
    private String strNotice;
    RelativeLayout relaHornMsg;
    ImageView ivCloseHornMsg;
    LinearLayout linearItem;
    ImageView ivIcon;
    TextView tvItem;
    /**
     * Latest result of getAuctionSnapshot, one entry per auction with its id and timestamp in
     * server order; each page is a slice of it by index.
     */
    private ArrayList<SnapShotInfoBean> snapshotList, snapshotListTemp;
    /**
     * Rows bound to the adapter and indexed by list position in every row callback. dataLoader
     * starts a new list on page 1 and appends on later pages; cheackAllData replaces it with the
     * full unfiltered list.
     */
    private ArrayList<AEDetailsInfoBean> detailResultList;
    private ArrayList<Integer> age;
    /**
     * strParams is the JSON sent as the "params" field of getAuctionSnapshot; it is null after
     * conditions are cleared until WHAT_PARAMS_CHENGED builds it again. textParams is the filter
     * summary shown in the selection bar.
     */
    private String strParams,textParams;
    private TextView tvTitle;
    private SwipeMenuListView listView;
    private SwipeMenuItem openItemA;
    private MainActivity mActivity;
    private View footView, mFootLine;
    private ProgressBar pBar;
    /**
     * Raw filter JSON received from FindCarsActivity; it is passed back as the "strParams" extra
     * when FindCarsActivity is opened again.
     */
    private String tempParams;
    private ArrayList<Integer> price;
    private ArrayList<Integer> score;
    private ArgsBean argsBean;
    /**
     * Request body with no filter, no city and no sort. WHAT_PARAMS_CHENGED produces exactly this
     * string when city is "全国" and order is empty, so equality with it tells whether any condition
     * is active (empty-view text, btn_no_cars, clear()).
     */
    private String strparamsAll = "{\"channel\":1,\"criteria\":{\"brand\":[],\"series\":[],\"city\":[],\"plate\":[],\"price\":[],\"score\":[],\"age\":[]},\"order\":[]}";
    private TextView tvFoot;
    /**
     * 当前进入出价页面的位置
     */
    private int pos_bid = -1;
    /**
     * 排序
     */
    private String[] order = new String[0];
    private String findSelection;
    /**
     * "全国" is the no-city value: it is shown as the label but stripped from the request JSON,
     * which leaves an empty city list.
     */
    private String city = "全国";
    BaseApplication application = BaseApplication.getInstance();
    /**
     * Per sort key, mirrors the enabled state of that key's arrow icon; a repeat click on the same
     * key flips it, and for keys B to D the icon's state picks DESC or ASC.
     */
    boolean stateA = true, stateB = true, stateC = true, stateD = true;
    /**
     * currentPage is 1-based and selects which ITEMSCOUNT-sized slice of snapshotList
     * WHAT_LOAD_DETAILS handles; maxPage is the snapshot size divided by ITEMSCOUNT, rounded up.
     */
    int currentPage = 1;// 当前页数
    int maxPage = 0;// 最大页数
    private int ITEMSCOUNT = 20;// 一页的数量
    /**
     * Join flags for the two detail requests of one page: the first covers ids with no database
     * record, the second ids whose stored update_time differs from the snapshot. dataLoader builds
     * rows only when both are true; they go back to false after prices are merged in
     * WHAT_LOAD_MYPRICE.
     */
    boolean isLoadCompleteNEt = false, isLoadCompleteChange = false;
    /**
     * Number of entries in the latest snapshot, shown in the title; -1 before the first snapshot
     * arrives.
     */
    private int currentNum = -1;
    /**
     * True while the last adapter item, footer included, is on screen; onScroll sets it and
     * onScrollStateChanged reads it when scrolling stops.
     */
    private boolean isBottom = false;
    public boolean isNeedShowDot = false;
    /**
     * Public flag set to false when a reload starts and back to true when the load completes or
     * fails.
     */
    public boolean isCanClick = true;
    /**
     * Keeps loads from overlapping: WHAT_PARAMS_CHENGED and the scroll-to-bottom page load start
     * only while it is true and set it to false; the completion and failure paths of the requests
     * set it back to true.
     */
    private boolean isLoadFinished = true;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * 是否是从通知url过来的
     */
    private boolean isFromUrl;
    /**
     * 从url获得的aeid
     */
    private int url_aeid;
    /**
     * 是否是要跳转到详情页面
     */
    private boolean url_isToDetail;

    @Override
    protected View loadXml(LayoutInflater inflater) {
        setPageNameForPageTime("专场");
        // The sort popup must exist before findViews runs, because findViews looks up the sort
        // rows, texts and arrows inside popView.
        initOrderPop();
        return inflater.inflate(R.layout.fragment_special_layout, null);
    }

    /**
     * Exposes this fragment through its TransFragmentCallBack interface, which is how transData
     * receives a notification link.
     */
    public TransFragmentCallBack getInstance() {
        return this;
    }

    @Override
    protected void initData() {
        // mActivity is cast from the host activity, so this fragment must be attached to a
        // MainActivity; its tvRedB, rbAuction and changer() are used below.
        mActivity=(MainActivity)getActivity();
        footView = View.inflate(getActivity(), R.layout.load_more_footer, null);
        footView.setClickable(false);
        pBar = (ProgressBar) footView.findViewById(R.id.load_more_progressBar);
        tvFoot = (TextView) footView.findViewById(R.id.more_textView);
        mFootLine = footView.findViewById(R.id.foot_line);
        mFootLine.setVisibility(View.VISIBLE);
        tvTitle.setText("专场");
        // The footer is added as not selectable, so it is not a clickable row; it holds the
        // progress bar and the "加载中..." or "没有更多数据" text.
        listView.addFooterView(footView, null, false);
        listView.setFooterDividersEnabled(false);

        // One menu item instance is created here and added by the creator to each row's menu; its
        // look starts as the 已读 state and is repainted per row in onSwipeStart and
        // onMenuItemClick.
        openItemA = new SwipeMenuItem(
                getActivity());
        openItemA.setBackground(new ColorDrawable(Color.parseColor("#999999")));
        openItemA.setWidth(DisplayUtils.dip2px(getActivity(), 160));
        Bitmap bmpNO = BitmapFactory.decodeResource(getResources(), R.drawable.ic_read);
        Drawable drawableNO = new BitmapDrawable(getResources(), bmpNO);
        openItemA.setIcon(drawableNO);
        openItemA.setTitle("已读");
        openItemA.setTitleSize(10);
        openItemA.setTitleColor(Color.WHITE);
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                menu.addMenuItem(openItemA);
            }
        };
        // set creator
        listView.setMenuCreator(creator);
        listView.setSwipeDirection(-1);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(SwipeMenuView view, int position, SwipeMenu menu, int index) {
                // Index 0 is the only item the creator adds. The read state comes from the stored
                // record; the branch flips the in-memory flag and repaints the item to offer the
                // opposite action, then updateView flips and saves the stored flag. Example: a
                // stored read entry sets its bean unread, shows 未读 on #2c9afe, and updateView
                // saves it as unread.
                if (detailResultList != null && !detailResultList.isEmpty()) {
                    switch (index) {
                        case 0:
                            linearItem = (LinearLayout) view.getChildAt(index);
                            ivIcon = (ImageView) linearItem.getChildAt(0);
                            tvItem = (TextView) linearItem.getChildAt(1);
                            // get(0) expects a stored record for the row's id, which holds because
                            // dataLoader adds a row only when it found that record.
                            AEDetails aeDetails = AEDetailDBUtils.getAEDetailDBUtilIns().select(detailResultList.get(position).getId()).get(0);

                            if (aeDetails.getIs_read()) {
                                specialFragmentTalkingOnEvent("标记未读", detailResultList.get(position).getId());
                                detailResultList.get(position).setRead(false);
                                tvItem.setText("未读");
                                linearItem.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2c9afe")));
                                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_read_no);
                                Drawable drawable = new BitmapDrawable(getResources(), bmp);
                                ivIcon.setImageDrawable(drawable);
                            } else {
                                specialFragmentTalkingOnEvent("标记已读", detailResultList.get(position).getId());
                                detailResultList.get(position).setRead(true);
                                tvItem.setText("已读");
                                linearItem.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#999999")));
                                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_read);
                                Drawable drawable = new BitmapDrawable(getResources(), bmp);
                                ivIcon.setImageDrawable(drawable);
                            }
                            updateView(position);
                            break;
                    }
                }


                return false;
            }
        });
        // listView事件定义
        listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(SwipeMenuLayout mTouchView, int position) {
                // Before the menu is shown, paints its item to match the stored read flag: unread
                // shows 未读 on #2c9afe with ic_read_no, read shows 已读 on #999999 with ic_read.
                // Exceptions from the child lookups or the database query are caught and ignored.
                try {
                SwipeMenuView view = mTouchView.getMenuView();

                linearItem = (LinearLayout) view.getChildAt(0);

                ivIcon = (ImageView) linearItem.getChildAt(0);
                tvItem = (TextView) linearItem.getChildAt(1);
                    if (detailResultList != null && !detailResultList.isEmpty()) {

                        ToastUtils.showLongToast(getActivity(), "position:" + "   " + position);

                        AEDetails aeDetails = AEDetailDBUtils.getAEDetailDBUtilIns().select(detailResultList.get(position).getId()).get(0);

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

        listView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {

            }

            @Override
            public void onMenuClose(int position) {

            }
        });

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Default order (row A) is the initial selection, which findViews also highlights; the
        // sort handlers treat an enabled text view as the key chosen last.
        tvA.setEnabled(true);
        // Created without a Looper argument, so messages run on the thread that called initData;
        // onActivityCreated sends the first WHAT_PARAMS_CHENGED to it.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case WHAT_LOAD_SNAP:
                        // Before each request the application's cookie store is installed on the
                        // shared HTTP client so that its cookies are sent with the POST to the
                        // host's /api/run.
                        ReConnectionUtil.getInstanceHttp().configCookieStore(BaseApplication
                                .getInstance().cookieStore);
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("function", "getAuctionSnapshot");
                        params.addBodyParameter("version", "3.0");
                        params.addBodyParameter("params", strParams);
                        LogUtils.logPrienter("参数" + strParams);
                        ReConnectionUtil.getInstanceHttp().send(HttpRequest.HttpMethod.POST, BaseApplication.getInstance().getMHost() + "/api/run", params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                // When token_valid is false, the loading guards and spinner are
                                // released, the conditions are reset with clearCondition and
                                // ReConnectionUtil.reLogIn is called with the activity; no rows
                                // are changed.
                                SnapShotBean snapBean = JSONObject.parseObject(responseInfo.result, SnapShotBean.class);
                                if (snapBean.isToken_valid()) {

                                    snapshotList = JSONObject.parseObject(responseInfo.result, SnapShotBean.class).getRet();
                                    if (snapshotList != null && !snapshotList.isEmpty()) {
                                        // With fewer than ITEMSCOUNT entries everything fits on
                                        // page 1, so the footer reports 没有更多数据 at once.
                                        currentNum = snapshotList.size();
                                        if (currentNum < ITEMSCOUNT) {
                                            footView.setVisibility(View.VISIBLE);
                                            pBar.setVisibility(View.GONE);
                                            tvFoot.setText("没有更多数据");
                                        }
                                        relaNocars.setVisibility(View.GONE);
                                        tvTitle.setText("专场(" + currentNum + "辆)");
                                        // maxPage is the size divided by ITEMSCOUNT rounded up: 40
                                        // entries give 2 pages, 45 entries give 3, the last one
                                        // holding 5.
                                        if (snapshotList.size() % ITEMSCOUNT == 0) {
                                            maxPage = snapshotList.size() / ITEMSCOUNT;
                                        } else {
                                            maxPage = snapshotList.size() / ITEMSCOUNT + 1;
                                        }
                                        handler.sendEmptyMessage(WHAT_LOAD_DETAILS);
                                    } else {
                                        // No matching entry: the rows are replaced by an empty
                                        // list so old rows disappear. With no condition set, the
                                        // button reads 拍卖场 and switches tabs (see btn_no_cars in
                                        // onClick); otherwise it reads 清除筛选 and clears the
                                        // conditions.
                                        relaEnableTrue();
                                        if (strparamsAll.equals(strParams)) {
                                            btnNocarClear.setText("拍卖场");
                                            tvNoCars.setText("可以去看看有哪些想买的");
                                        } else {
                                            btnNocarClear.setText("清除筛选");
                                            tvNoCars.setText("没有找到符合条件车辆");
                                        }
                                        btnNocarClear.setClickable(true);
                                        detailResultList = new ArrayList<AEDetailsInfoBean>();
                                        if (adapter == null) {
                                            adapter = new SpecialOrderAdapter(getActivity(), SpecialFragment.this, listView, SpecialFragment.this);
                                            adapter.setList(detailResultList);
                                            listView.setAdapter(adapter);
                                        } else {
                                            adapter.setList(detailResultList);
                                            adapter.notifyDataSetChanged();
                                        }
                                        relaNocars.setVisibility(View.VISIBLE);
                                        footView.setVisibility(View.GONE);
                                        tvTitle.setText("专场(0辆)");
                                        isLoadFinished = true;
                                        handler.sendEmptyMessage(WHAT_REFRESH_COMPLETE);
                                    }
                                    LogUtils.logPrienter(responseInfo.result + "成功请求成功");
                                } else {
                                    relaEnableTrue();
                                    isLoadFinished = true;
                                    handler.sendEmptyMessage(WHAT_REFRESH_COMPLETE);
                                    clearCondition();
                                    ReConnectionUtil.reLogIn(mActivity);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                LogUtils.logPrienter("失败" + msg);
                                relaEnableTrue();
                                isCanClick = true;
                                isLoadFinished = true;
                                handler.sendEmptyMessage(WHAT_REFRESH_COMPLETE);
                            }
                        });
                        break;
                    case WHAT_LOAD_DETAILS:
                        // Splits the current page of snapshotList into three id lists: ids holds
                        // every id of the page in snapshot order and later decides row order;
                        // idsTempNet holds ids with no stored record; idsTempChange holds ids
                        // whose stored update_time differs from the snapshot timestamp.
                        ArrayList<Integer> ids = new ArrayList<>();
                        ArrayList<Integer> idsTempChange = new ArrayList<>();
                        ArrayList<Integer> idsTempNet = new ArrayList<>();
                        if (currentPage <= maxPage) {
                            // A page before the last covers indexes from
                            // (currentPage-1)*ITEMSCOUNT up to currentPage*ITEMSCOUNT, exclusive;
                            // the last page runs to the end of the list. With 45 entries, page 2
                            // reads 20 to 39 and page 3 reads 40 to 44.
                            if (currentPage < maxPage) {
                                for (int i = (currentPage - 1) * ITEMSCOUNT; i < currentPage * ITEMSCOUNT; i++) {
                                    ids.add(snapshotList.get(i).getId());
                                    // A null or empty query result means the details were never
                                    // stored, so they must be fetched and inserted.
                                    if (AEDetailDBUtils.getAEDetailDBUtilIns().select(snapshotList.get(i).getId()) == null || AEDetailDBUtils.getAEDetailDBUtilIns().select(snapshotList.get(i).getId()).isEmpty()) {
                                        idsTempNet.add(snapshotList.get(i).getId());
                                    } else {
                                        AEDetails aeDetailsChange = AEDetailDBUtils.getAEDetailDBUtilIns().select(snapshotList.get(i).getId()).get(0);
                                        LogUtils.logPrienter("看看updatetime是哦福变化" + aeDetailsChange.getUpdate_time() + "<——来自数据源库" + snapshotList.get(i).getTimestamp());
                                        // A record whose update_time equals the snapshot timestamp
                                        // is reused as it is; any difference means the server's
                                        // details changed, so the record is fetched again and
                                        // overwritten.
                                        if (aeDetailsChange.getUpdate_time().longValue() != snapshotList.get(i).getTimestamp()) {
                                            idsTempChange.add(snapshotList.get(i).getId());
                                        }

                                    }
                                }
                            } else {
                                if (currentPage == maxPage) {
                                    for (int i = (maxPage - 1) * ITEMSCOUNT; i < snapshotList.size(); i++) {
                                        ids.add(snapshotList.get(i).getId());
                                        if (AEDetailDBUtils.getAEDetailDBUtilIns().select(snapshotList.get(i).getId()) == null || AEDetailDBUtils.getAEDetailDBUtilIns().select(snapshotList.get(i).getId()).isEmpty()) {
                                            idsTempNet.add(snapshotList.get(i).getId());
                                        } else {
                                            AEDetails aeDetailsChange = AEDetailDBUtils.getAEDetailDBUtilIns().select(snapshotList.get(i).getId()).get(0);
                                            if (aeDetailsChange.getUpdate_time().longValue() != snapshotList.get(i).getTimestamp()) {
                                                idsTempChange.add(snapshotList.get(i).getId());
                                            }


                                        }
                                    }
                                }
                            }
                            // An empty list counts as already done; otherwise netLoder sets the
                            // flag in its callback and calls dataLoader itself. When both lists
                            // are empty, with every entry cached and unchanged, dataLoader runs
                            // right here without any request.
                            if (idsTempNet.size() <= 0) {
                                isLoadCompleteNEt = true;
                            } else {
                                netLoder(idsTempNet, true, ids);
                            }

                            if (idsTempChange.size() <= 0) {
                                isLoadCompleteChange = true;
                            } else {
                                netLoder(idsTempChange, false, ids);
                            }

                            if (isLoadCompleteNEt && isLoadCompleteChange) {
                                dataLoader(ids);
                            }
                        } else {
                            // Reached only when currentPage has passed maxPage; nothing is loaded.
                            Toast.makeText(application, "没有更多数据", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case WHAT_PARAMS_CHENGED:
                        // While a load is running this message is ignored, so a condition change
                        // made during loading is dropped, not queued.
                        if (isLoadFinished) {
                            relaEnableFalse();
                            // With a filter Intent, paramsChanged rebuilds strParams from it; the
                            // city and order set below are used only when there is none.
                            paramsChanged(paramsIntent);
                            refresh = false;
                            // Without a filter Intent the body holds only the city and the sort
                            // order; order is either empty or a key and direction pair set by the
                            // sort rows.
                            if (paramsIntent == null) {
                                mActivity.tvRedB.setVisibility(View.INVISIBLE);
                                if (order != null && order.length != 0) {
                                    strParams = "{\"channel\":1,\"criteria\":{\"brand\":[],\"series\":[],\"city\":[\""+city+"\"],\"plate\":[],\"price\":[],\"score\":[],\"age\":[]},\"order\":[\""+ order[0] + "\",\""+order[1]+"\"]}";
                                } else {
                                    strParams = "{\"channel\":1,\"criteria\":{\"brand\":[],\"series\":[],\"city\":[\""+city+"\"],\"plate\":[],\"price\":[],\"score\":[],\"age\":[]},\"order\":[]}";
                                }
                                // The three replacements turn an unset city into an empty list:
                                // "全国" or a null city first leaves [""], and removing the empty
                                // quotes leaves []. With city 全国 and no order, the result equals
                                // strparamsAll.
                                strParams = strParams.replaceAll("全国", "");
                                strParams = strParams.replaceAll("null", "");
                                strParams = strParams.replaceAll("\"\"", "");
                            }
                            // A reload always restarts at page 1, which also makes dataLoader
                            // start a new row list instead of appending.
                            currentPage = 1;
                            isCanClick = false;
                            isLoadFinished = false;
                            // WHAT_LOAD_SNAP is queued before WHAT_REFRESH_START, so the request
                            // is sent first and the spinner is shown in the next handler turn.
                            handler.sendEmptyMessage(WHAT_LOAD_SNAP);
                            handler.sendEmptyMessage(WHAT_REFRESH_START);
                        }
                        break;
                    case WHAT_REFRESH_START:
                        swipeRefreshLayout.setRefreshing(true);
                        break;
                    case WHAT_REFRESH_COMPLETE:
                        swipeRefreshLayout.setRefreshing(false);
                        break;
                    case WHAT_SHOW_HORN_MSG:
                        // The calendar fields feed the log line; h is the hour of day, 0 to 23,
                        // and decides below whether the banner may show.
                        Calendar cal = Calendar.getInstance();
                        int y = cal.get(Calendar.YEAR);
                        int m = cal.get(Calendar.MONTH);
                        int d = cal.get(Calendar.DAY_OF_MONTH);
                        int h = cal.get(Calendar.HOUR_OF_DAY);
                        int mi = cal.get(Calendar.MINUTE);
                        int s = cal.get(Calendar.SECOND);
                        System.out.println("现在时刻是" + y + "年" + m + "月" + d + "日" + h + "时" + mi + "分" + s + "秒");
                        // The stored close time defaults to -1 when the banner was never closed;
                        // it formats as a date around 1970, which never equals today.
                        long closeTime = SharedPrefUtils.getLong(application, HORN_SHOW_TIME_KEY, -1);
                        long currentTime = System.currentTimeMillis();
                        // Both times are reduced to yyyy-MM-dd in the device's time zone, so the
                        // comparison is by calendar day.
                        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

                        String strCloTime = sf.format(closeTime);
                        String strCurTime = sf.format(currentTime);
                        LogUtils.logPrienter(strCloTime + "===============" + strCurTime);
                        LogUtils.logPrienter("小时" + h);


                            // strNotice caches the notice while the fragment lives: null or empty
                            // means not fetched yet, "空" means the server returned an empty
                            // notice, and anything else is the text to show.
                            if (!StringUtils.isEmptyString(strNotice)) {
                                if (strNotice.equals("空")) {
                                    LogUtils.logPrienter("空=====");
                                    relaHornMsg.setVisibility(View.GONE);
                                    SharedPrefUtils.saveBoolean(application, HORN_SHOW_KEY, false);
                                } else {
                                    LogUtils.logPrienter("非空=====");
                                    // The banner shows only if it was not closed today and the
                                    // hour is past 3. Example: closed at 14:00, it stays hidden
                                    // for the rest of that day and on the next day until 04:00,
                                    // since h = 3 still fails h > 3.
                                    if (!strCloTime.equals(strCurTime) && h > 3) {
                                        relaHornMsg.setVisibility(View.VISIBLE);
                                        tvHornMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                        tvHornMsg.setSelected(true);
                                        tvHornMsg.setText(strNotice);
                                        SharedPrefUtils.saveBoolean(application, HORN_SHOW_KEY, true);
                                    } else {
                                        // 不显示通知栏
                                        relaHornMsg.setVisibility(View.GONE);
                                        // 本地存一个信号量标记
                                        SharedPrefUtils.saveBoolean(application, HORN_SHOW_KEY, false);
                                    }
                                }
                            } else {
                                    // No cached notice yet: getNotice is requested with empty
                                    // params "{}", and the day and hour computed above are reused
                                    // in the callback.
                                    ReConnectionUtil.getInstanceHttp().configCookieStore(BaseApplication.getInstance().cookieStore);
                                    RequestParams paramsHorn = new RequestParams();
                                    paramsHorn.addBodyParameter("function", "getNotice");
                                    paramsHorn.addBodyParameter("version", "3.0");
                                    paramsHorn.addBodyParameter("params", "{}");
                                    ReConnectionUtil.getInstanceHttp().send(HttpRequest.HttpMethod.POST, BaseApplication.getInstance().getMHost() + "/api/run", paramsHorn, new RequestCallBack<String>() {
                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                            NoticeBean noticeBean = JSONObject.parseObject(responseInfo.result, NoticeBean.class);
                                            if (noticeBean.isSuccess()) {

                                                if (!StringUtils.isEmptyString(noticeBean.getRet())) {
                                                    strNotice = noticeBean.getRet();
                                                    if (!strCloTime.equals(strCurTime) && h > 3) {
                                                        relaHornMsg.setVisibility(View.VISIBLE);
                                                        tvHornMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                                        tvHornMsg.setSelected(true);
                                                        tvHornMsg.setText(noticeBean.getRet());
                                                        SharedPrefUtils.saveBoolean(application, HORN_SHOW_KEY, true);
                                                    } else {
                                                        // 不显示通知栏
                                                        relaHornMsg.setVisibility(View.GONE);
                                                    }
                                                } else {
                                                    // An empty notice is cached as "空", so later calls
                                                    // of this case hide the banner without another
                                                    // request.
                                                    strNotice = "空";
                                                    relaHornMsg.setVisibility(View.GONE);
                                                    SharedPrefUtils.saveBoolean(application, HORN_SHOW_KEY, false);
                                                    LogUtils.logPrienter("网络加载notice为空");

                                                }
                                            }
                                        }

                                        // On failure strNotice stays unset, so the next onResume,
                                        // which sends WHAT_SHOW_HORN_MSG again, requests the
                                        // notice once more.
                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                        }
                                    });

                            }

                        break;
                    case WHAT_LOAD_MYPRICE:
                        // Asks getBiddingPrice for prices changed since sinceMyPrice, writes each
                        // returned price into the matching stored record, and keeps the server's
                        // new since value for the next call.
                        ReConnectionUtil.getInstanceHttp().configCookieStore(BaseApplication
                                .getInstance().cookieStore);

                        RequestParams paramsMyPrice = new RequestParams();
                        paramsMyPrice.addBodyParameter("function", "getBiddingPrice");
                        paramsMyPrice.addBodyParameter("version", "3.0");
                        paramsMyPrice.addBodyParameter("params", "{\"since\":"+sinceMyPrice+"}");
                        ReConnectionUtil.getInstanceHttp().send(HttpRequest.HttpMethod.POST, BaseApplication.getInstance().getMHost() + "/api/run", paramsMyPrice, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                MyPriceBean myPriceBean= JSONObject.parseObject(responseInfo.result,MyPriceBean.class);
                                if (myPriceBean.isSuccess()){
                                    MyPriceAllBean mpAllBean =myPriceBean.getRet();
                                    ArrayList< MyPriceInfoBean > myPriceList=mpAllBean.getNewprice();
                                    sinceMyPrice=mpAllBean.getSince();
                                    LogUtils.logPrienter("获取时间才哈哈哈"+sinceMyPrice);
                                    if (myPriceList!=null&&!myPriceList.isEmpty()){
                                        LogUtils.logPrienter("如果是不为空");
                                        // Ids with no stored record are skipped; a price can be
                                        // kept only on a cached entry.
                                        for (int i = 0; i < myPriceList.size(); i++) {
                                           int id= myPriceList.get(i).getId();
                                           List<AEDetails> list=AEDetailDBUtils.getAEDetailDBUtilIns().select(id);
                                            if (list!=null&&!list.isEmpty()){
                                               AEDetails aeDetails = list.get(0);
                                                if (aeDetails != null) {
                                                    aeDetails.setMyprice(myPriceList.get(i).getMyprice());
                                                    AEDetailDBUtils.getAEDetailDBUtilIns().saveAEDetails(aeDetails);
                                                }

                                            }
                                        }
                                        // Each bound row then reads its price from the database
                                        // again, so rows from earlier pages pick up changes too.
                                        for (int j = 0; j < detailResultList.size(); j++) {
                                            int price= AEDetailDBUtils.getAEDetailDBUtilIns().select(detailResultList.get(j).getId()).get(0).getMyprice();
                                            detailResultList.get(j).setMyprice(price);
                                        }
                                    }
                                }
                                // The adapter is created on first use and reused later; the rows
                                // are bound even when the response's success flag is false.
                                if (adapter == null) {
                                    adapter = new SpecialOrderAdapter(getActivity(), SpecialFragment.this, listView, SpecialFragment.this);
                                    adapter.setList(detailResultList);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter.setList(detailResultList);
                                    adapter.notifyDataSetChanged();
                                }
                                // Runs after binding: releases the loading guards, resets the
                                // detail join flags for the next page, hides the progress bar,
                                // clears the footer text unless this was the last page, and stops
                                // the spinner.
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        isCanClick = true;
                                        isLoadCompleteNEt = false;
                                        isLoadCompleteChange = false;
                                        isLoadFinished = true;
                                        pBar.setVisibility(View.GONE);
                                        tvFoot.setText(currentPage < maxPage ? "" : "没有更多数据");
                                        swipeRefreshLayout.setRefreshing(false);

                                    }
                                });
                            }
                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // On failure the new rows are not bound; only the loading guards
                                // and the controls are released.
                                isLoadFinished = true;
                                isCanClick = true;
                                relaEnableTrue();
                            }
                        });
                        break;
                }
            }

            /*
             * 列表更新
             * isNew 区分是新或者是仅仅是数据需要更改
             */
            private void netLoder(final ArrayList<Integer> idsTempNet, final boolean isNew, final ArrayList<Integer> ids) {
                PraramsDetailsBean detailsBean = new PraramsDetailsBean();
                detailsBean.setIds(idsTempNet);
                String detailParams = JSON.toJSONString(detailsBean);
                RequestParams paramsDetails = new RequestParams();
                paramsDetails.addBodyParameter("function", "getAEDetails");
                paramsDetails.addBodyParameter("version", "3.0");
                paramsDetails.addBodyParameter("params", detailParams);
                ReConnectionUtil.getInstanceHttp().configCookieStore(BaseApplication
                        .getInstance().cookieStore);
                ReConnectionUtil.getInstanceHttp().send(HttpRequest.HttpMethod.POST, BaseApplication.getInstance().getMHost() + "/api/run", paramsDetails, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.logPrienter(responseInfo.result);
                        AEDetailsBean aeDetailsBean = JSONObject.parseObject(responseInfo.result, AEDetailsBean.class);
                        ArrayList<AEDetailsInfoBean> detailsInfoList = aeDetailsBean.getRet();
                        for (int i = 0; i < detailsInfoList.size(); i++) {
                            AEDetailsInfoBean detailsInfo = detailsInfoList.get(i);
                            String jsonDetails = JSON.toJSONString(detailsInfo);
                            // The bytes use the platform default charset and dataLoader decodes
                            // them the same way, so both sides must keep the same charset.
                            byte[] infoBytes = jsonDetails.getBytes();
                            if (isNew) {
                                AEDetailDBUtils.getAEDetailDBUtilIns().saveAEDetails(new AEDetails(null, detailsInfo.getId(), detailsInfo.getTimestamp(), System.currentTimeMillis(), false, false, infoBytes, 0));
                                LogUtils.logPrienter("新数据=======");
                            } else {
                                AEDetails aeDetails = AEDetailDBUtils.getAEDetailDBUtilIns().select(detailsInfo.getId()).get(0);
                                aeDetails.setData(infoBytes);
                                aeDetails.setUpdate_time(detailsInfo.getTimestamp());
                                AEDetailDBUtils.getAEDetailDBUtilIns().saveAEDetails(aeDetails);
                                LogUtils.logPrienter("修改+=======");
                            }

                        }

                        if (isNew) {
                            isLoadCompleteNEt = true;
                            LogUtils.logPrienter("存入完成=======");
                        } else {
                            isLoadCompleteChange = true;
                            LogUtils.logPrienter("修改完成=======");
                        }
                        dataLoader(ids);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure the join flag stays false, so the page is not built; the
                        // guards are released so a pull-to-refresh or scroll can try again.
                        relaEnableTrue();
                        isCanClick = true;
                        isLoadFinished = true;
                        Toast.makeText(application, "网络连接失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
    }

    /**
     * 加载器
     *
     * @param ids
     */
    private void dataLoader(ArrayList<Integer> ids) {
        // Called once by WHAT_LOAD_DETAILS or by each netLoder callback; the first call of a page
        // with two requests finds one flag still false and builds nothing.
        if (isLoadCompleteChange && isLoadCompleteNEt) {
            relaEnableTrue();
            // Page 1 starts a new list; later pages append to the rows already shown.
            if (currentPage == 1)
                detailResultList = new ArrayList<AEDetailsInfoBean>();
            // Rows are built from the database in snapshot order, not from the responses, so
            // cached, new and updated entries are read the same way; the stored read flag and
            // price are copied onto each bean.
            for (int i = 0; i < ids.size(); i++) {
                List<AEDetails> list = AEDetailDBUtils.getAEDetailDBUtilIns().select(ids.get(i));
                if (list != null && !list.isEmpty()) {
                    byte[] infoBytes = list.get(0).getData();
                    String jsonInfo = new String(infoBytes);
                    AEDetailsInfoBean detailsInfo = JSONObject.parseObject(jsonInfo, AEDetailsInfoBean.class);
                    AEDetails aeDetail = AEDetailDBUtils.getAEDetailDBUtilIns().select(ids.get(i)).get(0);
                    int price = aeDetail.getMyprice();
                    boolean isRead = aeDetail.getIs_read();
                    detailsInfo.setRead(isRead);
                    detailsInfo.setMyprice(price);
                    detailResultList.add(detailsInfo);
                    LogUtils.logPrienter("最终从数据库加载" + detailsInfo.toString());
                }
            }
            // Price merging and adapter binding follow in WHAT_LOAD_MYPRICE.
            handler.sendEmptyMessage(WHAT_LOAD_MYPRICE);
        }
        // A notification link that came before the fragment was created is handled on the first
        // dataLoader call after it, by fetching the unfiltered list.
        if (isFromUrl) {
            isFromUrl = false;
            cheackFromService();
        }
    }
    /**
     * Cursor for getBiddingPrice; it starts at 0 and each successful response replaces it with its
     * since value.
     */
    private long sinceMyPrice=0;

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Repaints one row and flips the stored read flag of its entry: a read entry becomes unread on
     * white, an unread one becomes read on #F0F0F0, and the dot is hidden either way. getChildAt
     * takes an index among visible children, so with first visible position 5, list position 7 is
     * child 2; rows above the first visible one are left unchanged.
     */
    public void updateView(int itemIndex) {
        LogUtils.logPrienter("updateView执行");
        // 得到第一个可见item前面第一个可见的位置
        LogUtils.logPrienter("isNeedShowDot执行" + isNeedShowDot);
        int visiblePosition = listView.getFirstVisiblePosition();
        // 只有当被点击的item在可见 当前页面的范围内才可以进行刷新操作
        if (itemIndex - visiblePosition >= 0) {
            View view = listView.getChildAt(itemIndex - visiblePosition);
            RelativeLayout item = (RelativeLayout) view.findViewById(R.id.list_item_auction);
            ImageView ivDot = (ImageView) view.findViewById(R.id.iv_dot_auction);
            AEDetails aeDetails = AEDetailDBUtils.getAEDetailDBUtilIns().select(detailResultList.get(itemIndex).getId()).get(0);
            if (aeDetails.getIs_read()) {
                ivDot.setVisibility(View.GONE);
                item.setBackgroundColor(Color.WHITE);
                aeDetails.setIs_read(false);
                AEDetailDBUtils.getAEDetailDBUtilIns().saveAEDetails(aeDetails);
                LogUtils.logPrienter("设置为Vis");
            } else {
                ivDot.setVisibility(View.GONE);
                item.setBackgroundColor(Color.parseColor("#F0F0F0"));
                aeDetails.setIs_read(true);
                AEDetailDBUtils.getAEDetailDBUtilIns().saveAEDetails(aeDetails);
                LogUtils.logPrienter("设置为INVis");

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume marks the special list as created in the application and checks again
        // whether the notice banner should show.
        BaseApplication.getInstance().isCreatedSpecial = true;
        handler.sendEmptyMessage(WHAT_SHOW_HORN_MSG);
    }

    @Override
    protected void setListener() {
        // A tap leaves the entry stored as read: a read flag is first cleared so that updateView's
        // flip sets it back to true, and an unread flag is flipped to true directly. The detail
        // page starts with request code 13 and pos_bid remembered, so onActivityResult can refresh
        // that row's price. Exceptions are caught and ignored.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    AEDetailsInfoBean detailsInfo = detailResultList.get(position);
                    int aeid = detailsInfo.getId();
                    AEDetails aeDetails = AEDetailDBUtils.getAEDetailDBUtilIns().select(aeid).get(0);
                    if (aeDetails.getIs_read()) {
                        aeDetails.setIs_read(false);
                        AEDetailDBUtils.getAEDetailDBUtilIns().saveAEDetails(aeDetails);
                    }
                    ReHttpInstance.sendPV(aeid, "android app", BaseApplication.getInstance().getVersion());
                    detailsInfo.setRead(true);

                    updateView(position);
                    pos_bid = position;
                    String jsonDetails = JSON.toJSONString(detailsInfo);
                    Intent intent = new Intent(getActivity(),
                            BidPriceActivity.class);
                    intent.putExtra("msgStr", jsonDetails);
                    intent.putExtra("witchChannel", 1);
                    intent.putExtra("mflag", 1);
                    startActivityForResult(intent, 13);
                    speciaTalkingOnEvent(detailsInfo.getId());
                } catch (Exception e) {
                }

            }
        });
        // listView加载逻辑
        listView.setOnScrollListener(new PauseOnScrollListener(
                BitmapHelperForList.getBitmapUtils(), false, true,
                new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {
                        // A page load starts only when scrolling stops at the bottom while no load
                        // is running. currentPage is advanced before the check; past maxPage the
                        // footer just reports 没有更多数据.
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                                && isBottom) {
                            if (isLoadFinished) {
                                currentPage++;
                                if (currentPage <= maxPage) {
                                    isLoadFinished = false;
                                    handler.sendEmptyMessage(WHAT_LOAD_DETAILS);
                                    footView.setVisibility(View.VISIBLE);
                                    if (!pBar.isShown()) {
                                        pBar.setVisibility(View.VISIBLE);
                                    }
                                    tvFoot.setText("加载中...");
                                } else {
                                    isLoadFinished = true;
                                    footView.setVisibility(View.VISIBLE);
                                    pBar.setVisibility(View.GONE);
                                    tvFoot.setText("没有更多数据");
                                }
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view,
                                         int firstVisibleItem, int visibleItemCount,
                                         int totalItemCount) {
                        // totalItemCount counts the footer, so isBottom turns true once the footer
                        // row is in view.
                        if (firstVisibleItem + visibleItemCount == totalItemCount) {
                            isBottom = true;
                        } else {
                            isBottom = false;
                        }
                    }
                }));
        swipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh resets the city and the filters and reloads from page 1;
                        // the sort order is kept.
                        clearParams();
                        mActivity.tvRedB.setVisibility(View.INVISIBLE);
                        LogUtils.logPrienter("正在刷新");
                    }
                });
        // The four sort rows live in the popup, not in the fragment layout; all clicks go to
        // onClick.
        relaA.setOnClickListener(this);
        relaB.setOnClickListener(this);
        relaC.setOnClickListener(this);
        relaD.setOnClickListener(this);
        relaLoction.setOnClickListener(this);
        relaFindCar.setOnClickListener(this);
        ivCloseHornMsg.setOnClickListener(this);
        btnSelection.setOnClickListener(this);
        btnNocarClear.setOnClickListener(this);
        mOrderImg.setOnClickListener(this);

    }

    // 点击事件
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            // Opens city selection with request code 11 and the current city; the result is
            // handled in onActivityResult.
            case R.id.location_rela:
                Intent cityIntent = new Intent(getActivity(), LocationActivity.class);
                cityIntent.setFlags(1);
                cityIntent.putExtra("cityExtras", city);
                startActivityForResult(cityIntent, 11);
                specialFragmentTalkingOnEvent("城市");
                break;
            case R.id.btn_no_cars:
                // With no condition set, the empty view's button checks mActivity.rbAuction;
                // otherwise it clears the conditions and reloads, matching the text set in
                // WHAT_LOAD_SNAP.
                if (strparamsAll.equals(strParams)) {
                    mActivity.rbAuction.setChecked(true);
                } else {
                    clearParams();
                }
                break;
            case R.id.rela_findcar:
                // Opens the filter page with request code 1, passing the last filter JSON; its
                // result reaches prePrarams.
                Intent findIntent = new Intent(getActivity(), FindCarsActivity.class);
                findIntent.putExtra("startFlag", 1);
                findIntent.putExtra("strParams", tempParams);
                startActivityForResult(findIntent, 1);
                specialFragmentTalkingOnEvent("找车");

                break;
            case R.id.iv_order_icon:
                order();
                break;
            // Storing the close time keeps the banner hidden until the next calendar day, as
            // checked in WHAT_SHOW_HORN_MSG.
            case R.id.iv_close_msg_auction:
                relaHornMsg.setVisibility(View.GONE);
                SharedPrefUtils.saveLong(application, HORN_SHOW_TIME_KEY, System.currentTimeMillis());
                SharedPrefUtils.saveBoolean(application, HORN_SHOW_KEY, false);
                specialFragmentTalkingOnEvent("关闭通知");
                break;
            case R.id.btn_clear_selection:
                tvSelection.setText("");
                specialFragmentTalkingOnEvent("关闭筛选");
                clearParams();
                relaSelection.setVisibility(View.GONE);
                break;
            // Default order: highlights row A, resets the other arrows and disables their texts,
            // then sends an empty order. The arrow toggle here changes only the icon, since the
            // request is the same either way.
            case R.id.rela_item_fin_a:
                ivB.setImageResource(R.drawable.selector_arrow);
                ivC.setImageResource(R.drawable.selector_arrow);
                ivD.setImageResource(R.drawable.selector_arrow);
                relaA.setBackgroundColor(Color.parseColor("#F0F0F0"));
                relaB.setBackgroundColor(Color.parseColor("#ffffff"));
                relaC.setBackgroundColor(Color.parseColor("#ffffff"));
                relaD.setBackgroundColor(Color.parseColor("#ffffff"));
                tvB.setEnabled(false);
                tvC.setEnabled(false);
                tvD.setEnabled(false);
                ivA.setImageResource(R.drawable.selector_arrow_h);
                if (tvA.isEnabled()) {
                    if (stateA) {
                        ivA.setEnabled(false);
                        stateA = false;
                    } else {
                        ivA.setEnabled(true);
                        stateA = true;
                    }
                }
                tvA.setEnabled(true);
                order = new String[]{};
                handler.sendEmptyMessage(WHAT_PARAMS_CHENGED);
                mOrderPopWindow.dismiss();
                specialFragmentTalkingOnEvent("默认排序");
                break;
            // The direction flips only on a repeat click: tvB is still enabled only if B was the
            // key chosen last, because choosing any other key disables it. ivB's enabled state
            // then picks the direction; for example, with stateB true a repeat click sets it
            // false, disables ivB and sends price ASC.
            case R.id.rela_item_fin_b:
                LogUtils.logPrienter("relaB是否有点击效果");
                ivA.setImageResource(R.drawable.selector_arrow);
                ivC.setImageResource(R.drawable.selector_arrow);
                ivD.setImageResource(R.drawable.selector_arrow);
                relaA.setBackgroundColor(Color.parseColor("#ffffff"));
                relaB.setBackgroundColor(Color.parseColor("#F0F0F0"));
                relaC.setBackgroundColor(Color.parseColor("#ffffff"));
                relaD.setBackgroundColor(Color.parseColor("#ffffff"));
                tvA.setEnabled(false);
                tvC.setEnabled(false);
                tvD.setEnabled(false);
                ivB.setImageResource(R.drawable.selector_arrow_h);
                if (tvB.isEnabled()) {
                    if (stateB) {
                        ivB.setEnabled(false);
                        stateB = false;
                    } else {
                        ivB.setEnabled(true);
                        stateB = true;
                    }
                }
                tvB.setEnabled(true);
                if (ivB.isEnabled()) {
                    order = new String[]{"price", "DESC"};
                } else {
                    order = new String[]{"price", "ASC"};
                }
                LogUtils.logPrienter(order[0] + order[1]);
                handler.sendEmptyMessage(WHAT_PARAMS_CHENGED);
                mOrderPopWindow.dismiss();
                specialFragmentTalkingOnEvent("价格");
                break;
            // Same toggle rule as row B, sorting by score.
            case R.id.rela_item_fin_c:
                ivB.setImageResource(R.drawable.selector_arrow);
                ivA.setImageResource(R.drawable.selector_arrow);
                ivD.setImageResource(R.drawable.selector_arrow);
                relaA.setBackgroundColor(Color.parseColor("#ffffff"));
                relaB.setBackgroundColor(Color.parseColor("#ffffff"));
                relaC.setBackgroundColor(Color.parseColor("#F0F0F0"));
                relaD.setBackgroundColor(Color.parseColor("#ffffff"));
                tvB.setEnabled(false);
                tvA.setEnabled(false);
                tvD.setEnabled(false);
                ivC.setImageResource(R.drawable.selector_arrow_h);
                if (tvC.isEnabled()) {
                    if (stateC) {
                        ivC.setEnabled(false);
                        stateC = false;
                    } else {
                        ivC.setEnabled(true);
                        stateC = true;
                    }
                }
                tvC.setEnabled(true);
                if (ivC.isEnabled()) {
                    order = new String[]{"score", "DESC"};
                } else {
                    order = new String[]{"score", "ASC"};

                }
                LogUtils.logPrienter(order[0] + order[1]);
                handler.sendEmptyMessage(WHAT_PARAMS_CHENGED);
                mOrderPopWindow.dismiss();
                specialFragmentTalkingOnEvent("车况");
                break;
            // Same toggle rule as row B, sorting by age.
            case R.id.rela_item_fin_d:
                ivB.setImageResource(R.drawable.selector_arrow);
                ivC.setImageResource(R.drawable.selector_arrow);
                ivA.setImageResource(R.drawable.selector_arrow);
                relaA.setBackgroundColor(Color.parseColor("#ffffff"));
                relaB.setBackgroundColor(Color.parseColor("#ffffff"));
                relaC.setBackgroundColor(Color.parseColor("#ffffff"));
                relaD.setBackgroundColor(Color.parseColor("#F0F0F0"));
                tvB.setEnabled(false);
                tvC.setEnabled(false);
                tvA.setEnabled(false);
                ivD.setImageResource(R.drawable.selector_arrow_h);
                if (tvD.isEnabled()) {
                    if (stateD) {
                        ivD.setEnabled(false);
                        stateD = false;
                    } else {
                        ivD.setEnabled(true);
                        stateD = true;
                    }
                }
                tvD.setEnabled(true);
                if (ivD.isEnabled()) {
                    order = new String[]{"age", "DESC"};
                } else {
                    order = new String[]{"age", "ASC"};
                }
                LogUtils.logPrienter(order[0] + order[1]);
                handler.sendEmptyMessage(WHAT_PARAMS_CHENGED);
                mOrderPopWindow.dismiss();
                specialFragmentTalkingOnEvent("车龄");
                break;
        }
    }

    /**
     * Shows the sort popup under mOrderImg, moved 15 dp to the left.
     */
    private void order() {
        mOrderPopWindow.showAsDropDown(mOrderImg, DisplayUtils.dip2px(getContext(),-15), 0);
    }

    /**
     * Resets city, filter JSON and filter Intent and queues a reload; the sort order is kept.
     * clearCondition does the same reset without reloading.
     */
    public void clearParams() {
        city = "全国";
        tvLocation.setText("全国");
        tempParams = null;
        strParams = null;
        paramsIntent = null;
        relaSelection.setVisibility(View.GONE);
        handler.sendEmptyMessage(WHAT_PARAMS_CHENGED);
    }

    /**
     * The sort rows, texts and arrows come from popView, so initOrderPop must have run; row A gets
     * the highlighted background as the default order.
     */
    @Override
    protected void findViews(View v) {
        relaHornMsg = (RelativeLayout) v.findViewById(R.id.rela_message_auction);
        tvHornMsg = (TextView) v.findViewById(R.id.tv_msg_horn);
        ivCloseHornMsg = (ImageView) v.findViewById(R.id.iv_close_msg_auction);
        tvTitle = (TextView) v.findViewById(R.id.tv_car_count);
        listView = (SwipeMenuListView) v.findViewById(R.id.lv_auction_);
        tvLocation = (TextView) v.findViewById(R.id.tv_location);
        relaLoction = (RelativeLayout) v.findViewById(R.id.location_rela);
        relaFindCar = (RelativeLayout) v.findViewById(R.id.rela_findcar);
        relaTitle = (RelativeLayout) v.findViewById(R.id.relative_title_auction);
        relaParent = (RelativeLayout) v.findViewById(R.id.rela_parent_auction);
        mOrderImg = (ImageView) v.findViewById(R.id.iv_order_icon);
        relaA = (RelativeLayout) popView.findViewById(R.id.rela_item_fin_a);
        relaA.setBackgroundColor(Color.parseColor("#F0F0F0"));
        relaB = (RelativeLayout) popView.findViewById(R.id.rela_item_fin_b);
        relaC = (RelativeLayout) popView.findViewById(R.id.rela_item_fin_c);
        relaD = (RelativeLayout) popView.findViewById(R.id.rela_item_fin_d);
        tvA = (TextView) popView.findViewById(R.id.tv_only_a);
        tvB = (TextView) popView.findViewById(R.id.tv_only_b);
        tvC = (TextView) popView.findViewById(R.id.tv_only_c);
        tvD = (TextView) popView.findViewById(R.id.tv_only_d);
        ivA = (ImageView) popView.findViewById(R.id.iv_check_location_a);
        ivB = (ImageView) popView.findViewById(R.id.iv_check_location_b);
        ivC = (ImageView) popView.findViewById(R.id.iv_check_location_c);
        ivD = (ImageView) popView.findViewById(R.id.iv_check_location_d);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swiperefreshlayout);
        relaSelection = (RelativeLayout) v.findViewById(R.id.rela_select_condition);
        tvSelection = (TextView) v.findViewById(R.id.tv_selection);
        btnSelection = (Button) v.findViewById(R.id.btn_clear_selection);
        relaNocars = (RelativeLayout) v.findViewById(R.id.rela_no_cars);
        btnNocarClear = (Button) v.findViewById(R.id.btn_no_cars);
        lin_nocars = (LinearLayout) v.findViewById(R.id.lin_nocars);
        tvNoCars = (TextView) v.findViewById(R.id.tv_nocars_buttom);
    }

    /**
     * Sends an analytics event under category "专场" with the given label.
     */
    private void specialFragmentTalkingOnEvent(String event_label) {
        talkingOnEvent("专场",
                event_label);
    }

    /**
     * Same event with the entry's aeid added as a string.
     */
    private void specialFragmentTalkingOnEvent(String event_label, int aeid) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("aeid", "" + aeid);
        talkingOnEvent("专场",
                event_label, map);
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
     * Takes the aeid from a notification link; a non-integer aeid drops the request. When isCreate
     * is true the lookup runs now; otherwise isFromUrl stays true and dataLoader runs it after the
     * first load.
     */
    @Override
    public void transData(String aeid, boolean isToDetail,
                          int chennalId) {
        isFromUrl = true;
        try {
            url_aeid = Integer.parseInt(aeid);
            url_isToDetail = isToDetail;
        } catch (Exception e) {
            isFromUrl = false;
            return;
        }
        if (isCreate) {
            isFromUrl = false;
            cheackLocalData();
        }
    }

    /*
     *检查localdata
     */
    private void cheackLocalData() {
        // Looks for the entry among the rows already loaded; when it is absent, or nothing is
        // loaded, it falls back to fetching the full unfiltered list.
        if (detailResultList != null && detailResultList.size() > 0) {
            Map<String, Object> m = getAEPosition(detailResultList, url_aeid);
            int position = -1;
            try {
                // getAEPosition leaves out "position" when nothing matches; String.valueOf(null)
                // gives "null", parseInt throws, and position stays -1.
                position = Integer.parseInt(String.valueOf(m.get("position")));
            } catch (Exception e) {
            }
            if (position >= 0) {
                listView.setSelection(position);
                if (url_isToDetail) {
                    AEDetailsInfoBean detailsInfo = (AEDetailsInfoBean) m.get("ae");
                    intentToDetail(detailsInfo);
                }
            } else {
                cheackFromService();
            }
        } else {
            cheackFromService();
        }
    }

    /*
   * 检查full
   */
    private void cheackAllData(List<AEDetailsInfoBean> AEDetails) {
        // Replaces the rows with the full unfiltered list and clears the conditions so the labels
        // match it. The scroll is posted so that it runs after the list has taken the new data;
        // the detail page opens only when the link asks for it.
        Map<String, Object> m = getAEPosition(AEDetails, url_aeid);
        int position = -1;
        try {
            position = Integer.parseInt(String.valueOf(m.get("position")));
        } catch (Exception e) {
        }
        detailResultList = (ArrayList<AEDetailsInfoBean>) AEDetails;
        if (position >= 0) {
            if (adapter == null) {
                adapter = new SpecialOrderAdapter(getActivity(), SpecialFragment.this, listView, this);
                adapter.setList(detailResultList);
                listView.setAdapter(adapter);
            } else {
                adapter.setList(detailResultList);
                adapter.notifyDataSetChanged();
            }
            clearCondition();
            Log.e("position", position+"");
            final int mPo=position;
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(mPo);
                }
            });
            if (url_isToDetail) {
                AEDetailsInfoBean detailsInfo = (AEDetailsInfoBean) m.get("ae");
                intentToDetail(detailsInfo);
            }
        } else {
            ToastUtils.shortToastPro("没有查到该车辆");
        }
    }

    /**
     * Entry point for the server lookup of a linked entry.
     */
    private void cheackFromService() {
        getAllAEs();

    }

    /**
     * Same reset as clearParams without queuing a reload; each caller decides whether to reload.
     */
    private void clearCondition() {
        city = "全国";
        tvLocation.setText("全国");
        paramsIntent = null;
        tempParams = null;
        strParams = null;
        relaSelection.setVisibility(View.GONE);
    }

    /**
     * Opens the detail page with startActivity, not for a result, so no price update follows for a
     * link-opened entry.
     */
    private void intentToDetail(AEDetailsInfoBean detailsInfo) {
        String jsonDetails = JSON.toJSONString(detailsInfo);
        Intent intent = new Intent(getActivity(),
                BidPriceActivity.class);
        intent.putExtra("msgStr", jsonDetails);
        intent.putExtra("witchChannel", 1);
        intent.putExtra("mflag", 1);
        startActivity(intent);
        speciaTalkingOnEvent(detailsInfo.getId());
    }

    /**
     * 获取全网的snapshot RET
     */
    private void getAllAEs() {
        // 最全的参数
        String params = "{\"channel\":1,\"criteria\":{\"brand\":[],\"series\":[],\"city\":[],\"plate\":[],\"price\":[],\"score\":[],\"age\":[]},\"order\":[]}".replaceAll("null", "").replaceAll("\"\"", "");
        // Fetches the unfiltered snapshot through HttpConnectionData and hands its ids to
        // getAEListByIds; errors are ignored. The replacements leave the literal unchanged, since
        // it holds neither "null" nor empty quotes.
        HttpConnectionData.getInstance().getAuctionSnapshot(params, new NormalRequestCallBack() {

            @Override
            public void onSuccess(String ret) {
                // 获得ret
                List<SnapShotInfoBean> snapShotInfoBeans = ParseJson.getInstance().getSnapShotInfoBeans(ret);
                // 获取ids
                ArrayList<Integer> ids = ParseJson.getInstance().getIds(snapShotInfoBeans);
                getAEListByIds(ids);
            }

            @Override
            public void onError(int errorCode, String msg) {
            }
        });
    }

    /*
     * ids获得aelist
     */
    private void getAEListByIds(ArrayList<Integer> ids) {
        // Details come straight from the network here and are not written to the database; an
        // empty result only shows a toast.
        HttpConnectionData.getInstance().getAEDetails(ids, new NormalRequestCallBack() {

            @Override
            public void onSuccess(String ret) {
                // 获取aelist
                List<AEDetailsInfoBean> AEDetails = ParseJson.getInstance().getAEDetails(ret);
                if (AEDetails != null && AEDetails.size() > 0) {
                    cheackAllData(AEDetails);
                } else {
                    ToastUtils.shortToastPro("没有查到该车辆");
                }
            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        });
    }

    /*
     * list获得位置
     */
    private Map<String, Object> getAEPosition(List<AEDetailsInfoBean> list, int aeid) {
        // Returns a map with "position" (the index) and "ae" (the bean) for the first entry with
        // the given id, or an empty map when none matches.
        Map<String, Object> m = new HashMap<String, Object>();
        for (int i = 0; i < list.size(); i++) {
            AEDetailsInfoBean ae = list.get(i);
            if (ae.getId() == aeid) {
                int position = i;
                m.put("position", position);
                m.put("ae", ae);
                return m;
            }
        }
        return m;
    }

    /**
     * Sends a "查看详情" analytics event with the entry's aeid.
     */
    private void speciaTalkingOnEvent(int id) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("aeid", id + "");
        talkingOnEvent("专场", "查看详情", map);
    }

    @Override
    public void mark(boolean isRead) {

    }

    // 检测找车的筛选参数
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match the starts in this class: 1 is FindCarsActivity, 11
        // LocationActivity, 13 BidPriceActivity; each case acts only on its listed result code.
        switch (requestCode) {
            case 1:
                if (requestCode == 1 && resultCode == 1) {
                    prePrarams(data);
                }
                break;
            case 11:
                if (requestCode == 11 && resultCode == 11) {
                    if (data != null) {
                        // A missing extra sets city to null; the label then shows 全国, and
                        // WHAT_PARAMS_CHENGED strips the null from the request JSON.
                        city = data.getStringExtra("cityExtras");
                        if (city != null && !city.equals("")) {
                            tvLocation.setText(city);
                        } else {
                            tvLocation.setText("全国");
                        }
                    }
                    // The list reloads for result 11 even when no Intent came back.
                    handler.sendEmptyMessage(WHAT_PARAMS_CHENGED);
                }
                break;
            case 13:
                if (requestCode == 13 && resultCode == 12) {
                    // Result 12 refreshes the price of the row last opened by a tap; result 12333
                    // is passed on to mActivity.changer().
                    if (pos_bid != -1)
                        updateMyPrice(pos_bid);
                }
                if (requestCode == 13 && resultCode == 12333) {
                    mActivity.changer();
                }
                break;
        }

    }

    /**
     * Reads the row's price from the database into its bean and shows it in the row's price
     * overlay, but only when the row is at or below the first visible position.
     */
    private void updateMyPrice(int position) {
        LogUtils.logPrienter("更新价钱////////////////////////////////////////////////////////////////////////////////");
        // 得到第一个可见item前面第一个可见的位置
        int visiblePosition = listView.getFirstVisiblePosition();
        // 只有当被点击的item在可见 当前页面的范围内才可以进行刷新操作
        if (position - visiblePosition >= 0) {
            View view = listView.getChildAt(position - visiblePosition);
            LogUtils.logPrienter("viewhashcode" + view.hashCode());
            TextView tvPrice = (TextView) view.findViewById(R.id.tv_alpha_price);
            RelativeLayout relaAlpha = (RelativeLayout) view.findViewById(R.id.rela_auction_alpha);
            AEDetails aeDetails = AEDetailDBUtils.getAEDetailDBUtilIns().select(detailResultList.get(position).getId()).get(0);
            detailResultList.get(position).setMyprice(aeDetails.getMyprice());


            if (!relaAlpha.isShown()) {
                relaAlpha.setVisibility(View.VISIBLE);
            }

            // Prices are shown in units of 10,000 with two decimals: 123456 becomes 12.3456 and is
            // printed as ￥12.35万.
            double mPrice = aeDetails.getMyprice() / 10000.0;
            String strMPrice = String.format("%.2f", mPrice);
            tvPrice.setText("￥" + strMPrice + "万");
        }
    }

    /**
     * Keeps the filter Intent for paramsChanged. A reload is queued only when isNeedRefresh is
     * set, and because it is queued it runs after the selection bar below is updated.
     */
    private void prePrarams(Intent data) {
        paramsIntent = data;
        if (data != null) {
            if (data.getBooleanExtra("isNeedRefresh", false)) {
                handler.sendEmptyMessage(WHAT_PARAMS_CHENGED);
            }
            // The summary text loses spaces and "null" parts; if nothing remains, the selection
            // bar is hidden.
            textParams = data.getStringExtra("showText");
            textParams = textParams.replace(" ", "");
            textParams = textParams.replace("null", "");
            if (!StringUtils.isEmptyString(textParams)) {
                tvSelection.setText(textParams);
                relaSelection.setVisibility(View.VISIBLE);
            } else {
                relaSelection.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds strParams from the filter JSON: the city list is replaced by the current city, then
     * wrapped with channel 1 and the current order and serialized.
     */
    private void paramsChanged(Intent data) {
        if (data != null) {
            tempParams = data.getStringExtra("strParams");
            LogUtils.logPrienter("接受到的" + tempParams);
            argsBean = JSON.parseObject(tempParams, ArgsBean.class);
            argsBean.setCity(new String[]{city});
            ParamsBean paramsBean = new ParamsBean();
            paramsBean.setChannel(1);
            paramsBean.setCriteria(argsBean);
            paramsBean.setOrder(order);
            strParams = JSON.toJSONString(paramsBean);
            LogUtils.logPrienter("终极转换测试" + JSON.toJSONString(paramsBean));
            // "全国" and empty quotes are stripped as in WHAT_PARAMS_CHENGED. The plate rules need
            // this order: "沪牌 非沪C" becomes "非沪C" first, then any remaining "牌" is removed, so "沪牌"
            // becomes "沪"; removing "牌" first would turn the pair into "沪 非沪C" and the first rule
            // would never match.
            strParams = strParams.replaceAll("全国", "");
            strParams = strParams.replaceAll("\"\"", "");

            strParams = strParams.replaceAll("沪牌 非沪C", "非沪C");
            strParams = strParams.replaceAll("牌", "");
            LogUtils.logPrienter(strParams + "请求条件");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load of the list; it relies on initData having already created handler.
        handler.sendEmptyMessage(WHAT_PARAMS_CHENGED);
    }

    @Override
    public void clear() {
        // Called through MainActivity.ClearSelection: resets the conditions only when some are
        // set, and marks refresh() to reload later.
        if (strParams != null && !strParams.equals(strparamsAll)) {
            clearCondition();
            refresh = true;
        }
    }
    @Override
    public void refresh() {
        // Reloads only if clear() reset conditions since the last reload.
        if (refresh) {
            handler.sendEmptyMessage(WHAT_PARAMS_CHENGED);
        }
    }

    /**
     * Disables the sort rows and the find-car and location entries while a reload runs, so
     * conditions cannot change mid-load; relaEnableTrue is called when the load completes or
     * fails.
     */
    private void relaEnableFalse() {
        relaA.setEnabled(false);
        relaB.setEnabled(false);
        relaC.setEnabled(false);
        relaD.setEnabled(false);
        relaFindCar.setEnabled(false);
        relaLoction.setEnabled(false);

    }

    private void relaEnableTrue() {
        relaA.setEnabled(true);
        relaB.setEnabled(true);
        relaC.setEnabled(true);
        relaD.setEnabled(true);
        relaFindCar.setEnabled(true);
        relaLoction.setEnabled(true);
    }

    /**
     * Builds the sort popup at a fixed 120 by 200 dp and makes it focusable through the last
     * constructor argument. A touch reaching popView's own listener dismisses the popup, and
     * returning false lets the view carry on with its normal touch handling.
     */
    private void initOrderPop() {
        popView = getActivity().getLayoutInflater().inflate(R.layout.order_pop_layout, null, false);
        mOrderPopWindow = new PopupWindow(popView,DisplayUtils.dip2px(getContext(),120), DisplayUtils.dip2px(getContext(),200), true);
        mOrderPopWindow.setAnimationStyle(android.R.style.Animation_Translucent);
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
}
