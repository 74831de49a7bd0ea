/*
 * Draws a grid over a fixed array of plate names, ticking and enabling each one found in
 * selectedList. The list is the reference given at construction, so changes made elsewhere show
 * after notifyDataSetChanged; a null list leaves every cell unticked.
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

import java.util.List;

public class HotPlatesGridAdapter extends BaseAdapter {

	private String[] hot_plate;
	private LayoutInflater inflater;
	private List<String> selectedList;

	public HotPlatesGridAdapter(Context context, String[] hot_plate, List<String> list) {
		this.hot_plate = hot_plate;
		this.selectedList = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return hot_plate == null ? 0 : hot_plate.length;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getItemId, this returns the plate name itself at the position.
		return hot_plate[position];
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
			convertView = inflater.inflate(R.layout.item_grid_center, parent, false);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_check_location);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_only);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String plate_name = hot_plate[position];
		holder.tv.setText(plate_name);
		if (selectedList != null && selectedList.contains(plate_name)) {
			holder.tv.setEnabled(true);
			holder.iv.setVisibility(View.VISIBLE);
		} else {
			holder.tv.setEnabled(false);
			// GONE rather than INVISIBLE, so an unticked cell frees the space of the tick.
			holder.iv.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv;
		ImageView iv;
	}
}
