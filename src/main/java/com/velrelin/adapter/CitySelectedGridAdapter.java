/*
 * Shows the chosen city names as removable chips; tapping a chip's remove area deletes that name
 * from the shared selectedList. While names remain, the grid container stays visible and redraws.
 * When the last name is removed, the container is hidden, "全国" is put back as the only entry and
 * tv_area shows it.
 */
package com.velrelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrelin.yournextcar.R;

import java.util.List;

public class CitySelectedGridAdapter extends BaseAdapter {

	private Context context;
	private List<String> selectedList;
	private TextView tv_area;
	private LinearLayout lin_gridCity;

	public CitySelectedGridAdapter(LinearLayout lin_gridCity, TextView tv_area, Context context) {
		this.context = context;
		this.lin_gridCity = lin_gridCity;
		this.tv_area = tv_area;
	}

	public void setSelectedList(List<String> list) {
		selectedList = list;
	}

	@Override
	public int getCount() {
		return selectedList == null ? 0 : selectedList.size();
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

		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_city_selected, parent, false);
			holder.lin_remove = (LinearLayout) convertView.findViewById(R.id.lin_remove);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_cityName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String name = selectedList.get(position);
		holder.tv.setText(name);
		holder.lin_remove.setOnClickListener(onClickListener);
		// The name is stored as the tag on each bind, so a recycled chip always removes the name
		// it currently shows.
		holder.lin_remove.setTag(name);
		return convertView;
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Removal is by value, so if a name appears twice only the first copy goes.
			String tag = String.valueOf(v.getTag());
			if (selectedList != null) {
				selectedList.remove(tag);
			}
			if (selectedList != null && selectedList.size() > 0) {
				lin_gridCity.setVisibility(View.VISIBLE);
				notifyDataSetChanged();
			} else {
				lin_gridCity.setVisibility(View.GONE);
				selectedList.add("全国");
				tv_area.setText("全国");

			}

		}
	};

	class ViewHolder {
		TextView tv;
		LinearLayout lin_remove;
	}
}
