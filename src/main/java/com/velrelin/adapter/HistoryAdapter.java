/*
 * Binds a list of bid-history entries into ListView rows and shows the car's registration date,
 * mileage, score, skeleton grade, emission standard, extra tags, time left, bid price and
 * thumbnail. When flag is 0, rows whose confirm status is 0 get two buttons. Confirm opens a
 * dialog and posts a confirmPrice request with decision true, then calls the RefreshFirChennal
 * callback. Give-up asks through a warning dialog, posts decision false, slides the row out
 * through animationSetter and lowers the fragment's red-dot count. The data comes through setList,
 * and rows can be clicked only while the fragment's isCanClick allows it.
 */
package com.velrelin.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.base.BaseActivity;
import com.velrelin.bean.confirmPrice.ConfirmPriceInfo;
import com.velrelin.bean.history.HistoryInfoDetailBean;
import com.velrelin.customview.CustomAlertDialog;
import com.velrelin.customview.CustomProgressDialog;
import com.velrelin.fragment.HistoryFragment;
import com.velrelin.utils.BitmapHelperForList;
import com.velrelin.utils.DisplayUtils;
import com.velrelin.utils.LogUtils;
import com.velrelin.utils.StringUtils;
import com.velrelin.yournextcar.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Stays empty until setList is called. A null list counts as zero rows, so no rows are built from
 * it.
 */
public class HistoryAdapter extends BaseAdapter {

	/**
	 * Called after a price confirmation succeeds, so the host can reload the history.
	 */
	public interface RefreshFirChennal {
		public void setterFresher();
	}

	/**
	 * Replaced whole by setList and changed in place by animationSetter, which removes entries
	 * from it.
	 */
	private ArrayList<HistoryInfoDetailBean> list;
	private Context context;
	private HistoryFragment fragment;
	/**
	 * Hex colours for the highlighted (blue) and plain (gray) tag text. They are parsed with
	 * Color.parseColor each time a row is bound.
	 */
	private String strBlue = "#2c9afe";
	private String strGary = "#999999";
	/**
	 * The list whose rows animationSetter slides out after a give-up succeeds.
	 */
	private ListView mListView;
	private SimpleDateFormat dateFormat;
	/**
	 * Confirm-price dialog, replaced by a new AlertDialog each time a pending row is bound. The
	 * dialog's close and confirm buttons dismiss it.
	 */
	private Dialog dialog;
	public RefreshFirChennal fresher;
	/**
	 * Shown while a confirmPrice request is in flight and dismissed in both the success and
	 * failure callbacks.
	 */
	private CustomProgressDialog loading;
	/**
	 * When 0, rows with confirm status 0 show the confirm and give-up buttons. Any other value
	 * hides them.
	 */
	private int flag;
	/**
	 * Base URL for car pictures, read once when the adapter is built.
	 */
	private String mHost;
	private View animationView;

	/**
	 * Builds the progress dialog and date format once, so each bound row reuses them.
	 */
	public HistoryAdapter(Context context, HistoryFragment fragment,
			ListView mListView, RefreshFirChennal fresher) {
		this.context = context;
		this.fragment = fragment;
		this.mListView = mListView;
		this.fresher = fresher;
		loading = new CustomProgressDialog(context, "加载中...");

		// Shows year and month with Chinese unit characters, for example 2015年03月.
		dateFormat = new SimpleDateFormat("yyyy年MM月");
		mHost = BaseApplication.getInstance().getMPicHost();
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public ArrayList<HistoryInfoDetailBean> getList() {
		return list;
	}

	/**
	 * Keeps the given list without calling notifyDataSetChanged, so callers must notify the
	 * ListView themselves.
	 */
	public void setList(ArrayList<HistoryInfoDetailBean> list) {
		this.list = list;

	}

	/**
	 * With a fragment attached, clickability follows fragment.isCanClick, so the fragment can lock
	 * or unlock every row at once.
	 */
	public boolean isEnabled(int position) {
		if (fragment == null)
			return super.isEnabled(position);

		else
			return fragment.isCanClick;

	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	 * Removes the entry at position from the list. Visible rows slide out first; other rows are
	 * removed at once.
	 */
	public void animationSetter(ListView lv, final int position) {

		int visiblePosition = lv.getFirstVisiblePosition();
		// The index is relative to the first visible row, e.g. position 7 with first visible 5
		// gives child 2. Rows that are scrolled off are removed at once, without the slide.
		final View view = lv.getChildAt(position - visiblePosition);

		// A negative offset means the row is above the first visible one. A null view means it
		// lies past the last child.
		if (position - visiblePosition < 0 || view == null) {
			list.remove(position);
			notifyDataSetChanged();
			return;
		}

		// The item leaves the data list in onAnimationEnd, right before the ListView is told.

		// slide the removed row out to the left, then reset it for reuse
		ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX", 0,
				-view.getWidth());
		// The slide lasts 300 ms.
		anim.setDuration(300);
		anim.start();

		anim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The entry is removed only when the slide ends, so the row stays drawn while it
				// moves.
				list.remove(position);
				HistoryAdapter.this.notifyDataSetChanged();

				// A zero-length reverse animation sets translationX back to 0. Without it the
				// recycled view would stay off screen for the next row that reuses it.
				ObjectAnimator anim = ObjectAnimator.ofFloat(view,
						"translationX", -view.getWidth(), 0);
				anim.setDuration(0);
				anim.start();

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate only when no recycled view is given. The holder is kept in the view's tag so
		// reuse skips findViewById.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_history_lv_layout,
					parent, false);
			findViews(convertView, holder);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		animationView = convertView;

		if (list != null && !list.isEmpty()) {

			final HistoryInfoDetailBean info = list.get(position);
			holder.tvItemTitle.getPaint().setFakeBoldText(true);
			String regDate;
			String timeText = "";
			try {
				// regdate is a string of seconds since the epoch, multiplied into milliseconds:
				// "1000" gives 1,000,000 ms. A value that isn't a number, or is too big for an
				// int, throws, and the catch shows the raw string instead.
				long unixTime = 1000L * Integer.parseInt(info.getRegdate());
				String time = dateFormat.format(new Date(unixTime));
				regDate = time;
				// timeText is used only for the log line below.
				timeText = regDate + "";
				LogUtils.logPrienter(timeText + "时间是");
			} catch (Exception e) {
				LogUtils.logPrienter("逮到异常");
				regDate = info.getRegdate();
			}
			holder.tvItemTitle.setText(regDate + "/" + info.getBrand() + "/"
					+ info.getSeries());

			String firstItemSecondText;
			// Imported cars show 进口 and all others 国产, followed by "/" and the model.
			if (info.isImported()) {
				firstItemSecondText = "进口";
			} else {
				firstItemSecondText = "国产";
			}

			holder.tvSecondPos.setText(firstItemSecondText + "/"
					+ info.getModel());
			String strMile;
			double mileage = 0;
			// Mileage is shown in units of ten thousand with one decimal: 123456 becomes 12.3456
			// and prints as 12.3, followed by 万公里.
			mileage = ((double) info.getMileage()) / 10000;
			strMile = String.format("%.1f", mileage);

			holder.tvThirdPos.setText(info.getCity() + " | " + info.getPlate()
					+ " | " + strMile + "万公里");

			// Scores below 80 get the gray tag; 80 and above get the blue one. The score is
			// printed by string concatenation, exactly as the getter returns it.
			if (info.getScore() < 80.0) {
				String score = info.getScore() + "";
				holder.tvGrayScore
						.setBackgroundResource(R.drawable.shape_tag_gary_item);

				holder.tvGrayScore.setTextColor(Color.parseColor(strGary));
				holder.tvGrayScore.getPaint().setFakeBoldText(true);
				holder.tvGrayScore.setText(score + "分");

			} else {
				String score = info.getScore() + "";

				holder.tvGrayScore
						.setBackgroundResource(R.drawable.shape_tag_blue_item);
				holder.tvGrayScore.setTextColor(Color.parseColor(strBlue));
				holder.tvGrayScore.getPaint().setFakeBoldText(true);

				holder.tvGrayScore.setText(score + "分");
			}

			// Skeleton grades containing A or B get the blue tag, others gray. Either way, " 事故"
			// is added when isFault is true.
			if (info.getSkeleton().contains("A")
					|| info.getSkeleton().contains("B")) {
				holder.tvGrarySkeleton
						.setBackgroundResource(R.drawable.shape_tag_blue_item);
				holder.tvGrarySkeleton.setTextColor(Color.parseColor(strBlue));
				holder.tvGrarySkeleton.getPaint().setFakeBoldText(true);
				if (info.isFault())
					holder.tvGrarySkeleton.setText(info.getSkeleton() + " 事故");
				else {
					holder.tvGrarySkeleton.setText(info.getSkeleton());
				}
			} else {
				holder.tvGrarySkeleton
						.setBackgroundResource(R.drawable.shape_tag_gary_item);
				holder.tvGrarySkeleton.setTextColor(Color.parseColor(strGary));
				holder.tvGrarySkeleton.getPaint().setFakeBoldText(true);

				if (info.isFault())
					holder.tvGrarySkeleton.setText(info.getSkeleton() + " 事故");
				else {
					holder.tvGrarySkeleton.setText(info.getSkeleton());
				}
			}

			// The checks run in order: 四 or 五 gives a blue tag, then 未查询 hides the tag, and
			// anything else is gray. INVISIBLE keeps the tag's space in the layout.
			if ((info.getEmission().contains("四"))
					|| (info.getEmission().contains("五"))) {
				holder.tvGrayStandard.setVisibility(View.VISIBLE);
				holder.tvGrayStandard
						.setBackgroundResource(R.drawable.shape_tag_blue_item);
				holder.tvGrayStandard.setTextColor(Color.parseColor(strBlue));
				holder.tvGrayStandard.getPaint().setFakeBoldText(true);

				holder.tvGrayStandard.setText(info.getEmission());
			} else if (info.getEmission().contains("未查询")) {
				holder.tvGrayStandard.setVisibility(View.INVISIBLE);
			} else {
				holder.tvGrayStandard.setVisibility(View.VISIBLE);
				holder.tvGrayStandard
						.setBackgroundResource(R.drawable.shape_tag_gary_item);
				holder.tvGrayStandard.setTextColor(Color.parseColor(strGary));
				holder.tvGrayStandard.getPaint().setFakeBoldText(true);

				holder.tvGrayStandard.setText(info.getEmission());
			}

			/** 车辆额外字段 **/

			holder.tvLuxury.getPaint().setFakeBoldText(true);
			holder.tvAllowance.getPaint().setFakeBoldText(true);
			// With 0 extras both tags are hidden. With 1, the first fills tvAllowance. With 2, the
			// second also fills tvLuxury. Other lengths match no case and leave the tags as the
			// recycled view had them.
			switch (info.getExtra().length) {
			case 0:
				holder.tvLuxury.setVisibility(View.INVISIBLE);
				holder.tvAllowance.setVisibility(View.INVISIBLE);
				break;
			case 1:

				holder.tvAllowance.setVisibility(View.VISIBLE);
				holder.tvAllowance.setText(info.getExtra()[0]);
				holder.tvLuxury.setVisibility(View.INVISIBLE);
				break;
			case 2:

				holder.tvAllowance.setVisibility(View.VISIBLE);
				holder.tvAllowance.setText(info.getExtra()[0]);
				holder.tvLuxury.setVisibility(View.VISIBLE);
				holder.tvLuxury.setText(info.getExtra()[1]);
				break;
			}

			/******************* 底部设置表 *********************/
			// 距离拍卖剩余时间

			holder.tvLeftTime.setText(info.getMsg());
			// With no server colour (null, the text "null" or empty), the time text is worked out
			// here from lefttime. The default colour is restored because a recycled view may still
			// carry another row's colour. Otherwise msg is kept and coloured with the server's
			// colour.
			if (info.getColor() == null || info.getColor().equals("null")
					|| "".equals(info.getColor())) {

				holder.tvLeftTime.setTextColor(holder.defaultLeftTimeColors);
				// lefttime is in seconds, converted to milliseconds.
				long rightTime = ((long) info.getLefttime()) * 1000;

				if (rightTime > 0) {
					String leftTimeText = "";

					// Under an hour shows whole minutes, or 不到一分钟 under a minute. Otherwise it
					// shows hours plus the minutes left over, cut down to whole numbers. For
					// example, 5400 s becomes 5,400,000 ms, which is 1 hour, and (5,400,000 −
					// 3,600,000) / 60,000 gives 30, so the text is 1小时30分钟.
					if (rightTime < (60 * 60 * 1000)) {

						if (rightTime < (60 * 1000)) {
							leftTimeText = "不到一分钟";
						} else {
							int leftMin = (int) (rightTime / (60 * 1000));
							leftTimeText = "剩余时间：" + leftMin + "分钟";
						}
					} else {
						int hours = (int) (rightTime / (60 * 60 * 1000));
						int leftMin = (int) ((rightTime - hours * 1000 * 60 * 60) / (60 * 1000.0));
						leftTimeText = "剩余时间：" + hours + "小时" + leftMin + "分钟";
					}
					holder.tvLeftTime.setText(leftTimeText);
				} else {
					// Zero or negative time left shows 已下拍.
					holder.tvLeftTime.setText("已下拍");
				}
			} else {

				// The colour is expected as hex digits without "#". Color.parseColor throws
				// IllegalArgumentException on a value it can't parse.
				holder.tvLeftTime.setTextColor(Color.parseColor("#"
						+ info.getColor() + ""));
			}

			double myPrice = 0;
			// The bid is shown in units of ten thousand with two decimals: 123456 becomes 12.3456,
			// which %.2f rounds to 12.35.
			myPrice = ((double) info.getMyprice()) / 10000;

			// Declared final so the dialog and request callbacks below can capture it.
			final String st = String.format("%.2f", myPrice);
			holder.tvMyPrice.setText("我的出价：￥" + st + "万");

			// 确认价格
			switch (info.getConfirm_status()) {
			// Only status 0 can show the action buttons. Statuses 1 and 2 hide both, and any other
			// status leaves them as the recycled view had them.
			case 0:

				if (flag == 0) {
					LayoutInflater inflaterDialog = LayoutInflater
							.from(context);
					// A separate dialog layout is inflated with no parent each time a pending row
					// is bound, with that row's price filled in.
					final RelativeLayout layout = (RelativeLayout) inflaterDialog
							.inflate(R.layout.dialog_confirm_layout, null);
					TextView view = (TextView) layout
							.findViewById(R.id.tv_confirm_dialog_top);
					TextView tvInnerBottom = (TextView) layout
							.findViewById(R.id.tv_confirm_dialog_bottom);
					ImageView ivCloseDialog = (ImageView) layout
							.findViewById(R.id.iv_close_dialog);
					Button btnConfirm = (Button) layout
							.findViewById(R.id.btn_dialog_confirm);
					tvInnerBottom.setText("￥" + st + "万");
					ivCloseDialog.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();

						}
					});
					btnConfirm.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							((BaseActivity) context).talkingOnEvent("竞价历史待确认价格",
									"确认价格");
							// The confirm dialog is closed before the request starts, so the
							// progress dialog takes its place.
							dialog.dismiss();
							loading.show();
							// A new HttpUtils with 15 s connect and read timeouts is used. It
							// shares the application's cookie store, so the session cookies go
							// with the request.
							HttpUtils confirmHttp = new HttpUtils();
							confirmHttp
									.configSoTimeout(15000);
							confirmHttp
									.configTimeout(15000);
							confirmHttp
									.configCookieStore(BaseApplication
											.getInstance().cookieStore);

							// The JSON is built by string concatenation: id 42 gives
							// {"id":42,"decision":true}.
							String strParams = "{\"id\":" + info.getId()
									+ ",\"decision\":true}";
							RequestParams params = new RequestParams();
							// The fields function, version and params are posted as the form body
							// to mHost plus /api/run.
							params.addBodyParameter("function", "confirmPrice");

							params.addBodyParameter("version",
									"3.0");

							params.addBodyParameter("params", strParams);
							LogUtils.logPrienter("参数" + strParams);
							confirmHttp
									.send(HttpRequest.HttpMethod.POST,
											BaseApplication.getInstance()
													.mHost
													+ "/api/run",
											params, new RequestCallBack<String>() {

												@Override
												public void onSuccess(
														ResponseInfo<String> responseInfo) {
													loading.dismiss();
													// The response is parsed as ConfirmPriceInfo. On
													// success, the host is told to refresh. On failure,
													// the server message is shown as a toast only when
													// it isn't empty.
													ConfirmPriceInfo confirmInfo = JSONObject
															.parseObject(
																	responseInfo.result,
																	ConfirmPriceInfo.class);
													if (confirmInfo.isSuccess()) {
														Toast.makeText(
																context,
																"确认价格成功",
																Toast.LENGTH_SHORT)
																.show();
														fresher.setterFresher();
													} else {
														if (!StringUtils
																.isEmptyString(confirmInfo
																		.getMessage())) {
															Toast.makeText(
																	context,
																	confirmInfo
																			.getMessage(),
																	Toast.LENGTH_SHORT)
																	.show();
														}
													}

												}

												@Override
												public void onFailure(
														HttpException error,
														String msg) {
													// Network failure: the progress dialog is closed and
													// a generic toast is shown; the row is left
													// unchanged.
													loading.dismiss();
													Toast.makeText(context,
															"网络连接失败",
															Toast.LENGTH_SHORT)
															.show();

												}
											});

						}
					});

					// Created empty; its content is set only when the row's confirm button shows
					// it.
					dialog = new AlertDialog.Builder(context).create();
					holder.btnCancel.setVisibility(View.VISIBLE);
					holder.btnConfirm.setVisibility(View.VISIBLE);
					holder.btnConfirm.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The window content is swapped only after show(), once the
							// AlertDialog has built its own window content.
							dialog.show();
							// The same layout is reused on every show, so it is detached from any
							// earlier parent first. Adding a view that still has a parent throws
							// IllegalStateException.
							if (layout.getParent() != null)
								((ViewGroup) layout.getParent()).removeView(layout);
							dialog.getWindow().setContentView(layout);
						}
					});

					holder.btnCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((BaseActivity) context).talkingOnEvent("竞价历史待确认价格",
									"我要违约");
							// Warning dialog: 放弃 runs breach and closes it, and 不放弃 only closes
							// it.
							CustomAlertDialog.Builder mBreach = new CustomAlertDialog.Builder(
									context);
							mBreach.setTitle("警告");
							mBreach.setMessage("放弃报价扣除保证金100元，是否放弃？");
							mBreach.setPositiveButton("放弃",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											breach(position, info);
											mBreach.dismiss();
										}
									});
							mBreach.setNegativeButton("不放弃",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											mBreach.dismiss();
										}
									});
							// Touching outside won't close it, so the user has to choose a button.
							mBreach.setCanceledOnTouchOutside(false);
							mBreach.show();

						}

						// Sends the same confirmPrice request as confirm, but with decision false.
						// On success, it slides the row out and lowers the red-dot count instead
						// of calling the refresh callback.
						private void breach(final int position,
								final HistoryInfoDetailBean info) {
							loading.show();
							HttpUtils confirmHttp = new HttpUtils();
							confirmHttp
									.configCookieStore(BaseApplication
											.getInstance().cookieStore);
							confirmHttp
									.configSoTimeout(15000);
							confirmHttp
									.configTimeout(15000);
							String strParams = "{\"id\":" + info.getId()
									+ ",\"decision\":false}";
							RequestParams params = new RequestParams();
							params.addBodyParameter("function", "confirmPrice");

							params.addBodyParameter("version",
									"3.0");

							params.addBodyParameter("params", strParams);
							LogUtils.logPrienter("参数" + strParams);
							confirmHttp
									.send(HttpRequest.HttpMethod.POST,
											BaseApplication.getInstance()
													.mHost
													+ "/api/run",
											params, new RequestCallBack<String>() {

												@Override
												public void onSuccess(
														ResponseInfo<String> responseInfo) {
													loading.dismiss();
													ConfirmPriceInfo confirmInfo = JSONObject
															.parseObject(
																	responseInfo.result,
																	ConfirmPriceInfo.class);
													if (confirmInfo.isSuccess()) {

														Toast.makeText(context,
																"操作成功",
																Toast.LENGTH_SHORT)
																.show();
														// Uses the position captured when this row was
														// bound.
														animationSetter(
																mListView,
																position);
														// The fragment's pending count goes down by one
														// before redDotChanger updates its badge.
														fragment.countRedDot--;
														fragment.redDotChanger();

													} else {
														if (!StringUtils
																.isEmptyString(confirmInfo
																		.getMessage())) {
															Toast.makeText(
																	context,
																	confirmInfo
																			.getMessage(),
																	Toast.LENGTH_SHORT)
																	.show();
														}
													}

												}

												@Override
												public void onFailure(
														HttpException error,
														String msg) {
													// The progress dialog is closed and the row stays in
													// the list, so the user can try again.
													loading.dismiss();
													Toast.makeText(
															context,
															"网络连接失败，请稍后重试",
															Toast.LENGTH_SHORT)
															.show();

												}
											});

						}
					});

				} else {

					// Pending rows hide both buttons when flag isn't 0.
					holder.btnCancel.setVisibility(View.INVISIBLE);
					holder.btnConfirm.setVisibility(View.INVISIBLE);
				}

				break;
			case 1:
				holder.btnCancel.setVisibility(View.INVISIBLE);
				holder.btnConfirm.setVisibility(View.INVISIBLE);
				break;
			case 2:
				holder.btnCancel.setVisibility(View.INVISIBLE);
				holder.btnConfirm.setVisibility(View.INVISIBLE);
				break;

			}

			// 75 dp converted to pixels; at density 2.0 this is 150.
			int dpTargetSize = DisplayUtils.dip2px(context, 75);

			// The URL is the picture host, "/", the picture path, and an imageView2 query that
			// ends with that pixel height.
			String carPicUrl = mHost + "/" + info.getPic()
					+ "?imageView2/2/h/" + dpTargetSize;

			// The URL is stored in the tag before the load starts, then the bitmap utility loads
			// it into the view.
			holder.ivCarPic.setTag(carPicUrl);

			if (carPicUrl.equals((String) holder.ivCarPic.getTag())) {

				BitmapHelperForList.getBitmapUtils().display(holder.ivCarPic,
						carPicUrl);

			}

		}

		return convertView;
	}

	/**
	 * Looks up the row's child views once per inflated row and stores them in the holder.
	 */
	private void findViews(View convertView, ViewHolder holder) {
		// 车辆属性
		holder.tvItemTitle = (TextView) convertView
				.findViewById(R.id.tv_title_item_auction);
		holder.tvLuxury = (TextView) convertView.findViewById(R.id.tv_luxury);
		holder.tvAllowance = (TextView) convertView
				.findViewById(R.id.tv_allowance);
		holder.tvSecondPos = (TextView) convertView
				.findViewById(R.id.tv_second_item);
		holder.tvThirdPos = (TextView) convertView
				.findViewById(R.id.tv_third_item);

		holder.tvGrayScore = (TextView) convertView
				.findViewById(R.id.tv_gray_score_item);
		holder.tvGrarySkeleton = (TextView) convertView
				.findViewById(R.id.tv_gray_skeleton_item);
		holder.tvGrayStandard = (TextView) convertView
				.findViewById(R.id.tv_gray_standard_item);

		// 其他
		holder.tvLeftTime = (TextView) convertView
				.findViewById(R.id.tv_time_fifth_item);
		// Saved when the row is inflated, so rows without a server colour can get back the
		// layout's own time colour after recycling.
		holder.defaultLeftTimeColors = holder.tvLeftTime.getTextColors();
		holder.ivDot = (ImageView) convertView.findViewById(R.id.iv_dot_auction);
		holder.ivCarPic = (ImageView) convertView
				.findViewById(R.id.iv_car_item);

		holder.btnConfirm = (Button) convertView
				.findViewById(R.id.btn_confirm_price_histoy);
		holder.btnCancel = (Button) convertView
				.findViewById(R.id.btn_cancel_price_histoy);
		holder.tvMyPrice = (TextView) convertView
				.findViewById(R.id.tv_buttom_price);

	}

	/**
	 * 数据缓存区
	 */

	class ViewHolder {
		/**
		 * Child views of one row, kept in that row's tag and filled by findViews.
		 */
		TextView tvLuxury;
		TextView tvAllowance;

		TextView tvItemTitle;
		TextView tvSecondPos;

		TextView tvThirdPos;
		TextView tvBuleSkeleton;
		TextView tvBlueScore;
		TextView tvBlueStandard;

		TextView tvGrayStandard;
		TextView tvGrayScore;
		TextView tvGrarySkeleton;

		TextView tvLeftTime;
		/**
		 * The time label's colours from the layout, restored by getView whenever the server gives
		 * no colour.
		 */
		ColorStateList defaultLeftTimeColors;
		TextView tvMyPrice;
		ImageView ivCarPic;

		ImageView ivDot;

		Button btnConfirm;
		Button btnCancel;

	}
}
