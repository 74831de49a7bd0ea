/*
 * Lists deposit operations grouped under sticky year headers. setData and notifyDataSetChanged
 * rebuild three parallel structures from the list: per-row header ids, section start positions and
 * section year labels. The StickyListHeadersAdapter and SectionIndexer methods read those
 * structures. Each row shows the operation's month and day and its type message, coloured by
 * whether it was an increase. Tapping the remarks area opens a dialog with that row's remark and a
 * button that calls customer service. Each row's year is compared with the previous row's, so a
 * year that reappears after a different one starts a new section.
 */
package com.velrelin.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velrelin.bapp.BaseApplication;
import com.velrelin.customview.CustomAlertDialog;
import com.velrelin.entity.SurtyOp;
import com.velrelin.stickylistheaders.StickyListHeadersAdapter;
import com.velrelin.utils.GotoUtil;
import com.velrelin.utils.StartUpInfoSPUtil;
import com.velrelin.yournextcar.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SuryOpAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
	
	private LayoutInflater inflater;
	/**
	 * Must be set through setData before the list queries the adapter, because getCount reads it
	 * without a null check.
	 */
	private List<SurtyOp> surtyOpList;
	/**
	 * Year labels in section order, for example {2020, 2019}.
	 */
	private String[] mStickyContents;
	/**
	 * Section start positions with an extra leading 0. For years 2020, 2020, 2019 it holds {0, 0,
	 * 2}.
	 */
	private int[] mStickyPos;
	/**
	 * Header id for each row, counting sections from 1. For the same years it holds [1, 1, 2].
	 */
	private ArrayList<Integer> mPosID;
	private Context context;
	
	/**
	 * Shared formatter whose output is cut at fixed character offsets in timeStampToYear and
	 * timeStampToDay. The pattern's field positions must stay where they are.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	
	
	public SuryOpAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	public void setData(List<SurtyOp> datas){
		surtyOpList = datas;
		
		//初始化分组数据
		initStickyList();
	}
	
	/**
	 * Every refresh regroups, so edits to the list passed to setData reach the headers after this
	 * call.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		
		//重新进行分组操作
		initStickyList();
	}
	
	@Override
	public int getCount() {
		return surtyOpList.size();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_data_day, null);
			holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			holder.lin_remarks = (LinearLayout) convertView.findViewById(R.id.lin_remarks);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SurtyOp surtyOp = surtyOpList.get(position);
		holder.tv_day.setText(timeStampToDay(surtyOp.getOpdate()));
		
		if(surtyOp.isBincrease()){
			holder.tv_number.setText(surtyOp.getType_msg());
			holder.tv_number.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.blue_theme));
		}else{
			holder.tv_number.setText(surtyOp.getType_msg());
			holder.tv_number.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.red));
		}
		
		// The remark travels on the clicked view's tag, so one shared listener serves every row.
		// The tag is set again on each bind because rows are recycled.
		holder.lin_remarks.setOnClickListener(onClickListener);
		holder.lin_remarks.setTag(surtyOp.getRemark());
		
		return convertView;
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
			builder.setTitle("保证金备注");
			// String.valueOf shows a null remark as the text null.
			builder.setMessage(String.valueOf(v.getTag()));
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("联系客服", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					GotoUtil.getInstance().action_call(context, StartUpInfoSPUtil.getInstance().getCustomerTel(), false);
				}
			});
			builder.show();
		}
	};
	
	@Override
	public Object[] getSections() {
		return mStickyContents;
	}

	/**
	 * After clamping into range, reads mStickyPos at sectionIndex + 1, capped at the last index,
	 * to step past the leading 0. With {0, 0, 2}, section 0 gives 0 and section 1 gives 2.
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {

		if (mStickyPos.length == 0) {
			return 0;
		}
		if (sectionIndex >= mStickyPos.length) {
			sectionIndex = mStickyPos.length - 1;
		} else if (sectionIndex < 0) {
			sectionIndex = 0;
		}

		return mStickyPos[Math.min(sectionIndex + 1, mStickyPos.length - 1)];

	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns two less than the index of the first start greater than position, since index 0
		// holds the extra 0, or the last section when no start is greater.
		int i = 0;
		// With {0, 0, 2}, position 1 first falls below a start at index 2 and yields section 0.
		// Position 2 finds no larger start and yields section 1.
		for (; i < mStickyPos.length; i++) {
			if (position < mStickyPos[i]) {
				return i - 2;
			}
		}
		return mStickyPos.length - 2;
	}
	
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		ViewHolderGroup holder ;
		if (convertView == null) {
			holder = new ViewHolderGroup();
			convertView = inflater.inflate(R.layout.item_surty_year, null);
			holder.tv_year = (TextView) convertView.findViewById(R.id.tv_year);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderGroup) convertView.getTag();
		}
		
		SurtyOp surtyOp = surtyOpList.get(position);
		// Header text is the year of the row at position plus a unit suffix, for example
		// 2020年（单位：元）.
		holder.tv_year.setText(new StringBuilder(String.valueOf(timeStampToYear(surtyOp.getOpdate()))).append("年").append("（单位：元）").toString());
		
		return convertView;
	}
	
	@Override
	public long getHeaderId(int position) {
		// Rows with equal ids share one header. The ids come from mPosID, so initStickyList must
		// have run for the current list.
		return mPosID.get(position);
	}
	
	/**
	 * 初始化分组数据
	 */
	private void initStickyList() {
		try {
			if (mPosID != null) {
				mPosID = null;
			}
			if (mStickyContents != null) {
				mStickyContents = null;
			}
			if (mStickyPos != null) {
				mStickyPos = null;
			}
			mPosID = new ArrayList<Integer>();
			String sticky = null;
			// Single pass over the list. A year that differs from the previous row's opens a new
			// section, recording its label and start index. Every row gets the current section
			// count as its header id.
			ArrayList<Integer> mStickyPosTemp = new ArrayList<Integer>();
			int pos = 0;
			ArrayList<String> mStickyList = new ArrayList<String>();
			mStickyPosTemp.add(0);
			for (int i = 0; i < surtyOpList.size(); i++) {
				SurtyOp bodyinfo = surtyOpList.get(i);
				String date = timeStampToYear(bodyinfo.getOpdate());
				if (!date.equals(sticky)) {
					mStickyList.add(date);
					mStickyPosTemp.add(i);
					pos++;
				}
				mPosID.add(pos);
				sticky = date;
			}

			mStickyPos = new int[mStickyPosTemp.size()];
			for (int i = 0; i < mStickyPosTemp.size(); i++) {
				mStickyPos[i] = mStickyPosTemp.get(i);
			}

			mStickyContents = new String[mStickyList.size()];
			for (int i = 0; i < mStickyList.size(); i++) {
				mStickyContents[i] = mStickyList.get(i);
			}
		} catch(Exception e){
			
		}
	}
	
	private String timeStampToYear(long t){
		String result = null;
		try {
			// Converts seconds to milliseconds, formats the value, and keeps the first four
			// characters, the year. Any failure returns null.
			t *= 1000;
			result = simpleDateFormat.format(t);
			result = result.substring(0, 4);
		} catch (Exception e) {
		}
		return result;
	}
	
	private String timeStampToDay(long t){
		String result = null;
		try {
			t *= 1000;
			result = simpleDateFormat.format(t);
			// Characters 5 to 9 of the yyyy-MM-dd HH:mm:ss text are the MM-dd part, for example
			// 03-15.
			result = result.substring(5, 10);
		} catch (Exception e) {
		}
		return result;
	}
	
	class ViewHolder {
		TextView tv_day;
		TextView tv_number;
		LinearLayout lin_remarks;
	}
	class ViewHolderGroup {
		TextView tv_year;
	}
}
