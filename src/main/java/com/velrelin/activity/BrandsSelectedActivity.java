/*
 * Lets the user pick car brands, and series within each brand, and returns the choice to the
 * caller as a map from brand name to a list of series names. initData reads any earlier selection
 * from the intent and loads brands from the local database. It fetches them over HTTP instead when
 * the local brand version needs an update or the table is empty. Every path ends in setterData,
 * which adds a leading "not limited" row and binds the adapter. Tapping that row toggles a
 * sentinel key that excludes all other brands, and tapping a brand opens a SeriesDialog whose
 * callback swaps in a new selection map. The bottom button and the title's right-hand text both
 * call confirm, which returns the map with RESULT_OK.
 */
package com.velrelin.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrelin.adapter.BrandsListSortAdapter;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.bean.allbrands.BrandInfoBean;
import com.velrelin.customview.SideBar;
import com.velrelin.db.AllBandsDBUtils;
import com.velrelin.db.LocalBDVersion;
import com.velrelin.http.HttpConnectionData;
import com.velrelin.http.NormalRequestCallBack;
import com.velrelin.parse.ParseJson;
import com.velrelin.utils.LogUtils;
import com.velrelin.widget.OperationActivity;
import com.velrelin.widget.SeriesDialog;
import com.velrelin.yournextcar.R;

import greendao.allbrands;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 品牌选择页面
 */
public class BrandsSelectedActivity extends OperationActivity implements View.OnClickListener {
    /**
     * Sentinel key that is stored in the selection map with a null value to mean "no brand
     * restriction". Clicks are matched against a row's displayed title, so the first row must show
     * exactly this text.
     */
    public static final String STR_BRAND_NOT_LIMITED = "不限品牌";

    /**
     * Right-hand letter comparator
     */
    private SideBar sideBar;

    /**
     * The default sort, the back of the show select letters
     */
    private TextView tvDialog;

    /**
     * Sort ListView
     */
    private ListView lvBrands;
    /**
     * Kept so that a tap while a series dialog is still showing does not open a second one.
     */
    private SeriesDialog seriesDialog;

    /**
     * Sorting Adapter
     */
    private BrandsListSortAdapter sortLVAdapter;
    private List<allbrands> allBrandsList;
    private ArrayList<BrandInfoBean> allBrandsListTemp;
    /**
     * Brand name mapped to its chosen series names; the key set drives which rows the adapter
     * shows as checked. The dialog callback can replace this reference with the dialog's own map.
     */
    private Map<String, List<String>> selectedSeriesMap;

    private LinearLayout lin_carline_list;

    private View viewTop;
    private View viewBottom;

    private Button mBtnConfirm;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_brands_selected);
    }

    @Override
    public void initViews() {
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        lvBrands = (ListView) findViewById(R.id.lv_allbrands);
        tvDialog = (TextView) findViewById(R.id.tv_dialog);
        mBtnConfirm = (Button) findViewById(R.id.tv_confirm_buttom_allbrands);

        viewTop = findViewById(R.id.include_top);
        viewBottom = findViewById(R.id.lin_bottom);
        lin_carline_list = (LinearLayout) findViewById(R.id.lin_carline_list);

        setRightText("确定");
        setTitle("品牌");
    }

    @Override
    public void setRightTextClick() {
        super.setRightTextClick();
        confirm();
    }

    @Override
    public void initData() {
        // Null when the caller passes no selection; setterData then substitutes an empty
        // LinkedHashMap, so the click handlers can rely on it being non-null.
        selectedSeriesMap = (Map<String, List<String>>) getIntent().getSerializableExtra("key_brands_selected_list");
        sideBar.setTextView(tvDialog);

        LogUtils.logPrienter("看看是否已经改变成功" + BaseApplication.getInstance().isBrandVerChanged);
        allBrandsList = AllBandsDBUtils.getDBUtilIns().loadAllBrands();
        boolean needUpdate = LocalBDVersion.getInstance().needUpdateBrandDB();
        // If the request fails, onError still builds the list from whatever the database returned,
        // which may be null or empty; setterData handles both cases.
        if (needUpdate || allBrandsList == null || allBrandsList.size() == 0) {
            HttpConnectionData.getInstance().getBrands(new NormalRequestCallBack() {
                @Override
                public void onSuccess(String ret) {
                    allBrandsList = ParseJson.getInstance().parseBrandList(ret);
                    setterData();
                }

                @Override
                public void onError(int errorCode, String msg) {
                    setterData();
                }
            });
        } else {
            setterData();
        }
    }

    /**
     * Runs once per initData, either directly or from the HTTP callback, and only then is
     * sortLVAdapter created, so list taps and side-bar touches depend on it having run.
     */
    private void setterData() {
        // 第零个位置加ALL的选项
        allbrands brand = new allbrands();
        brand.setLetter("全部");
        brand.setBrands(STR_BRAND_NOT_LIMITED);

        if (allBrandsList == null) {
            allBrandsList = new ArrayList<>();
        }

        // The extra row at index 0 shifts every loaded brand down by one position in the adapter.
        allBrandsList.add(0, brand);
        sortLVAdapter = new BrandsListSortAdapter(BrandsSelectedActivity.this, allBrandsList);
        if (selectedSeriesMap == null) {
            selectedSeriesMap = new LinkedHashMap<>();
        }
        // The adapter gets the map's live key-set view, so changes to this same map show after
        // notifyDataSetChanged. A replaced map must be passed in again, as the dialog callback
        // does.
        sortLVAdapter.setSelectedSet(selectedSeriesMap.keySet());
        lvBrands.setAdapter(sortLVAdapter);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        mBtnConfirm.setOnClickListener(this);
        lvBrands.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final RelativeLayout rela_allbrands_lv_item = (RelativeLayout) view.findViewById(R.id.rela_allbrands_lv_item);
                TextView tv = (TextView) view.findViewById(R.id.tv_item_title_allbrands);
                ImageView iv = (ImageView) view.findViewById(R.id.iv_check_item_allbrands);
                final String brandName = tv.getText().toString();

                // The row is identified by its displayed title, not its position.
                if (STR_BRAND_NOT_LIMITED.equals(brandName)) {// 处理不限品牌

                    // 已经选中了,点击取消
                    if (selectedSeriesMap.containsKey(STR_BRAND_NOT_LIMITED)) {
                        selectedSeriesMap.remove(STR_BRAND_NOT_LIMITED);
                        tv.setEnabled(false);
                        iv.setVisibility(View.INVISIBLE);
                    } else {
                        // 还没选中,
                        boolean needNotify = false;
                        // Choosing "not limited" drops every brand selection. If any existed, the
                        // whole list is redrawn so their check marks disappear; otherwise only the
                        // tapped row's views are updated in place.
                        if (selectedSeriesMap.size() > 0) {
                            needNotify = true;
                            selectedSeriesMap.clear();
                        }
                        selectedSeriesMap.put(STR_BRAND_NOT_LIMITED, null);
                        if (needNotify) {
                            sortLVAdapter.notifyDataSetChanged();
                        } else {
                            tv.setEnabled(true);
                            iv.setVisibility(View.VISIBLE);
                        }
                    }
                } else {// 处理其他品牌
                    // The row stays grey while the dialog is open; the dismiss listener below sets
                    // it back to white.
                    rela_allbrands_lv_item.setBackgroundResource(R.color.graylight);
                    if (seriesDialog == null || !seriesDialog.isShowing()) {
                        seriesDialog = new SeriesDialog(BrandsSelectedActivity.this, brandName, selectedSeriesMap);
                        seriesDialog.show();
                        seriesDialog.setSelectedListener(new SeriesDialog.SelectedListener() {
                            @Override
                            public void setSelctedList(Map<String, List<String>> selectedSeriMap) {
                                selectedSeriesMap = selectedSeriMap;
                                // A brand left with no series is removed, so each remaining key
                                // names a brand with at least one series. Any brand choice also
                                // removes the "not limited" sentinel, which keeps the two kinds of
                                // selection mutually exclusive.
                                if (selectedSeriesMap.get(brandName) == null || selectedSeriesMap.get(brandName).size() <= 0) {
                                    selectedSeriesMap.remove(brandName);
                                }
                                if (selectedSeriesMap.containsKey(STR_BRAND_NOT_LIMITED)) {
                                    selectedSeriesMap.remove(STR_BRAND_NOT_LIMITED);
                                }
                                sortLVAdapter.setSelectedSet(selectedSeriesMap.keySet());
                                sortLVAdapter.notifyDataSetChanged();

                            }
                        });
                        seriesDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                rela_allbrands_lv_item.setBackgroundResource(R.color.white);
                            }
                        });
                    }
                }
            }
        });

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if ("热".equals(s)) {
                    // The "热" entry at the top of the side bar jumps to the first row.
                    lvBrands.setSelection(0);
                } else {
                    int position = sortLVAdapter.getPositionForSection(s.charAt(0));
                    // -1 means no row is found for that letter, so the list stays where it is.
                    if (position != -1) {
                        lvBrands.setSelection(position);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm_buttom_allbrands:
                confirm();
                break;
        }
    }

    private void confirm() {
        Intent intent = new Intent();
        // Uses the same extra key that initData reads, so the caller can pass this result back in
        // to pre-select the same brands.
        intent.putExtra("key_brands_selected_list", (Serializable) selectedSeriesMap);
        setResult(RESULT_OK, intent);
        finish();
    }
}
