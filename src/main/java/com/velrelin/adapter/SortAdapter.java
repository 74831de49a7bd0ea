/*
 * Adapter for the brand list in which each row shows a brand name, and the first row of each
 * letter group also shows a letter header and a dividing line. Grouping uses
 * getSectionForPosition, which returns the char code of the row's letter, and
 * getPositionForSection, which scans for the first row with that code. Rows sharing a letter must
 * therefore be contiguous, or only the first row of each run gets a header. A parallel Boolean
 * list, set through setBooLVList, marks which rows are checked.
 */
package com.velrelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velrelin.yournextcar.R;

import greendao.allbrands;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部品牌列表适配器：按首字母分组，booLVList标记每行是否选中
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private List<allbrands> list;
	private Context mContext;
	/**
	 * Holds one flag per brand row at the same index. A null list means no row is checked.
	 */
	private ArrayList<Boolean> booLVList;

	public SortAdapter(Context mContext, List<allbrands> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void setBooLVList(ArrayList<Boolean> booLVList) {
		this.booLVList = booLVList;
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
	public View getView(int position, View view, ViewGroup parent) {
		allbrands mContent = list.get(position);
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_allbrands, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_item_title_allbrands);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.tv_item_catalog_allbrands);
			viewHolder.ivCheck = (ImageView) view.findViewById(R.id.iv_check_item_allbrands);
			viewHolder.viewMidLine = view.findViewById(R.id.view_mid_line);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// 该分类首字母第一次出现的位置显示字母标题
		if (position == getPositionForSection(getSectionForPosition(position))) {
			// Example: rows with letters A, A, B give sections 65, 65, 66. Row 1 maps back to
			// position 0, so only rows 0 and 2 show a header.
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.viewMidLine.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getLetter());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
			viewHolder.viewMidLine.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(mContent.getBrands());
		// Checked rows enable the title view and show the check image; unchecked rows disable it.
		// The title's look therefore follows the view's enabled state.
		if (booLVList != null && booLVList.get(position)) {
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
		ImageView ivCheck;
		View viewMidLine;
	}

	/**
	 * 根据位置取分类首字母的char值
	 */
	@Override
	public int getSectionForPosition(int position) {
		// Only the first char of the letter string is used, so each brand's letter must be
		// non-empty.
		return list.get(position).getLetter().charAt(0);
	}

	/**
	 * 根据分类首字母的char值取其第一次出现的位置，没有则-1
	 */
	@Override
	public int getPositionForSection(int section) {
		// Linear scan from the top, so each call costs up to one pass over the list, and getView
		// makes one such call per row it binds.
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getLetter().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		// Returning null offers no section labels to a fast-scroll indexer.
		return null;
	}
}
