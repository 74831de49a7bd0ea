/*
 * Shows one auction vehicle as an embedded web page with a native bottom bar, and lets the user
 * bid, take the fixed price, confirm or abandon a won price, save the car as a favourite and share
 * it. Intent extras give a JSON vehicle record (msgStr), a channel and a page flag. For channel 4
 * the server status is fetched first and the channel is recomputed from it. reInitData then parses
 * msgStr, picks one of five bottom bars, fills prices shown in units of 万, and loads the page with
 * an AppParam bridge. myPrice, type and id are shared by the click handlers, the price watcher and
 * the requests. Successful actions set a result code and finish through a delayed handler message.
 * initViews must have bound the views before initData or setListener touch them.
 */
package com.velrelin.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.base.BaseActivity;
import com.velrelin.bean.aedetails.AEDetailsInfoBean;
import com.velrelin.bean.bidprice.BidInfoBean;
import com.velrelin.bid.BidHttpInstance;
import com.velrelin.customview.CustomAlertDialog;
import com.velrelin.customview.CustomProgressDialog;
import com.velrelin.db.AEDetailDBUtils;
import com.velrelin.http.ReHttpInstance;
import com.velrelin.http.ReNorCallBack;
import com.velrelin.utils.DisplayUtils;
import com.velrelin.utils.FormatUtils;
import com.velrelin.utils.LogUtils;
import com.velrelin.utils.LoginInfoSPUtil;
import com.velrelin.utils.ScreenTools;
import com.velrelin.utils.StringUtils;
import com.velrelin.utils.ToastUtils;
import com.velrelin.webview.AppParam;
import com.velrelin.webview.YYCWebView;
import com.velrelin.widget.BidResultDialog;
import com.velrelin.yournextcar.R;

import greendao.AEDetails;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Handles clicks for every bottom-bar button through onClick. Also receives the web page's bridge
 * callbacks (seeLikely, setBack, priceSearch, talkingDataCall) through AppParam.SeeLikelyCar.
 */
@SuppressLint("NewApi")
public class BidPriceActivity extends BaseActivity implements
		View.OnClickListener, AppParam.SeeLikelyCar {

	/** 手机屏幕高度 */
	private int screenHeight = BaseApplication.screenHeight;
	/** 显示键盘的高度 */
	private int keyHeight = 0;

	/**
	 * Root view whose layout changes keyboardListener watches to detect the soft keyboard opening
	 * and closing.
	 */
	private View activityRootView;

	/**
	 * Favourite button. It is visible for channels 0 and 1, or when from is 1;
	 * setShareICONLocation hides it.
	 */
	private RelativeLayout relaCollection;

	/**
	 * Price input. Its TextWatcher copies accepted values into myPrice.
	 */
	private EditText etPrice;
	private RelativeLayout relaBack;
	/**
	 * Input panel brought in front of the bottom bar while the user types a bid.
	 */
	private RelativeLayout linearEdit;
	private Button btnPrice;
	private Button btnDialogPos;
	private Button btnDialogNag;
	/**
	 * Visible only while the keyboard is up; a tap on it hides the keyboard.
	 */
	private Button btnHide;

	private LinearLayout linearA;
	private LinearLayout linearB;
	private LinearLayout linearC;
	private LinearLayout linearD;
	private LinearLayout linearE;
	/**
	 * Not bound in initViews. reInitData points it at linearA or linearD, whichever bar was
	 * chosen, so the keyboard listener can hide and restore that bar.
	 */
	private LinearLayout linearKeyBoard;

	private ImageView ivCollection;

	/**
	 * Sent as "type" in the bid request. It is 0 for an ordinary bid and 1 on the fixed-price
	 * path, including the retry after response code 1001.
	 */
	private int type;
	/**
	 * Vehicle id taken straight from the intent. getAeStatus queries with it only when mFlag is 7.
	 */
	private int aeid;
	/**
	 * Vehicle id parsed from msgStr. It is used in every request body, in the favourites database
	 * lookup and in analytics events.
	 */
	private int id;

	/**
	 * Selects which page-view label subscribePV reports. Any other value sends nothing.
	 */
	private String subscribe_type;

	private TextView tvTitle;
	private TextView tvCarsInfo;
	private TextView tvLeft_A_1;
	private TextView tvLeft_A_2;
	private Button tvRight_A;
	private TextView tvLeft_B_1;
	private TextView tvLeft_B_2;
	/**底部按钮（放弃、同意）控件*/
	Button mBtnBreach;
	Button mBtnConfirm;
	private TextView tvLeft_C_1;
	private TextView tvLeft_C_2;
	private TextView tvRight_C_1;
	private TextView tvRight_C_2;
	private TextView tvLeft_E_1;
	private TextView tvLeft_E_2;
	private TextView tvRight_E;

	private Button mBtnOnlyPri;
	private Button mBtnNorPri;
	private TextView tvDialog;

	private String brand;
	private String series;
	private String regDate;
	/**
	 * regdate parsed as an int, or -1 when it is not numeric. priceSearch sends JSON null for -1.
	 */
	private int regDateInt;
	/**
	 * JSON form of an AEDetailsInfoBean. It starts as the intent extra and is replaced by the
	 * server status in getAeStatus. While it is null, reInitData does nothing.
	 */
	private String msgStr;

	private CustomProgressDialog loading;

	/**
	 * Message that hides the keyboard and finishes the activity. It is posted 500 ms after a
	 * successful bid, confirmation or abandonment.
	 */
	private final static int WHAT_FINISH_ACTIVITY = 0x00;

	/**
	 * Price in whole base units, so 123400 is shown as ￥12.34万. The -1 left by cancelling a bid
	 * dialog fails the check in bidNorDialogWork.
	 */
	private int myPrice;
	/**
	 * Already divided by 10000 when set, so showConfirmDialog formats it directly.
	 */
	private double confirmPrice;
	/**
	 * Fixed price in base units, copied into myPrice when the fixed-price button is tapped.
	 */
	private int onlyPrice;
	private HttpUtils priceHttp;

	private Intent intent;
	/** 取车辆来源 */
	private int witchChennal;
	/** 取页面来源 */
	private int mFlag;
	/**
	 * A value of 1 forces the favourite button visible even for history channels.
	 */
	private int from;

	/**
	 * Result of the last price check. The confirm button in bidNorDialogWork reads it to decide
	 * whether to send the bid.
	 */
	private boolean isLegal;
	private boolean isReward;
	boolean hide;

	/**
	 * True only in the channel 0/1 branch. It goes to the page as showPriceSearch.
	 */
	private boolean isCanEnterPriceSearch;
	private String notice;
	/**
	 * JSON handed to the page through AppParam, built in reInitData from notice,
	 * isCanEnterPriceSearch and the two H5 prices.
	 */
	private String rewardNotice;
	private String carUrl;

	/** 传给H5页面的我的出价 */
	double myPriH5;
	/** 传给H5页面的一口价 */
	double onlyPriH5;

	/** 新车价格 */
	private int newprice = 0;

	/**
	 * Bridge object exposed to page scripts under the name "AppParam".
	 */
	private AppParam appParam;
	private YYCWebView webView;
	
	/**
	 * Server type from the status response, or -1 if no status was read. back() turns it into the
	 * "ds" extra for MainActivity.
	 */
	private int typeChannel = -1;

	/**
	 * Only read here: seeLikely searches it for the entry whose URL matches.
	 */
	public static ArrayList<AEDetailsInfoBean> infoList;
	private RelativeLayout layout;
	private Handler handler;
	
	/**底部我的出价布局*/
	LinearLayout mLinearB_ET;
	/**底部自定义行间距右边TextView*/
	TextView mTVMyPri;
	
	/**点击看车给予分享地方的功能*/
	ImageView mShareIcon; //分享按钮
	/**
	 * Focusable share popup created in initOrderPop and anchored under mShareIcon.
	 */
	PopupWindow mSharePopWindow;
	View popView;
	Button mBtnWeChatShare; //微信分享控件
	Button mBtnCopyShare; //复制分享控件
	/**
	 * Share text, picture URL and link, built by sharePre. shareLink can later be replaced by the
	 * deep-share URL.
	 */
	String shareCarInfo; //分享品牌描述
	String sharePicUrl; //分享图片链接
	String shareLink; //分享页面链接
	
	/**一口价*/
	LinearLayout mLinearC_ET;
	TextView mTVOnly;
	/**
	 * Row showing the fixed price, used only when the vehicle has one.
	 */
	TextView mTVOnlyPri;
	
	
	@Override
	public void initContentView() {
		setContentView(R.layout.activity_bidprice_layout);
		BaseApplication.getInstance().isBidPrice = true;
		keyHeight = screenHeight / 3;
		from = getIntent().getIntExtra("from", -1);
		setPageNameForPageTime("车辆详情");
	}

	@SuppressLint("NewApi")
	@Override
	public void initData() {
		keyboardListener();
		// The no-argument Handler binds to the current thread's looper. Delayed finish messages
		// from request callbacks are handled here.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case WHAT_FINISH_ACTIVITY:
					hideSonftInput();
					finish();
					break;
				default:
					break;
				}
			}
		};
		// All five bars stay invisible until reInitData picks one, so nothing shows before the
		// data is parsed.
		linearA.setVisibility(View.INVISIBLE);
		linearB.setVisibility(View.INVISIBLE);
		linearC.setVisibility(View.INVISIBLE);
		linearE.setVisibility(View.INVISIBLE);
		linearD.setVisibility(View.INVISIBLE);
		
		fromIntent();
		// Channel 4 entries, such as ones opened from seeLikely, need a fresh server status before
		// the layout can be chosen.
		if (witchChennal == 4) {
			getAeStatus();
		} else {
			reInitData();
		}
	}

	/** 监控键盘的高度变化 */
	private void keyboardListener() {
		// Compares the old and new bottom edges of the root view. A shrink larger than keyHeight
		// means the keyboard opened; a growth larger than it means it closed. The zero checks skip
		// the first layout pass. Example: oldBottom 1800 and bottom 1000 give a drop of 800, which
		// is more than 640, so the bar is hidden and btnHide is shown.
		activityRootView
				.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View v, int left, int top,
							int right, int bottom, int oldLeft, int oldTop,
							int oldRight, int oldBottom) {
						if (oldBottom != 0 && bottom != 0
								&& (oldBottom - bottom > keyHeight)) {
							ToastUtils.showShortToast(BidPriceActivity.this,
									"监听到软键盘弹起...");
							linearKeyBoard.setVisibility(View.INVISIBLE);
							btnHide.setVisibility(View.VISIBLE);
							btnHide.bringToFront();
						} else if (oldBottom != 0 && bottom != 0
								&& (bottom - oldBottom > keyHeight)) {
							ToastUtils.showShortToast(BidPriceActivity.this,
									"监听到软件盘关闭...");
							// On close the input panel is hidden and the chosen bar returns.
							linearEdit.setVisibility(View.INVISIBLE);
							linearKeyBoard.setVisibility(View.VISIBLE);
							btnHide.setVisibility(View.GONE);
						}
					}
				});
	}

	/**
	 * 取车的状态
	 */
	private void getAeStatus() {
		// With mFlag 7 the id comes from the aeid extra; otherwise it is read from the intent's
		// JSON record.
		int getId;
		if (mFlag == 7) {
			getId = aeid;
		} else {
			AEDetailsInfoBean detailsInfo = JSONObject.parseObject(msgStr,
					AEDetailsInfoBean.class);
			getId = detailsInfo.getId();
		}
		final int i = getId;
		ReHttpInstance.checkAEStatus(i, new ReNorCallBack.ReInvokeCallBack() {
			@Override
			public void onLogInSuccess(String result) {}
			@Override
			public void onLogInFilure(String msg) {}
			@Override
			public void onSuccess(String result) {
				// An empty or "null" body falls back to the intent record. When mFlag is 7 there
				// is no record, so the user is sent to MainActivity with ds 1 instead.
				if (result == null || result.equals("null")) {
					if (mFlag != 7) {
						reInitData();
						return;
					} else {
						ToastUtils.shortToastPro("不存在的车辆");
						Intent intent = new Intent(BidPriceActivity.this,
								MainActivity.class);
						intent.putExtra("ds", 1);
						startActivity(intent);
						finish();
					}
				}
				AEDetailsInfoBean statusBean = null;
				try {
					statusBean = JSONObject.parseObject(result,
							AEDetailsInfoBean.class);
				} catch (Exception e) {
					reInitData();
					return;
				}
				if (statusBean == null) {
					reInitData();
				} else {
					// The requested id is written into the bean so that msgStr, rebuilt from it,
					// still carries the id reInitData reads.
					statusBean.setId(i);
					typeChannel = statusBean.getType();
					msgStr = JSON.toJSONString(statusBean);
					// Maps ae_status to a channel. Statuses 1 and 5 become 0, the bidding layout.
					// Statuses 2–4 use the server type: type 4 gives channel 2, type 5 gives
					// channel 3, and any other type gives 4. Example: status 3 with type 5 gives
					// channel 3, which shows bar E. Other statuses keep the incoming channel.
					switch (statusBean.getAe_status()) {
					case 1:
						witchChennal = 0;
						break;
					case 2:
					case 3:
					case 4:
						if (statusBean.getType() == 4) {
							witchChennal = 2;
						} else if (statusBean.getType() == 5) {
							witchChennal = 3;
						} else {
							witchChennal = 4;
						}
						break;
					case 5:
						witchChennal = 0;
						break;
					default:
						break;
					}
					reInitData();
				}
			}

			@Override
			public void onFilure(String message, int error_code) {
				// On failure the intent record is rendered only if one exists, so a flag-7 entry
				// with no record stays blank.
				if (msgStr != null) {
					reInitData();
				}
				ToastUtils.shortToastPro(message);
			}

			@Override
			public void onNetFilure(HttpException error, String msg) {
				if (msgStr != null) {
					reInitData();
				}
			}
		});
	}

	/**
	 * 初始化数据 该方法涉及全部的初始化操作，请留意
	 */
	private void reInitData() {
		if (msgStr != null) {
			if (witchChennal == 0
					|| witchChennal == 1) {
				relaCollection.setVisibility(View.VISIBLE);

				AEDetailsInfoBean detailsInfo = JSONObject.parseObject(msgStr,
						AEDetailsInfoBean.class);
				sharePre(detailsInfo);

				brand = detailsInfo.getBrand();
				series = detailsInfo.getSeries();
				newprice = detailsInfo.getNewcarprice();
				regDate = detailsInfo.getRegdate();
				try {
					regDateInt = Integer.parseInt(regDate);
				} catch (NumberFormatException e) {
					regDateInt = -1;
					e.printStackTrace();
				}

				// Missing or non-positive prices are passed to the page as 0.
				myPriH5 = detailsInfo.getMyprice() > 0 ? detailsInfo
						.getMyprice() : 0;
				onlyPriH5 = detailsInfo.getOnlyprice() > 0 ? detailsInfo
						.getOnlyprice() : 0;
				isCanEnterPriceSearch = true;

				// A non-empty notice marks the vehicle as rewarded and is forwarded to the page.
				if (!StringUtils.isEmptyString(detailsInfo.getNotice())) {
					isReward = true;
					notice = detailsInfo.getNotice();
				} else {
					isReward = false;
					notice = "";
				}
				id = detailsInfo.getId();
				carUrl = detailsInfo.getUrl();

				LogUtils.logPrienter("onlyprice============="
						+ detailsInfo.getOnlyprice());
				// An onlyprice of -1 hides the fixed-price row and uses bar A, which has only the
				// ordinary bid button.
				if (detailsInfo.getOnlyprice() == -1) {
					mLinearC_ET.setVisibility(View.GONE);
					linearKeyBoard = linearA;
					linearA.setVisibility(View.VISIBLE);
					linearA.setFocusable(true);
					type = 0;
					if (detailsInfo.getMyprice() <= 0) {
						tvLeft_A_2.setText("无");
						mLinearB_ET.setVisibility(View.GONE);
						tvRight_A.setText("我要出价");
					} else {
						// Converts to 万 with two decimals: myprice 123400 gives 12.34 and the text
						// ￥12.34万.
						double price = detailsInfo.getMyprice() / 10000.0;
						LogUtils.logPrienter("价格" + price);
						tvRight_A.setText("修改出价");
						String result = String.format("%.2f", price);
						LogUtils.logPrienter("价格" + result);
						tvLeft_A_2.setText("￥" + result + "万");
						mLinearB_ET.setVisibility(View.VISIBLE);
						mTVMyPri.setText("￥" + result + "万");
					}
				} else {
					if (detailsInfo.getMyprice() <= 0) {
						tvLeft_A_2.setText("无");
						mLinearB_ET.setVisibility(View.GONE);
						tvRight_A.setText("我要出价");
					} else {
						double price = detailsInfo.getMyprice() / 10000.0;
						tvRight_A.setText("修改出价");
						String result = String.format("%.2f", price);
						tvLeft_A_2.setText("￥" + result + "万");
						mLinearB_ET.setVisibility(View.VISIBLE);
						mTVMyPri.setText("￥" + result + "万");
					}
					// A fixed price exists, so bar D offers both an ordinary bid and the
					// fixed-price button.
					linearKeyBoard = linearD;
					linearD.setVisibility(View.VISIBLE);
					type = 0;
					onlyPrice = detailsInfo.getOnlyprice();
					double price = onlyPrice / 10000.0;
					String result = String.format("%.2f", price);
					mLinearC_ET.setVisibility(View.VISIBLE);
					mTVOnlyPri.setText("￥" + result + "万");
				}
			} else {
				// History channels (2, 3, 4) hide the favourite button, shift the share icon, and
				// turn off price search for the page.
				setShareICONLocation();
				AEDetailsInfoBean historyInfo = JSONObject.parseObject(msgStr,
						AEDetailsInfoBean.class);
				sharePre(historyInfo);
				brand = historyInfo.getBrand();
				series = historyInfo.getSeries();
				regDate = historyInfo.getRegdate();
				try {
					regDateInt = Integer.parseInt(regDate);
				} catch (NumberFormatException e) {
					regDateInt = -1;
					e.printStackTrace();
				}

				myPriH5 = historyInfo.getMyprice() > 0 ? historyInfo
						.getMyprice() : 0;
				onlyPriH5 = historyInfo.getOnlyprice() > 0 ? historyInfo
						.getOnlyprice() : 0;
				isReward = false;
				notice = "";
				isCanEnterPriceSearch = false;
				carUrl = historyInfo.getUrl();
				id = historyInfo.getId();

				if (witchChennal == 3) {
					// The server colour is a hex string without '#'. An unparsable value is
					// ignored and the default text colour stays.
					if (historyInfo.getColor() != null
							&& !historyInfo.getColor().equals("")
							&& !(historyInfo.getColor()).equals("null")) {
						try {
							tvRight_E.setTextColor(Color.parseColor("#"
									+ historyInfo.getColor()));
						} catch (Exception e) {
						}
					}
					linearE.setVisibility(View.VISIBLE);
					double price = 0.00;
					// lastprice is shown only when it is above 100; otherwise myprice is used.
					// Example: lastprice 0 and myprice 88000 give ￥8.80万.
					if (historyInfo.getLastprice() > 100) {
						price = historyInfo.getLastprice() / 10000.0;
					} else {
						price = historyInfo.getMyprice() / 10000.0;
					}
					String result = String.format("%.2f", price);
					tvLeft_E_2.setText("￥" + result + "万");
					tvRight_E.setText(historyInfo.getMsg());
				} else if (witchChennal == 2) {
					if (historyInfo.getColor() != null
							&& !historyInfo.getColor().equals("")
							&& !(historyInfo.getColor()).equals("null")) {
						try {
							tvRight_E.setTextColor(Color.parseColor("#"
									+ historyInfo.getColor()));
						} catch (Exception e) {
						}
					}
					// confirm_status 0 shows bar B with confirm and abandon buttons and stores
					// confirmPrice in 万 for the confirm dialog. Status 1 shows bar E with the
					// server message. Status 2 shows bar E relabelled, with the price in yellow.
					if(historyInfo.getConfirm_status() == 0){
						linearB.setVisibility(View.VISIBLE);
						confirmPrice = historyInfo.getMyprice() / 10000.0;
						String result = String.format("%.2f", confirmPrice);
						tvLeft_B_2.setText("￥" + result + "万");	
					}else if(historyInfo.getConfirm_status()  == 1){
						linearE.setVisibility(View.VISIBLE);
						double price = historyInfo.getMyprice() / 10000.0;
						String result = String.format("%.2f", price);
						tvLeft_E_2.setText("￥" + result + "万");
						tvRight_E.setText(historyInfo.getMsg());
					}else if(historyInfo.getConfirm_status() == 2){
						linearE.setVisibility(View.VISIBLE);
						tvLeft_E_1.setText("我的出价");
						double price = historyInfo.getMyprice() / 10000.0;
						String result = String.format("%.2f", price);
						tvLeft_E_2.setTextColor(getResources().getColor(R.color.yellow_text));
						tvLeft_E_2.setText("￥" + result + "万");
						tvRight_E.setText(historyInfo.getMsg());
					}
					
					
				} else if (witchChennal == 4) {
					linearC.setVisibility(View.VISIBLE);
					
					// No positive bid shows "无" instead of a price.
					if(historyInfo.getMyprice()>0){
						double price = historyInfo.getMyprice() / 10000.0;
						String result = String.format("%.2f", price);
						tvLeft_C_2.setText("￥" + result + "万");
					}else{
						tvLeft_C_2.setText("无");
					}
					
					if (historyInfo.getColor() != null
							&& !historyInfo.getColor().equals("")
							&& !(historyInfo.getColor()).equals("null")) {
						try {
							tvRight_C_2.setTextColor(Color.parseColor("#"
									+ historyInfo.getColor()));
						} catch (Exception e) {
						}
					}
					
					// A message carrying the "竞拍价格:" prefix has the prefix stripped and is shown
					// larger and left-aligned with its label. For example, "竞拍价格:12.3万" becomes
					// "12.3万". Other messages are shown centred and small without the label.
					if (historyInfo.getMsg().contains("竞拍价格:")) {
						tvRight_C_1.setVisibility(View.VISIBLE);
						tvRight_C_2.setTextSize(18);
						tvRight_C_2.setGravity(Gravity.LEFT);
						tvRight_C_2.setText(historyInfo.getMsg().replace(
								"竞拍价格:", ""));
						String color = historyInfo.getColor();
					} else {
						tvRight_C_1.setVisibility(View.GONE);
						tvRight_C_2.setTextSize(12);
						tvRight_C_2.setGravity(Gravity.CENTER);
						tvRight_C_2.setText(historyInfo.getMsg());
					}
				}
			}
			// Runs for every channel once the branch above has set brand and series.
			tvTitle.setText(brand + "/" + series);

			isCollection();
			
			initWebView();
			
			// The JSON keys reward, showPriceSearch, myPrice and onlyPrice are read by the page.
			// The two prices are inserted unquoted after FormatUtils formatting.
			String myPH5 = FormatUtils.priceFormat(myPriH5);
			String onlyPH5 = FormatUtils.priceFormat(onlyPriH5);
			rewardNotice = "{\"reward\":\"" + notice
					+ "\",\"showPriceSearch\":" + isCanEnterPriceSearch
					+ ",\"myPrice\":" + myPH5 + ",\"onlyPrice\":" + onlyPH5
					+ "}";
			LogUtils.logPrienter("h5", rewardNotice);
			// addJavascriptInterface affects the next page load, so the bridge is registered
			// before loadUrl. An empty URL leaves the page blank.
			appParam = new AppParam(BidPriceActivity.this, BidPriceActivity.this, BaseApplication.getInstance().getMainActivity());
			appParam.setRewardNotice(rewardNotice);
			webView.addJavascriptInterface(appParam, "AppParam");
			if (!StringUtils.isEmptyString(carUrl)) {
					webView.loadUrl(carUrl);
			}
			/** 从品牌跳转过来时显示收藏按钮 */
			if (from == 1) {
				relaCollection.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The dialog shows confirmPrice, which is already in 万, with code -101. Its button posts
	 * decision true for this id. Success toasts, applies breachOKBack and finishes 500 ms later.
	 * Other outcomes only close the loading dialog, and onFilure also toasts the server message.
	 */
	private void showConfirmDialog() {
		BidResultDialog dialog = new BidResultDialog(BidPriceActivity.this);
		dialog.setPrice("￥" + String.format("%.2f",confirmPrice) + "万");
		dialog.errorCode(-101);
		dialog.show();
		dialog.setBtnOnClickListener(new BidResultDialog.BtnOnClickListener() {

			@Override
			public void btnOnClick() {
				if (loading != null) {
					loading.show();
				}
				if (priceHttp == null) {
					priceHttp = new HttpUtils();
				}
				// Same body shape as breach, which sends decision false.
				String strConfirmParams = "{\"id\":" + id+",\"decision\":true}" ;
				ReHttpInstance.confirmPrice(strConfirmParams, new ReNorCallBack.ReInvokeCallBack() {
					@Override
					public void onSuccess(String result) {
						if (loading != null) {
							loading.dismiss();
						}
						ToastUtils.shortToastPro("价格确认成功");
						breachOKBack();
						handler.sendEmptyMessageDelayed(WHAT_FINISH_ACTIVITY, 500);
					}

					@Override
					public void onNetFilure(HttpException error, String msg) {
						if (loading != null) {
							loading.dismiss();
						}
					}

					@Override
					public void onLogInSuccess(String result) {
						if (loading != null) {
							loading.dismiss();
						}
					}

					@Override
					public void onLogInFilure(String msg) {
						if (loading != null) {
							loading.dismiss();
						}
					}

					@Override
					public void onFilure(String message, int error_code) {
						if (loading != null) {
							loading.dismiss();
						}
						ToastUtils.shortToastPro(message);
					}
				});
			}
		});
	}
	
	/**
	 * 隐藏收藏按钮并移动分享小图标
	 */
	private void setShareICONLocation() {
		relaCollection.setVisibility(View.GONE);
		// 获取屏幕宽度
		int screenWidth = ScreenTools.instance().getScreenWidth();
		// 求出距离右侧位置
		int dtsX = screenWidth - DisplayUtils.dip2px(getApplicationContext(), 50);
		mShareIcon.setTranslationX(dtsX);
	}

	/** H5加载页面数据 */
	private void initWebView() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setUseWideViewPort(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				return false;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (newProgress >= 90) {
					if (loading != null) {
						if (loading.isShowing()) {
							loading.dismiss();
						}
					}
				}
			}
		});
	}

	/**
	 * 是否收藏
	 */
	private void isCollection() {
		if (witchChennal == 0
				|| witchChennal == 1
				|| from == 1) {
			List<AEDetails> list = AEDetailDBUtils.getAEDetailDBUtilIns()
					.select(id);
			if (list == null || list.isEmpty()) {
				setShareICONLocation();
			} else {
				AEDetails aeDetails = list.get(0);
				if (aeDetails.getIs_collected()) {
					ivCollection.setImageResource(R.drawable.ic_collection_write);
				} else {
					ivCollection.setImageResource(R.drawable.ic_collection);
				}
			}
		}
	}

	/**
	 * Missing channel and flag extras default to -1, and a missing aeid to 0. With channel -1,
	 * reInitData takes the history branch but no bar matches.
	 */
	private void fromIntent() {
		// Intent
		intent = getIntent();
		witchChennal = intent.getIntExtra("witchChannel", -1);
		mFlag = intent.getIntExtra("mflag", -1);
		msgStr = intent.getStringExtra("msgStr");
		/** 取得车辆id */
		aeid = intent.getIntExtra("aeid", 0);
		/** 取的推送页面类型*/
		subscribe_type = intent.getStringExtra("subscribe_type");
	}

	@Override
	public void onBackPressed() {
		if(loading.isShowing()){
			loading.dismiss();
		}
		webView.loadUrl("javascript:backToIndex()");
	}

	

	@Override
	protected void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	protected void setListener() {
		btnHide.setOnClickListener(this);

		/** 普通出价 */
		mBtnNorPri.setOnClickListener(this);
		/** 返回 */
		relaBack.setOnClickListener(this);
		/** 整个出价controller */
		linearA.setOnClickListener(this);
		mBtnOnlyPri.setOnClickListener(this);
		btnPrice.setOnClickListener(this);
		relaCollection.setOnClickListener(this);

		/** 同意 */
		mBtnConfirm.setOnClickListener(this);
		/** 放弃 */
		mBtnBreach.setOnClickListener(this);

		etPrice.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text leaves myPrice unchanged, so clearing the field after a cancel keeps
				// the -1 set there.
				if (StringUtils.isEmptyString(s.toString())) {
					return;
				}
				int input;
				try {
					input = Integer.parseInt(s.toString());
				} catch (NumberFormatException e) {
					// 超出int范围的输入不作为出价
					return;
				}
				// Values of 100000000 or more are ignored and the last accepted one stays.
				// Example: typing a ninth digit onto 12345678 leaves myPrice at 12345678.
				if (input < 100000000) {
					myPrice = input;
				}
			}
		});
	}
	
	/**
	 * 弹出未开户的提示弹层
	 */
	private void dialogToOpen() {
		BidResultDialog bidResultDialog = new BidResultDialog(BidPriceActivity.this);
		bidResultDialog.setMsg("您还没有开户，点击立即开户，开户成功后，您就可以出价以及申请车商贷了");
		bidResultDialog.errorCode(-100);
		bidResultDialog.show();
	}


	/**
	 * Only two subscribe_type values produce a page-view request, each with its own label and the
	 * app version.
	 */
	private void subscribePV() {
		/** 发送推送来源PV */
		if (subscribe_type != null && subscribe_type.equals("jpush")) {
			ReHttpInstance.sendPV(id, "subjpush_android_bid", BaseApplication
					.getInstance().getVersion());
		} else if (subscribe_type != null && subscribe_type.equals("weixin")) {
			ReHttpInstance.sendPV(id, "subweixin_android_bid", BaseApplication
					.getInstance().getVersion());
		}
	}

	@Override
	public void onClick(View v) {
		// Read on each click, so a change in the stored login info applies without reopening the
		// page.
		boolean isEvaluator = LoginInfoSPUtil.getInstance().getLoginInfo("key_isEvaluator");
		switch (v.getId()) {
		case R.id.location_rela:
			this.hideSonftInput();
			this.back();
			break;
		case R.id.rela_collection:
			// Toggles is_collected on the cached row and updates the icon. Without a row the click
			// does nothing.
			if (witchChennal == 0
					|| witchChennal == 1
					|| from == 1) {
				List<AEDetails> list = AEDetailDBUtils.getAEDetailDBUtilIns()
						.select(id);
				if (list == null || list.isEmpty()) {
				} else {
					AEDetails aeDetails = list.get(0);
					/** 取消收藏 */
					if (aeDetails.getIs_collected()) {
						aeDetails.setIs_collected(false);
						AEDetailDBUtils.getAEDetailDBUtilIns().saveAEDetails(
								aeDetails);
						showShortToast("取消收藏成功");
						ivCollection.setImageResource(R.drawable.ic_collection);
						bidTalkingOnEvent("取消收藏", id);
					} else {
						aeDetails.setIs_collected(true);
						AEDetailDBUtils.getAEDetailDBUtilIns().saveAEDetails(
								aeDetails);
						showShortToast("收藏成功");
						ivCollection
								.setImageResource(R.drawable.ic_collection_write);
						bidTalkingOnEvent("收藏车辆", id);
					}
				}
			}
			break;
		case R.id.btn_hide_softinput:
			hideSonftInput();
			break;
		/** 非一口价的出价 */
		case R.id.rela_bottom_bid_a:
			// Bar A's tap opens the input panel and keyboard in place of the bar.
			if (isEvaluator) {
				dialogToOpen();
			} else {
					bidTalkingOnEvent("我要出价", id);
					linearEdit.setVisibility(View.VISIBLE);
					linearEdit.bringToFront();
					/**出价控制自动弹键盘的LinearLayout*/
					linearA.setVisibility(View.INVISIBLE);
					showSoftInput();
			}
			
			break;
		case R.id.tv_right_bid_act_b:
			bidTalkingOnEvent("确认价格", id);
			showConfirmDialog();
			break;
		

		case R.id.tv_middle_bid_act_b:
			bidTalkingOnEvent("我要违约", id);
			LogUtils.logPrienter("我要违约捏。。。。。。");
			final CustomAlertDialog.Builder mBreach = new CustomAlertDialog.Builder(BidPriceActivity.this);
			mBreach.setTitle("警告");
			mBreach.setMessage("放弃报价扣除保证金100元，是否放弃？");
			mBreach.setPositiveButton("放弃",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							breach();
							mBreach.dismiss();
						}
					});
			mBreach.setNegativeButton("不放弃",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							mBreach.dismiss();
						}
					});
			mBreach.setCanceledOnTouchOutside(false);
			mBreach.show();
			break;

		// Sets type 1 and bids exactly onlyPrice. The message and isLegal are set only when the
		// price is a multiple of 100 above 100. Confirm calls bidNetWork directly without reading
		// isLegal.
		case R.id.btn_only_pri_d:
			if (isEvaluator) {
				dialogToOpen();
			} else {
				bidTalkingOnEvent("一口价", id);
				type = 1;
				myPrice = onlyPrice;
				CustomAlertDialog.Builder builderOnly = new CustomAlertDialog.Builder(
						BidPriceActivity.this);
				builderOnly.setTitle("一口价");
				if (myPrice % 100 == 0 && myPrice > 100) {
					double bidPriceBig = myPrice / 10000.0;
					String st = String.format("%.2f", bidPriceBig);
					builderOnly.setMessage("您的出价为：￥" + st + "万");
					isLegal = true;
				}
				builderOnly.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog, int which) {
								bidNetWork();
								subscribePV();
								dialog.dismiss();
							}
						});
				builderOnly.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builderOnly.setCanceledOnTouchOutside(false);
				builderOnly.show();
			}
			
			break;

		// Resets myPrice to 0 so a fixed price left by the other button fails the check unless the
		// user types a new value.
		case R.id.btn_left_d:
			if (isEvaluator) {
				dialogToOpen();
			} else {
				type = 0;
				myPrice=0;
				linearEdit.setVisibility(View.VISIBLE);
				linearD.setVisibility(View.INVISIBLE);
				linearEdit.bringToFront();
				showSoftInput();
			}
			break;

		// Hides the keyboard before showing the confirmation dialog.
		case R.id.btn_bid_price:
			if (isEvaluator) {
				dialogToOpen();
			} else {
				bidTalkingOnEvent("出价", id);
				hideSonftInput();
				bidNorDialogWork();
			}
			break;

		default:
			break;
		}
	}
	
	/**确认放弃报价*/
	private void breach(){
		if (loading != null) {
			loading.show();
		}
		String strCancelParams = "{\"id\":" + id+",\"decision\":false}" ;
		ReHttpInstance.confirmPrice(strCancelParams, new ReNorCallBack.ReInvokeCallBack() {
			@Override
			public void onSuccess(String result){
				loading.dismiss();
				ToastUtils.shortToastPro("违约操作成功");
				breachOKBack();
				handler.sendEmptyMessageDelayed(WHAT_FINISH_ACTIVITY, 500);
			}
			@Override
			public void onNetFilure(HttpException error, String msg){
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
	
	/**
	 * Sets result 10 for mFlag 3 or 12 for mFlag 5, or navigates for mFlag 7. Other flags set no
	 * result.
	 */
	private void breachOKBack(){
		if (mFlag == 3) {
			setResult(10);
		} else if (mFlag == 5) {
			setResult(12);
		} else if (mFlag == 7) {
			back();
		}
	}

	/**
	 * Focus is requested first so the keyboard attaches to etPrice.
	 */
	private void showSoftInput() {
		etPrice.requestFocus();
		InputMethodManager immShow = (InputMethodManager)etPrice.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		immShow.showSoftInput(etPrice, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSonftInput() {
		InputMethodManager immHide = (InputMethodManager) etPrice.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		immHide.showSoftInput(etPrice, InputMethodManager.SHOW_FORCED);
		immHide.hideSoftInputFromWindow(etPrice.getWindowToken(),0);
	}

	/**
	 * 出价弹层
	 */
	private void bidNorDialogWork() {
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (isLegal) {
							bidNetWork();
							subscribePV();
						} else {
							showLongToast("出价必须为100的整数倍");
						}
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						myPrice = -1;
						etPrice.setText("");
					}
				});
		
		if (myPrice % 100 == 0 && myPrice >= 100) {
			double bidPriceBig = myPrice / 10000.0;
			String st = String.format("%.2f", bidPriceBig);
			builder.setTitle("出价");
			builder.setMessage("您的出价为：￥" + st + "万");
			isLegal = true;
		} else {
			builder.setTitle("警告");
			builder.setMessage("出价必须为100的整数倍，请重新出价");
			isLegal = false;
		}
		builder.setCanceledOnTouchOutside(false);
		builder.show();
	}

	/**
	 * Posts {"id","price","type"} from the shared fields. Code 1000 and code 1002 each toast,
	 * clear update_time on the cached row, run bidPriceOK and finish. Code 1001 asks the user to
	 * resubmit. Other codes and unparsable bodies only close the loading dialog.
	 */
	private void bidNetWork() {
		if (loading != null) {
			loading.show();
		}
		String strParams = "{\"id\":" + id+",\"price\":"+myPrice+",\"type\":"+type+"}" ;
		ReHttpInstance.bidPrice(strParams, new ReNorCallBack.ReInvokeCallBack() {
			@Override
			public void onSuccess(String result) {
				if (loading != null) {
					loading.dismiss();
				}
				try {
					final BidInfoBean info = JSONObject.parseObject(result, BidInfoBean.class);
					int code = info.getCode();
					switch (code) {
					case 1000:
						showShortToast("普通出价成功");
						List<AEDetails> list = AEDetailDBUtils.getAEDetailDBUtilIns()
								.select(id);
						if (list != null && list.size() > 0) {
							AEDetails aeDetails = list.get(0);
							aeDetails.setUpdate_time(0L);
							AEDetailDBUtils.getAEDetailDBUtilIns().saveAEDetails(
									aeDetails);
						}
						bidPriceOK(myPrice);
						handler.sendEmptyMessageDelayed(WHAT_FINISH_ACTIVITY, 500);
						break;
					case 1001:
						// Sets type 1 and the fixed price before the dialog. The confirm handler
						// then replaces the price with the server's psychologicalPrice and calls
						// bidNetWork again.
						type = 1;
						myPrice =onlyPrice;
						CustomAlertDialog.Builder builderOnly = new CustomAlertDialog.Builder(
								BidPriceActivity.this);
						builderOnly.setMessage(info.getMsg());
						builderOnly.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										type = 1;
										myPrice = info.getPsychologicalPrice();
										bidNetWork();
										dialog.dismiss();
									}
								});
						builderOnly.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builderOnly.setCanceledOnTouchOutside(false);
						builderOnly.show();
						break;
					case 1002:
						showShortToast("一口价出价成功");
						List<AEDetails> listOne = AEDetailDBUtils.getAEDetailDBUtilIns()
								.select(id);
						if (listOne != null && listOne.size() > 0) {
							AEDetails aeDetailsOne = listOne.get(0);
							aeDetailsOne.setUpdate_time(0L);
							AEDetailDBUtils.getAEDetailDBUtilIns().saveAEDetails(
									aeDetailsOne);
						}
						bidPriceOK(myPrice);
						handler.sendEmptyMessageDelayed(WHAT_FINISH_ACTIVITY, 500);
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onNetFilure(HttpException error, String msg) {
				if (loading != null) {
					loading.dismiss();
				}
				showShortToast("网络连接失败，请稍后重试");
			}

			@Override
			public void onLogInSuccess(String result) {
				if (loading != null) {
					loading.dismiss();
				}
			}

			@Override
			public void onLogInFilure(String msg) {
				if (loading != null) {
					loading.dismiss();
				}
			}

			@Override
			public void onFilure(String message, int erroCode) {
				if (loading != null) {
					loading.dismiss();
				}
				ToastUtils.shortToastPro(message);

				// These three codes open a BidResultDialog with the server message in addition to
				// the toast.
				if (erroCode == 1008 || erroCode == 1009 || erroCode == 2001) {
					BidResultDialog bidResultDialog = new BidResultDialog(
							BidPriceActivity.this);
					bidResultDialog.setMsg(message);
					bidResultDialog.errorCode(erroCode);
					bidResultDialog.show();
				}
			}
		});
	}

	/**
	 * 出价成功后的状态跳转
	 * 
	 * @param myBPrice 出价金额
	 */
	public void bidPriceOK(int myBPrice) {
		if (mFlag == 2) {
			setResult(9);
		} else if (mFlag == 5) {
			setResult(12);
		} else if (mFlag == 7) {
			back();
		} else {
			List<AEDetails> list = AEDetailDBUtils.getAEDetailDBUtilIns()
					.select(id);
			if (list != null && list.size() > 0) {
				AEDetails aeDet = list.get(0);
				aeDet.setMyprice(myBPrice);
				AEDetailDBUtils.getAEDetailDBUtilIns().saveAEDetails(aeDet);
			}
			setResult(12);
		}

	}

	@Override
	protected void onDestroy() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
		loading = null;
		super.onDestroy();
	}

	/**
	 * 埋点相关
	 */
	private void bidTalkingOnEvent(String event_label, int aeid) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("aeid", "" + aeid);
		talkingOnEvent("车辆详情", event_label, map);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 查看相似车辆
	 */
	@Override
	public void seeLikely(String url) {
		AEDetailsInfoBean detailsInfo = null;
		if (infoList != null && !infoList.isEmpty()) {
			for (AEDetailsInfoBean details : infoList) {
				if (details.getUrl().equals(url)) {
					detailsInfo = details;
				}
			}
			if (detailsInfo != null) {
				String jsonDetails = JSON.toJSONString(detailsInfo);
				Intent intent = new Intent(BidPriceActivity.this,
						BidPriceActivity.class);
				intent.putExtra("msgStr", jsonDetails);
				intent.putExtra("witchChannel", 4);
				intent.putExtra("mflag", 8);
				startActivity(intent);
			}
		}
	}

	/**
	 * 退出当前页面
	 */
	@Override
	public void setBack() {
		back();
	}

	/**
	 * mFlag 7 starts MainActivity with "ds" mapped from typeChannel: 1, 2, 4 and 5 map to
	 * themselves and 3 maps to 6. Other values add no extra. This path does not finish the
	 * activity; other flags just finish.
	 */
	private void back() {
		if (mFlag == 7) {
			Intent intent = new Intent(BidPriceActivity.this,
					MainActivity.class);
			switch (typeChannel) {
			case 1:
				intent.putExtra("ds", 1);
				break;
			case 3:
				intent.putExtra("ds", 6);
				break;
			case 5:
				intent.putExtra("ds", 5);
				break;
			case 4:
				intent.putExtra("ds", 4);
				break;
			case 2:
				intent.putExtra("ds", 2);
				break;

			default:
				break;
			}
			startActivity(intent);
		} else {
			finish();
		}
	}

	/**
	 * 极速估价
	 */
	@Override
	public void priceSearch() {
		String strLikelyParams;
		if (regDateInt == -1) {
			strLikelyParams = "{\"brand\":\"" + brand
					+ "\",\"series\":\"" + series + "\",\"newcarprice\":"
					+ newprice + ",\"regDate\":" + null + "}";
		} else {
			strLikelyParams = "{\"brand\":\"" + brand
					+ "\",\"series\":\"" + series + "\",\"newcarprice\":"
					+ newprice + ",\"regDate\":" + regDateInt + "}";
		}

		BidHttpInstance.prepareLikelyData(webView, strLikelyParams);
	}

	/**
	 * H5调用的埋点
	 */
	@Override
	public void talkingDataCall(String actionName) {
		bidTalkingOnEvent(actionName, id);
	}

	@Override
	public void initViews() {
		activityRootView = findViewById(R.id.rootView);

		webView = (YYCWebView) findViewById(R.id.webview_bidprice);
		tvTitle = (TextView) findViewById(R.id.tv_location);
		tvLeft_A_1 = (TextView) findViewById(R.id.tv_left_bid_act_a_1);
		tvLeft_A_2 = (TextView) findViewById(R.id.tv_left_bid_act_a_2);
		tvRight_A = (Button) findViewById(R.id.tv_right_bid_act_a);
		tvLeft_B_1 = (TextView) findViewById(R.id.tv_left_bid_act_b);
		tvLeft_B_2 = (TextView) findViewById(R.id.tv_left_bid_act_b_1);
		mBtnBreach = (Button) findViewById(R.id.tv_middle_bid_act_b);
		mBtnConfirm = (Button) findViewById(R.id.tv_right_bid_act_b);
		tvLeft_C_1 = (TextView) findViewById(R.id.tv_left_bid_act_c_1);
		tvLeft_C_2 = (TextView) findViewById(R.id.tv_left_bid_act_c_2);
		tvRight_C_1 = (TextView) findViewById(R.id.tv_right_bid_act_c_1);
		tvRight_C_2 = (TextView) findViewById(R.id.tv_right_bid_act_c_2);
		mBtnNorPri = (Button) findViewById(R.id.btn_left_d);
		tvLeft_E_1 = (TextView) findViewById(R.id.tv_left_bid_act_e_1);
		tvLeft_E_2 = (TextView) findViewById(R.id.tv_left_bid_act_e_2);
		tvRight_E = (TextView) findViewById(R.id.tv_right_bid_act_e);
		tvCarsInfo =(TextView)findViewById(R.id.tv_location);

		linearA = (LinearLayout) findViewById(R.id.rela_bottom_bid_a);
		linearB = (LinearLayout) findViewById(R.id.rela_bottom_bid_b);
		linearC = (LinearLayout) findViewById(R.id.rela_bottom_bid_c);
		linearD = (LinearLayout) findViewById(R.id.rela_bottom_bid_d);
		linearE = (LinearLayout) findViewById(R.id.rela_bottom_bid_e);
		linearEdit = (RelativeLayout) findViewById(R.id.linear_edit_bid);
		mBtnOnlyPri = (Button) findViewById(R.id.btn_only_pri_d);

		etPrice = (EditText) findViewById(R.id.et_bid_price);
		relaBack = (RelativeLayout) findViewById(R.id.location_rela);
		btnPrice = (Button) findViewById(R.id.btn_bid_price);
		relaCollection = (RelativeLayout) findViewById(R.id.rela_collection);
		ivCollection = (ImageView) findViewById(R.id.iv_collection);

		layout = (RelativeLayout) LayoutInflater.from(BidPriceActivity.this)
				.inflate(R.layout.dialog_bidprice_layout, null);
		btnDialogPos = (Button) layout.findViewById(R.id.btn_dialog_confirm);
		btnDialogNag = (Button) layout.findViewById(R.id.btn_dialog_cancel);
		tvDialog = (TextView) layout.findViewById(R.id.tv_dialog);
		btnHide = (Button) findViewById(R.id.btn_hide_softinput);

		// Shown immediately. It is dismissed at 90% page progress or when a request finishes.
		loading = new CustomProgressDialog(BidPriceActivity.this, "加载中...");
		loading.show();
		
		mLinearB_ET = (LinearLayout) findViewById(R.id.linear_edit_bid_b);
		mTVMyPri = (TextView) findViewById(R.id.tv_right_edit_b);
		
		mLinearC_ET = (LinearLayout) findViewById(R.id.linear_edit_bid_c);
		mTVOnlyPri = (TextView) findViewById(R.id.tv_right_edit_c);
		
		// Must run before the popView lookups below, which would otherwise hit a null view.
		initOrderPop(); //初始化分享弹出视图
		
		//复制链接
		mBtnCopyShare = (Button)popView.findViewById(R.id.rb_copy_share);
		mBtnCopyShare.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				// Copies the current shareLink, which may already be the deep-share URL, then
				// closes the popup.
				ClipboardManager cbm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
				cbm.setText(shareLink);							
				ToastUtils.shareUrlToast(getApplicationContext());
				mSharePopWindow.dismiss();
			}
		});
		
		// 分享到微信
		mBtnWeChatShare = (Button)popView.findViewById(R.id.rb_wechat_share);
		mBtnWeChatShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				mSharePopWindow.dismiss();
				// Hands the three share strings to WXShareActivity as extras.
				Intent intent = new Intent(BidPriceActivity.this, WXShareActivity.class);
				intent.putExtra("sharecarinfo", shareCarInfo);
				intent.putExtra("sharepicurl", sharePicUrl);
				intent.putExtra("sharelink", shareLink);
				startActivity(intent);
			}
		});
		
		//分享弹窗按钮
		mShareIcon = (ImageView) findViewById(R.id.share_iv);
		//设置弹窗弹出
		mShareIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 把分享好友布局放到mShareIcon下面
				mSharePopWindow.showAsDropDown(mShareIcon, DisplayUtils.dip2px(getApplicationContext(), -70), DisplayUtils.dip2px(getApplicationContext(), 1));					
			 }
		});		
	}

	/**
	 * Builds a 120×110 dp focusable popup with a translucent animation. Any touch on its content
	 * dismisses it; returning false leaves the event unconsumed.
	 */
	private void initOrderPop() {
		// 得到分享弹窗布局视图
		popView = getLayoutInflater().inflate(R.layout.share_pop_layout, null,false);
		// 设置PopupWindow弹窗
		mSharePopWindow = new PopupWindow(popView, DisplayUtils.dip2px(this, 120), DisplayUtils.dip2px(this, 110), true);	
		// 设置弹窗动画
		mSharePopWindow.setAnimationStyle(android.R.style.Animation_Translucent);		
		 popView.setOnTouchListener(new View.OnTouchListener() {
			 
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                 if (mSharePopWindow!=null&&mSharePopWindow.isShowing()) {
	                	 mSharePopWindow.dismiss();
	                    }
	                	return false;
	                }
	        });
	}
	
	/**
	 * Builds the share text, picture URL and fallback link, then asynchronously requests a
	 * deep-share link. Until that replies, copying or sharing uses the Base64 link.
	 */
	private void sharePre(AEDetailsInfoBean info) {
		String regDate = null;
		try {
			// A numeric regdate is read as seconds since the epoch and formatted as year and
			// month. A non-numeric one throws and the raw string is used.
			long time=Integer.parseInt(info.getRegdate());
			DateFormat formatter = new SimpleDateFormat("yyyy年MM月");
			regDate= formatter.format(new Date(time*1000));		
			LogUtils.logPrienter(regDate+"时间是");
			
		} catch (Exception e1) {
			LogUtils.logPrienter("逮到异常");
			regDate=info.getRegdate();
		}
		//里程以万公里为单位
		double mile = ((double)info.getMileage())/10000.0d;
		BigDecimal b = new BigDecimal(mile);
		double mileTemp = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		String strSkTp = info.getSkeleton();
		String strSk = "";
		try {
			// Takes the last character of skeleton for the share text. A null or empty skeleton
			// leaves it empty.
			strSk = strSkTp.substring(strSkTp.length()-1,strSkTp.length());	
		} catch (Exception e) {
		}
		 
		//分享给微信好友的车辆描述详情部分
		shareCarInfo = info.getBrand() + "/" + info.getModel() + "/" + regDate + "/" + info.getScore() + strSk + "/" 
	+ info.getEmission() + "/" + info.getCity() + "/" + info.getMileage() + "公里";
		//分享车辆相关图片链接
		int pix = DisplayUtils.dip2px(getApplicationContext(), 250);
		// Appends a height parameter of 250 dp in pixels to the picture path on the picture host.
		sharePicUrl = BaseApplication.getInstance().getMPicHost() + "/" + info.getPic() + "?imageView2/2/h/" + pix;
	
		//分享页面链接
		String orgStr = "type=vehicle&aeid=" + info.getId();
		// The link key is the Base64 form of "type=vehicle&aeid=" plus the vehicle id.
		String strBase64 = new String(android.util.Base64.encode(orgStr.getBytes(), android.util.Base64.DEFAULT));
		shareLink = BaseApplication.getInstance().dsBaseUrl + "?key=" + strBase64;

		// 取得深度分享链接
		ReHttpInstance.getDeepShareUrl(info.getId(),
				new ReNorCallBack.ReInvokeCallBack() {
					@Override
					public void onLogInSuccess(String result) {

					}

					@Override
					public void onLogInFilure(String msg) {

					}

					@Override
					public void onSuccess(String result) {
						try {
							org.json.JSONObject jsonObject = new org.json.JSONObject(result);
							String str = jsonObject.getString("url");
							// Only a non-empty "url" field replaces shareLink. A JSON error keeps
							// the Base64 link.
							if (str != null && !str.isEmpty()) {
								shareLink = str;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFilure(String message, int error_code) {

					}

					@Override
					public void onNetFilure(HttpException error, String msg) {

					}

				});
	}
}
