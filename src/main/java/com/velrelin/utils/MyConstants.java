/*
 * Holds shared keys, request and result codes, flags, storage paths, push and subscription tags
 * and timing periods used across the app. Most are compile-time constants; the path strings, the
 * head-portrait suffix and the detail and anchor strings are non-final statics.
 */
package com.velrelin.utils;

import android.os.Environment;

@SuppressWarnings("All")
public class MyConstants {
	// 内存存储的参数
	public static final String AEID_MAX_KEY_AUC = "aeidmax";
	public static final String AEID_MAX_KEY_SPE = "aeidmax_spe";
	public static final String AEID_KEY = "aeid";
	public static final String BUS_UPDATE_HEAD = "bus_update_head";
	public static final String BUS_UPDATE_LOAN_STATUS = "bus_update_loan_stauts";
	public static final String BUS_UPDATE_BOND = "bus_update_bond";
	public static final String BUS_UPDATE_SURTY_LIST = "bus_update_surty_list";
	public static final String BUS_UPDATE_ANN_COUNT = "bus_update_ann_count";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	
	// 头像内边框宽度（DP)
	public static final int HEADBORDERWIDTH = 2;

	public final static int ITEMSCOUNT = 20;
	public final static int BIGREDDOTSIZE = 15;
	public final static int SMALLREDDOTSIZE = 10;
	/**
	 * Channel numbers run from 0 to 4. Auction and special match their FLAG_TO_DETAIL values, but
	 * confirm is 2 here and 3 there, and dealing is 3 here and 4 there, so the two sets can't
	 * stand in for each other.
	 */
	public final static int CHANNEL_AUDTION = 0;
	public final static int CHANNEL_SPECIAL = 1;
	public final static int CHANNEL_CONFIRM = 2;
	public final static int CHANNEL_DEALINH = 3;
	public final static int CHANNEL_HIS_OLD = 4;
	/**
	 * Each request code equals the result code of the same letter, 9 through 12.
	 */
	public final static int CODE_REQUEST_HIS_A_BID = 9;
	public final static int CODE_REQUEST_HIS_B_BID = 10;
	public final static int CODE_REQUEST_HIS_C_BID = 11;
	public final static int CODE_REQUEST_HIS_D_BID = 12;
	public final static int CODE_RESULE_HIS_A_BID = 9;
	public final static int CODE_RESULE_HIS_B_BID = 10;
	public final static int CODE_RESULE_HIS_C_BID = 11;
	public final static int CODE_RESULE_HIS_D_BID = 12;
	

	/**
	 * 12333 sits well apart from the 9 to 12 history codes, so a handler seeing both can't mistake
	 * one for another.
	 */
	public final static int CODE_RESULE_PRICE_SEARCH_TO_AUC = 12333;
	public final static String PUSHMSGTYPE = "pushMsg";
	public static final String TO_DETAIL_WHITCH_CHANNEL_KEY = "witchChannel";
	public static final String TO_DETAIL_INFO_KEY = "msgStr";

	public static final int FLAG_TO_DETAIL_AUCTION = 0;
	public static final int FLAG_TO_DETAIL_SPECIAL = 1;
	public static final int FLAG_TO_DETAIL_ONAUCTION = 2;
	public static final int FLAG_TO_DETAIL_CONFIRM = 3;
	public static final int FLAG_TO_DETAIL_DEALING = 4;
	public static final int FLAG_TO_DETAIL_ALLHIS = 5;
	public static final int FLAG_TO_DETAIL_COLLECTION = 6;
	public static final int FLAG_TO_DETAIL_OTHERS = 7;
	public static final int FLAG_TO_DETAIL_BID = 8;
	public static final int FLAG_TO_DETAIL_JPSH = 9;

	public static final int WEBVIEW_CONSIGNMENT = 1;

	/**
	 * These are built once, when the class loads, by appending a relative path to the external
	 * storage directory's string form; being non-final, they can be reassigned at runtime.
	 */
	public static String CAR_IMAGEPATH = Environment.getExternalStorageDirectory() + "/velrelin/image/velrelin/";
	public static String HEAD_IMAGEPATH = Environment.getExternalStorageDirectory() + "/velrelin/image/head/";
	public static String APK_PATH = Environment.getExternalStorageDirectory() + "/velrelin/file/";

	public static String HEAD_PORTRAIT_NAME = "_head_portrait";

	public static String AUCTION_DETAIL = "auction_detail";
	public static String AUCTION_ANCHOR = "auction_anchor";

	public static String SPECIAL_DETAIL = "special_detail";
	public static String SPECIAL_ANCHOR = "special_anchor";

	public static String TO_CONFIRM_ANCHOR = "to_confirm_anchor";
	public static String TO_CONFIRM_DETAIL = "to_confirm_detail";
	public static String TO_DEAL_DETAIL = "to_deal_detail";
	public static String TO_DEAL_ANCHOR = "to_deal_anchor";

	public final static String CUSTOMER_SERVICE_NUMBER = "021-00000000";

	public static final String MFLAG_KEY_TO_BID = "mflag";
	public final static String PV_NORMAL = "android app";
	/**
	 * 3600000 ms is one hour; PERIOD_MIL_SECOND, at 300000 ms, is five minutes.
	 */
	public static final int PERIOD_MIL_SECOND_HOUR = 3600000;
	public static final int PERIOD_MIL_SECOND = 300000;

	public static final String MESSAGE_RECEIVED_ACTION = "com.velrelin.MESSAGE_RECEIVED_ACTION";
	public static final String MESSAGE_CLICKED_ACTION = "com.velrelin.MESSAGE_CLICKED_ACTION";
	public static final String fromFlag = "fromFlag";// 页面传递的起始位置
	public static final int fromBidPriceflag = 1;// 出价跳转来源
	public static final int fromOpenAccountflag = 2;// 开户跳转来源
	/**
	 * 未登陆跳登陆到价格页面
	 */
	public static final int fromUnLogin = 3;

	public static final String DS_APP_ID = "YOUR_DEEPSHARE_APP_ID";
	/**
	 * 深度分享获取参数的键
	 */
	public static final String DS_TYPE = "deepshare_msg";

    public static final String PUSH_TYPE_SEND_VEHICLESUB = "send_VehicleSub";
    public static final String PUSH_TYPE_ERPAI_CREATE = "erpai_create";
    public static final String PUSH_TYPE_WIN_BID = "win_bid";
    public static final String PUSH_TYPE_RECOMMEND = "recommend";

    public static final String SUBSCRIBE_WX = "subweixin_android";//微信订阅
    public static final String SUBSCRIBE_WX_BID = "subweixin_android_bid";//成功出价后
    public static final String PUSH_SUBSCRIBE_SOURCE_BID = "subjpush_android_bid";//成功出价后
    public static final String PUSH_SUBSCRIBE_SOURCE_CLICK = "subjpush_android";//点击"我要订阅"


}
