/*
 * Drives a fixed four-row filter form inside FindCarsActivity, reading and writing the activity's
 * plateConditionList and numConditionList directly. getView builds each row from a
 * FindCarListBean. Rows whose bean is in edit mode offer four single-choice presets that fill a
 * start/end pair of fields, and TextWatchers copy those fields as integers into two
 * numConditionList slots per row, so rows 0 to 2 use slots 0 to 5. Other rows offer multi-choice
 * labels whose text is added to or removed from plateConditionList. After listeners are attached,
 * fullNumber and markerPlate restore marks and field text from the two lists, so the lists, not
 * the views, carry the state across redraws.
 */
package com.velrelin.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrelin.activity.AllPlateNumActivity;
import com.velrelin.activity.FindCarsActivity;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.bean.findcars.FindCarListBean;
import com.velrelin.utils.LogUtils;
import com.velrelin.utils.StringUtils;
import com.velrelin.yournextcar.R;

import java.util.ArrayList;

public class FindCarsListAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<FindCarListBean> list;
	/**
	 * Row index at which preset column A was last chosen, or -1 for none. There is one value for
	 * the whole adapter, not one per row, so choosing A in one row changes how a later click on A
	 * in another row behaves: it forces the mark on instead of toggling it.
	 */
	private int lastPosA=-1;
	private int lastPosB=-1;
	private int lastPosC=-1;
	private int lastPosD=-1;
	private BaseApplication application=BaseApplication.getInstance();
	/**
	 * The same object as activity, cast once so the click handlers and watchers can reach the
	 * activity's shared condition lists.
	 */
	private FindCarsActivity mActivity;
	/**
	 * getCount reports this many rows whenever a list is set, whatever the list's size.
	 */
	private static final int LIST_SIZE=4;

	/**
	 * Because of the cast, the adapter can only be built with a FindCarsActivity; any other
	 * Activity throws ClassCastException here.
	 */
	public FindCarsListAdapter(Activity activity){
		this.activity=activity;
		this.mActivity=(FindCarsActivity)activity;
	}
	
	
	public ArrayList<FindCarListBean> getList() {
		return list;
	}


	/**
	 * The list must hold at least LIST_SIZE beans, because getView fetches by position up to 3 and
	 * getCount never checks the size.
	 */
	public void setList(ArrayList<FindCarListBean> list) {
		this.list = list;
	}


	@Override
	public int getCount() {
		// A null list gives no rows; any non-null list, even an empty one, gives four.
		return list==null ? 0 : LIST_SIZE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean; callers that want the bean must go through
		// getList().
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FindCarListBean bean = list.get(position);
		LayoutInflater inflater=LayoutInflater.from(activity);
		final ViewHolder holder = new ViewHolder();
		// Each call inflates a new row and ignores convertView, so the listeners below are never
		// stacked onto a recycled view from another position.
		View view=inflater.inflate(R.layout.item_list_findcars_layout, parent, false);
		findViews(view, holder);
		initData(bean,position,holder);
		// Only non-edit rows get this click. It passes the current plate selection to
		// AllPlateNumActivity under request code 8, and the reply arrives in the activity's
		// onActivityResult rather than here.
		if(bean.isEdit()==false){
			holder.tvEnd.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LogUtils.logPrienter("Plate被点击");
						Intent intent=new Intent(activity,AllPlateNumActivity.class);
						Bundle bundle=new Bundle();
						bundle.putStringArrayList("key_selected_platelist", mActivity.plateConditionList);
						intent.putExtras(bundle);
						activity.startActivityForResult(intent, 8);
				}
			});
		}
		holder.relaA.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// In edit mode the presets are single-choice. Clicking A clears the marks and lastPos
			// values of B to D, then toggles A only if A was last chosen in this same row;
			// otherwise it forces A on.
			if(bean.isEdit()==true){
				holder.tvB.setEnabled(false);
				holder.ivB.setVisibility(View.INVISIBLE);
				holder.tvC.setEnabled(false);
				holder.ivC.setVisibility(View.INVISIBLE);
				holder.tvD.setEnabled(false);
				holder.ivD.setVisibility(View.INVISIBLE);
				lastPosB=-1;
				lastPosC=-1;
				lastPosD=-1;
				// For example, clicking A twice in row 1: the first click sets lastPosA to 1 and
				// checks A; the second finds lastPosA==1 and isCheckedList index 0 true, so it
				// unchecks A.
				if(lastPosA==position){
					if(bean.getIsCheckedList().get(0)==true){
						holder.tvA.setEnabled(false);
						holder.ivA.setVisibility(View.INVISIBLE);
						bean.getIsCheckedList().set(0, false);
					}else{
						holder.tvA.setEnabled(true);
						holder.ivA.setVisibility(View.VISIBLE);
						bean.getIsCheckedList().set(0, true);
					}
				}else{
					holder.tvA.setEnabled(true);
					holder.ivA.setVisibility(View.VISIBLE);
					bean.getIsCheckedList().set(0, true);
				}
				lastPosA=position;
				}else{
				// In non-edit mode each label toggles on its own. The toggle is mirrored in
				// isCheckedList and plateConditionList, then tvContent is redrawn from the list.
				// addResult skips a label that is already present.
				if(bean.getIsCheckedList().get(0)==true){
					holder.tvA.setEnabled(false);
					holder.ivA.setVisibility(View.INVISIBLE);
					bean.getIsCheckedList().set(0, false);
					removeResult((String)holder.tvA.getText(), mActivity.plateConditionList);
					showPlate(holder);
				}else{
					holder.tvA.setEnabled(true);
					holder.ivA.setVisibility(View.VISIBLE);
					bean.getIsCheckedList().set(0, true);
					addResult((String)holder.tvA.getText(), mActivity.plateConditionList);
					showPlate(holder);
				}
			}	
				// The switch reads tvA.isEnabled(), the displayed mark, rather than isCheckedList,
				// and writes the preset into the fields; their TextWatchers then store it in
				// numConditionList. There is no case for position 3, so that row's fields are left
				// alone.
				switch (position) {
				case 0:
					// Row 0 example: choosing A sets start to 50 and clears end. The watchers
					// store 50*10000=500000 in slot 0 and null in slot 1, which is the exact pair
					// fullNumber later matches for A.
					if(holder.tvA.isEnabled()){
						holder.etStart.setText("50");
						holder.etEnd.setText("");
					}else{
						holder.etStart.setText("");
						holder.etEnd.setText("");
					}
					break;
				case 1:
					if(holder.tvA.isEnabled()){
						holder.etStart.setText("85");
						holder.etEnd.setText("100");
					}else{
						holder.etStart.setText("");
						holder.etEnd.setText("");
					}
					break;
				case 2:
					if(holder.tvA.isEnabled()){
						holder.etStart.setText("2011");
						holder.etEnd.setText("");
					}else{
						holder.etStart.setText("");
						holder.etEnd.setText("");
					}
					break;
				default:break;
			}

			}
		});
		// Mirror of the column A handler for column B, using isCheckedList index 1 and lastPosB,
		// with its own presets.
		holder.relaB.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {	
			if(bean.isEdit()==true){
				holder.tvC.setEnabled(false);
				holder.ivC.setVisibility(View.INVISIBLE);
				holder.tvD.setEnabled(false);
				holder.ivD.setVisibility(View.INVISIBLE);
				holder.tvA.setEnabled(false);
				holder.ivA.setVisibility(View.INVISIBLE);
				lastPosA=-1;
				lastPosC=-1;
				lastPosD=-1;
				if(lastPosB==position){
					if(bean.getIsCheckedList().get(1)==true){
						holder.tvB.setEnabled(false);
						holder.ivB.setVisibility(View.INVISIBLE);
						bean.getIsCheckedList().set(1, false);
					}else{
						holder.tvB.setEnabled(true);
						holder.ivB.setVisibility(View.VISIBLE);
						bean.getIsCheckedList().set(1, true);
					}
				}else{
					holder.tvB.setEnabled(true);
					holder.ivB.setVisibility(View.VISIBLE);
					bean.getIsCheckedList().set(1, true);
				}
				lastPosB=position;
			}else{
				if(bean.getIsCheckedList().get(1)==true){
					holder.tvB.setEnabled(false);
					holder.ivB.setVisibility(View.INVISIBLE);
					bean.getIsCheckedList().set(1, false);
					removeResult((String)holder.tvB.getText(), mActivity.plateConditionList);
					showPlate(holder);
				}else{
					holder.tvB.setEnabled(true);
					holder.ivB.setVisibility(View.VISIBLE);
					bean.getIsCheckedList().set(1, true);
					addResult((String)holder.tvB.getText(), mActivity.plateConditionList);
					showPlate(holder);
				}
			}
				// Row 1 example: choosing B puts 70 and 100 into slots 2 and 3 unscaled, matching
				// fullNumber's 70/100 check for B.
				switch (position) {
				case 0:
					if(holder.tvB.isEnabled()){
						holder.etStart.setText("20");
						holder.etEnd.setText("50");
					}else{
						holder.etStart.setText("");
						holder.etEnd.setText("");
					}
					break;
				case 1:
					if(holder.tvB.isEnabled()){
						holder.etStart.setText("70");
						holder.etEnd.setText("100");
					}else{
						holder.etStart.setText("");
						holder.etEnd.setText("");
					}
					break;
				case 2:
					if(holder.tvB.isEnabled()){
						holder.etStart.setText("2008");
						holder.etEnd.setText("2011");
					}else{
						holder.etStart.setText("");
						holder.etEnd.setText("");
					}
					break;
				default:break;
			}

			}
		});
		// Mirror of the column A handler for column C, using isCheckedList index 2 and lastPosC.
		holder.relaC.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(bean.isEdit()==true){
					holder.tvB.setEnabled(false);
					holder.ivB.setVisibility(View.INVISIBLE);
					holder.tvD.setEnabled(false);
					holder.ivD.setVisibility(View.INVISIBLE);
					holder.tvA.setEnabled(false);
					holder.ivA.setVisibility(View.INVISIBLE);
					lastPosB=-1;
					lastPosD=-1;
					lastPosA=-1;
				if(lastPosC==position){
					if(bean.getIsCheckedList().get(2)==true){
						holder.tvC.setEnabled(false);
						holder.ivC.setVisibility(View.INVISIBLE);
						bean.getIsCheckedList().set(2, false);
					}else{
						holder.tvC.setEnabled(true);
						holder.ivC.setVisibility(View.VISIBLE);
						bean.getIsCheckedList().set(2, true);
					}
				}else{
					holder.tvC.setEnabled(true);
					holder.ivC.setVisibility(View.VISIBLE);
					bean.getIsCheckedList().set(2, true);
				}
				lastPosC=position;
				}else{
					if(bean.getIsCheckedList().get(2)==true){
						holder.tvC.setEnabled(false);
						holder.ivC.setVisibility(View.INVISIBLE);
						bean.getIsCheckedList().set(2, false);
						removeResult((String)holder.tvC.getText(), mActivity.plateConditionList);
						showPlate(holder);
					}else{
						holder.tvC.setEnabled(true);
						holder.ivC.setVisibility(View.VISIBLE);
						bean.getIsCheckedList().set(2, true);
						addResult((String)holder.tvC.getText(), mActivity.plateConditionList);
						showPlate(holder);
					}
				}
				switch (position) {
				case 0:
					if(holder.tvC.isEnabled()){
						holder.etStart.setText("10");
						holder.etEnd.setText("20");
					}else{
						holder.etStart.setText("");
						holder.etEnd.setText("");
					}
					break;
				case 1:
					if(holder.tvC.isEnabled()){
						holder.etStart.setText("60");
						holder.etEnd.setText("100");
					}else{
						holder.etStart.setText("");
						holder.etEnd.setText("");
					}
					break;
				case 2:
					if(holder.tvC.isEnabled()){
						holder.etStart.setText("2006");
						holder.etEnd.setText("2008");
					}else{
						holder.etStart.setText("");
						holder.etEnd.setText("");
					}
					break;
				default:break;
			}

			}
		});
		// Mirror of the column A handler for column D, using isCheckedList index 3 and lastPosD.
		holder.relaD.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(bean.isEdit()==true){
					holder.tvB.setEnabled(false);
					holder.ivB.setVisibility(View.INVISIBLE);
					holder.tvC.setEnabled(false);
					holder.ivC.setVisibility(View.INVISIBLE);
					holder.tvA.setEnabled(false);
					holder.ivA.setVisibility(View.INVISIBLE);
					lastPosB=-1;
					lastPosC=-1;
					lastPosA=-1;
					if(lastPosD==position){
						if(bean.getIsCheckedList().get(3)==true){
							holder.tvD.setEnabled(false);
							holder.ivD.setVisibility(View.INVISIBLE);
							bean.getIsCheckedList().set(3, false);
						}else{
							holder.tvD.setEnabled(true);
							holder.ivD.setVisibility(View.VISIBLE);
							bean.getIsCheckedList().set(3, true);
						}
					}else{
						holder.tvD.setEnabled(true);
						holder.ivD.setVisibility(View.VISIBLE);
						bean.getIsCheckedList().set(3, true);
					}
					lastPosD=position;
				}else{
					if(bean.getIsCheckedList().get(3)==true){
						holder.tvD.setEnabled(false);
						holder.ivD.setVisibility(View.INVISIBLE);
						bean.getIsCheckedList().set(3, false);
						removeResult((String)holder.tvD.getText(), mActivity.plateConditionList);
						showPlate(holder);
					}else{
						holder.tvD.setEnabled(true);
						holder.ivD.setVisibility(View.VISIBLE);
						bean.getIsCheckedList().set(3, true);
						addResult((String)holder.tvD.getText(), mActivity.plateConditionList);
						showPlate(holder);
					}
				}
				switch (position) {
				case 0:
					if(holder.tvD.isEnabled()){
						holder.etStart.setText("0");
						holder.etEnd.setText("10");
					}else{
						holder.etStart.setText("");
						holder.etEnd.setText("");
					}
					break;
				case 1:
					if(holder.tvD.isEnabled()){
						holder.etStart.setText("0");
						holder.etEnd.setText("60");
					}else{
						holder.etStart.setText("");
						holder.etEnd.setText("");
					}
					break;
				case 2:
					if(holder.tvD.isEnabled()){
						// Row 2's D preset leaves start empty, so slot 4 becomes null; fullNumber
						// recognises D only when slot 4 is null and slot 5 is 2006.
						holder.etStart.setText("");
						holder.etEnd.setText("2006");
					}else{
						holder.etStart.setText("");
						holder.etEnd.setText("");
					}
					break;
				default:break;
			}
			}
		});
		// Row r writes its start into slot 2r and its end into slot 2r+1, so row 0 uses slots 0/1,
		// row 1 uses 2/3 and row 2 uses 4/5. The watchers fire on every setText, including those
		// made by the click handlers and by fullNumber.
		holder.etStart.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
			switch (position) {
			case 0:	addNumFormET(s.toString(),mActivity.numConditionList,0);break;
			case 1:	addNumFormET(s.toString(),mActivity.numConditionList,2);break;
			case 2:	addNumFormET(s.toString(),mActivity.numConditionList,4);break;
			default:break;
			}
			}
		});
		holder.etEnd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				switch (position) {
				case 0:	addNumFormET(s.toString(),mActivity.numConditionList,1);break;
				case 1:	addNumFormET(s.toString(),mActivity.numConditionList,3);break;
				case 2:	addNumFormET(s.toString(),mActivity.numConditionList,5);break;
				default:break;
				}
			}
		});
		// Only the last row shows the plate summary in tvContent; the other rows hide it,
		// overriding the text initData set.
		if(position==LIST_SIZE-1){
			showPlate(holder);
		}else{
			holder.tvContent.setText("");
			holder.tvContent.setVisibility(View.INVISIBLE);
		}
		// These run after the watchers are attached, so fullNumber's setText calls pass back
		// through addNumFormET and rewrite the very slots they read. For example, 500000 in slot 0
		// is shown as 50 and is stored again as 500000.
		fullNumber(mActivity.numConditionList,position,holder);
		markerPlate(mActivity.plateConditionList,position,holder);
		return view;
	}

	/**
	 * ArrayList.toString gives "[a, b]"; stripping the brackets leaves "a, b", and an empty list
	 * gives an empty string.
	 */
	private void showPlate(ViewHolder holder) {
		String textPlate=mActivity.plateConditionList.toString().replace("[", "").replace("]", "");
		holder.tvContent.setText(textPlate);
	}

	/**
	 * For the last row only, each of the four fixed labels found in the list turns its mark on.
	 * Marks are never turned off here, so cells without a match keep the state they had after
	 * inflation.
	 */
	private void markerPlate(ArrayList<String> plateList,int position,ViewHolder holder) {
		if(position==LIST_SIZE-1){
			if(plateList.contains("沪牌 非沪C")){
				holder.tvA.setEnabled(true);
				holder.ivA.setVisibility(View.VISIBLE);
			}
			if(plateList.contains("沪C")){
				holder.tvB.setEnabled(true);
				holder.ivB.setVisibility(View.VISIBLE);
			}
			if(plateList.contains("浙牌")){
				holder.tvC.setEnabled(true);
				holder.ivC.setVisibility(View.VISIBLE);
			}
			if(plateList.contains("苏牌")){
				holder.tvD.setEnabled(true);
				holder.ivD.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Restores one numeric row: slot 2r goes to start and slot 2r+1 to end, and the preset whose
	 * exact pair matches is marked and recorded in that column's lastPos. Slots 0 and 1 are
	 * divided by 10000 for display, so 125000 shows as 12 and is stored back through the watcher
	 * as 120000. The comparisons unbox, which is why each one follows a null check.
	 */
	private void fullNumber(ArrayList<Integer> numberList,int position,ViewHolder holder){
		if(numberList!=null && numberList.isEmpty()==false){
			if(position==0){
				if(numberList.get(0)!=null){
					holder.etStart.setText( numberList.get(0)/10000+"");
					if(numberList.get(0)==500000 && numberList.get(1)==null){
						holder.tvA.setEnabled(true);
						holder.ivA.setVisibility(View.VISIBLE);
						lastPosA=position;
					}else if(numberList.get(1)!=null && numberList.get(0)==200000 && numberList.get(1)==500000){
						holder.tvB.setEnabled(true);
						holder.ivB.setVisibility(View.VISIBLE);
						lastPosB =position;
					}else if(numberList.get(1)!=null && numberList.get(0)==100000 && numberList.get(1)==200000){
						holder.tvC.setEnabled(true);
						holder.ivC.setVisibility(View.VISIBLE);
						lastPosC=position;
					}else if(numberList.get(1)!=null && numberList.get(0)==0 && numberList.get(1)==100000){
						holder.tvD.setEnabled(true);
						holder.ivD.setVisibility(View.VISIBLE);
						lastPosD=position;
					}
				}
				if(numberList.get(1)!=null){
					holder.etEnd.setText(numberList.get(1)/10000+"");
				}
			}else if(position==1){
				if(numberList.get(2)!=null){
					holder.etStart.setText(""+numberList.get(2));
					if(numberList.get(3)==null){
						// no upper bound entered, none of the presets match
					}else if(numberList.get(2)==85 && numberList.get(3)==100){
						holder.tvA.setEnabled(true);
						holder.ivA.setVisibility(View.VISIBLE);
						lastPosA=position;
					}else if(numberList.get(2)==70 && numberList.get(3)==100){
						holder.tvB.setEnabled(true);
						holder.ivB.setVisibility(View.VISIBLE);
						lastPosB =position;
					}else if(numberList.get(2)==60 && numberList.get(3)==100){
						holder.tvC.setEnabled(true);
						holder.ivC.setVisibility(View.VISIBLE);
						lastPosC=position;
					}else if(numberList.get(2)==0&& numberList.get(3)==60){
						holder.tvD.setEnabled(true);
						holder.ivD.setVisibility(View.VISIBLE);
						lastPosD=position;
					}
				}
				if(numberList.get(3)!=null){
					holder.etEnd.setText(numberList.get(3)+"");
				}
			}else if(position==2){
				if(numberList.get(4)!=null){
					holder.etStart.setText(""+numberList.get(4));
					if(numberList.get(4)==2011 && numberList.get(5)== null){
						holder.tvA.setEnabled(true);
						holder.ivA.setVisibility(View.VISIBLE);
						lastPosA=position;
					}else if(numberList.get(5)!=null && numberList.get(4)==2008 && numberList.get(5)==2011){
						holder.tvB.setEnabled(true);
						holder.ivB.setVisibility(View.VISIBLE);
						lastPosB =position;
					}else if(numberList.get(5)!=null && numberList.get(4)==2006 && numberList.get(5)==2008){
						holder.tvC.setEnabled(true);
						holder.ivC.setVisibility(View.VISIBLE);
						lastPosC=position;
					}
				}else if(numberList.get(5)!=null && numberList.get(5)==2006){
					holder.tvD.setEnabled(true);
					holder.ivD.setVisibility(View.VISIBLE);
					lastPosD=position;
				}
				if(numberList.get(5)!=null){
					holder.etEnd.setText(""+numberList.get(5));
				}
			}

		}else{
			// With no stored conditions both fields are cleared; setText((String) null) shows
			// empty text. Both clears still pass through the watchers, which for rows 0 to 2 write
			// into numConditionList by index.
			holder.etStart.setText("");
			holder.etEnd.setText((String)null);
		}
	}

	/**
	 * Copies the bean's labels into the row and hides controls by mode: edit rows lose tvEnd and
	 * ivBack, other rows lose both range fields and tvLine.
	 */
	private void initData(FindCarListBean bean,int position,ViewHolder holder) {
		holder.tvTitle.setText(bean.getStrTitle());
		holder.tvEnd.setText(bean.getStrEnd());
		holder.tvA.setText(bean.getStrA());
		holder.tvB.setText(bean.getStrB());
		holder.tvC.setText(bean.getStrC());
		holder.tvD.setText(bean.getStrD());
		holder.tvContent.setText(bean.getStrContent());
		if(bean.isEdit()==true){
			holder.tvEnd.setVisibility(View.INVISIBLE);
			holder.ivBack.setVisibility(View.INVISIBLE);
		}else{
			holder.etStart.setVisibility(View.INVISIBLE);
			holder.etEnd.setVisibility(View.INVISIBLE);
			holder.tvLine.setVisibility(View.INVISIBLE);
		}
		holder.tvTitle.getPaint().setFakeBoldText(true);
	}

	/**
	 * Holds one row's views. A new holder is filled on each getView call, and the click listeners
	 * capture it.
	 */
	class ViewHolder{
		TextView tvTitle;
		TextView tvEnd;
		TextView tvA;
		TextView tvB;
		TextView tvC;
		TextView tvD;
		TextView tvContent;
		ImageView ivA;
		ImageView ivB;
		ImageView ivC;
		ImageView ivD;
		TextView tvLine;
		ImageView ivBack;
		EditText etEnd;
		EditText etStart;
		RelativeLayout relaA;
		RelativeLayout relaB;
		RelativeLayout relaC;
		RelativeLayout relaD;
	}
	
	private void findViews(View convertView,ViewHolder holder) {
		holder.tvTitle=(TextView)convertView.findViewById(R.id.tv_bands_second);
		holder.tvEnd = (TextView)convertView.findViewById(R.id.tv_all_bands_second);
		holder.tvA = (TextView)convertView.findViewById(R.id.tv_only_a);
		holder.tvB = (TextView)convertView.findViewById(R.id.tv_only_b);
		holder.tvC = (TextView)convertView.findViewById(R.id.tv_only_c);
		holder.tvD = (TextView)convertView.findViewById(R.id.tv_only_d);
		holder.tvContent = (TextView)convertView.findViewById(R.id.tv_select_bands_second);
		holder.ivA=(ImageView)convertView.findViewById(R.id.iv_check_location_a);
		holder.ivB=(ImageView)convertView.findViewById(R.id.iv_check_location_b);
		holder.ivC=(ImageView)convertView.findViewById(R.id.iv_check_location_c);
		holder.ivD=(ImageView)convertView.findViewById(R.id.iv_check_location_d);
		holder.tvLine=(TextView)convertView.findViewById(R.id.tv_line_item_findcars);
		holder.ivBack=(ImageView)convertView.findViewById(R.id.iv_right_arrow_findcars);
		// etEnd is read from tv_empty_a and etStart from tv_empty_b; swapping these ids would swap
		// which slot each field's watcher writes.
		holder.etEnd=(EditText)convertView.findViewById(R.id.tv_empty_a);
		holder.etStart=(EditText)convertView.findViewById(R.id.tv_empty_b);
		holder.relaA=(RelativeLayout)convertView.findViewById(R.id.rela_item_fin_a);
		holder.relaB=(RelativeLayout)convertView.findViewById(R.id.rela_item_fin_b);
		holder.relaC=(RelativeLayout)convertView.findViewById(R.id.rela_item_fin_c);
		holder.relaD=(RelativeLayout)convertView.findViewById(R.id.rela_item_fin_d);
	}
	
	/**
	 * Adds str only if it is absent, so the list never gains a duplicate; returns true in both
	 * cases.
	 */
	public boolean addResult(String str,ArrayList<String> strList){
		if(strList.contains(str)){
			return strList.contains(str);
		}else{
			return strList.add(str);
		}
	}
	
	/**
	 * Removes the first equal entry and returns false if there is none.
	 */
	public boolean removeResult(String str,ArrayList<String> strList){
		return strList.remove(str);
		
	}
	
	public boolean addResult(Integer pos,ArrayList<Integer> intList){
		if(intList.contains(pos)){
			return intList.contains(pos);
		}else{
			return intList.add(pos);
		}
	}
	
	/**
	 * Because pos is declared Integer, this calls remove(Object) and removes by value; passing an
	 * int would select remove(int) and remove by index instead.
	 */
	public boolean removeResult(Integer pos,ArrayList<Integer> intList){
		return intList.remove(pos);
		
	}
	
	/**
	 * Parses strNum and stores it at slot pos, or stores null for empty text. Slots 0 and 1 are
	 * scaled by 10000, so "20" becomes 200000. Text that is not a plain int makes Integer.valueOf
	 * throw NumberFormatException, and an input above 214748 in slot 0 or 1 overflows int when
	 * multiplied.
	 */
	public void addNumFormET(String strNum,ArrayList<Integer> numList,int pos){
	int tempNum=0;
	if(StringUtils.isEmptyString(strNum)==false && strNum!=null && "null".equals(strNum)==false && "".equals(strNum)==false){
		tempNum=Integer.valueOf(strNum);
		// the first range is entered in units of 10000
		if(pos==0||pos==1){
			tempNum=tempNum*10000;
		}
		// Uses set, not add, so numList must already be long enough to contain pos; each slot is a
		// fixed position, not a growing list.
		numList.set(pos, tempNum);
	}else{
		numList.set(pos,null);
	}
		LogUtils.logPrienter(String.valueOf(numList.get(pos))+"看看存入了什么");
	}

}
