/*
 * Shows a full-width, top-anchored list of car series for one brand and lets the user toggle
 * several of them, writing the choice back into a per-brand map that the caller passes in. show
 * fills the list from the local series table, but first refreshes that table from the network when
 * it is empty or the local version check asks for an update. The refresh parses and stores rows on
 * a worker thread, then posts to a handler that dismisses the progress dialog and builds the
 * adapter. Each tap edits the brand's selected list, stores it in the map and pushes the whole map
 * to the SelectedListener. The top-bar back and right-hand controls close the dialog and replay
 * the click on the matching controls of BrandsSelectedActivity.
 */
package com.velrelin.widget;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrelin.activity.BrandsSelectedActivity;
import com.velrelin.adapter.CarSeriesAdapter;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.customview.CustomProgressDialog;
import com.velrelin.db.BrandSeriesDB;
import com.velrelin.db.LocalBDVersion;
import com.velrelin.http.HttpConnectionData;
import com.velrelin.http.NormalRequestCallBack;
import com.velrelin.parse.ParseJson;
import com.velrelin.utils.ScreenTools;
import com.velrelin.yournextcar.R;

import greendao.BrandSeries;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 弹窗选择车系
 */
public class SeriesDialog extends Dialog implements View.OnClickListener {
	private ListView listView;
	private BrandsSelectedActivity context;
	// 含有“不限车系”的list
	private CarSeriesAdapter adapter;
	// 选中的车系的列表
	private List<String> selectedList;
	// 选中的车系的map
	private Map<String, List<String>> selectedSeriesMap;
	private String brandName;
	private SelectedListener selectedListener;
	/**
	 * Created only in getAllBrandSeries, so it is null when show finds the local table usable and
	 * the handler never runs.
	 */
	CustomProgressDialog loading;
	
	private ImageView img_back;
	private TextView tv_title;
	private TextView tv_right;
	private Button btn_cancle;
	private View include_top_bar ;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the dialog, so the
	 * worker thread in getAllBrandSeries can hand the adapter rebuild back to that thread through
	 * sendEmptyMessage.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both network paths send a message here, so the progress dialog is closed whether the
			// request succeeded or failed, and the list is rebuilt from whatever the table now
			// holds.
			loading.dismiss();
			setViewAdapter();
		}
	};


	public SeriesDialog(BrandsSelectedActivity context, String brandName, Map<String, List<String>> selectedSeriesMap) {
		super(context, R.style.transparent_bg_style);
		this.context = context;
		this.selectedSeriesMap = selectedSeriesMap;
		this.brandName = brandName;
		// If the brand has no entry yet, a new empty list is used; it only enters the map on the
		// first tap, at the put in the item-click handler.
		selectedList = selectedSeriesMap.get(brandName);
		if(selectedList == null){
			selectedList = new ArrayList<String>();
		}
		initView();
		setListener();
	}
	
	public void setSelectedListener(SelectedListener selectedListener){
		this.selectedListener = selectedListener;
	}

	private void initView() {
		setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_listview_brand, null);
		listView = (ListView) view.findViewById(R.id.result_list);
		tv_right = (TextView) view.findViewById(R.id.tv_right);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		img_back = (ImageView) view.findViewById(R.id.img_back);
		btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		include_top_bar = view.findViewById(R.id.include_top_bar);
		Window win = getWindow();
		android.view.WindowManager.LayoutParams lp = win.getAttributes();
		lp.gravity = Gravity.TOP;
		win.setWindowAnimations(R.style.right_enter_anima_style);
		setContentView(view, new ViewGroup.LayoutParams(ScreenTools.instance().getScreenWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	

	@Override
	public void show() {
		super.show();
		List<BrandSeries> listAll = BrandSeriesDB.getDBUtilIns().loadAllBrandSeries();
		// Any of three conditions triggers a fetch: no stored rows, an empty result, or the local
		// version check reporting that the series data is stale.
		if (listAll == null || listAll.size() == 0 || LocalBDVersion.getInstance().needUpdateSeriesDB()) {
			getAllBrandSeries();
		}else {
			setViewAdapter();
		}
	}
	
	/**
	 * The callback's result reaches the UI only through handler, which rebuilds the list from the
	 * database rather than from the parsed response.
	 */
	private void getAllBrandSeries(){
		loading = new CustomProgressDialog(context, "数据加载中..");
		loading.show();
		HttpConnectionData.getInstance().getAllBrandSeries(new NormalRequestCallBack() {
			@Override
			public void onSuccess(final String ret) {
				// Parsing and the row-by-row inserts run off the calling thread; the UI is touched
				// only after handler receives the message.
				new Thread(new Runnable() {
					public void run() {
						List<BrandSeries> list = ParseJson.getInstance().parseBrandSeries(ret);
						// Old rows are deleted only when parsing yields at least one series, so an
						// empty or unparsable response keeps the previous table intact.
						if (list != null && list.size() > 0) {
							BrandSeriesDB.getDBUtilIns().deleteAllBrandSeries();
							for (int i = 0; i < list.size(); i++) {
								BrandSeriesDB.getDBUtilIns().saveBrandSeries(list.get(i));
							}
						}
						handler.sendEmptyMessage(1);
					}
				}).start();
			}

			@Override
			public void onError(int errorCode, String msg) {
				handler.sendEmptyMessage(1);
			}
		});
	}
	
	/**
	 * Rebuilds the adapter from the database each time it runs, so it reflects the latest fetch.
	 */
	private void setViewAdapter() {
		List<BrandSeries> brandSeriesList = BrandSeriesDB.getDBUtilIns().queryBrandSeriesByBrandName(brandName);
		
		// A synthetic "不限车系" row is always placed first, even when the brand has no stored series,
		// in which case it is the only row.
		BrandSeries brandSeries = new BrandSeries();
		brandSeries.setBrandName(brandName);
		brandSeries.setSeriesName("不限车系");
		List<BrandSeries> tempList = new ArrayList<BrandSeries>(); 
		tempList.add(brandSeries);
		if(brandSeriesList != null){
			tempList.addAll(brandSeriesList);
		}
		
		adapter = new CarSeriesAdapter(context, tempList);
		adapter.setSelectedList(selectedList);
		listView.setAdapter(adapter);
		
	}

	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The series name is read from the row's title view, not from the adapter's data,
				// so selection matching relies on the text shown.
				TextView tv = (TextView) view.findViewById(R.id.tv_item_title_allbrands);
				String seriesName = tv.getText().toString();
				// Tapping a selected row removes it; tapping "不限车系" while it is selected clears
				// every selection.
				if (selectedList.contains(seriesName)) {
					// 该项已经被选中，则取消选中
					if ("不限车系".equals(seriesName)) {
						selectedList.clear();
					}
					selectedList.remove(seriesName);
				} else {
					// 选中该项
					if ("不限车系".equals(seriesName)) {
						// Choosing "不限车系" first clears all specific series, so it ends up as the
						// sole entry.
						selectedList.clear();
					}
					selectedList.add(seriesName);
				}
				// Choosing a specific series drops "不限车系". Example: with ["不限车系"], tapping series
				// A gives ["不限车系", A] after the add, then [A] here.
				if (selectedList.contains("不限车系") && !"不限车系".equals(seriesName)) {
					selectedList.remove("不限车系");
				}
				selectedSeriesMap.put(brandName, selectedList);
				// The listener is called on every tap with the whole map for all brands, not just
				// this brand's list, so it needs to be set before the list is used.
				selectedListener.setSelctedList(selectedSeriesMap);
				adapter.notifyDataSetChanged();
			}
		});
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("确定");
		// The right-hand "确定" control is shown but painted transparent, so it stays clickable
		// while its text cannot be seen.
		tv_right.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.transparent));
		
		tv_title.setText("");
		// Alpha 0 hides the back icon visually, but it still takes clicks, which onClick forwards
		// to the activity.
		img_back.setAlpha(0);
		
		include_top_bar.setBackgroundResource(R.color.transparent);
		
		btn_cancle.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		img_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancle:
			dismiss();
			break;
		case R.id.img_back:
		    dismiss();
			// The dialog is dismissed before the click is replayed on the activity's own back
			// control, so the activity's handler runs with the dialog already closed.
			context.img_back.performClick();
			break;
		case R.id.tv_right:
		    dismiss();
			context.tv_right.performClick();
			break;

		default:
			break;
		}
	}

	public interface SelectedListener {
		public void setSelctedList(Map<String, List<String>> selectedSeriesMap);
	}

}
