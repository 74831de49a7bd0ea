/*
 * Backs a plain list of auction-history items in the dealing stage. Each AEDetailsInfoBean row is
 * bound through the shared HandleCarsItemData helper, and its car picture is loaded from the
 * application's picture host. Each row shows a deal-info entry whose click fills and shows the one
 * TransactionInfoDialog created with the adapter. A color sent with the item, when present,
 * recolors the time line and replaces its text with the item's message. Row clicks follow the
 * fragment's mIsCanClick flag.
 */
package com.velrelin.adapter.history;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrelin.bapp.BaseApplication;
import com.velrelin.bean.aedetails.AEDetailsInfoBean;
import com.velrelin.customview.RoundConnerImageView;
import com.velrelin.fragment.DealingFragment;
import com.velrelin.parse.HandleCarsItemData;
import com.velrelin.utils.BitmapHelperForList;
import com.velrelin.utils.DisplayUtils;
import com.velrelin.widget.TransactionInfoDialog;
import com.velrelin.yournextcar.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class DealingAdapter extends BaseAdapter {
    private String strBlue;
    private String strGary;
    private Context context;
    private ArrayList<AEDetailsInfoBean> list;
	private SimpleDateFormat dateFormat;
	private DealingFragment mFragment;
	
	private String mHost;
	/**
	 * One dialog serves the whole adapter; each click refills it with the tapped row's data.
	 */
	private TransactionInfoDialog dialog;
	public ArrayList<AEDetailsInfoBean> getList() {
		return list;
	}

	public void setList(ArrayList<AEDetailsInfoBean> list) {
		this.list = list;
	}
    public DealingAdapter(Context context,DealingFragment fragment) {
    	this.mFragment = fragment;
    	this.context = context;
    	dialog = new TransactionInfoDialog(context);
		dateFormat = new SimpleDateFormat("yyyy年MM月");
		mHost = BaseApplication.getInstance().getMPicHost();
		strBlue = "#2c9afe";
		strGary = "#999999";
	}
	/**
	 * Once a fragment is set, the fragment's mIsCanClick flag decides enabled state for every row.
	 */
	@Override
	public boolean isEnabled(int position) {
		return mFragment==null?super.isEnabled(position):mFragment.mIsCanClick;
	}
	/**
	 * A null list counts as empty, so no rows are drawn before setList is called.
	 */
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * A ViewHolder is built only when no recycled view is offered; reused rows are rebound on each
	 * call.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_history_listview, parent, false);
			findViews(convertView, holder);
		    convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		};
		// With a null or empty list the row is returned unbound.
		if(list!=null&&!list.isEmpty()){
			final AEDetailsInfoBean info = list.get(position);
			HandleCarsItemData.getInstance().setTitleData(holder.tvItemTitle,info);
			HandleCarsItemData.getInstance().setSecLineData(holder.tvThirdPos,info);
			HashMap<String,  TextView> map = new HashMap<>();
			map.put("tvGrayScore", holder.tvGrayScore);
			map.put("tvGrarySkeleton",  holder.tvGrarySkeleton);
			map.put("tvGrayStandard",  holder.tvGrayStandard);
			map.put("tvAllowance",  holder.tvAllowance);
			map.put("tvLuxury",  holder.tvLuxury);
			map.put("tvOnePrice",  holder.tvOnePrice);
			HandleCarsItemData.getInstance().setThirdLineData(map,info);
			HandleCarsItemData.getInstance().setFourthLineData(holder.tvLeftTime,info,false,-1);
			// The color is applied only when it is non-null, not the literal text "null" and
			// non-empty; e.g. "ff6600" becomes #ff6600, and msg replaces the text
			// setFourthLineData wrote.
			if (info.getColor()!=null&&!info.getColor().equals("null")&&!"".equals(info.getColor())) {
				holder.tvLeftTime.setTextColor(Color.parseColor("#"+info.getColor()));
				holder.tvLeftTime.setText(info.getMsg());
			}
			holder.mDealInfo.setVisibility(View.VISIBLE);
			holder.lin_deal_info.setVisibility(View.VISIBLE);
			// info is captured per binding, so a click reports the item bound to this row at that
			// time.
			holder.lin_deal_info.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 if (dialog!=null) {
						    dialog.show();
						    // The title joins brand and series with a space, and myprice is turned
						    // into 万 units; e.g. 256000 becomes 25.6.
						    dialog.setDealingInfo( new StringBuilder().append(info.getBrand()).append(" ").append(info.getSeries()).toString(), info.getMyprice()/10000.0, info.getDealtime(), info.getAddr());
					    }
				}
			});
			HandleCarsItemData.getInstance().setMyPriTag(holder.relaAlpha,holder.tvAlphaPrice,info);
			// The picture is requested at the row height of 90 dp in pixels; if that gives 180,
			// the URL ends in ?imageView2/2/h/180.
			int pix = DisplayUtils.dip2px(context,90);
			String picUrl = new StringBuilder(String.valueOf(mHost)).append("/").append(info.getPic())
					.append("?imageView2/2/h/").append(pix).toString(); // 此处决定图片的质量
			holder.ivCarPic.setTag(picUrl);
			if (picUrl.equals((String) holder.ivCarPic.getTag())) { // 防止加载混乱
				BitmapHelperForList.getBitmapUtils().display(holder.ivCarPic, picUrl);
			}
		}
		return convertView;
	}
	
	/**
	 * Resolves each holder view once per inflated row, using ids from item_history_listview.
	 */
	private void findViews(View convertView, ViewHolder holder) {
		holder.tvItemTitle= (TextView) convertView.findViewById(R.id.tv_title_item_auction);
		holder.tvLuxury= (TextView) convertView.findViewById(R.id.tv_luxury);
		holder.tvAllowance= (TextView) convertView.findViewById(R.id.tv_allowance);
		holder.tvThirdPos= (TextView) convertView.findViewById(R.id.tv_third_item);
		holder.tvGrayScore = (TextView) convertView.findViewById(R.id.tv_gray_score_item);
		holder.tvGrarySkeleton = (TextView) convertView.findViewById(R.id.tv_gray_skeleton_item);
		holder.tvGrayStandard = (TextView) convertView.findViewById(R.id.tv_gray_standard_item);
		holder.tvLeftTime= (TextView) convertView.findViewById(R.id.tv_time_fifth_item);
		holder.ivDot = (ImageView) convertView.findViewById(R.id.iv_dot_auction);
		holder.ivCarPic = (RoundConnerImageView) convertView.findViewById(R.id.iv_car_item);
		holder.tvOnePrice = (TextView) convertView.findViewById(R.id.tv_oneprice);
		holder.relaAlpha = (RelativeLayout) convertView.findViewById(R.id.rela_auction_alpha);
		holder.tvAlphaPrice = (TextView) convertView.findViewById(R.id.tv_alpha_price);
		holder.tvAlphaText = (TextView) convertView.findViewById(R.id.tv_alpha_text);
		holder.iv_downbeat = (ImageView) convertView.findViewById(R.id.iv_downbeat);
		holder.mDealInfo = (ImageView) convertView.findViewById(R.id.img_deal_info);
		holder.lin_deal_info = (LinearLayout) convertView
				.findViewById(R.id.lin_deal_info);
	}
	/**
	 * Kept on the row's tag so recycled rows skip repeated findViewById lookups.
	 */
	class ViewHolder{
        TextView tvLuxury;
        TextView tvAllowance;
        TextView tvThirdPos;
        TextView tvGrayScore;
        TextView tvGrarySkeleton;
        TextView tvGrayStandard;
        TextView tvBlueScore;
        TextView tvBlueStandard;
        TextView tvBuleSkeleton;
        TextView tvLeftTime;
        TextView tvOnePrice;
        TextView tvItemTitle;
        ImageView ivDot;
        RoundConnerImageView  ivCarPic;
        ImageView  iv_downbeat;
        LinearLayout lin_deal_info;
        ImageView mDealInfo; 
        RelativeLayout relaAlpha;
        TextView tvAlphaPrice;
        TextView tvAlphaText;
    }
	
}
