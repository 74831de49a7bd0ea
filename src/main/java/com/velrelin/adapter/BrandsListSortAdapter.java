/*
 * Backs an alphabetic brand list in which each row shows a brand name, a tick if the name is in
 * selectedBrandNameSet, and a letter header only on the first row of its letter group. Sections
 * are the character codes of each row's letter field. getView gets the row's code from
 * getSectionForPosition and compares the row with getPositionForSection, the first index carrying
 * that code. A group whose letter is "全部" gets the separate title view instead of the letter view.
 * updateListView swaps in a new list and redraws; setSelectedSet shares the caller's set, so later
 * changes show on the next redraw.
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
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velrelin.utils.LogUtils;
import com.velrelin.yournextcar.R;

import greendao.allbrands;

import java.util.List;
import java.util.Set;

/**
 * 汽车列表适配器
 * 
 */
public class BrandsListSortAdapter extends BaseAdapter implements SectionIndexer {
	private List<allbrands> list = null;
	private Context mContext;
	private Set<String> selectedBrandNameSet;

	public BrandsListSortAdapter(Context mContext, List<allbrands> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void setSelectedSet(Set<String> set) {
		selectedBrandNameSet = set;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<allbrands> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// list has no null check here, so a non-null list must be passed before the adapter is
		// attached.
		return this.list.size();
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
		allbrands mContent = list.get(position);
		LogUtils.logPrienter(mContent.toString());
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_allbrands, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_item_title_allbrands);
			viewHolder.tv_title_all = (TextView) view.findViewById(R.id.tv_title_all);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.tv_item_catalog_allbrands);
			viewHolder.relaItem = (RelativeLayout) view.findViewById(R.id.rela_allbrands_lv_item);
			viewHolder.ivCheck = (ImageView) view.findViewById(R.id.iv_check_item_allbrands);
			viewHolder.view_mid_line = view.findViewById(R.id.view_mid_line);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);
		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			viewHolder.view_mid_line.setVisibility(View.VISIBLE);
			if ("全部".equals(mContent.getLetter())) {
				viewHolder.tvLetter.setVisibility(View.GONE);
				viewHolder.tv_title_all.setVisibility(View.VISIBLE);
				viewHolder.tv_title_all.setText("全部");
			} else {
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tv_title_all.setVisibility(View.GONE);
				viewHolder.tvLetter.setText(mContent.getLetter() + "");
			}
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
			viewHolder.view_mid_line.setVisibility(View.GONE);
			viewHolder.tv_title_all.setVisibility(View.GONE);
		}
		String brandName = mContent.getBrands();
		viewHolder.tvTitle.setText(brandName);
		viewHolder.tvLetter.setOnTouchListener(onTouchListener);
		viewHolder.tv_title_all.setOnTouchListener(onTouchListener);
		if (selectedBrandNameSet != null && selectedBrandNameSet.contains(brandName)) {
			viewHolder.tvTitle.setEnabled(true);
			viewHolder.ivCheck.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvTitle.setEnabled(false);
			viewHolder.ivCheck.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	static final class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		TextView tv_title_all;
		RelativeLayout relaItem;
		ImageView ivCheck;
		View view_mid_line;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// -1 is returned when reading the first character throws, for example on a null or empty
		// letter, since the exception is swallowed.
		int c=-1;
		try {
			c = list.get(position).getLetter().charAt(0);
		} catch (Exception e) {
		}
		return c;
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		try {
			// Linear scan from the top, so each lookup costs up to getCount() steps and getView
			// does one per row; -1 means no match, or a row with no usable letter was reached
			// before a match.
			for (int i = 0; i < getCount(); i++) {
				char firstChar = list.get(i).getLetter().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
		} catch (Exception e) {
		}
		return -1;
	}

	/**
	 * Returning true marks every touch on the header views it is set on as consumed.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		};
	};

	@Override
	public Object[] getSections() {
		return null;
	}
}
