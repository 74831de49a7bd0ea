/*
 * Renders a fixed nine-cell grid of brand names and, while binding each cell, syncs the host
 * activity's brandsConditionList and the adapter's posListAda with the parallel booList flags.
 * Callers must set list and booList, each with at least nine entries, before the grid draws.
 * getView then checks or unchecks a cell and adds or removes its name and position. If
 * tvShowResult is set, it is rewritten with every selected name, separated by spaces. Selection
 * state reaches the shared lists only when a cell is bound.
 */
package com.velrelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrelin.activity.FindCarsActivity;
import com.velrelin.yournextcar.R;

import java.util.ArrayList;

public class BrandsGridAdapter extends BaseAdapter {

	private Context context;
	private static final int GRID_SIZE = 9;
	private ArrayList<String> list;
	private ArrayList<Boolean> booList;
	private TextView tvShowResult;
	private FindCarsActivity mActivity;
	
	public BrandsGridAdapter(Context context,FindCarsActivity mActivity) {
		this.context = context;
		this.mActivity = mActivity;
	}
	
	public TextView getTvShowResult() {
		return tvShowResult;
	}

	public void setTvShowResult(TextView tvShowResult) {
		this.tvShowResult = tvShowResult;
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
		// The count is fixed at GRID_SIZE once list is set, whatever its length, so list and
		// booList must hold at least nine entries or get throws during binding.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			final LayoutInflater inflater = LayoutInflater.from(context);
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_grid_center, parent,
					false);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.iv_check_location);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_only);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(list.get(position));
		// booList.get(position) is the checked flag for the same index in list. A checked cell is
		// enabled, shows its tick and is recorded; an unchecked one hides the tick and is dropped,
		// so redrawing the grid rebuilds both shared lists.
		if (booList.get(position)) {
			holder.tv.setEnabled(true);
			holder.iv.setVisibility(View.VISIBLE);
			addResult(list.get(position), mActivity.brandsConditionList);
			addResult(position, posListAda);
		}else if(!booList.get(position)){
			holder.tv.setEnabled(false);
			holder.iv.setVisibility(View.GONE);
			removeResult(list.get(position), mActivity.brandsConditionList);
			removeResult(position, posListAda);
		}
		if (tvShowResult != null) {
			StringBuffer sBuffer = new StringBuffer();
			for(String str : mActivity.brandsConditionList){
				sBuffer.append(str+" ");
			}
			tvShowResult.setText(sBuffer.toString());
		}
		return convertView;
	}
	
	public ArrayList<Integer> posListAda = new ArrayList<Integer>();
	
	public boolean addResult(String str, ArrayList<String> list) {
		if (list.contains(str)) {
			return list.contains(str);
		} else {
			return list.add(str);
		}
	}
	
	public boolean removeResult(String str, ArrayList<String> list) {
		return list.remove(str);
	}
	
	public boolean addResult(Integer str, ArrayList<Integer> posListAda) {
		if (posListAda.contains(str)) {
			return posListAda.contains(str);
		} else {
			return posListAda.add(str);
		}
	}
	/**
	 * Because the parameter is an Integer, ArrayList.remove(Object) is chosen, so the position is
	 * removed by value rather than used as an index.
	 */
	public boolean removeResult(Integer str, ArrayList<Integer> posListAda) {
		return posListAda.remove(str);
	}

	class ViewHolder {
		TextView tv;
		ImageView iv;
	}
}
