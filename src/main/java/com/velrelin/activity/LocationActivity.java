/*
 * Lets the user pick a city from a list headed by the 全国 (nationwide) entry and returns the choice
 * to the caller. initData reads the current city and a request flag from the launching intent. It
 * fills cityList from the local database, or from the server's serviceCities config when
 * LocalBDVersion reports the database needs updating. adapterSetter builds the adapter, and
 * initMarkerList marks the row that matches the current city. A row click marks that row, returns
 * its city under "cityExtras" with a result code chosen by the flag, and closes the screen.
 */
package com.velrelin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrelin.adapter.LocationAdapter;
import com.velrelin.base.BaseActivity;
import com.velrelin.db.LocalBDVersion;
import com.velrelin.db.PlatecityDBUtils;
import com.velrelin.http.HttpConnectionData;
import com.velrelin.http.NormalRequestCallBack;
import com.velrelin.parse.ParseJson;
import com.velrelin.utils.LogUtils;
import com.velrelin.yournextcar.R;

import greendao.platecity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 切换城市界面
 */
public class LocationActivity extends BaseActivity {
    private ListView lv;
    private ImageView ivBack;
    private TextView tvCity;
    /* 点击item位置标记 */
    private int lastPostion = -1;

    /* marker标记 */
    private ArrayList<Boolean> markerList = new ArrayList<Boolean>();

    /**
     * Index 0 is always 全国, and the rest are city names in source order. The list index equals the
     * ListView position, which the click handler relies on to read the chosen city.
     */
    private ArrayList<String> cityList;

    private LocationAdapter adapter;

    private Intent cityIntent;

    /**
     * Defaults to 全国 but is overwritten by the intent extra, which may be null. The checks in
     * initData and initMarkerList treat null, empty and 全国 the same way.
     */
    private String city = "全国";
    /**
     * Taken from the launching intent's flags, not from an extra. The values 0 and 1 select the
     * result codes in setListener.
     */
    private int flag;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_location_layout);
        setPageNameForPageTime("城市");
    }

    @Override
    public void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back_arrow_loc_act);
        lv = (ListView) findViewById(R.id.lv_loc_act_citys);
        tvCity = (TextView) findViewById(R.id.tv_city);
    }

    @Override
    public void initData() {
        /* 接收调用方传入的城市和标志 */
        cityIntent = getIntent();
        if (cityIntent != null) {
            city = cityIntent.getStringExtra("cityExtras");
            flag = cityIntent.getFlags();
        }

        if (city == null || city.equals("全国") || city.equals("")) {
            tvCity.setText("全国");
        } else {
            tvCity.setText(city);
        }

        /* 判断是否需要更新 */
        if (!LocalBDVersion.getInstance().needUpdateCityDB()) {

            LogUtils.logPrienter("************************************************");

            // Local path: each stored platecity row adds its getCitys value after the leading 全国
            // entry.
            List<platecity> ps = PlatecityDBUtils.getDBUtilIns().loadAllPlateCity();

            cityList = new ArrayList<String>();
            cityList.add("全国");

            for (int i = 0; i < ps.size(); i++) {
                LogUtils.logPrienter(ps.get(i).toString() + ps.get(i).getCitys());
                cityList.add(ps.get(i).getCitys());
                LogUtils.logPrienter(cityList.toString() + "第一次");
            }
            // The adapter is built only when none exists yet, so a second initData call keeps the
            // first adapter and its list.
            if (adapter == null) {
                adapterSetter();
                adapter.notifyDataSetChanged();
            }
        } else {
            /* 获取服务接口 */
            getServiceAllCity();
        }
    }

    /**
     * 初始化标记数组
     */
    private void initMarkerList() {
        // Builds one flag per cityList entry. Position 0 is true when city is null, empty or 全国,
        // and any other position is true when its name equals city. For example, with cityList
        // [全国, A, B] and city B the flags become [false, false, true]. Flags are appended to the
        // existing markerList and then handed to adapter, so the adapter must already exist when
        // this runs.
        if (cityList != null && !cityList.isEmpty()) {
            for (int i = 0; i < cityList.size(); i++) {
                if (i == 0) {
                    if (city != null && !city.equals("全国") && !city.equals("")) {
                        /* 非全国 */
                        markerList.add(false);
                    } else {
                        /* 全国 */
                        markerList.add(true);
                    }
                } else {
                    if (cityList.get(i).equals(city)) {
                        markerList.add(true);
                    } else {
                        markerList.add(false);
                    }
                }
            }
        }

        adapter.setMarkerList(markerList);
    }

    @Override
    protected void getIntentData(final Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {

                // Sets the clicked position to true and every other flag to false, so exactly one
                // row is marked. lastPostion then records the clicked row for the next click.
                for (int i = 0; i < markerList.size(); i++) {
                    if (i == position) {
                        markerList.set(position, true);
                    } else {
                        markerList.set(i, false);
                    }
                }
                if (lastPostion == -1 || lastPostion == position) {

                } else {
                    markerList.set(lastPostion, false);
                }
                adapter.notifyDataSetChanged();
                lastPostion = position;

                Intent resultIntent = new Intent();
                resultIntent.putExtra("cityExtras", cityList.get(position));
                // Flag 0 returns result code 10 and flag 1 returns 11. Any other flag sets no
                // result, so the caller gets the default cancelled result without the chosen city.
                switch (flag) {
                    case 0:
                        /* 从MainActivity tempUser */
                        setResult(10, resultIntent);
                        break;
                    case 1:
                        /* 从MainActivity biz */
                        setResult(11, resultIntent);
                        break;

                    default:
                        break;
                }
                finish();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * @Description: 获取服务城市
     */
    public void getServiceAllCity() {
        // Server path: the serviceCities config is parsed into platecity rows, and a null parse
        // still yields a list holding only 全国. Unlike the local path, this always builds a new
        // adapter. On error the list gets no adapter at all.
        HttpConnectionData.getInstance().getConfigData("serviceCities", new NormalRequestCallBack() {

            @Override
            public void onSuccess(String ret) {
                List<platecity> ps = ParseJson.getInstance().parseCityList(ret);
                cityList = new ArrayList<String>();
                cityList.add("全国");
                if (ps != null) {
                    for (platecity c : ps) {
                        cityList.add(c.getCitys());
                    }
                }

                adapterSetter();

            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        });

    }

    /**
     * adapter方法
     */
    private void adapterSetter() {
        // Order matters. The list is set first, then initMarkerList sizes markerList from cityList
        // and hands it to this adapter, and the ListView receives the adapter last.
        adapter = new LocationAdapter(getApplicationContext());
        adapter.setList(cityList);
        initMarkerList();
        lv.setAdapter(adapter);
    }
}
