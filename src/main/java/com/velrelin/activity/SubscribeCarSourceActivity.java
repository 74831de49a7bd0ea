/*
 * Lets the user edit a vehicle-source subscription filter made of brand/series, registration-year
 * range, emission standard, price range and cities. initData shows a progress dialog and, on a
 * worker thread, loads the year list and fetches the stored subscription. On success the callback
 * fills the state fields and sends message 0x01 to the handler, which redraws all five summary
 * views. Each row click opens a picker activity with its own request code; onActivityResult stores
 * the returned selection and redraws only that view. Save converts prices from 万 units to yuan and
 * posts every filter, while the clear action deletes the subscription after confirmation.
 */
package com.velrelin.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velrelin.adapter.CitySelectedGridAdapter;
import com.velrelin.customview.CustomProgressDialog;
import com.velrelin.customview.XCFlowLayout;
import com.velrelin.http.HttpConnectionData;
import com.velrelin.http.NormalRequestCallBack;
import com.velrelin.parse.HandleData;
import com.velrelin.utils.ScreenTools;
import com.velrelin.widget.CleanSubscribeDialog;
import com.velrelin.widget.OperationActivity;
import com.velrelin.widget.WheelViewYearDialog;
import com.velrelin.yournextcar.R;

import greendao.BrandSeries;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SubscribeCarSourceActivity extends OperationActivity implements
		View.OnClickListener {

	/**
	 * Distinct request codes let onActivityResult tell the four pickers apart; the
	 * registration-year row uses an in-place dialog instead, so it has no code.
	 */
	public static final int BRANDS_REQUESTCODE = 0x01;
	public static final int EMISSION_REQUESTCODE = 0x03;
	public static final int PRICERANGE_REQUESTCODE = 0x04;
	public static final int CITY_REQUESTCODE = 0x05;
	public static final String KEY_BRANDS_SELECTED_LIST = "key_brands_selected_list";
	/**
	 * Emission and city share this extra key, since both use the same list activity; the request
	 * code and the typeFlag extra keep them apart.
	 */
	public static final String KEY_EMISSION_OR_CITY_SELECTED_LIST = "key_emission_or_city_selected_list";
	public static final String KEYCARPRICEFROM = "key_carpricefrom";
	public static final String KEYCARPRICEFTO = "key_carpriceto";

	/**
	 * Side margin in sp, converted to pixels both when the flow layout is first set up and when
	 * its height is recomputed, so both places stay consistent.
	 */
	public static int FLOWLAYOUT_SPACE_LEFT_RIGHT = 10;

	private RelativeLayout rel_brand;
	private RelativeLayout rel_license_age;
	private RelativeLayout rel_emission;
	private RelativeLayout rel_price_range;
	private RelativeLayout rel_area;

	private TextView tv_brand;
	private TextView tv_price_range;
	private TextView tv_emission_selected_array;
	private TextView tv_license_age;
	private GridView gridCity;
	private Button btn_save;
	private XCFlowLayout lin_selected_series;
	private View view_selected_series_line;
	private LinearLayout lin_gridCity;

	private TextView tv_area;
	private CitySelectedGridAdapter cityGridAdapter;
	private List<String> yearList;

	private CustomProgressDialog loading;

	/**
	 * Year bounds kept as strings; after showLicenseAge runs, "0" means that side is open.
	 */
	private String regdatefrom;
	private String regdateto;
	/**
	 * Price bounds in units of 10,000 as strings; they are converted from yuan on load and back to
	 * yuan on save.
	 */
	private String carpricefrom;
	private String carpriceto;
	private List<String> emissionSelectedList = new ArrayList<String>();
	private List<String> citySelectedList = new ArrayList<String>();
	/**
	 * A LinkedHashMap keeps insertion order, so brands go to the picker in the order they were
	 * chosen.
	 */
	private Map<String, List<String>> selectedSeriesMap = new LinkedHashMap<String, List<String>>();
	/**
	 * The list form of the brand/series selection is what gets drawn as chips, removed from and
	 * saved.
	 */
	private List<BrandSeries> selectedBrandSeriesList = new ArrayList<BrandSeries>();

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_subscribe_carsource);
		setPageNameForPageTime("订阅车源");
	}

	@Override
	public void initViews() {
		setTitle("订阅车源");
		setRightText("清除");
		rel_brand = (RelativeLayout) findViewById(R.id.rel_brand);
		rel_license_age = (RelativeLayout) findViewById(R.id.rel_license_age);
		rel_emission = (RelativeLayout) findViewById(R.id.rel_emission);
		rel_price_range = (RelativeLayout) findViewById(R.id.rel_price_range);
		rel_area = (RelativeLayout) findViewById(R.id.rel_area);

		tv_brand = (TextView) findViewById(R.id.tv_brand);
		tv_price_range = (TextView) findViewById(R.id.tv_price_range);
		tv_emission_selected_array = (TextView) findViewById(R.id.tv_emission_selected_array);
		tv_license_age = (TextView) findViewById(R.id.tv_license_age);
		gridCity = (GridView) findViewById(R.id.gridCity);
		btn_save = (Button) findViewById(R.id.btn_save);
		lin_selected_series = (XCFlowLayout) findViewById(R.id.lin_selected_series);
		view_selected_series_line = findViewById(R.id.view_selected_series_line);
		lin_gridCity = (LinearLayout) findViewById(R.id.lin_gridCity);
		tv_area = (TextView) findViewById(R.id.tv_area);

		initFlowLayout();
	}

	/**
	 * 设置已选品牌lin_selected_series的属性
	 */
	private void initFlowLayout() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Only left and right margins are set here; forBrandSeriesView later replaces these params
		// with a computed height and vertical margins.
		params.setMargins(
				ScreenTools.sp2px(FLOWLAYOUT_SPACE_LEFT_RIGHT),
				0,
				ScreenTools.sp2px(FLOWLAYOUT_SPACE_LEFT_RIGHT), 0);
		lin_selected_series.setLayoutParams(params);
	}

	@Override
	protected void setListener() {
		rel_brand.setOnClickListener(this);
		rel_license_age.setOnClickListener(this);
		rel_emission.setOnClickListener(this);
		rel_price_range.setOnClickListener(this);
		rel_area.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}

	@Override
	protected void setRightTextClick() {
		// The clear request is sent only when the user confirms in the dialog, never directly from
		// the title button.
		CleanSubscribeDialog cleanDialog = new CleanSubscribeDialog(this);
		cleanDialog.setOnClickCleanListener(new CleanSubscribeDialog.OnClickCleanListener() {

			@Override
			public void OnClickClean() {
				cleanRequest();
			}
		});
		cleanDialog.show();
	}

	@Override
	public void initData() {

		// This field is shared with the getVehicleSubFromService callbacks, which dismiss it on
		// success and on error.
		loading = new CustomProgressDialog(this, "正在获取最新数据...");
		loading.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// yearList must be loaded before toDateDialog can offer year choices.
				yearList = HandleData.getInstance().getYearsList();
				getVehicleSubFromService();
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_brand:
			toBrand();
			break;
		case R.id.rel_license_age:
			toDateDialog();
			break;
		case R.id.rel_emission:
			toEmission();
			break;
		case R.id.rel_price_range:
			toPriceRange();
			break;
		case R.id.rel_area:
			toCity();
			break;
		case R.id.btn_save:
			save();
			break;

		default:
			break;
		}
	}

	/**
	 * 点击车龄
	 */
	private void toDateDialog() {
		final WheelViewYearDialog dialog = new WheelViewYearDialog(this,
				yearList, regdatefrom, regdateto);
		dialog.setSelectedListener(new WheelViewYearDialog.SelectedListener() {

			@Override
			public void setSelected(String fristNumber, String secondNumber) {
				// The dialog closes and the fields change only when checkDate accepts the pair;
				// otherwise the dialog stays open after the toast.
				if (checkDate(fristNumber, secondNumber)) {
					dialog.dismiss();
					regdatefrom = fristNumber;
					regdateto = secondNumber;
					showLicenseAge();
				}
			}

		});

		dialog.show();
	}

	/**
	 * 检测车龄
	 */
	private boolean checkDate(String datefrom, String dateto) {
		boolean b = true;
		// An open bound on either side ("0") cannot conflict with the other, so any pair
		// containing one is accepted.
		if ("0".equals(datefrom) || "0".equals(dateto))
			return true;
		try {
			int first = Integer.parseInt(datefrom);
			int second = Integer.parseInt(dateto);
			// Example: from "2015" and to "2010" makes second < first, so a toast is shown and
			// false is returned; from "2010" and to "2015" passes.
			if (second < first) {
				showLongToast("第二个年限必须大于第一个年限");
				b = false;
			}
		} catch (Exception e) {
			// 如果过是“不限”，解析时会异常，这种情况需要屏蔽
		}
		return b;

	}

	private void showLicenseAge() {
		// Normalizes null, the text "null" (what String.valueOf gives for a missing server key)
		// and the 不限 label to "0" before choosing a display form.
		if (regdatefrom == null || "null".equals(regdatefrom)
				|| "不限".equals(regdatefrom)) {
			regdatefrom = "0";
		}
		if (regdateto == null || "null".equals(regdateto)
				|| "不限".equals(regdateto)) {
			regdateto = "0";
		}
		if ((regdatefrom.length() == 0 && regdateto.length() == 0)
				|| ("0".equals(regdatefrom) && "0".equals(regdateto))) {
			tv_license_age.setText("不限");
		} else if ("0".equals(regdatefrom) && !"0".equals(regdateto)) {
			tv_license_age.setText(regdateto + "年以前");
		} else if ("0".equals(regdateto) && !"0".equals(regdatefrom)) {
			tv_license_age.setText(regdatefrom + "年以后");
		} else {
			tv_license_age.setText(regdatefrom + "年-" + regdateto + "年");
		}
	}

	/**
	 * 点击品牌车系
	 */
	private void toBrand() {
		// 品牌车系选择
		selectedSeriesMap = HandleData.getInstance().BrandSeriesList2Map(
				selectedBrandSeriesList);
		Intent intent = new Intent();

		intent.setClass(this, BrandsSelectedActivity.class);
		intent.putExtra(KEY_BRANDS_SELECTED_LIST,
				(Serializable) selectedSeriesMap);
		startActivityForResult(intent, BRANDS_REQUESTCODE);
	}

	/**
	 * 得到返回数据，显示品牌车系
	 */
	private void showSeriesView() {

		// The map returned by the picker is flattened back into the list that the chips and save
		// use.
		selectedBrandSeriesList = HandleData.getInstance().Map2BrandSeriesList(
				selectedSeriesMap);
		forBrandSeriesView();
	}

	/**
	 * 遍历显示已选择的品牌车系
	 */
	private void forBrandSeriesView() {
		// A single entry whose brand is 不限品牌 means no brand restriction, so chips are hidden and
		// only the 不限 text is shown.
		if (selectedBrandSeriesList != null
				&& selectedBrandSeriesList.size() == 1
				&& "不限品牌".equals(selectedBrandSeriesList.get(0)
						.getBrandName())) {
			lin_selected_series.setVisibility(View.GONE);
			view_selected_series_line.setVisibility(View.GONE);
			tv_brand.setText("不限");
		} else {
			tv_brand.setText("");
			if (selectedBrandSeriesList != null
					&& selectedBrandSeriesList.size() != 0) {
				lin_selected_series.setVisibility(View.VISIBLE);
				view_selected_series_line.setVisibility(View.VISIBLE);

				// Clearing first lets this method be re-run after a removal without duplicating
				// chips.
				lin_selected_series.removeAllViews();
				// A single margin params object is shared by every chip; the vertical margins feed
				// the height formula below.
				ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				final int TOPMARGIN = ScreenTools.sp2px(5);
				final int BOTTOMMARGIN = ScreenTools.sp2px(5);
				lp.leftMargin = ScreenTools.sp2px(5);
				lp.rightMargin = ScreenTools.sp2px(5);
				lp.topMargin = TOPMARGIN;
				lp.bottomMargin = BOTTOMMARGIN;

				for (int i = 0; i < selectedBrandSeriesList.size(); i++) {
					BrandSeries brandSeries = selectedBrandSeriesList.get(i);
					final View view = getLayoutInflater().inflate(
							R.layout.item_series_selected, lin_selected_series,
							false); // 加载子布局
					TextView tvItem = (TextView) view
							.findViewById(R.id.tv_carName);
					LinearLayout lin_remove = (LinearLayout) view
							.findViewById(R.id.lin_remove);
					// 动态添加车系名
					String brandName = brandSeries.getBrandName();
					String seriesName = brandSeries.getSeriesName();
					// Missing or "null" names become empty, and the 不限车系 series is blanked, so
					// such a chip shows just the brand name.
					if (brandName == null || ("null").equals(brandName)) {
						brandName = "";
					}
					if ((seriesName == null || ("null").equals(seriesName))
							|| "不限车系".equals(seriesName)) {
						seriesName = "";
					}

					tvItem.setText(brandName + seriesName);
					lin_remove.setOnClickListener(onclick); // 绑定事件
					// The tag carries the BrandSeries so the shared onclick listener knows which
					// entry to remove.
					lin_remove.setTag(brandSeries); // 标记
					lin_selected_series.addView(view, lp);

					// The first chip ever inflated is kept as the height sample for the line-count
					// calculation.
					if (viewItem == null) {
						viewItem = view;
					}
				}
				// 按行数设置高度
				lin_selected_series.post(new Runnable() {

					@Override
					public void run() {
						int lineCount = lin_selected_series.getLineCount();
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								viewItem.getHeight() * lineCount + TOPMARGIN
										* lineCount + BOTTOMMARGIN * lineCount);
						params.setMargins(
								ScreenTools
										.sp2px(FLOWLAYOUT_SPACE_LEFT_RIGHT), ScreenTools
										.sp2px(5),
								ScreenTools
										.sp2px(FLOWLAYOUT_SPACE_LEFT_RIGHT), ScreenTools.sp2px(5));
						lin_selected_series.setLayoutParams(params);
					}
				});
			} else {
				lin_selected_series.setVisibility(View.GONE);
				view_selected_series_line.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sample chip used only for its measured height; it is set once and reused across redraws.
	 */
	View viewItem = null;

	/**
	 * 点击删除车系
	 */
	android.view.View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// List.remove(Object) matches by equals, then the whole chip area is redrawn; once the
			// list is empty, the chip area and its divider are hidden.
			BrandSeries b = (BrandSeries) v.getTag();
			selectedBrandSeriesList.remove(b);
			forBrandSeriesView();
		}
	};

	/**
	 * 点击排放标准
	 */
	private void toEmission() {
		Intent intent = new Intent();

		// typeFlag 1 makes the shared list activity show emission standards; toCity passes 2 for
		// cities.
		intent.putExtra("typeFlag", 1);
		intent.setClass(this, EmissionListActivity.class);
		intent.putExtra(KEY_EMISSION_OR_CITY_SELECTED_LIST,
				(Serializable) emissionSelectedList);
		startActivityForResult(intent, EMISSION_REQUESTCODE);
	}

	/**
	 * 显示排放标准
	 */
	private void showEmissionView() {
		String str = "";
		if (emissionSelectedList != null && emissionSelectedList.size() > 0) {
			for (int i = 0; i < emissionSelectedList.size(); i++) {
				// Items are joined with "、" and the trailing separator is cut. Example: ["A","B"]
				// becomes "A、B", and a lone 不限排放 is shown as 不限.
				str = str + emissionSelectedList.get(i) + "、";
			}
		}
		if (str.length() > 0) {
			str = str.substring(0, str.length() - 1);
		}
		if ("不限排放".equals(str)) {
			str = "不限";
		}
		tv_emission_selected_array.setText(str);
	}

	/**
	 * 点击价格区间
	 */
	private void toPriceRange() {
		Intent intent = new Intent();

		intent.setClass(this, PriceRangeActivity.class);
		intent.putExtra(KEYCARPRICEFROM, carpricefrom);
		intent.putExtra(KEYCARPRICEFTO, carpriceto);
		startActivityForResult(intent, PRICERANGE_REQUESTCODE);
	}

	/**
	 * 显示价格区间
	 */
	private void showPriceRangeView() {
		// A missing price, or an upper bound of "0" (what a missing server value becomes after
		// str2IntTenthousand), counts as no bound.
		if (carpricefrom == null || ("null").equals(carpricefrom)) {
			carpricefrom = "";
		}
		if (carpriceto == null || ("null").equals(carpriceto)
				|| ("0").equals(carpriceto)) {
			carpriceto = "";
		}

		if ((carpricefrom.length() == 0 && carpriceto.length() == 0)
				|| (("0").equals(carpricefrom) && carpriceto.length() == 0)) {
			// Both bounds are reset to empty so save sends 0 for each through str2IntYuan.
			carpricefrom = "";
			carpriceto = "";
			tv_price_range.setText("不限");
		} else if ((carpricefrom.length() == 0 || ("0").equals(carpricefrom))
				&& carpriceto.length() > 0) {
			tv_price_range.setText(carpriceto + "万以下");
		} else if (carpricefrom.length() > 0 && carpriceto.length() == 0) {
			tv_price_range.setText(carpricefrom + "万以上");
		} else {
			tv_price_range.setText(carpricefrom + "-" + carpriceto);
		}
	}

	/**
	 * 将a0000变成a（整除，舍去余数）
	 */
	private int str2IntTenthousand(String str) {
		int i = 0;
		try {
			// Integer division drops the remainder, so "125000" becomes 12; unparsable text such
			// as "null" or "" falls back to 0.
			i = Integer.parseInt(str) / 10000;
		} catch (Exception e) {
		}
		return i;

	}

	/**
	 * 将a万变成a0000
	 */
	private int str2IntYuan(String str) {
		int i = 0;
		try {
			// Example: "12" becomes 120000; an empty or non-numeric string becomes 0.
			i = Integer.parseInt(str) * 10000;
		} catch (Exception e) {
		}
		return i;
	}

	/**
	 * 点击地区
	 */
	private void toCity() {
		Intent intent = new Intent();

		// typeFlag 2 makes the shared list activity show cities.
		intent.putExtra("typeFlag", 2);
		intent.setClass(this, EmissionListActivity.class);
		intent.putExtra(KEY_EMISSION_OR_CITY_SELECTED_LIST,
				(Serializable) citySelectedList);
		startActivityForResult(intent, CITY_REQUESTCODE);
	}

	/**
	 * 显示地区
	 */
	private void showCitiesView() {
		if (citySelectedList == null) {
			citySelectedList = new ArrayList<String>();
		}
		// 全国 (nationwide) overrides everything else: any other cities are dropped and the grid is
		// hidden.
		if (citySelectedList.contains("全国")) {
			if (citySelectedList.size() > 1) {
				citySelectedList.clear();
				citySelectedList.add("全国");
			}
			lin_gridCity.setVisibility(View.GONE);
			tv_area.setText("全国");
		} else {
			tv_area.setText("");

			if (citySelectedList != null && citySelectedList.size() != 0) {
				lin_gridCity.setVisibility(View.VISIBLE);
				// The adapter is created once and then only refreshed; it is also given the grid
				// container and the area label.
				if (cityGridAdapter == null) {
					cityGridAdapter = new CitySelectedGridAdapter(lin_gridCity,
							tv_area, this);
					cityGridAdapter.setSelectedList(citySelectedList);
					gridCity.setAdapter(cityGridAdapter);
				} else {
					cityGridAdapter.setSelectedList(citySelectedList);
					cityGridAdapter.notifyDataSetChanged();
				}
			} else {
				lin_gridCity.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 根据下标加载相应请求结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled picker returns a different result code, so the stored selection stays
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PRICERANGE_REQUESTCODE:
				carpricefrom = intent.getStringExtra(KEYCARPRICEFROM);
				carpriceto = intent.getStringExtra(KEYCARPRICEFTO);
				showPriceRangeView();
				break;
			case BRANDS_REQUESTCODE:
				// Unchecked casts rely on each picker returning the same collection type it was
				// given.
				selectedSeriesMap = (Map<String, List<String>>) intent
						.getSerializableExtra(KEY_BRANDS_SELECTED_LIST);
				showSeriesView();
				break;
			case EMISSION_REQUESTCODE:
				emissionSelectedList = (List<String>) intent
						.getSerializableExtra(KEY_EMISSION_OR_CITY_SELECTED_LIST);
				showEmissionView();
				break;
			case CITY_REQUESTCODE:
				citySelectedList = (List<String>) intent
						.getSerializableExtra(KEY_EMISSION_OR_CITY_SELECTED_LIST);
				showCitiesView();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * A Handler built without a looper binds to the thread that creates it, here the UI thread
	 * during activity construction, so the redraws in handleMessage run there.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x01:
				// Message 0x01 redraws every summary view from the freshly loaded fields.
				forBrandSeriesView();
				showEmissionView();
				showPriceRangeView();
				showCitiesView();
				showLicenseAge();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 获得最新的车源订阅数据
	 */
	private void getVehicleSubFromService() {

		HttpConnectionData.getInstance().showVehicleSub(
				new NormalRequestCallBack() {

					@Override
					public void onSuccess(String ret) {
						loading.dismiss();
						JSONObject obj = null;
						try {
							// A parse failure leaves obj null, so no fields change and no refresh
							// message is sent.
							obj = JSONObject.parseObject(ret);
						} catch (Exception e) {
						}
						if (obj != null) {
							// The server gives prices in yuan; they are stored divided by 10,000
							// as strings, and a missing value becomes "0".
							carpricefrom = str2IntTenthousand(String
									.valueOf(obj.get("newcarpricefrom"))) + "";
							carpriceto = str2IntTenthousand(String.valueOf(obj
									.get("newcarpriceto"))) + "";
							// A missing key gives the text "null", which showLicenseAge turns into
							// "0".
							regdatefrom = String.valueOf(obj.get("regdatefrom"));
							regdateto = String.valueOf(obj.get("regdateto"));
							citySelectedList = HandleData
									.getInstance()
									.strToList(
											String.valueOf(obj
													.getString("citys")));
							emissionSelectedList = HandleData
									.getInstance()
									.strToList(
											String.valueOf(obj
													.getString("emission")));
							selectedBrandSeriesList = HandleData.getInstance()
									.str2BrandSeriesList(
											String.valueOf(obj
													.getString("brandseries")));
							// The view refresh happens only through the handler, after all fields
							// have been assigned.
							handle.sendEmptyMessage(0x01);// 请求结束
						}

					}

					@Override
					public void onError(int errorCode, String msg) {
						loading.dismiss();
					}
				});
	}

	/**
	 * 保存
	 */
	private void save() {
		// This local dialog is separate from the loading field, so it does not replace the one
		// used by the initial fetch.
		final CustomProgressDialog loading = new CustomProgressDialog(this,
				"正在保存中...");
		loading.show();
		// 品牌车系
		String seriesStr = HandleData.getInstance().getSeriesStr(
				selectedBrandSeriesList);
		// 排放
		String emission = HandleData.getInstance().getSelectStr(
				emissionSelectedList);
		// 地区
		String citys = HandleData.getInstance().getSelectStr(citySelectedList);

		// Prices go back to yuan, for example "5" becomes "50000"; empty bounds are sent as "0".
		HttpConnectionData.getInstance().addVehicleSub(seriesStr, emission,
				regdatefrom, regdateto,
				str2IntYuan(carpricefrom) + "", str2IntYuan(carpriceto) + "",
				citys, new NormalRequestCallBack() {

					@Override
					public void onSuccess(String ret) {
						loading.dismiss();
						showLongToast("订阅成功！");
						// The screen closes only after the server reports success; on error it
						// stays open with the edits intact.
						finish();
					}

					@Override
					public void onError(int errorCode, String msg) {
						loading.dismiss();
					}
				});
	}

	/**
	 * 清除
	 */
	private void cleanRequest() {
		final CustomProgressDialog loading = new CustomProgressDialog(this,
				"正在清除中...");
		loading.show();
		// The server-side subscription is deleted and the screen closes on success; the local
		// fields are not reset.
		HttpConnectionData.getInstance().deleteSubscription(
				new NormalRequestCallBack() {

					@Override
					public void onSuccess(String ret) {
						loading.dismiss();
						showLongToast("清除成功！");
						finish();
					}

					@Override
					public void onError(int errorCode, String msg) {
						loading.dismiss();
					}
				});
	}

}
