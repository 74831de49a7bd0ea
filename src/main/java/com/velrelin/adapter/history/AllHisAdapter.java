/*
 * Feeds a sticky-header list of history car entries from a list of detail beans, binding each
 * row's title, tags, score, skeleton grade, emission standard, deal mark and photo, and grouping
 * rows by bidding time. Whenever the list is set or notifyDataSetChanged runs, initStickyList
 * rebuilds three parallel indexes: a group number per row, the start row of each group, and each
 * group's time text. getHeaderId uses the group numbers to decide which rows share a header, and
 * getHeaderView shows a row's bidding time. The SectionIndexer methods translate between group
 * indexes and row positions through the shared start array. When a fragment is given, its flag
 * decides whether rows can be clicked.
 */
package com.velrelin.adapter.history;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velrelin.bapp.BaseApplication;
import com.velrelin.bean.aedetails.AEDetailsInfoBean;
import com.velrelin.customview.RoundConnerImageView;
import com.velrelin.fragment.AllHisFragment;
import com.velrelin.parse.HandleCarsItemData;
import com.velrelin.stickylistheaders.StickyListHeadersAdapter;
import com.velrelin.utils.BitmapHelperForList;
import com.velrelin.utils.DisplayUtils;
import com.velrelin.yournextcar.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AllHisAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer{
	
	private Context context;
	/**
	 * The backing list stays null until setList is called, and getCount treats null as zero rows.
	 */
	private ArrayList<AEDetailsInfoBean> list;
	private LayoutInflater inflater;
	private AllHisFragment mFragment;

	/**
	 * These hex colors are parsed for tag text: blue for favorable values and gray otherwise.
	 */
	private String strBlue = "#2c9afe";
	private String strGary = "#999999";
	private SimpleDateFormat dateFormat;
	private String mHost;
	/**
	 * Holds one group number per row, starting at 1 and rising each time the bidding time changes.
	 * For example, times a,a,b,b,b,c give 1,1,2,2,2,3.
	 */
	private ArrayList<Integer> mPosID;
	/**
	 * Holds the bidding time of each group in order, so a,b,c for the same example.
	 */
	private String []mStickyContents;
	/**
	 * Holds the start row of each group behind a seed 0 at index 0, so [0,0,2,5] for the same
	 * example. The section methods offset by this seed.
	 */
	private int []mStickyPos;

	public ArrayList<AEDetailsInfoBean> getList() {
		return list;
	}
	
	/**
	 * setList rebuilds the indexes but does not notify observers itself, and notifyDataSetChanged
	 * rebuilds them again.
	 */
	public void setList(ArrayList<AEDetailsInfoBean> list) {
		this.list = list;
		initStickyList();
	}
	// Groups consecutive items with the same bidding time into sticky header sections
	private void initStickyList(){
		if(mPosID != null)
			mPosID = null;
		if(mStickyContents != null)
			mStickyContents = null;
		if(mStickyPos != null)
			mStickyPos = null;
		
		mPosID = new ArrayList<Integer>();
		ArrayList<Integer> mStickyPosTemp = new ArrayList<Integer>();
		ArrayList<String> mStickyList = new ArrayList<String>();
		AEDetailsInfoBean info = null;
		
		int pos = 0;
		String lastSticky = null;
		String current = null;
		// The seed goes in before any group start, so the array has at least one entry even for an
		// empty list, where the loop adds nothing.
		mStickyPosTemp.add(0);
		try {
			for (int i = 0; i < list.size(); i++) {
				info = list.get(i);
					current = info.getBidding_time();
					// Each row is compared only with the previous one, and lastSticky starts null
					// so the first row opens a group. Times a,b,a therefore make three groups, not
					// two.
					if(!current.equals(lastSticky)){
						mStickyList.add(current);
						mStickyPosTemp.add(i);
						pos++;
					}
					mPosID.add(pos);
					lastSticky = current;
			}
			
			mStickyPos = new int [mStickyPosTemp.size()];
			for (int i = 0; i < mStickyPosTemp.size(); i++) {
				mStickyPos[i] = mStickyPosTemp.get(i);
			}
			mStickyContents = new String[mStickyList.size()];
			for (int i = 0; i < mStickyList.size(); i++) {
				mStickyContents[i] = mStickyList.get(i);
			}
		} catch (Exception e) {
		}
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// The indexes are rebuilt after each notification, so changes made in place to the list
		// reach the header ids and sections.
		initStickyList();
	}
	
	@Override
	public boolean isEnabled(int position) {
		// With a fragment present, every row's enabled state follows its mIsCanClick flag,
		// whatever the position.
		return mFragment == null ? super.isEnabled(position) : mFragment.mIsCanClick;
	}
	
	public AllHisAdapter(Context context,AllHisFragment fragment){
		mFragment = fragment;
		this.context = context;
		inflater = LayoutInflater.from(context);
		dateFormat = new SimpleDateFormat("yyyy年MM月");
		// The picture host is read once at construction, and every URL built later uses it.
		mHost = BaseApplication.getInstance().getMPicHost();
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns the position rather than the bean, so callers look the bean up through
		// getList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_history_listview, parent, false);
			findViews(convertView, holder);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// With no data, the row is returned inflated but unbound.
		if (list == null || list.isEmpty()) {
			return convertView;
		}else {
			AEDetailsInfoBean info = list.get(position);
			HandleCarsItemData.getInstance().setTitleData(holder.tvItemTitle, info);
			//第三行数据
			HandleCarsItemData.getInstance().setSecLineData(holder.tvThirdPos, info);
			//第四行数据
			HandleCarsItemData.getInstance().setFourthLineData(holder.tvLeftTime, info,false,-1L);
			
			//α标识 holder.relaAlpha   holder.tvAlphaPrice
			HandleCarsItemData.getInstance().setMyPriTag(holder.relaAlpha, holder.tvAlphaPrice, info);
			
			// Scores below 80 get the gray tag and higher scores the blue one. For example, 79
			// shows gray "79分" and 80 shows blue "80分".
			if (info.getScore() < 80) {
				String priceSplit = info.getScore() + "";
				holder.tvGrayScore.setBackgroundResource(R.drawable.shape_tag_gary_item);
				holder.tvGrayScore.setTextColor(Color.parseColor(strGary));
				holder.tvGrayScore.setText(priceSplit + "分");
				
			} else {
				String priceSplit = info.getScore() + "";
				holder.tvGrayScore.setBackgroundResource(R.drawable.shape_tag_blue_item);
				holder.tvGrayScore.setTextColor(Color.parseColor(strBlue));
				holder.tvGrayScore.setText(priceSplit + "分");
			}
			// A skeleton grade containing A or B is shown in blue. In either color a fault appends
			// " 事故".
			if (info.getSkeleton().contains("A") || info.getSkeleton().contains("B")) {
				holder.tvGrarySkeleton.setBackgroundResource(R.drawable.shape_tag_blue_item);
				holder.tvGrarySkeleton.setTextColor(Color.parseColor(strBlue));
				if (info.isFault()) {
					holder.tvGrarySkeleton.setText(info.getSkeleton() + " 事故");
				} else {
					holder.tvGrarySkeleton.setText(info.getSkeleton());
				}
			} else {
				holder.tvGrarySkeleton.setBackgroundResource(R.drawable.shape_tag_gary_item);
				holder.tvGrarySkeleton.setTextColor(Color.parseColor(strGary));
				if (info.isFault()) {
					holder.tvGrarySkeleton.setText(info.getSkeleton() + " 事故");
				} else {
					holder.tvGrarySkeleton.setText(info.getSkeleton());
				}
			}
			// Emission text containing 四 or 五 is blue, text containing 未查询 hides the tag with
			// INVISIBLE so the row keeps its space, and anything else is gray. The other branches
			// set VISIBLE again because a recycled row may have been hidden earlier.
			if (info.getEmission().contains("四") || info.getEmission().contains("五")) {
				holder.tvGrayStandard.setVisibility(View.VISIBLE);
				holder.tvGrayStandard.setBackgroundResource(R.drawable.shape_tag_blue_item);
				holder.tvGrayStandard.setTextColor(Color.parseColor(strBlue));
				holder.tvGrayStandard.setText(info.getEmission());
			}else if(info.getEmission().contains("未查询")){
				holder.tvGrayStandard.setVisibility(View.INVISIBLE);
			} 
			else {
				holder.tvGrayStandard.setVisibility(View.VISIBLE);
				holder.tvGrayStandard.setBackgroundResource(R.drawable.shape_tag_gary_item);
				holder.tvGrayStandard.setTextColor(Color.parseColor(strGary));
				holder.tvGrayStandard.setText(info.getEmission());
			}

			// Visibility is set in both branches because a recycled row may carry the previous
			// item's state.
			if (info.isDealget()) {
				holder.tvAllowance.setVisibility(View.VISIBLE);
				holder.tvAllowance.setText("得手");
			} else {
				holder.tvAllowance.setVisibility(View.INVISIBLE);
			}
			
			// The image is requested at the row's 90dp height converted to pixels, appended as a
			// query suffix after the host and picture path. String.valueOf turns a null host into
			// "null".
			int height = DisplayUtils.dip2px(context, 90f);
			String picUrl = new StringBuilder(String.valueOf(mHost))
			.append("/")
			.append(info.getPic())
			.append("?imageView2/2/h/")
			.append(height)
			.toString();
			holder.ivCarPic.setTag(picUrl);
			
			if (picUrl.equals((String) holder.ivCarPic.getTag())) {
				BitmapHelperForList.getBitmapUtils().display(holder.ivCarPic, picUrl);
			}
			}
		return convertView;
	}
	
	/**
	 * Caches the single text view of a header so recycled headers skip the lookup.
	 */
	class HeaderViewHolder {
 		TextView text;
 	}
	
	class ViewHolder {
		RoundConnerImageView ivCarPic;
		TextView tvItemTitle,tvLuxury,tvAllowance, tvOnePrice;
		TextView tvThirdPos,tvBuleSkeleton;
		TextView tvGrayStandard,tvBlueStandard,tvGrarySkeleton;
		TextView tvBlueScore,tvGrayScore;
		TextView tvLeftTime;
		RelativeLayout relaAlpha;
		TextView tvAlphaPrice;
		TextView tvAlphaText;
		ImageView ivDot;
		ImageView iv_downbeat;
	}

	/**
	 * Looks up the child views of item_history_listview once per inflated row and stores them in
	 * the holder.
	 */
	private void findViews(View convertView, ViewHolder holder) {
		holder.tvItemTitle = (TextView) convertView.findViewById(R.id.tv_title_item_auction);
		holder.tvLuxury = (TextView) convertView.findViewById(R.id.tv_luxury);
		holder.tvAllowance = (TextView) convertView.findViewById(R.id.tv_allowance);
		holder.tvThirdPos = (TextView) convertView.findViewById(R.id.tv_third_item);
		
		holder.tvGrayScore = (TextView) convertView.findViewById(R.id.tv_gray_score_item);
		holder.tvGrarySkeleton = (TextView) convertView.findViewById(R.id.tv_gray_skeleton_item);
		holder.tvGrayStandard = (TextView) convertView.findViewById(R.id.tv_gray_standard_item);
		
		holder.tvLeftTime = (TextView) convertView.findViewById(R.id.tv_time_fifth_item);
		
		holder.ivDot = (ImageView) convertView.findViewById(R.id.iv_dot_auction);
		holder.ivCarPic = (RoundConnerImageView) convertView.findViewById(R.id.iv_car_item);

		holder.tvOnePrice = (TextView) convertView.findViewById(R.id.tv_oneprice);
		holder.relaAlpha = (RelativeLayout) convertView.findViewById(R.id.rela_auction_alpha);
		holder.tvAlphaPrice = (TextView) convertView.findViewById(R.id.tv_alpha_price);
		holder.tvAlphaText = (TextView) convertView.findViewById(R.id.tv_alpha_text);
		holder.iv_downbeat = (ImageView) convertView.findViewById(R.id.iv_downbeat);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		 	HeaderViewHolder holder;
	        if (convertView == null) {
	            holder = new HeaderViewHolder();
	            convertView = inflater.inflate(R.layout.item_all_his_sticky, parent, false);
	            holder.text  = (TextView) convertView.findViewById(R.id.tv_sticky);
	            convertView.setTag(holder);
	        } else {
	            holder = (HeaderViewHolder) convertView.getTag();
	        }
	        // Every row in a group has the same bidding time, so any row's position yields that
	        // group's header text.
	        holder.text.setText(list.get(position).getBidding_time());
	        return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// The header id is the row's group number, so rows in one run of equal times share an id
		// and a header.
		return mPosID.get(position);
	}

	@Override
	public Object[] getSections() {
		// The sections are the group times in order, or null if the indexes were never built.
		return mStickyContents;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Section i starts at mStickyPos[i+1] because of the seed. With [0,0,2,5], section 1 gives
		// 2, section -1 gives 0, section 7 gives the last start 5, and an empty array gives 0.
		return  mStickyPos.length == 0 ? 0:((sectionIndex < 0) ? mStickyPos[0] :
			((sectionIndex + 1 < mStickyPos.length) ? mStickyPos[sectionIndex + 1] : 
			(mStickyPos[mStickyPos.length -1])));
	}

	@Override
	public int getSectionForPosition(int position) {
		// This returns two less than the index of the first stored start beyond the position,
		// since index 0 holds the seed. Example: with [0,0,2,5], position 3 gives 1 and position 0 gives 0.
		for (int i = 0; i < mStickyPos.length; i++) {
			if(position < mStickyPos[i])
				return i -2;
		}
		// A position at or beyond the last group start lands in the last section. For example,
		// position 9 with [0,0,2,5] gives 2.
		return mStickyPos.length - 2;
	}

}
