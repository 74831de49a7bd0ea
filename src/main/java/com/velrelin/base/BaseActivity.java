/*
 * Base for the app's activities: locks portrait, runs five abstract setup hooks in a fixed order
 * in onCreate, and keeps the activity registered with ActivityController until onDestroy. TCAgent
 * helpers attach the user name and app version to custom events and time the page from onResume to
 * onPause once a non-empty name is set.
 */
package com.velrelin.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.velrelin.bapp.ActivityController;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.utils.UserInfoUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Fixed order: intent data, content view, views, data, listeners; getIntentData gets the
		// same saved state bundle as onCreate.
		getIntentData(savedInstanceState);
		initContentView();
		initViews();
		initData();
		setListener();
		// Registration happens only after all hooks return, so an exception in a hook leaves the
		// activity unregistered.
		ActivityController.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityController.getAppManager().removeActivity(this);
	}
	protected abstract void getIntentData(Bundle savedInstanceState);

	public abstract void initContentView();

	public abstract void initViews();

	public abstract void initData();

	protected abstract void setListener();

	public void showShortToast(String string) {
		Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT)
				.show();
	}

	public void showLongToast(String string) {
		Toast.makeText(getApplicationContext(), string, Toast.LENGTH_LONG)
				.show();
	}


	// TalkingData 用户自定义事件
	public void talkingOnEvent(String event_id, String event_label, Map<String, Object> map) {
		// A null map goes to TCAgent without the two extra keys; a non-null map is changed in
		// place, overwriting any existing username or version entry.
		if (map != null) {
			map.put("username", UserInfoUtil.getCurrentUserName());
			map.put("version", "Android_" + BaseApplication.getInstance().getVersion());
		}
		TCAgent.onEvent(this, event_id, event_label, map);
	}

	/**
	 * 用户自定义事件
	 *
	 * @param event_id    事件id
	 * @param event_label 事件label
	 */
	public void talkingOnEvent(String event_id, String event_label) {
		Map<String, Object> map = new HashMap<>();
		map.put("username", UserInfoUtil.getCurrentUserName());
		map.put("version", "Android_" + BaseApplication.getInstance().getVersion());
		TCAgent.onEvent(this, event_id, event_label, map);
	}
	/**
	 * Null or empty disables page timing; set it before onResume, for example in a setup hook, or
	 * the first start is not recorded.
	 */
	private String pageName;

	public void onPageStart() {
		if ((pageName != null) && (pageName.length() > 0)) {
			TCAgent.onPageStart(this,pageName);
		}
	}

	public void pageEnd() {
		if ((pageName != null) && (pageName.length() > 0)) {
			TCAgent.onPageEnd(this,pageName);
		}
	}

	public void setPageNameForPageTime(String pageName) {
		this.pageName = pageName;
	}

	@Override
	protected void onResume() {
		super.onResume();
		onPageStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		pageEnd();
	}

}
