/*
 * Lists the series of a brand in the item_allbrands row layout, choosing one of two headers from
 * the data and ticking every series whose name is in selectedSet. The row named "不限车系" gets the
 * "全部" title and a blank brand column. The row at position 1 gets the brand name as its header,
 * and all others have no header. setSelectedList shares the caller's list, so selections show
 * after the next redraw; the series list itself is fixed at construction.
 */
package com.velrelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrelin.yournextcar.R;

import greendao.BrandSeries;

import java.util.List;

public class CarSeriesAdapter extends BaseAdapter {
	private List<BrandSeries> list = null;
	private Context mContext;
	private List<String> selectedSet;
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		};
	};

	public CarSeriesAdapter(Context mContext, List<BrandSeries> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void setSelectedList(List<String> list) {
		selectedSet = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : this.list.size();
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
	public View getView(int position, View view, ViewGroup arg2) {
		BrandSeries mContent = list.get(position);
		ViewHolder viewHolder = null;
		// Rows are recycled, so every visibility and text below is set on each bind; otherwise a
		// reused row would keep the previous row's header or tick.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_allbrands, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_item_title_allbrands);
			viewHolder.tv_brandName = (TextView) view.findViewById(R.id.tv_brandName);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.tv_item_catalog_allbrands);
			viewHolder.tv_title_all = (TextView) view.findViewById(R.id.tv_title_all);
			viewHolder.relaItem = (RelativeLayout) view.findViewById(R.id.rela_allbrands_lv_item);
			viewHolder.ivCheck = (ImageView) view.findViewById(R.id.iv_check_item_allbrands);
			viewHolder.view_mid_line = view.findViewById(R.id.view_mid_line);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// The shared listener returns true, marking touches on both header views as consumed.
		viewHolder.tvLetter.setOnTouchListener(onTouchListener);
		viewHolder.tv_title_all.setOnTouchListener(onTouchListener);
		String seriesName = mContent.getSeriesName();
		String brandName = mContent.getBrandName();
		if ("不限车系".equals(seriesName)) {
			viewHolder.tvLetter.setVisibility(View.GONE);
			viewHolder.tv_title_all.setVisibility(View.VISIBLE);
			viewHolder.view_mid_line.setVisibility(View.VISIBLE);
			viewHolder.tv_title_all.setText("全部");
		} else if (position == 1) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tv_title_all.setVisibility(View.GONE);
			viewHolder.view_mid_line.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(brandName);
		} else {
			viewHolder.view_mid_line.setVisibility(View.GONE);
			viewHolder.tvLetter.setVisibility(View.GONE);
			viewHolder.tv_title_all.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(seriesName);
		if ("不限车系".equals(seriesName)) {
			viewHolder.tv_brandName.setText("");
		} else {
			viewHolder.tv_brandName.setText(brandName);
		}
		// Selection matches on series name alone, so two series with the same name under different
		// brands are ticked together.
		if (selectedSet != null && selectedSet.contains(seriesName)) {
			viewHolder.tvTitle.setEnabled(true);
			viewHolder.tv_brandName.setEnabled(true);
			viewHolder.ivCheck.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvTitle.setEnabled(false);
			viewHolder.tv_brandName.setEnabled(false);
			viewHolder.ivCheck.setVisibility(View.INVISIBLE);
		}
		return view;
	}



	static final class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		TextView tv_brandName;
		TextView tv_title_all;
		RelativeLayout relaItem;
		ImageView ivCheck;
		View view_mid_line;
	}
}
