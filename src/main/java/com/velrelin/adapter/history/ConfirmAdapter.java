/*
 * Backs a swipe-menu list of auction-history items waiting for a price decision. Each
 * AEDetailsInfoBean row is bound through the shared HandleCarsItemData helper, and its car picture
 * is loaded from the application's picture host. Rows with confirm_status 0 show both buttons,
 * allow the swipe menu and keep the host ViewPager from taking horizontal drags; rows with status
 * 1 hide the buttons. confirmPrice and startBreach open dialogs that post a JSON decision through
 * ReHttpInstance.confirmPrice. Accepting asks the fragment to reload; declining slides the row
 * out, removes it from list and lowers the fragment's red-dot count.
 */
package com.velrelin.adapter.history;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.velrelin.SwipeMenuListView.BaseSwipListAdapter;
import com.velrelin.SwipeMenuListView.SwipeMenuAdapter;
import com.velrelin.SwipeMenuListView.SwipeMenuListView;
import com.velrelin.SwipeMenuListView.SwipeMenuView;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.base.BaseActivity;
import com.velrelin.bean.aedetails.AEDetailsInfoBean;
import com.velrelin.customview.CustomAlertDialog;
import com.velrelin.customview.CustomProgressDialog;
import com.velrelin.customview.RoundConnerImageView;
import com.velrelin.fragment.ConfirmFragment;
import com.velrelin.http.ReHttpInstance;
import com.velrelin.http.ReNorCallBack;
import com.velrelin.parse.HandleCarsItemData;
import com.velrelin.utils.BitmapHelperForList;
import com.velrelin.utils.DisplayUtils;
import com.velrelin.utils.LogUtils;
import com.velrelin.utils.ScreenTools;
import com.velrelin.utils.ToastUtils;
import com.velrelin.widget.BidResultDialog;
import com.velrelin.yournextcar.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ConfirmAdapter extends BaseSwipListAdapter implements SwipeMenuAdapter.InitItemSetter{
    private String strBlue;
    private String strGary;
    private Context context;
    private ArrayList<AEDetailsInfoBean> list;
	private SimpleDateFormat dateFormat;
	private ConfirmFragment fragment;
	private String mHost;
	private int flag;
	private SwipeMenuListView mListView;
	/**
	 * Position of the last row whose menu was opened from its decline button, exposed through
	 * getmLastPrePos.
	 */
	private int mLastPrePos;
	/**
	 * The fragment itself, stored under the RefreshChennal interface, so a confirmed price
	 * triggers the fragment's reload.
	 */
	public RefreshChennal fresher;
	/**
	 * One progress dialog shared by both requests; it is shown before a request and dismissed in
	 * each callback branch.
	 */
	private CustomProgressDialog loading;
	/**
	 * Captured once in the constructor, so the touch listener always uses the pager the fragment
	 * held at that time.
	 */
	ViewPager pager;
	private View animationView;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public ArrayList<AEDetailsInfoBean> getList() {
		return list;
	}

	public void setList(ArrayList<AEDetailsInfoBean> list) {
		this.list = list;
	}
    /**
     * fragment must be non-null here, because it is dereferenced for the pager and also stored as
     * the refresh callback.
     */
    public ConfirmAdapter(Context context, ConfirmFragment fragment,SwipeMenuListView mListView) {
    	this.context = context;	
		this.fragment = fragment;
		this.mListView = mListView;
		this.fresher = fragment;
		loading = new CustomProgressDialog(context, "加载中...");
		dateFormat = new SimpleDateFormat("yyyy年MM月");
		mHost = BaseApplication.getInstance().getMPicHost();
		strBlue = "#2c9afe";
		strGary = "#999999";
		pager = fragment.getmPager();
	}

	/**
	 * Once a fragment is set, the fragment's mIsCanClick flag decides enabled state for every row,
	 * so the whole list can be made unclickable at once.
	 */
	@Override
	public boolean isEnabled(int position) {
		return fragment==null?super.isEnabled(position):fragment.mIsCanClick;
	}
	public  int getmLastPrePos() {
		return mLastPrePos;
	}

	public void setmLastPrePos(int mLastPrePos) {
		this.mLastPrePos = mLastPrePos;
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
	 * Slides the item's row left by its own width over 300 ms. The item is removed and the adapter
	 * notified when the slide ends. An item whose row is not on screen is removed at once.
	 */
	public void animationSetter(ListView lv,final int position){
		// The list's children are only the visible rows, so the child index is the position minus
		// the first visible position; e.g. position 7 with first visible 5 gives child 2.
		final int visiblePosition = lv.getFirstVisiblePosition();
		final View view = lv.getChildAt(position - visiblePosition);
		if(position - visiblePosition >= 0 && view !=null){
			ObjectAnimator animatior = ObjectAnimator.ofFloat(view, "translationX", 0,-view.getWidth());
			animatior.setDuration(300);
			animatior.start();
			animatior.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					list.remove(position);
					notifyDataSetChanged();
					// The same row view is recycled for another item after notifyDataSetChanged,
					// so its translationX is snapped back to 0 at once; otherwise the reused row
					// would stay slid off screen.
					ObjectAnimator animatior = ObjectAnimator
							.ofFloat(view, "translationX",
									-view.getWidth(), 0);
					animatior.setDuration(0);
					animatior.start();
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
			});
		} else {
			list.remove(position);
			notifyDataSetChanged();
		}
	}
	/**
	 * A ViewHolder is built only when no recycled view is offered. Reused rows keep what the
	 * previous item left, so each call rebinds texts, button visibility and picture.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_history_confirm_listview, parent, false);
			findViews(convertView, holder);
		    convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		};
		animationView = convertView;
		// With a null or empty list the row is returned unbound.
		if(list!=null&&!list.isEmpty()){
			final AEDetailsInfoBean info = list.get(position);
			HandleCarsItemData.getInstance().setTitleData(holder.tvItemTitle,info);
			HandleCarsItemData.getInstance().setSecLineData(holder.tvThirdPos,info);
			// Six third-line views are bundled under string keys so setThirdLineData can fill them
			// in one call.
			HashMap<String,  TextView> map = new HashMap<>();
			map.put("tvGrayScore", holder.tvGrayScore);
			map.put("tvGrarySkeleton",  holder.tvGrarySkeleton);
			map.put("tvGrayStandard",  holder.tvGrayStandard);
			map.put("tvAllowance",  holder.tvAllowance);
			map.put("tvLuxury",  holder.tvLuxury);
			map.put("tvOnePrice",  holder.tvOnePrice);
			HandleCarsItemData.getInstance().setThirdLineData(map,info);
			HandleCarsItemData.getInstance().setFourthLineData(holder.tvLeftTime,info,false,-1);
			HandleCarsItemData.getInstance().setMyPriTag(holder.relaAlpha,holder.tvAlphaPrice,info);
			// position is captured per binding; a click records it as mLastPrePos and opens this
			// row's swipe menu instead of acting directly.
			holder.ivRightConfirmNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mLastPrePos = position;
					mListView.smoothOpenMenu(position);
				}
			});
			// Only status 0 rows get the drag guard below; status 1 rows hide both buttons.
			if (info.getConfirm_status()==0) {
				holder.ivRightConfirm.setVisibility(View.VISIBLE);
				holder.ivRightConfirmNo.setVisibility(View.VISIBLE);
				// 滑动时禁止ViewPager拦截触摸事件，保证侧滑菜单可用
		         convertView.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							int mWind = ScreenTools.instance()
									.getScreenWidth() / 3 * 2;
							// Only ACTION_MOVE blocks interception; DOWN, UP and CANCEL release
							// it, so the pager can page again once the finger lifts. Returning
							// false leaves the event to the row and the swipe list.
							if (event.getAction() == MotionEvent.ACTION_MOVE) {
								pager.requestDisallowInterceptTouchEvent(true);
							} else {
								pager.requestDisallowInterceptTouchEvent(false);
							}
							return false;
						}
					});
			} else if (info.getConfirm_status() == 1) {
				holder.ivRightConfirm.setVisibility(View.GONE);
				holder.ivRightConfirmNo.setVisibility(View.GONE);
			}
			// The picture is requested at the row height of 90 dp in pixels; if that gives 180,
			// the URL is host/pic?imageView2/2/h/180.
			int pix = DisplayUtils.dip2px(context,90);
			String picUrl = new StringBuilder(String.valueOf(mHost)).append("/").append(info.getPic())
					.append("?imageView2/2/h/").append(pix).toString(); // 此处决定图片的质量
			// The tag records which URL this image view was last bound to, for the display check
			// below.
			holder.ivCarPic.setTag(picUrl);
			if (picUrl.equals((String) holder.ivCarPic.getTag())) { // 防止加载混乱
				BitmapHelperForList.getBitmapUtils().display(holder.ivCarPic, picUrl);
			}
		}
		
		return convertView;
	}
	/**
	 * 底价确认
	 * @param info
	 */
	public void confirmPrice(final AEDetailsInfoBean info) {
		// myprice is divided by 10000 and shown with two decimals in 万 units; e.g. 123456 becomes
		// ￥12.35万.
		double d = info.getMyprice() / 10000D;
		String st = String.format("%.2f", d);
		final BidResultDialog dialog1 = new BidResultDialog(context);
		dialog1.setPrice("￥" + st + "万");
		dialog1.errorCode(-101);
		dialog1.show();
		// The request starts only from the dialog button; loading is shown first and is dismissed
		// by the callbacks in the private overload.
		dialog1.setBtnOnClickListener(new BidResultDialog.BtnOnClickListener() {

			@Override
			public void btnOnClick() {
				((BaseActivity) context).talkingOnEvent("竞价历史待确认价格", "确认价格");
				loading.show();
				// The body is hand-built JSON where decision true accepts the price, e.g.
				// {"id":42,"decision":true}.
				String strParams = "{\"id\":" + info.getId() + ","
						+ "\"decision\":true}";
				confirmPrice(strParams);
			}
		});
	}
	/**
	 * 弹窗确认是否放弃报价（违约）
	 */
	public void startBreach(final int position,final AEDetailsInfoBean info) {
		((BaseActivity) context).talkingOnEvent("竞价历史待确认价格", "我要违约");
		final CustomAlertDialog.Builder mBreach = new CustomAlertDialog.Builder(
				context);
		mBreach.setTitle("警告");
		mBreach.setMessage("放弃报价扣除保证金100元，是否放弃？");
		// The position captured when this dialog was built is passed on to breach, which sends the
		// request before the dialog closes.
		mBreach.setPositiveButton("放弃", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				breach(position, info);
				mBreach.dismiss();
			}
		});
		mBreach.setNegativeButton("不放弃", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mBreach.dismiss();
			}
		});
		// Touches outside do not cancel, so the dialog closes only through its two buttons.
		mBreach.setCanceledOnTouchOutside(false);
		mBreach.show();
	}
	/*
	 * 提交放弃报价，成功后移除该条目
	 */
	private void breach(final int position,AEDetailsInfoBean info) {
		loading.show();
		// Same endpoint as price confirmation, but with decision false.
		String strParams = "{\"id\":" + info.getId() + ","
				+ "\"decision\":false}";
		ReHttpInstance.confirmPrice(strParams, new ReNorCallBack.ReInvokeCallBack() {

			@Override
			public void onSuccess(String result) {
				loading.dismiss();
				ToastUtils.shortToastPro("操作成功");
				// Uses the position captured when the warning opened.
				animationSetter(mListView,position);
				// The fragment's counter is lowered and its badge redrawn only on success; a
				// failed request leaves both unchanged.
				fragment.mRedDotCount--;
				fragment.redDotChanger();
			}

			@Override
			public void onNetFilure(HttpException error, String msg) {
				loading.dismiss();

			}

			@Override
			public void onLogInSuccess(String result) {
				loading.dismiss();
			}

			@Override
			public void onLogInFilure(String msg) {
				loading.dismiss();
			}

			@Override
			public void onFilure(String message, int error_code) {
				loading.dismiss();
				ToastUtils.shortToastPro(message);
			}
		});
	}
	/*
	 * 提交确认价格，成功后刷新列表
	 */
	private void confirmPrice(String strParams) {
		ReHttpInstance.confirmPrice(strParams, new ReNorCallBack.ReInvokeCallBack() {

			@Override
			public void onSuccess(String result) {
				loading.dismiss();
				ToastUtils.shortToastPro("您已成功确认价格");
				// Unlike breach, success reloads through the fragment instead of animating the row
				// away.
				fresher.setterFresher();
			}

			@Override
			public void onNetFilure(HttpException error, String msg) {
				loading.dismiss();

			}

			@Override
			public void onLogInSuccess(String result) {
				loading.dismiss();
			}

			@Override
			public void onLogInFilure(String msg) {
				loading.dismiss();
			}

			@Override
			public void onFilure(String result, int error_code) {
				loading.dismiss();
				LogUtils.logPrienter("确认价格失败");
				ToastUtils.shortToastPro(result);
			}
		});
	}
	
	/**
	 * Resolves each holder view once per inflated row, using ids from
	 * item_history_confirm_listview.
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
		holder.ivRightConfirm = (ImageView) convertView.findViewById(R.id.img_item_confirm);
		holder.ivRightConfirmNo = (ImageView) convertView.findViewById(R.id.img_item_confirm_no);
		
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
        ImageView ivRightConfirm; 
        ImageView ivRightConfirmNo;
        RelativeLayout relaAlpha;
        TextView tvAlphaPrice;
        TextView tvAlphaText;
    }
	/**
	 * 交互接口  刷新机制
	 */
	public interface RefreshChennal{
		/**
		 * 刷新接口
		 */
		void setterFresher();
	}
	/**
	 * 通过位置设定swipeMenu是否可用
	 */
	@Override
	public boolean getSwipEnableByPosition(int position) {
		// Defaults to true, so only a readable item with a status other than 0 turns the menu off.
		// A null list or an out-of-range position throws inside the try and keeps true.
		boolean bool = true;
		try {
			bool = list.get(position).getConfirm_status()==0;
		} catch (Exception e) {

		}
		return bool;
	}

	@Override
	public void itemSetter(SwipeMenuView menuView, int position) {
		
		
	}
}
