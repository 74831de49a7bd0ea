/*
 * Adapter that shows a list of strings, one per row. Rows whose text is in the selected list are
 * drawn in the theme blue with the check image visible, and all other rows are black with the
 * check hidden. The caller supplies the rows with setList and the chosen values with setSelected.
 * Neither setter notifies observers, so the caller must refresh the list view afterwards.
 */
package com.velrelin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrelin.yournextcar.R;

import java.util.List;

/**
 * 排放标准/城市列表适配器，选中项蓝字并显示勾
 */
public class SelectDischargeAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private List<String> selectedList;

	public SelectDischargeAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	public void setSelected(List<String> selectedList) {
		this.selectedList = selectedList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so no row is bound before setList is called.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_textonly, parent, false);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.tv_only);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_check_location);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String name = list.get(position);
		holder.tv.setText(name);
		// Selection is tested by string equality, so every row whose text matches a selected entry
		// is marked. A null selected list marks no row.
		if (selectedList != null && selectedList.contains(name)) {
			holder.tv.setTextColor(context.getResources().getColor(R.color.blue_theme));
			holder.iv.setVisibility(View.VISIBLE);
		} else {
			holder.tv.setTextColor(Color.BLACK);
			// INVISIBLE rather than GONE keeps the check image's space, so the text does not shift
			// when selection changes.
			holder.iv.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv;
		ImageView iv;
	}
}
