/*
 * Supplies the rows of a ListView from an ArrayList of AEDetailsInfoBean handed in through
 * setList, with every row built from the item_history_listview layout. A new row's child views are
 * found once and kept in a ViewHolder stored as the row's tag, so a recycled row skips the
 * lookups. getView passes the title, the second line, a map of score and label views, the
 * bottom-right text and the price-drop tag to the HandleCarsItemData singleton to fill. It then
 * builds an image URL from the picture host, the bean's pic path and a 90dp height, and loads it
 * through BitmapHelperForList. Whether rows can be tapped follows the owning fragment's
 * mIsCanClick flag.
 */
package com.velrelin.adapter.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrelin.bapp.BaseApplication;
import com.velrelin.bean.aedetails.AEDetailsInfoBean;
import com.velrelin.customview.RoundConnerImageView;
import com.velrelin.fragment.OnAuctionFragment;
import com.velrelin.parse.HandleCarsItemData;
import com.velrelin.utils.BitmapHelperForList;
import com.velrelin.utils.DisplayUtils;
import com.velrelin.yournextcar.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 拍卖中车辆列表适配器
 */
public class OnAuctionAdapter extends BaseAdapter {
	/**
	 * The owning fragment; only its mIsCanClick flag is read, and a null fragment falls back to
	 * BaseAdapter's default of enabled rows.
	 */
	private OnAuctionFragment mFragment;

	// list集合
	private ArrayList<AEDetailsInfoBean> list;
	private Context context;

	/* colors */
	private String strBlue = "#2c9afe";
	private String strGary = "#999999";
	/* 日期格式 */
	private SimpleDateFormat dateFormat;
	/**
	 * Read once in the constructor, so a picture host saved after this adapter is created is not
	 * seen by it.
	 */
	private String mHost;

	/**
	 * 构造方法 传递上下文和所属fragment
	 * 
	 * @param context
	 */
	public OnAuctionAdapter(Context context, OnAuctionFragment fragment) {
		mFragment = fragment;
		this.context = context;
		// 年月格式
		dateFormat = new SimpleDateFormat("yyyy年MM月");
		mHost = BaseApplication.getInstance().getMPicHost();
	}

	public ArrayList<AEDetailsInfoBean> getList() {
		return list;
	}

	/**
	 * Only swaps the reference, with no copy and no notification; the ListView redraws after
	 * notifyDataSetChanged, and later edits to the passed list show through because the adapter
	 * shares it.
	 */
	public void setList(ArrayList<AEDetailsInfoBean> list) {
		this.list = list;
	}

	/**
	 * The result does not depend on position, so the fragment's flag turns taps on or off for all
	 * rows together.
	 */
	@Override
	public boolean isEnabled(int position) {
		if (mFragment == null) {
			return super.isEnabled(position);
		}
		return mFragment.mIsCanClick;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached to the ListView before
		// setList is called.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself rather than the bean; a row's bean is getList().get(position).
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 条目布局相同,进行复用
		ViewHolder holder = null;
		// Only a new row is inflated and searched with findViewById; a recycled row takes its
		// holder back from its tag.
		if (convertView == null) {
			// 加载条目布局
			LayoutInflater inflater = LayoutInflater.from(context);

			holder = new ViewHolder();
				// Passing parent with attachToRoot false keeps the root layout params from the XML
				// and leaves attaching the row to the ListView.
				convertView = inflater.inflate(
						R.layout.item_history_listview, parent, false);
				findViews(convertView, holder);
				// 设置tag
				convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//判断集合是不是空的
		if (list != null && !list.isEmpty()) {
			// 获取当前位置上的数据
			AEDetailsInfoBean detailsInfoBean = list.get(position);
			// 1.title,Mile,relaSurety
			HandleCarsItemData.getInstance().setTitleData(holder.tvItemTitle,
					detailsInfoBean);
			// 2.Mile,City
			HandleCarsItemData.getInstance().setSecLineData(holder.tvThirdPos,
					detailsInfoBean);
			// 3.GrayScores,Scores
			HashMap<String, TextView> mGrayMap = new HashMap<String, TextView>();
			// A new map is built on each bind, so setThirdLineData always gets this row's views;
			// the keys spell the holder field names as they stand, tvGrarySkeleton included.
			mGrayMap.put("tvGrayScore", holder.tvGrayScore);
			mGrayMap.put("tvGrarySkeleton", holder.tvGrarySkeleton);
			mGrayMap.put("tvGrayStandard", holder.tvGrayStandard);
			mGrayMap.put("tvAllowance", holder.tvAllowance);
			mGrayMap.put("tvLuxury", holder.tvLuxury);
			mGrayMap.put("tvOnePrice", holder.tvOnePrice);
			HandleCarsItemData.getInstance().setThirdLineData(mGrayMap,
					detailsInfoBean);
			// 4.text 右下
			HandleCarsItemData.getInstance().setFourthLineData(
					holder.tvLeftTime, detailsInfoBean, false, -1);
			// 降价标
			HandleCarsItemData.getInstance().setMyPriTag(holder.relaAlpha,
					holder.tvAlphaPrice, detailsInfoBean);
			// picture
			int dip2pix = DisplayUtils.dip2px(context, 90);
			String strG = mHost+"/"+detailsInfoBean.getPic()+"?imageView2/2/h/"+dip2pix;
			holder.ivCarPic.setTag(strG);

			if (strG
					.equals((String) holder.ivCarPic.getTag())) {
					BitmapHelperForList.getBitmapUtils().display(
							holder.ivCarPic,strG);
				}
		}
		// If the list is null or empty nothing is bound, and a recycled row keeps whatever it
		// showed before.
		return convertView;
	}

	/**
	 * findViewById条目上控件的初始化
	 * 
	 * @param convertView
	 * @param holder
	 */
	private void findViews(View convertView, ViewHolder holder) {
		holder.tvItemTitle = (TextView) convertView
				.findViewById(R.id.tv_title_item_auction);
		holder.tvLuxury = (TextView) convertView.findViewById(R.id.tv_luxury);
		holder.tvAllowance = (TextView) convertView
				.findViewById(R.id.tv_allowance);
		holder.tvThirdPos = (TextView) convertView
				.findViewById(R.id.tv_third_item);
		// 灰色分数
		holder.tvGrayScore = (TextView) convertView
				.findViewById(R.id.tv_gray_score_item);
		// 灰色分数骨架 -- 灰色车身痕迹
		holder.tvGrarySkeleton = (TextView) convertView
				.findViewById(R.id.tv_gray_skeleton_item);
		// 灰色钣金
		holder.tvGrayStandard = (TextView) convertView
				.findViewById(R.id.tv_gray_standard_item);
		holder.tvLeftTime = (TextView) convertView
				.findViewById(R.id.tv_time_fifth_item);
		holder.ivDot = (ImageView) convertView
				.findViewById(R.id.iv_dot_auction);
		// The view with id iv_car_item in the layout has to be a RoundConnerImageView, or this
		// cast throws ClassCastException.
		holder.ivCarPic = (RoundConnerImageView) convertView
				.findViewById(R.id.iv_car_item);
		// 一口价
		holder.tvOnePrice = (TextView) convertView
				.findViewById(R.id.tv_oneprice);
		// 降价标
		holder.relaAlpha = (RelativeLayout) convertView
				.findViewById(R.id.rela_auction_alpha);
		holder.tvAlphaPrice = (TextView) convertView
				.findViewById(R.id.tv_alpha_price);
		holder.tvAlphaText = (TextView) convertView
				.findViewById(R.id.tv_alpha_text);
		holder.iv_downbeat = (ImageView) convertView
				.findViewById(R.id.iv_downbeat);
	}

	// 内部类缓存设置
	class ViewHolder {
		/* 车辆标题 */
		TextView tvItemTitle;
		/* 灰色百分百分数 */
		TextView tvGrayScore;
		TextView tvBlueScore;
		/* 灰色百分百骨架 */
		TextView tvGrarySkeleton;
		TextView tvBuleSkeleton;
		/* 公里数 市 */
		TextView tvThirdPos;
		/* 日期 */
		TextView tvLeftTime;
		ImageView ivDot;
		/* 车辆图片 */
		RoundConnerImageView ivCarPic;
		/* 一口价 */
		TextView tvOnePrice;
		/* 标准 */
		TextView tvGrayStandard;
		TextView tvBlueStandard;
		/* 奢华 */
		TextView tvLuxury;
		/* 补贴 */
		TextView tvAllowance;
		/* 降价 */
		RelativeLayout relaAlpha;
		TextView tvAlphaPrice;
		TextView tvAlphaText;
		// 铁锤标志
		ImageView iv_downbeat;
	}

}
