/*
 * Shows city names with a check mark beside selected ones. Names and marks come from two parallel
 * lists that are set separately: index i of markerList marks city i, and getCount follows the name
 * list only. notifyDataSetChanged has to be called after setting them for the list to redraw.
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
 * 城市列表适配器：markerList标记当前选中的城市
 */
public class LocationAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> list;
	private ArrayList<Boolean> markerList;

	public LocationAdapter(Context context) {
		this.context = context;
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
	}

	public void setMarkerList(ArrayList<Boolean> markerList) {
		this.markerList = markerList;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against the parent without attaching keeps the row layout's own params.
			// The ViewHolder caches both children so recycled rows skip findViewById.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_textonly, parent, false);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.tv_only);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_check_location);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// markerList may be null, which hides every mark. When set, it needs an entry for each
		// name, and INVISIBLE keeps the icon's space so the text stays aligned.
		holder.tv.setText(list.get(position));
		// 选中的城市显示勾选标记
		holder.iv.setVisibility(markerList != null && markerList.get(position) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	class ViewHolder {
		TextView tv;
		ImageView iv;
	}
}
