/*
 * Acts as the process-wide Application: onCreate registers the DSLifeCycleCallBacks lifecycle
 * hooks, keeps itself in a static instance, records the screen metrics, and starts the push,
 * analytics, crash-report and WeChat SDKs. It also holds shared state that other classes read and
 * write directly: request and result codes, static screen sizes, lazily built database singletons
 * and public flags. The host and deposit getters load values from saved start-up info on first use
 * and cache them in fields. getInstance returns null until onCreate has run, and the static
 * helpers that use mInstance depend on that.
 */
package com.velrelin.bapp;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;
import com.velrelin.activity.MainActivity;
import com.velrelin.db.YYCDBOpenHelper;
import com.velrelin.utils.PublicSharedPreUtil;
import com.velrelin.utils.StartUpInfoSPUtil;

import dorlavan.DSLifeCycleCallBacks;

import greendao.DaoMaster;
import greendao.DaoSession;

import java.util.List;
import java.util.Locale;

import org.apache.http.client.CookieStore;

public class BaseApplication extends Application {
	public static final String TEXT_PARAM = "showText";
	public static final String CITY_EXTRAS_KEY = "cityExtras";
	public static final String STR_PARAMS = "strParams";
	public static final String FLAG_START = "startFlag";
	public static final String IS_REFRESH = "isNeedRefresh";

	/* 请求码 结果码 */
	public static final int CODE_REQUEST_AUCTION_FIND = 0;
	/**
	 * Each request code has the same value as its result code (0, 1, 2, 10, 11, 12);
	 * CODE_REQ_SPE_BID, at 13, has no matching result code.
	 */
	public static final int CODE_RESULT_AUCTION_FIND = 0;

	public static final int CODE_REQUEST_SPECIAL_FIND = 1;
	public static final int CODE_RESULT_SPECIAL_FIND = 1;

	public static final int CODE_REQUEST_HISTORY_FIND = 2;
	public static final int CODE_RESULT_HISTORY_FIND = 2;

	public static final int CODE_REQUEST_AUCTION_CITY = 10;
	public static final int CODE_RESULT_AUCTION_CITY = 10;

	public static final int CODE_REQUEST_SPECIAL_CITY = 11;
	public static final int CODE_RESULT_SPECIAL_CITY = 11;

	/** 出价 */
	public static final int CODE_REQ_AUC_BID = 12;
	public static final int CODE_RES_BID_OK = 12;
	public static final int CODE_REQ_SPE_BID = 13;

	public static final String defaultHost = "http://b.app.example";

	public static final boolean isDebug = false;
	private static BaseApplication mInstance;

	private static final String APP_ID_WECHAT = "YOUR_WECHAT_APP_ID";

	/**
	 * Written only by initScreenSize during onCreate, so they keep the size and density the
	 * display had at launch.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static float screenDensity;

	/**
	 * 分享页地址
	 */
	public String dsBaseUrl = "http://b.app.example/shareapp/index.html";
	/**
	 * Created lazily under the class lock and kept for the life of the process.
	 */
	private static DaoMaster daoMaster;
	private static DaoSession daoSession;
	public IWXAPI apiWeChat;
	public CookieStore cookieStore;
	/**
	 * Set when the Application object is created, which happens once per process start.
	 */
	public long startRefreshTime = System.currentTimeMillis();
	public boolean isCityVerChenged = false;
	public boolean isBrandVerChanged = false;
	public boolean isArgsCheanged = false;
	/* 是否已出价 */
	public boolean isBidPrice = false;
	/* 是否进入过背调页面 */
	public boolean hasEnterBac = false;
	/**
	 * 首页是否已经创建
	 */
	public boolean isCreatedAuction = false;
	/**
	 * 专场是否创建
	 */
	public boolean isCreatedSpecial = false;
	/**
	 * 历史是否创建
	 */
	public boolean isCreatedHistory = false;
	public boolean isStartUpSuccess = false;

	public boolean bSplashScreenDisplayed = false;
	/**
	 * Start up 信息
	 */
	public String mHost;// 资源站
	/**
	 * mHost and mPicHost are public caches; setting either to null or "" makes its getter load it
	 * again on the next call.
	 */
	public String mPicHost;// 图片站
	public int surety_init_money;// 保证金

	/**
	 * Main Activity 对象
	 */
	private MainActivity mainActivity;

	public MainActivity getMainActivity() {
		return mainActivity;
	}

	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();

		/****** 注册 DeepShare 生命周期回调 ******/
		registerActivityLifecycleCallbacks(DSLifeCycleCallBacks
				.getLifeCycleInstance());

		// Set before the SDK setup below, so getInstance already works for anything those calls
		// reach.
		mInstance = this;
		initScreenSize();
		initJPush(); // 极光推送的初始化
		initTalkingdata();
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);// 腾讯
		// Resets the saved init-success flag at each process start, so it reads true only after it
		// is saved as true again in this run.
		PublicSharedPreUtil.getInstance().saveIsInitSuccess(false);
		bSplashScreenDisplayed = false;
		iniSDKWeChat();
	}

	// 注册SDK
	private void iniSDKWeChat() {
		// 第一个参数是上下文,第二个参数是注册的appid,第三个参数如果为true 校验
		// 注册支持微信API
		apiWeChat = WXAPIFactory.createWXAPI(this, APP_ID_WECHAT, true);
		// 注册
		apiWeChat.registerApp(APP_ID_WECHAT);
	}

	private void initJPush() {
		JPushInterface.setDebugMode(false); // 关闭调试日志
		JPushInterface.init(this); // 初始化 JPush
	}

	private void initTalkingdata() {
		// 初始化 TalkingData
		TCAgent.init(getApplicationContext());
		// 关闭异常上报
		TCAgent.setReportUncaughtExceptions(false);
	}

	/* 获取数据库的实例对象 */
	public static synchronized DaoMaster getDaoMaster(Context context) {
		// The class lock serialises first use, so one DaoMaster and one writable database are
		// made; the Context and G.DB_NAME_YYC matter only on that first call, which opens the
		// database on the calling thread.
		if (daoMaster == null) {
			DaoMaster.OpenHelper helper = new YYCDBOpenHelper(context,
					G.DB_NAME_YYC, null);
			daoMaster = new DaoMaster(helper.getWritableDatabase());
		}
		return daoMaster;
	}

	public static synchronized DaoSession getDaoSession(Context context) {
		if (daoSession == null) {
			// Calls getDaoMaster while holding the same class lock, which Java allows because the
			// lock is reentrant.
			if (daoMaster == null) {
				daoMaster = getDaoMaster(context);
			}
			daoSession = daoMaster.newSession();
		}
		return daoSession;
	}

	public static BaseApplication getInstance() {
		return mInstance;
	}

	/**
	 * 获取软件版本名称
	 */
	public String getVersion() {
		// Returns the manifest versionName, or "" when the package lookup throws.
		String versionName = "";
		try {
			PackageManager packageManager = mInstance.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					mInstance.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	// 获取当前的语言
	public static String getLanguage() {
		Locale local = mInstance.getResources().getConfiguration().locale;
		// The result is in Locale.toString form, such as zh_CN or en_US.
		String language = Locale.getDefault().toString();
		return language;

	}

	/**
	 * 屏幕宽高
	 */
	private void initScreenSize() {

		DisplayMetrics curMetrics = getApplicationContext().getResources()
				.getDisplayMetrics();
		screenWidth = curMetrics.widthPixels;
		screenHeight = curMetrics.heightPixels;
		screenDensity = curMetrics.density;
	}

	/**
	 * 检查应用是否存活
	 *
	 * @return 是否存活
	 */
	public static boolean isAppAlive(Context context, String packageName) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager
				.getRunningAppProcesses();
		// Needs an exact process name match, so a secondary process such as "com.x:push" does not
		// count for the package name "com.x".
		for (int i = 0; i < processInfos.size(); i++) {
			if (processInfos.get(i).processName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	public static String getAPPPackageName() {
		String packageName = mInstance.getPackageName();
		return packageName;
	}

	/**
	 * 后台
	 *
	 * @return 是否在后台
	 */
	public boolean isBackground() {
		ActivityManager activityManager = (ActivityManager) mInstance
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// The first process whose name equals the package decides: only IMPORTANCE_BACKGROUND
		// counts as background, so a visible or service-level importance returns false, and no
		// match returns false.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(mInstance.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					Log.i("后台", appProcess.processName);
					return true;
				} else {
					Log.i("前台", appProcess.processName);
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Order: cached field, then saved start-up domain, then the saved environment address, then
	 * defaultHost; never returns null or empty, and the result is cached.
	 */
	public String getMHost() {
		if (mHost == null || "".equals(mHost)) {
			mHost = StartUpInfoSPUtil.getInstance().getStringStartUpInfo(
					"key_api_domain");
		}
		if (mHost == null || "".equals(mHost)) {
			mHost = PublicSharedPreUtil.getInstance().getEvnUrl();
		}
		if (mHost == null || "".equals(mHost)) {
			mHost = defaultHost;// 默认
		}
		return mHost;
	}

	public String getMPicHost() {
		// Unlike getMHost there is no fallback, so this can return null or ""; an empty result is
		// read from storage again on every call.
		if (mPicHost == null || "".equals(mPicHost)) {
			mPicHost = StartUpInfoSPUtil.getInstance().getStringStartUpInfo(
					"key_image_domain");
		}
		return mPicHost;
	}

	public String getStartUpHost() {
		String url = PublicSharedPreUtil.getInstance().getEvnUrl();
		String strRet = "";
		if (url == null || url.length() == 0 || "null".equals(url)) {
			strRet = defaultHost + "/api/startup";
		} else {
			strRet = url + "/api/startup";
		}
		return strRet;
	}

	public int getInitMoney() {
		// Zero means "not loaded", so a stored deposit of 0 is read from storage again on every
		// call.
		if (surety_init_money == 0) {
			surety_init_money = StartUpInfoSPUtil.getInstance()
					.getIntStartUpInfo("key_surety_init_money");
		}
		return surety_init_money;
	}

}
