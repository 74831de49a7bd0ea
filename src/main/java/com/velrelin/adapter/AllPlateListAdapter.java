/*
 * Lists plate entries by name. Any plate whose name appears in selectedList gets a visible check
 * and enabled text. The selected list is held by reference, so callers can change it and refresh
 * the list to update the marks.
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

import greendao.Plate;

import java.util.List;

/**
 * 品牌列表适配器
 * 
 */
public class AllPlateListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	public List<Plate> all_plate;
	/**
	 * Matched against plate names with equals, so two plates with the same name share one selected
	 * state.
	 */
	private List<String> selectedList;

	public AllPlateListAdapter(Context context, List<Plate> all_plate,
			List<String> selectedList) {
		this.all_plate = all_plate;
		this.selectedList = selectedList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return all_plate == null ? 0 : all_plate.size();
	}

	@Override
	public Object getItem(int position) {
		return all_plate.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_palte, null);
			holder.tv_item_plate = (TextView) convertView
					.findViewById(R.id.tv_item_plate);
			holder.iv_check_item = (ImageView) convertView
					.findViewById(R.id.iv_check_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String name = all_plate.get(position).getPlateName();
		holder.tv_item_plate.setText(name);
		// 已选中的品牌显示勾选标记
		if (selectedList.contains(name)) {
			holder.iv_check_item.setVisibility(View.VISIBLE);
			holder.tv_item_plate.setEnabled(true);
		} else {
			holder.tv_item_plate.setEnabled(false);
			holder.iv_check_item.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_item_plate;
		ImageView iv_check_item;
	}

}
