/*
 * Shows point changes grouped under year headers, for a sticky-header list and a section indexer.
 * Whenever data is set or notifyDataSetChanged is called, initStickyList rebuilds three parallel
 * views of the grouping: each group's year text, each group's first position, and each row's group
 * number. Dates are epoch seconds, formatted in the default time zone and sliced by character
 * range: the year for headers and month-day for rows.
 */
package com.velrelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velrelin.bapp.BaseApplication;
import com.velrelin.entity.PointOp;
import com.velrelin.stickylistheaders.StickyListHeadersAdapter;
import com.velrelin.yournextcar.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 积分明细：按年份分组（列表须按时间排序），每行显示月-日和积分变动，增加为蓝色，减少为红色
 */
public class PointOpAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

	private LayoutInflater inflater;
	private List<PointOp> pointOpList;
	/**
	 * Year text of each group, in order; returned as the sections.
	 */
	private String[] mStickyContents;
	/**
	 * First row position of each group, parallel to mStickyContents.
	 */
	private int[] mStickyPos;
	/**
	 * Group number of each row, starting at 1. It is used as the header id, so consecutive rows
	 * with equal ids share one header.
	 */
	private ArrayList<Integer> mPosID;

	/**
	 * The slices in format depend on this pattern: characters 0-4 are the year and 5-10 are
	 * month-day.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public PointOpAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<PointOp> datas) {
		pointOpList = datas;
		initStickyList();
	}

	@Override
	public void notifyDataSetChanged() {
		// Groups are rebuilt before observers are told, so headers and sections match the new data
		// when the list redraws.
		initStickyList();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pointOpList == null ? 0 : pointOpList.size();
	}

	@Override
	public Object getItem(int position) {
		return pointOpList.get(position);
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
			convertView = inflater.inflate(R.layout.item_data_day, null);
			holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PointOp pointOp = pointOpList.get(position);
		holder.tv_day.setText(format(pointOp.getOpdate(), 5, 10));
		holder.tv_number.setText(pointOp.getType_msg());
		// The colour depends only on whether points were added, not on the size of the change.
		holder.tv_number.setTextColor(BaseApplication.getInstance().getResources()
				.getColor(pointOp.isBincrease() ? R.color.blue_theme : R.color.red));
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_surty_year, null);
		}
		TextView tv_year = (TextView) convertView.findViewById(R.id.tv_year);
		// Any row of a group gives that group's year, so the header can be built from whichever
		// position is asked for.
		tv_year.setText(format(pointOpList.get(position).getOpdate(), 0, 4) + "年");
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// mPosID only exists after setData or notifyDataSetChanged has run initStickyList.
		return mPosID.get(position);
	}

	@Override
	public Object[] getSections() {
		return mStickyContents;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// With no groups, every section maps to row 0. Otherwise the index is clamped, e.g.
		// section 7 with 3 groups gives group 2's start.
		if (mStickyContents.length == 0) {
			return 0;
		}
		sectionIndex = Math.max(0, Math.min(sectionIndex, mStickyContents.length - 1));
		return mStickyPos[sectionIndex];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Finds the first group that starts after the position and returns the one before it.
		// Example: with starts {0,4,9}, position 5 stops at i=2 and gives 1, and position 12
		// passes all and gives 2. With no groups it returns -1.
		for (int i = 0; i < mStickyPos.length; i++) {
			if (position < mStickyPos[i]) {
				return i - 1;
			}
		}
		return mStickyPos.length - 1;
	}

	/**
	 * 按年份分组：连续同一年的记录为一组，组号从1开始
	 */
	private void initStickyList() {
		mPosID = new ArrayList<Integer>();
		ArrayList<String> years = new ArrayList<String>();
		ArrayList<Integer> starts = new ArrayList<Integer>();
		String sticky = null;
		for (int i = 0; i < getCount(); i++) {
			String year = format(pointOpList.get(i).getOpdate(), 0, 4);
			// A group opens only when the year differs from the previous row, so the list must be
			// sorted by time to get one group per year. Example: years A, A, B give mPosID
			// [1,1,2], starts [0,2] and contents [A,B].
			if (!year.equals(sticky)) {
				years.add(year);
				starts.add(i);
			}
			// years.size() is the current group number, and already counts a group just opened in
			// this pass.
			mPosID.add(years.size());
			sticky = year;
		}
		mStickyContents = years.toArray(new String[years.size()]);
		mStickyPos = new int[starts.size()];
		for (int i = 0; i < starts.size(); i++) {
			mStickyPos[i] = starts.get(i);
		}
	}

	/**
	 * opdate为秒，取 yyyy-MM-dd HH:mm:ss 中的一段：0-4为年，5-10为月-日
	 */
	private String format(long opdate, int begin, int end) {
		return simpleDateFormat.format(opdate * 1000).substring(begin, end);
	}

	class ViewHolder {
		TextView tv_day;
		TextView tv_number;
	}
}
