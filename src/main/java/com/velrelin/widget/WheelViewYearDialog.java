/*
 * Bottom sheet with two wheel pickers over the same list of years, used to choose a start and an
 * end value. The list comes from the caller, or from HandleData when the caller passes null or an
 * empty list. init builds both wheels, moves each to its starting item, and keeps curr_item1 and
 * curr_item2 updated as the wheels scroll. The submit text sends both current values to the
 * SelectedListener.
 */
package com.velrelin.widget;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.TextView;

import com.velrelin.customview.WheelView;
import com.velrelin.parse.HandleData;
import com.velrelin.utils.ScreenTools;
import com.velrelin.yournextcar.R;

import java.util.List;

public class WheelViewYearDialog extends Dialog {
	private Activity activity;
	private SelectedListener selectedListener;

	private List<String> list;
	private String curr_item1;
	private String curr_item2;
	protected static final String TAG = "WheelViewYearDialog";

	/**
	 * 构造
	 * 
	 * @param list
	 *            选项列表
	 * @param currItem1
	 *            起始位置选中项目
	 * @param currItem2
	 *            结束位置选中项目
	 */
	public WheelViewYearDialog(Activity activity, List<String> list, String currItem1, String currItem2) {
		super(activity, R.style.customAlertDialogStyle);
		this.activity = activity;
		getYearsList(list);
		this.curr_item1 = currItem1;
		this.curr_item2 = currItem2;
		init();
	}
	
	public void setSelectedListener(SelectedListener selectedListener){
		this.selectedListener = selectedListener;
	}

	private void getYearsList(List<String> list){
		if(list != null && list.size() > 0){
			// The caller's list is kept as passed, and both wheels use it as their items.
			this.list = list;
		}else{
			this.list = HandleData.getInstance().getYearsList();
		}
	}
	/**
	 * 获取当前item的下标
	 * @param item
	 * @return
	 */
	private int getCurrIndex(String item){
		 // An item not found in the list, including null, maps to index 0, the first option.
		 int index = list.indexOf(item);
		 if(index < 0){
			 index = 0;
		 }
		 return index;
	}
	
	private void init() {
		setCanceledOnTouchOutside(true);

		View outerView = LayoutInflater.from(activity).inflate(R.layout.dialog_wheel_view, null);
		WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
		// Each wheel is given an offset of 2 through setOffset before its items are set.
		wv.setOffset(2);
		wv.setItems(list);
		wv.setSeletion(getCurrIndex(curr_item1));
		if (!list.isEmpty()) {
			// Normalizes the start value to what the wheel displays. Example: with ["2010",
			// "2011"] and "2020" passed in, the index falls back to 0 and curr_item1 becomes
			// "2010".
			curr_item1 = list.get(getCurrIndex(curr_item1));
		}
		// curr_item1 now matches the option the wheel shows, and scrolling updates it.
		wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			public void onSelected(int selectedIndex, String item) {
				curr_item1 = item;
				Log.d(TAG, "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
			}
		});

		WheelView wv2 = (WheelView) outerView.findViewById(R.id.wheel_view_wv2);
		wv2.setOffset(2);
		wv2.setItems(list);
		wv2.setSeletion(getCurrIndex(curr_item2));
		if (!list.isEmpty()) {
			// The same normalization for the end value, so a value missing from the list becomes
			// the first option here too.
			curr_item2 = list.get(getCurrIndex(curr_item2));
		}
		wv2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			public void onSelected(int selectedIndex, String item) {
				curr_item2 = item;
				Log.d(TAG, "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
			}
		});

		Window win = getWindow();
		android.view.WindowManager.LayoutParams lp = win.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		win.setWindowAnimations(R.style.dialog_anima_bottom_out);
		// The content is as wide as the screen and only as tall as the wheels need, and it sits at
		// the bottom because of the BOTTOM gravity set above.
		win.setContentView(outerView, new AbsListView.LayoutParams(ScreenTools.instance().getScreenWidth(), AbsListView.LayoutParams.WRAP_CONTENT));
		
		TextView tv_submit = (TextView) outerView.findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both values go to the listener exactly as they stand, with no comparison between
				// them, and the dialog stays open afterwards. The listener must be set before
				// submit is tapped.
				selectedListener.setSelected(curr_item1, curr_item2);
				 
			}
		});

	}
	
	public interface SelectedListener{
		public void setSelected(String yearBegin,String yearEnd);
	}

}
