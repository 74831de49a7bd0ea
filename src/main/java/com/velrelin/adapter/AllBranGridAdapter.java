/*
 * Backs a brand grid in which list holds the labels and booList the matching checked flags. Each
 * getView call draws one cell and also syncs that cell's label and position into resultGridList
 * and posListAda. The optional tvShowResult is rewritten after every cell from resultGridList, so
 * it lists only checked cells that have been drawn. Callers set list and booList before the grid
 * asks for views.
 */
package com.velrelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrelin.yournextcar.R;

import java.util.ArrayList;

/**
 * 品牌过滤GridView适配器
 * 
 */
public class AllBranGridAdapter extends BaseAdapter {
	/**
	 * getCount reports this many cells whenever list is set, so list and booList must hold at
	 * least nine entries.
	 */
	private final static int GRID_SIZE = 9;
	private Context context;
	private ArrayList<String> list;// grid集合
	private ArrayList<Boolean> booList;// grid是否选择状态集合
	private TextView tvShowResult;// 显示已选中的结果

	public TextView getTvShowResult() {
		return tvShowResult;
	}

	public void setTvShowResult(TextView tvShowResult) {
		this.tvShowResult = tvShowResult;
	}

	// 已选中的grid集合
	public ArrayList<String> resultGridList = new ArrayList<String>();
	public ArrayList<Integer> posListAda = new ArrayList<Integer>();

	public AllBranGridAdapter(Context context) {
		this.context = context;

	}

	public ArrayList<Boolean> getBooList() {
		return booList;
	}

	public void setBooList(ArrayList<Boolean> booList) {
		this.booList = booList;
	}

	public ArrayList<String> getList() {
		return list;
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : GRID_SIZE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_grid_center, parent, false);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.iv_check_location);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_only);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(list.get(position));

		// A checked flag adds the label and position once; an unchecked one removes them. Changing
		// booList and redrawing therefore keeps both result lists in step.
		if (booList.get(position)) {
			holder.tv.setEnabled(true);
			holder.iv.setVisibility(View.VISIBLE);
			addResult(list.get(position), resultGridList);
			addResult(position, posListAda);
		} else if (!booList.get(position)) {
			holder.tv.setEnabled(false);
			holder.iv.setVisibility(View.GONE);
			removeResult(list.get(position), resultGridList);
			removeResult(position, posListAda);
		}

		// 设置外部传入的Textview
		if (tvShowResult != null) {
			// Each label is followed by one space; for example, A and B give "A B ".
			StringBuffer sBuffer = new StringBuffer();
			for (String s : resultGridList) {
				sBuffer.append(s + " ");
			}
			tvShowResult.setText(sBuffer.toString());
		}

		return convertView;
	}

	class ViewHolder {
		ImageView iv;
		TextView tv;
	}

	/**
	 * 向结果集添加数据
	 * 
	 * @param str
	 * @param list
	 * @return
	 */
	public boolean addResult(String str, ArrayList<String> list) {
		// Duplicate adds are skipped and return true, so a cell drawn many times appears only
		// once.
		if (list.contains(str)) {
			return list.contains(str);
		}
		return list.add(str);
	}

	public boolean removeResult(String str, ArrayList<String> list) {
		return list.remove(str);
	}

	public boolean addResult(Integer integer, ArrayList<Integer> list) {

		if (list.contains(integer)) {
			return list.contains(integer);
		}
		return list.add(integer);
	}

	public boolean removeResult(Integer integer, ArrayList<Integer> list) {
		// Passing an Integer selects ArrayList.remove(Object), which removes by value rather than
		// by index; for example, removing 3 from [5, 3] leaves [5].
		return list.remove(integer);
	}

}
