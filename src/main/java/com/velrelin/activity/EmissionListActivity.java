/*
 * Lets the user pick several emission standards (typeFlag 1) or service cities (typeFlag 2) and
 * returns the choices to the caller. typeFlag comes from the launching intent and selects the
 * title, the "unlimited" entry and the data source. Names are read from a local table unless it is
 * empty or a version check requests an update; in that case they come from a network config call.
 * The caller's preselected list is edited in place by item taps and by the unlimited row. The
 * unlimited entry always excludes other choices, and the list is sent back under the same key when
 * the user confirms.
 */
package com.velrelin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrelin.adapter.SelectDischargeAdapter;
import com.velrelin.db.EmissionDB;
import com.velrelin.db.LocalBDVersion;
import com.velrelin.db.PlatecityDBUtils;
import com.velrelin.http.HttpConnectionData;
import com.velrelin.http.NormalRequestCallBack;
import com.velrelin.parse.ParseJson;
import com.velrelin.utils.ScreenTools;
import com.velrelin.widget.OperationActivity;
import com.velrelin.yournextcar.R;

import greendao.Emission;
import greendao.platecity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面业务功能：排放/城市列表
 */
public class EmissionListActivity extends OperationActivity implements View.OnClickListener {
    /**
     * The unlimited value in city mode. When selected, it stands for every city.
     */
    public static final String WHOLECOUNTRY = "全国";
    /**
     * 排放标准/城市列表Listview
     */
    private ListView lv_dischargeList;
    /**
     * 不限排放Layout对象
     */
    private RelativeLayout rel_unlimited;
    /**
     * 确认选中Button
     */
    private Button btn_selected;
    /**
     * 选中的排放或城市数据
     */
    private List<String> selectedList;
    private SelectDischargeAdapter adapter;
    private TextView tv_unlimited;
    private ImageView iv_check_img;
    //替换text表中的type属性值
    private TextView tv_type;
    /**1:text数据为排放，2:为城市*/
    private int typeFlag;

    /**
     * Display names in adapter order. Item clicks index into it directly by position, so it must
     * stay in step with the adapter.
     */
    private List<String> dataList = new ArrayList<>();
    private String strUnlimited;


    @Override
    public void initContentView() {
        setContentView(R.layout.activity_discharge_list);
        Intent intent = getIntent();
        // typeFlag is read here so that initViews and initData can branch on it.
        typeFlag = intent.getIntExtra("typeFlag", -1);
        if (1 == typeFlag) {
            setPageNameForPageTime("排放");
            setTitle("排放");
        } else if (2 == typeFlag) {
            setPageNameForPageTime("城市");
            setTitle("城市");
        }
    }

    @Override
    public void initViews() {
        lv_dischargeList = (ListView) findViewById(R.id.lv_dischargeList);
        rel_unlimited = (RelativeLayout) findViewById(R.id.rel_unlimited);
        tv_unlimited = (TextView) findViewById(R.id.tv_unlimited);
        tv_type = (TextView) findViewById(R.id.tv_type);
        btn_selected = (Button) findViewById(R.id.btn_selected);
        iv_check_img= (ImageView) findViewById(R.id.iv_check_img);
        if (2 == typeFlag) {
            // Only the city list gets the footer. The footer's row position equals
            // dataList.size().
            addFootView();
        }
    }

    /**
     * 在城市列表底部添加提示Footview
     */
    private void addFootView() {
        TextView tv_foot = new TextView(this);
        tv_foot.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                ScreenTools.instance().dip2px(40)));
        tv_foot.setGravity(Gravity.CENTER);
        tv_foot.setText("其他城市陆续开通中...");
        tv_foot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv_foot.setTextColor(getResources().getColor(R.color.gray_text));
        tv_foot.setBackgroundColor(getResources().getColor(R.color.white));
        tv_foot.setClickable(false);
        lv_dischargeList.addFooterView(tv_foot);

    }

    @Override
    public void initData() {
        // The caller's earlier choices, returned edited under the same key. A missing extra starts
        // an empty selection.
        selectedList = (List<String>) getIntent().
                getSerializableExtra("key_emission_or_city_selected_list");
        if (null == selectedList) {
            selectedList = new ArrayList<>();
        }
        if (1 == typeFlag) {
            strUnlimited="不限排放";
        }else if (2 == typeFlag) {
            strUnlimited=WHOLECOUNTRY;
        }
        // If unlimited was preselected, its row is shown checked and the list shrinks to that one
        // entry; for example ["不限排放", "国五"] becomes ["不限排放"].
        if (selectedList.contains(strUnlimited)) {
            iv_check_img.setVisibility(View.VISIBLE);
            tv_unlimited.setTextColor(getResources().getColor(R.color.blue_theme));
            selectedList.clear();
            selectedList.add(strUnlimited);
        }
        if (1 == typeFlag) {
            //不限排放
            tv_unlimited.setText("不限排放");
            tv_type.setText("排放");
            getEmissionData();
        }else if (2 == typeFlag) {
            //全国城市
            tv_unlimited.setText("全国");
            tv_type.setText("城市");
            getPlatecityData();
        }
    }

    /**
     * Each call builds a new adapter over the same dataList and selectedList instances. The
     * adapter stays null until this runs.
     */
    private void setListView() {
        adapter = new SelectDischargeAdapter(this);
        adapter.setList(dataList);
        adapter.setSelected(selectedList);
        lv_dischargeList.setAdapter(adapter);
    }

    /**
     * 获取绑定排放标准数据
     */
    private void getEmissionData() {
        List<Emission> eList = EmissionDB.getDBUtilIns().loadAllEmission();
        boolean needUpdateEmissionDB = LocalBDVersion.getInstance().needUpdateEmissionDB();

        // The local table is used only when it has rows and the version check says it is current;
        // otherwise the list is fetched.
        if (null != eList && eList.size() > 0 && !needUpdateEmissionDB) {
            for (Emission e : eList) {
                dataList.add(e.getEmissionName());
            }
            setListView();
        } else {//网络获取
            getServiceAllEmission();


        }
    }

    /**
     * 网络获取绑定排放标准数据
     */
    private void getServiceAllEmission() {
        HttpConnectionData.getInstance().getConfigData("emission", new NormalRequestCallBack() {
            @Override
            public void onSuccess(String result) {
                List<Emission> list = ParseJson.getInstance().parseEmissionList(result);
                // An empty or unparsable reply sets no adapter, so the list stays blank. On error,
                // an adapter over the still-empty dataList is set instead.
                if (null != list && list.size() > 0) {

                    for (Emission e : list) {
                        dataList.add(e.getEmissionName());
                    }
                    setListView();
                }
            }

            @Override
            public void onError(int errorno, String errorMsg) {
                setListView();
            }
        });
    }

    /**
     * 获取车牌所在城市数据
     */
    private void getPlatecityData() {
        List<platecity> plist = PlatecityDBUtils.getDBUtilIns().loadAllPlateCity();
        boolean needUpdate = LocalBDVersion.getInstance().needUpdateCityDB();

        if (null != plist && plist.size() != 0 && !needUpdate) {
            for (platecity e : plist) {
                dataList.add(e.getCitys());
            }
            setListView();
        } else {//网络获取
            getServiceAllCity();
        }
    }

    /**
     * 网络获取所有服务城市数据
     */
    private void getServiceAllCity() {
        HttpConnectionData.getInstance().getConfigData("serviceCities", new NormalRequestCallBack() {
            @Override
            public void onSuccess(String result) {
                List<platecity> list = ParseJson.getInstance().parseCityList(result);
                if (null != list && list.size() > 0) {
                    // Cleared before filling, unlike the emission path, which only appends.
                    dataList.clear();
                    for (platecity p : list) {
                        dataList.add(p.getCitys());
                    }
                    setListView();
                }
            }

            @Override
            public void onError(int errorno, String errorMsg) {
                setListView();
            }
        });
    }

    @Override
    protected void setListener() {
        rel_unlimited.setOnClickListener(this);
        btn_selected.setOnClickListener(this);
        lv_dischargeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping toggles membership; for example, tapping "北京" twice adds it and then
                // removes it. A tap on the city footer gives an out-of-range position, and that
                // exception, like one from a null adapter, is swallowed by the catch.
                try {
                    String item = dataList.get(position);
                    if (selectedList.contains(item)) {
                        selectedList.remove(item);
                    } else {
                        selectedList.add(item);
                    }
                    // Choosing any specific item cancels unlimited and unchecks its row.
                    if (selectedList.contains(strUnlimited)) {
                        selectedList.remove(strUnlimited);
                        tv_unlimited.setTextColor(Color.BLACK);
                        iv_check_img.setVisibility(View.INVISIBLE);


                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_unlimited:
                // Turning unlimited off only unchecks it. Turning it on discards every other
                // choice. The try covers the case where the adapter is still null because no list
                // was loaded.
                if (selectedList.contains(strUnlimited)) {
                    selectedList.remove(strUnlimited);
                    tv_unlimited.setTextColor(Color.BLACK);
                    iv_check_img.setVisibility(View.INVISIBLE);

                } else {
                    iv_check_img.setVisibility(View.VISIBLE);
                    tv_unlimited.setTextColor(getResources().getColor(R.color.blue_theme));
                    selectedList.clear();
                    selectedList.add(strUnlimited);
                    try {
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
                break;
            case R.id.btn_selected:
                Intent intent = new Intent();
                // Normalises the list once more, so that unlimited is never returned together with
                // other entries.
                if (selectedList.contains(strUnlimited)) {
                    selectedList.clear();
                    selectedList.add(strUnlimited);
                }
                // The list is always an ArrayList created here or the Serializable extra received,
                // so the cast holds.
                intent.putExtra("key_emission_or_city_selected_list", (Serializable) selectedList);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }
}
