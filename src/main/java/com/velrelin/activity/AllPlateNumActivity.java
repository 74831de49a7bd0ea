/*
 * Lets the user pick licence plate regions from a fixed grid of four hot plates and a full list.
 * Both adapters and both click handlers share one selectedList of plate names, and each click
 * notifies both adapters. The full list comes from PlatesDBUtils, or from the server "plates"
 * config when the local store is empty or LocalBDVersion marks it outdated. Confirm returns
 * selectedList under "paltesList" with result code 8.
 */
package com.velrelin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.velrelin.adapter.AllPlateListAdapter;
import com.velrelin.adapter.HotPlatesGridAdapter;
import com.velrelin.customview.CustomProgressDialog;
import com.velrelin.customview.LineGridView;
import com.velrelin.db.LocalBDVersion;
import com.velrelin.db.PlatesDBUtils;
import com.velrelin.http.HttpConnectionData;
import com.velrelin.http.NormalRequestCallBack;
import com.velrelin.parse.ParseJson;
import com.velrelin.widget.OperationActivity;
import com.velrelin.yournextcar.R;

import greendao.Plate;

import java.util.ArrayList;
import java.util.List;

public class AllPlateNumActivity extends OperationActivity {
	public static final String KEY_SELECTED_PLATELIST = "key_selected_platelist";
	
	private LineGridView grid_hotplates;
	private ListView lv_plate;
	private Button btn_confirm;

	private String[] hot_plate = { "沪牌 非沪C", "沪C", "浙牌", "苏牌" };
	private HotPlatesGridAdapter gridadapter;
	private AllPlateListAdapter listadapter;

	private List<Plate> allPlates;

	private ArrayList<String> selectedList = new ArrayList<String>();

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_platenum);
		// The caller's preselection replaces the empty default; it must be set before initViews
		// hands selectedList to the grid adapter, which keeps that list.
		if(getIntent().getExtras() != null){
			ArrayList<String> list = getIntent().getExtras().getStringArrayList(KEY_SELECTED_PLATELIST);
			if(list!=null){
				selectedList=list;
			}
		}
	}

	@Override
	public void initViews() {
		setTitle("车牌");
		grid_hotplates = (LineGridView) findViewById(R.id.grid_hotplates);
		lv_plate = (ListView) findViewById(R.id.lv_plate);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		gridadapter = new HotPlatesGridAdapter(this, hot_plate,  selectedList);
		grid_hotplates.setAdapter(gridadapter);
	}

	@Override
	public void initData() {
		allPlates = PlatesDBUtils.getDBUtilIns().loadAllPlates();
		// The server is asked when no plates are stored locally or when the stored set is marked
		// as needing an update; otherwise the local plates are shown at once.
		if(null == allPlates||allPlates.size() == 0|| LocalBDVersion.getInstance().needUpdatePlateDB()){
			getServicePlates();
		}else{
			setListAdapter();
		}
		
	}

	private void setListAdapter(){
		if(allPlates == null){
			// Falls back to an empty list so the adapter and the click handler never see null.
			allPlates = new ArrayList<Plate>();
		}
		listadapter = new AllPlateListAdapter(this, allPlates, selectedList);
		lv_plate.setAdapter(listadapter);
	}
	
	private void getServicePlates() {
		final CustomProgressDialog loading = new CustomProgressDialog(this, "正在获取最新数据...");
		loading.show();
		HttpConnectionData.getInstance().getConfigData("plates",
				new NormalRequestCallBack() {

					@Override
					public void onSuccess(String ret) {

						// A parse failure is swallowed and the cached plates are listed; the dialog
						// below still closes.
						try {
							List<Plate> plates = ParseJson.getInstance()
									.getPlates(ret);
							// An empty parse result keeps the locally loaded plates instead of
							// blanking the list.
							if (plates.size() > 0) {
								allPlates = plates;
							}
							setListAdapter();
							
						} catch (Exception e) {

						}
						loading.dismiss();
					}

					@Override
					public void onError(int errorCode, String msg) {
						// On a network error, whatever was loaded locally is shown, possibly an
						// empty list.
						setListAdapter();
						loading.dismiss();
					}
				});

	}

	@Override
	protected void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	protected void setListener() {
		lv_plate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The list has no header, so position indexes allPlates directly, matching the
				// list the adapter was built from.
				String plateName = allPlates.get(position).getPlateName();
				if (selectedList.contains(plateName)) {
					selectedList.remove(plateName);
				} else {
					selectedList.add(plateName);
				}

				// listadapter stays null while the server fetch has not yet returned.
				if (listadapter != null) {
					listadapter.notifyDataSetChanged();
				}
				gridadapter.notifyDataSetChanged();
			}
		});
		grid_hotplates.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Selections are stored as names, so a hot-plate label equal to a list plate's
				// name toggles the same entry in both views.
				String plateName = hot_plate[position];

				if (selectedList.contains(plateName)) {
					selectedList.remove(plateName);
				} else {
					selectedList.add(plateName);
				}

				if (listadapter != null) {
					listadapter.notifyDataSetChanged();
				}
				gridadapter.notifyDataSetChanged();
			}
		});
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The same list object that the adapters use is returned to the caller.
				bundle.putStringArrayList("paltesList", selectedList);
				intent.putExtras(bundle);
				setResult(8, intent);
				finish();
			}
		});
	}
}
