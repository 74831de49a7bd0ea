/*
 * Feeds a list of auction orders, one AEDetailsInfoBean per row. HandleCarsItemData fills the
 * title, the second to fourth lines and the deposit tag. This class adds read shading, the
 * remaining-time check and the car image URL. The owning fragment's mIsCanClick decides whether
 * rows respond to clicks, and setFrom switches a mode that changes the dot and the downbeat icon.
 */
package com.velrelin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.velrelin.SwipeMenuListView.SwipeMenuAdapter;
import com.velrelin.SwipeMenuListView.SwipeMenuView;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.bean.aedetails.AEDetailsInfoBean;
import com.velrelin.customview.RoundConnerImageView;
import com.velrelin.fragment.AuctionFragment;
import com.velrelin.parse.HandleCarsItemData;
import com.velrelin.utils.BitmapHelperForList;
import com.velrelin.utils.DisplayUtils;
import com.velrelin.utils.LogUtils;
import com.velrelin.yournextcar.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的竞拍订单 listviewadapter
 */
public class AuctionOrderAdapter extends BaseAdapter implements
		SwipeMenuAdapter.InitItemSetter {
	private Context context;
	private ArrayList<AEDetailsInfoBean> list;
	private SimpleDateFormat dateFormat;
	private String strBlue = "#2c9afe";
	private String strGary = "#999999";
	private AuctionFragment fragment;
	private Marker marker;

	public void setFrom(int from) {
		this.from = from;
	}

	/**
	 * Set through setFrom and 0 by default; only the value 1 changes row rendering.
	 */
	private int from;

	/**
	 * 标记回调接口
	 */
	public interface Marker {
		void mark(boolean isEdit);
	}

	public ArrayList<AEDetailsInfoBean> getList() {
		return list;
	}

	public void setList(ArrayList<AEDetailsInfoBean> list) {
		this.list = list;
	}

	private ListView mListView;

	public AuctionOrderAdapter(Context context, AuctionFragment fragment,
			ListView mListVIew, Marker marker) {
		this.context = context;
		this.fragment = fragment;
		this.mListView = mListVIew;
		this.marker = marker;
		dateFormat = new SimpleDateFormat("yyyy年MM月");
		// The picture host is read once at construction, and every image URL built in getView
		// starts with it.
		mHost = BaseApplication.getInstance().getMPicHost();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the bean; callers read beans through getList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		LogUtils.logPrienter("isEnable=====================================");
		// Every row uses the fragment's current mIsCanClick, so the fragment can disable clicks on
		// the whole list at once. With no fragment, the BaseAdapter rule applies.
		return fragment == null ? super.isEnabled(position)
				: fragment.mIsCanClick;
	}

	private boolean isread;

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_auction_layout,
					parent, false);
			findViews(convertView, viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (list == null || list.isEmpty()) {
			convertView = null;
		} else {
			AEDetailsInfoBean bean = list.get(position);
			// Read rows get a light gray background and unread rows white. Views are recycled, so
			// both branches must set the color.
			isread = bean.isRead();
			if (isread) {
				LogUtils.logPrienter("已读");
				viewHolder.ivDot.setVisibility(View.GONE);
				convertView.setBackgroundColor(Color.parseColor("#F0F0F0"));
			} else {
				viewHolder.ivDot.setVisibility(View.GONE);
				LogUtils.logPrienter("未读");
				convertView.setBackgroundColor(Color.WHITE);
			}
			// 设置title 的数据
			HandleCarsItemData.getInstance().setTitleData(
					viewHolder.tvItemTitle, bean);
			// 得到除了title的其他数据
			HandleCarsItemData.getInstance().setSecLineData(
					viewHolder.tvThirdPos, bean);

			// A new map is built for each row, so the helper sees only this row's views under
			// these keys.
			HashMap<String, TextView> map = new HashMap<String, TextView>();
			map.put("tvGrayScore", viewHolder.tvGrayScore);
			map.put("tvGrarySkeleton", viewHolder.tvGrarySkeleton);
			map.put("tvGrayStandard", viewHolder.tvGrayStandard);
			map.put("tvAllowance", viewHolder.tvAllowance);
			map.put("tvLuxury", viewHolder.tvLuxury);
			map.put("tvOnePrice", viewHolder.tvOnePrice);

			HandleCarsItemData.getInstance().setThirdLineData(map, bean);

			// 设置时间剩余数
			long timelong = bean.getLefttime() * 1000L
					- (System.currentTimeMillis() - bean.getLoadTime());
			HandleCarsItemData.getInstance().setFourthLineData(
					viewHolder.tvLeftTime, bean, true, timelong);
			if (timelong > 0) {
				if (from == 1) {
					viewHolder.iv_downbeat.setVisibility(View.GONE);
				}

			} else {
				if (from == 1) {
					viewHolder.iv_downbeat.setVisibility(View.VISIBLE);
				}
			}
			// The image is requested at the row's 90 dp height in pixels through the appended
			// query string, e.g. host/pic?imageView2/2/h/270 where 90 dp is 270 px.
			int tempHeight = DisplayUtils.dip2px(context, 90);
			String strUrl = mHost
					+ "/"
					+ bean.getPic()
					+ "?imageView2/2/h/"
					+ tempHeight;

			// Tagging the view with its URL ties the load request to this recycled image view.
			viewHolder.ivCarPic.setTag(strUrl);
			if (strUrl.equals((String) viewHolder.ivCarPic.getTag())) {
				BitmapUtils utils = BitmapHelperForList.getBitmapUtils();
				utils.display(viewHolder.ivCarPic, strUrl);
			}

			// 设置保证金
			HandleCarsItemData.getInstance().setMyPriTag(viewHolder.relaAlpha,
					viewHolder.tvAlphaPrice, bean);
			// In mode 1 the dot is hidden on every row.
			if (from == 1) {
				viewHolder.ivDot.setVisibility(View.GONE);
			}

		}

		return convertView;
	}

	public class ViewHolder {
		TextView tvGrayScore;
		TextView tvOnePrice;
		TextView tvLuxury;
		TextView tvAllowance;
		TextView tvItemTitle;
		TextView tvGrarySkeleton;
		TextView tvGrayStandard;
		TextView tvThirdPos;
		RoundConnerImageView ivCarPic;
		ImageView ivDot;
		TextView tvBuleSkeleton;
		TextView tvBlueScore;
		TextView tvBlueStandard;
		TextView tvAlphaPrice;
		TextView tvAlphaText;
		RelativeLayout relaAlpha;
		TextView tvLeftTime;
		ImageView iv_downbeat;
	}

	/**
	 * Resolves the row's views once, when the row is inflated; getView then reuses them through
	 * the holder stored in the tag.
	 */
	private void findViews(View convertView, ViewHolder holder) {
		holder.tvItemTitle = (TextView) convertView
				.findViewById(R.id.tv_title_item_auction);
		holder.tvLuxury = (TextView) convertView.findViewById(R.id.tv_luxury);
		holder.tvAllowance = (TextView) convertView
				.findViewById(R.id.tv_allowance);
		holder.tvThirdPos = (TextView) convertView
				.findViewById(R.id.tv_third_item);
		holder.tvGrayScore = (TextView) convertView
				.findViewById(R.id.tv_gray_score_item);
		holder.tvGrarySkeleton = (TextView) convertView
				.findViewById(R.id.tv_gray_skeleton_item);
		holder.tvGrayStandard = (TextView) convertView
				.findViewById(R.id.tv_gray_standard_item);
		holder.tvLeftTime = (TextView) convertView
				.findViewById(R.id.tv_time_fifth_item);
		holder.ivDot = (ImageView) convertView.findViewById(R.id.iv_dot_auction);
		holder.ivCarPic = (RoundConnerImageView) convertView
				.findViewById(R.id.iv_car_item);
		holder.tvOnePrice = (TextView) convertView
				.findViewById(R.id.tv_oneprice);
		holder.relaAlpha = (RelativeLayout) convertView
				.findViewById(R.id.rela_auction_alpha);
		holder.tvAlphaPrice = (TextView) convertView
				.findViewById(R.id.tv_alpha_price);
		holder.tvAlphaText = (TextView) convertView
				.findViewById(R.id.tv_alpha_text);
		holder.iv_downbeat = (ImageView) convertView
				.findViewById(R.id.iv_downbeat);
	}

	private String mHost;

	@Override
	public void itemSetter(SwipeMenuView swipeMenuView, int position) {
	}

}
