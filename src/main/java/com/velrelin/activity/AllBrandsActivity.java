/*
 * Lets the user pick car brands from a nine-cell hot-brand grid, placed in a list header, and from
 * a full alphabetical brand list, then returns the picks. Grid state lives in booList and in the
 * grid adapter's resultGridList. List state lives in booLVList, indexed by list row minus the
 * header, and in resultList. The full list is read from the local greenDAO store, or fetched
 * through BrandsCallbackInstance when LocalBDVersion says the store needs updating; both paths end
 * in setterData. Confirm merges grid picks into resultList, records their grid indexes, and
 * finishes with result code 7.
 */
package com.velrelin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrelin.adapter.AllBranGridAdapter;
import com.velrelin.adapter.SortAdapter;
import com.velrelin.bean.allbrands.BrandInfoBean;
import com.velrelin.customview.LineGridView;
import com.velrelin.customview.SideBar;
import com.velrelin.db.AllBandsDBUtils;
import com.velrelin.db.LocalBDVersion;
import com.velrelin.http.ReHttpInstance;
import com.velrelin.http.callbackinstance.BrandsCallbackInstance;
import com.velrelin.utils.LogUtils;
import com.velrelin.utils.MsgEventBus;
import com.velrelin.widget.OperationActivity;
import com.velrelin.yournextcar.R;

import de.greenrobot.event.EventBus;

import greendao.allbrands;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌选择加数据库的操作
 * 
 * 
 */

public class AllBrandsActivity extends OperationActivity implements
		View.OnClickListener, BrandsCallbackInstance.BrandsDataSetter {
	private ArrayList<String> gridList;
	private LineGridView gridView;

	private ListView lvBrands;
	private SideBar sideBar;
	private TextView tvDialog;

	private TextView tvHotBrands;

	private List<allbrands> allBrandsList;
	private Button mBtnConfirm;
	// adapter
	private SortAdapter sortLVAdapter;
	// 真正的存储结果list
	private ArrayList<String> resultList = new ArrayList<String>();
	// gridview的adapter
	private AllBranGridAdapter gridAdapter;
	private ArrayList<BrandInfoBean> allBrandsListTemp;// 临时品牌list列表

	private View headerView;

	// 存储gridlist元素是否被选中的array
	private ArrayList<Boolean> booList;
	// 存储listview元素是否被选中的array
	private ArrayList<Boolean> booLVList;
	

	@Override
	public void initContentView() {

		setContentView(R.layout.activity_allbrands_layout);
		// Registered here and unregistered in onDestroy; events arrive in onEventMainThread.
		EventBus.getDefault().register(this);
		// Inflated before initViews because initViews looks up the hot-brand grid and its title
		// inside this header.
		headerView = LayoutInflater.from(this).inflate(
				R.layout.header_allbrands_layout, null);
	}

	@Override
	public void initViews() {
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		lvBrands = (ListView) findViewById(R.id.lv_allbrands);
		tvDialog = (TextView) findViewById(R.id.tv_dialog);

		tvHotBrands = (TextView) headerView
				.findViewById(R.id.tv_allbands_second);
		gridView = (LineGridView) headerView
				.findViewById(R.id.grid_allbands_findcars);

		mBtnConfirm = (Button) findViewById(R.id.tv_confirm_buttom_allbrands);
		setTitle("品牌");

	}

	@Override
	public void initData() {
		// The header is added before any adapter is set, so list row 0 is the header and brand
		// rows start at 1.
		lvBrands.addHeaderView(headerView);
		// grid初始化
		booList = new ArrayList<Boolean>();
		// The grid has exactly nine cells, and a cell starts checked when its index is in the
		// caller's tempBrandsPos; for example, [0, 4] checks cells 0 and 4. The caller must supply
		// tempBrandsPos and gridbrands, because both are read from getExtras() directly.
		for (int i = 0; i < 9; i++) {
			booList.add(false);
			// 判定主页面传过来的grid要不要填充
			for (Integer pos : getIntent().getExtras().getIntegerArrayList(
					"tempBrandsPos")) {
				if (i == pos)
					booList.set(i, true);
			}
		}
		gridList = getIntent().getExtras().getStringArrayList("gridbrands");
		gridAdapter = new AllBranGridAdapter(getApplicationContext());
		gridAdapter.setList(gridList);
		gridAdapter.setBooList(booList);
		gridView.setAdapter(gridAdapter);
		sideBar.setTextView(tvDialog);
		/*
		 * 加载全部品牌数据 首先判断是否需要网络更新
		 * -----------------------------------------
		 * 如果需要网络更新就从网络上获取数据
		 * --------------------------------------
		 * 如果不需要,直接从greenDao获取 全部品牌操作 获取
		 * -------------------------------------
		 * 将获取的数据全部显示在listview上
		 */
		if (LocalBDVersion.getInstance().needUpdateBrandDB()) {
			// 需要更新数据库==>需要从网络上获取数据
			ReHttpInstance.getAllBrands(new BrandsCallbackInstance(this));
		} else {
			// 需要从数据库当中现在已经保存好的数据
			allBrandsList = AllBandsDBUtils.getDBUtilIns().loadAllBrands();
			setterData();
		}
	}

	/**
	 * 得到其他渠道的数据,展示在Listview上
	 */
	private void setterData() {
		sortLVAdapter = new SortAdapter(getApplicationContext(), allBrandsList);
		// One false flag per brand, so booLVList index i matches allBrandsList index i; each call
		// rebuilds the flags and clears earlier list checks.
		booLVList = new ArrayList<Boolean>();
		for (int i = 0; i < allBrandsList.size(); i++)
			booLVList.add(false);
		sortLVAdapter.setBooLVList(booLVList);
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
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				TextView tv = (TextView) view
						.findViewById(R.id.tv_item_title_allbrands);
				ImageView view2 = (ImageView) view
						.findViewById(R.id.iv_check_item_allbrands);
				// 点击以后勾选或者反勾选
				int position = pos;
				// Position 0 is the header, so brand rows are shifted by one; tapping row 3
				// toggles booLVList[2], and the row's title text is the brand name added or
				// removed.
				if (position > 0) {
					// 此条为选中状态并且将被反选
					if (booLVList.get(position - 1)) {
						booLVList.set(position - 1, false);
						// 从返回的数据集中移除
						removeResult(tv.getText().toString(), resultList);
					}

					// 此条为非选中状态并且将被选中
					else if (!booLVList.get(position - 1)) {
						booLVList.set(position - 1, true);
						// 添加到返回集合中
						if (resultList.contains(tv.getText().toString())) {
							// 不添加
						} else {
							addResult(tv.getText().toString(), resultList);
						}
					}
				}
				// notidata
				sortLVAdapter.notifyDataSetChanged();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				TextView view1 = (TextView) view.findViewById(R.id.tv_only);
				ImageView view2 = (ImageView) view
						.findViewById(R.id.iv_check_location);
				LogUtils.logPrienter(pos + "当前选择条目");
				// Only the flag flips here, in the list shared with the adapter through
				// setBooList.
				if (booList.get(pos)) {
					booList.set(pos, false);
				} else {
					booList.set(pos, true);
				}
				gridAdapter.notifyDataSetChanged();
			}
		});

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = sortLVAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					lvBrands.setSelection(position + lvBrands.getHeaderViewsCount());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm_buttom_allbrands:

			// 品牌的数据遍历回去
			for (String s : gridAdapter.resultGridList)
				addResult(s, resultList);
			for (String s : resultList)
				LogUtils.logPrienter("选择结果" + s);
			// Each chosen name that is also a grid label adds its grid index; for example, a brand
			// at gridList index 2 adds 2 to posListAda.
			for (int i = 0; i < resultList.size(); i++) {
				if (gridList.contains(resultList.get(i))) {
					int pos = gridList.indexOf(resultList.get(i));
					gridAdapter.posListAda.add(pos);
				}
			}
			Intent intent = new Intent();

			Bundle bundle = new Bundle();
			bundle.putStringArrayList("brandsList", resultList);
			// 添加选择数据
			bundle.putIntegerArrayList("intback", gridAdapter.posListAda);
			intent.putExtras(bundle);
			// The caller gets the names under "brandsList" and the grid indexes under "intback".
			setResult(7, intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true whether the brand was already present or newly added, and never inserts a
	 * duplicate.
	 */
	public boolean addResult(String brand, ArrayList<String> brandList) {
		// 如果已经在GridView选定的条目就不需要重复添加
		if (brandList.contains(brand)) {
			return brandList.contains(brand);
		} else {
			return brandList.add(brand);
		}
	}

	/**
	 * Removes the first matching name, and returns false if it was absent.
	 */
	public boolean removeResult(String brand, ArrayList<String> brandList) {

		return brandList.remove(brand);
	}

	public void onEventMainThread(MsgEventBus event) {
		if (event == null)
			return;
		if ("allbrands".equals(event.getMsg())) {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void getBrandData(ArrayList<allbrands> allbrandsList) {
		// Network path: replaces the brand list and rebuilds the adapter and its flags.
		this.allBrandsList = allbrandsList;
		this.setterData();
	}

}
