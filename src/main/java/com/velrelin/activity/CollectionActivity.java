/*
 * Lists auction cars the user has collected, read from the local database, and opens a detail and
 * bidding screen for a tapped car. initData runs at setup and again on every onRestart. It
 * rebuilds listCollection from stored JSON blobs and refreshes the adapter, or shows an
 * empty-state panel when nothing is stored. Tapping a car decides from its remaining time which
 * channel value to pass, marks cars whose time has run out, and starts BidPriceActivity for a
 * result. A result code 12333 from that screen, or the empty-state button, closes this screen with
 * RESULT_OK.
 */
package com.velrelin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velrelin.adapter.AuctionOrderAdapter;
import com.velrelin.bean.aedetails.AEDetailsInfoBean;
import com.velrelin.db.AEDetailDBUtils;
import com.velrelin.widget.OperationActivity;
import com.velrelin.yournextcar.R;

import greendao.AEDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionActivity extends OperationActivity {

    protected static final int REQUEST_CODE = 22333;
    private ListView listview;
    private RelativeLayout rela_no_cars;
    private Button btn_no_cars;
    /**
     * This same list instance is handed to the adapter once. Later reloads clear and refill it in
     * place, so notifyDataSetChanged is enough to refresh the view.
     */
    private ArrayList<AEDetailsInfoBean> listCollection = new ArrayList<>();
    private AuctionOrderAdapter adapter;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_collection);
        setPageNameForPageTime("收藏车辆");
    }

    @Override
    public void initViews() {

        setTitle("收藏车辆");

        listview = (ListView) findViewById(R.id.listview);
        rela_no_cars = (RelativeLayout) findViewById(R.id.rela_no_cars);
        btn_no_cars = (Button) findViewById(R.id.btn_no_cars);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads whenever the activity returns from the stopped state, for example after the
        // detail screen it launched.
        initData();
    }

    @Override
    public void initData() {
        List<AEDetails> aeDetails = AEDetailDBUtils.getAEDetailDBUtilIns().selectCollectedList(true);
        // The empty branch leaves listCollection as it was, but item clicks cannot happen while
        // the list is hidden.
        if (null == aeDetails || aeDetails.size() <= 0) {
            listview.setVisibility(View.GONE);
            rela_no_cars.setVisibility(View.VISIBLE);
        } else {
            rela_no_cars.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);

            listCollection.clear();
            for (AEDetails ae : aeDetails) {
                byte[] infoBytes = ae.getData();
                // Decodes the stored bytes with the platform default charset.
                String jsonInfo = new String(infoBytes);
                AEDetailsInfoBean detailsInfo = JSONObject.parseObject(jsonInfo, AEDetailsInfoBean.class);
                // The price and insert time come from database columns and overwrite any values
                // parsed from the JSON.
                detailsInfo.setMyprice(ae.getMyprice());
                detailsInfo.setInsert_time(ae.getInsert_time());
                listCollection.add(detailsInfo);
            }
            if (adapter == null) {
                adapter = new AuctionOrderAdapter(CollectionActivity.this, null, null, null);
                adapter.setFrom(1);
                adapter.setList(listCollection);
                listview.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        btn_no_cars.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();

            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (listCollection != null && listCollection.size() > 0) {
                    AEDetailsInfoBean detailsInfo = listCollection.get(position);
                    // Channel 4 is kept when the bean has no insert time or when its time has run
                    // out; it becomes 1 only when time remains.
                    int witchChennal = 4;
                    if (null != detailsInfo.getInsert_time()) {
                        // lefttime is in seconds and loadTime is in milliseconds. Example:
                        // lefttime 60 with a load 20 s ago gives 60000 − 20000 = 40000 ms left, so
                        // channel 1. A load 90 s ago gives −30000, so channel 4 and the car is
                        // marked "已下拍".
                        long lefttime = detailsInfo.getLefttime() * 1000L - (System.currentTimeMillis() - detailsInfo.getLoadTime());
                        if(lefttime<0){
                            witchChennal = 4;
                            // This changes the bean held in listCollection, so the mark stays in
                            // memory until the next reload.
                            detailsInfo.setColor("999999");
                            detailsInfo.setMsg("已下拍");
                        }else {
                            witchChennal = 1;
                        }

                        Log.e("witchChennal",witchChennal+"");
                    }

                    String jsonDetails = JSON.toJSONString(detailsInfo);
                    Intent intent = new Intent();
                    intent.setClass(CollectionActivity.this, BidPriceActivity.class);
                    intent.putExtra("msgStr", jsonDetails);
                    intent.putExtra("witchChannel", witchChennal);
                    intent.putExtra("mflag", 6);
                    intent.putExtra("from", 1);
                    startActivityForResult(intent, REQUEST_CODE);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("aeid", detailsInfo.getId());
                    talkingOnEvent("我的收藏车辆", "查看详情", map);
                }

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case REQUEST_CODE:
                // 12333 is the result code the detail screen returns when this screen should close
                // as well.
                if (requestCode == REQUEST_CODE && resultCode == 12333) {// 查看详情页面回退的处理
                    setResult(RESULT_OK);
                    finish();
                }

                break;

        }

    }

}
