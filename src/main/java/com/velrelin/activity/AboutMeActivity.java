/*
 * Shows the app version and the customer hotline, and turns taps on three rows into actions. Those
 * actions are a version check that opens an update dialog or toasts that the app is current, a
 * relaunch of GuideActivity with extra "from" set to 1, and a call to the hotline number.
 * initViews fills the views from BaseApplication and StartUpInfoSPUtil. setListener then registers
 * this activity as the click handler for all three views, so it needs the fields initViews has
 * already looked up.
 */
package com.velrelin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrelin.bapp.BaseApplication;
import com.velrelin.utils.GotoUtil;
import com.velrelin.utils.StartUpInfoSPUtil;
import com.velrelin.utils.UpdateAppUtil;
import com.velrelin.widget.OperationActivity;
import com.velrelin.yournextcar.R;

/* 
 * @Description: 关于类
 *
 */
public class AboutMeActivity extends OperationActivity implements View.OnClickListener {

	/** 产品热线 */
	private TextView tv_hotline;
	/** 重新体验 */
	private RelativeLayout rel_to_guide;
	/** 检测更新 */
	private RelativeLayout rel_cheack_version;

	/** 当前版本 */
	private TextView tv_current_version;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_about);
	}

	@Override
	public void initViews() {
		setTitle("关于示例应用");

		// 版本号
		tv_current_version = (TextView) findViewById(R.id.tv_current_version);
		rel_to_guide = (RelativeLayout) findViewById(R.id.rel_to_guide);
		tv_current_version.setText(BaseApplication.getInstance().getVersion());

		tv_hotline = (TextView) findViewById(R.id.tv_hotline);

		rel_cheack_version = (RelativeLayout) findViewById(R.id.rel_cheack_version);

		// 客服电话
		tv_hotline.setText(StartUpInfoSPUtil.getInstance().getCustomerTel());

	}

	@Override
	public void initData() {
	}

	@Override
	protected void getIntentData(Bundle savedInstanceState) {
	}

	@Override
	protected void setListener() {
		tv_hotline.setOnClickListener(this);
		rel_to_guide.setOnClickListener(this);
		rel_cheack_version.setOnClickListener(this);
	}


	/**
	 * @description 重新进入GuideActivity
	 * @param v
	 */
	public void onWelcomeAction(View v) {
		Intent intent = new Intent();
		intent.putExtra("from", 1);
		intent.setClass(getApplicationContext(), GuideActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_cheack_version:
			checkVersion();
			break;
		case R.id.rel_to_guide:
			Intent intent = new Intent();
			intent.setClass(this,GuideActivity.class);
			intent.putExtra("from", 1);
			startActivity(intent);
			break;
		case R.id.tv_hotline:
			// The number dialed is whatever text the hotline view shows, which is the customer
			// phone set in initViews.
			GotoUtil.getInstance().action_call(this,
					tv_hotline.getText().toString());
			break;
		default:
			break;
		}
	}

	/**
	 * @description 检测更新
	 */
	private void checkVersion() {
		// The update dialog is shown only when UpdateAppUtil reports a newer version; otherwise a
		// long toast tells the user the app is already current.
		if (UpdateAppUtil.getInstance().haveNewVersion()) {
			UpdateAppUtil.getInstance().updateVersionDialog(this);
		} else {
			Toast.makeText(getApplicationContext(), "已经是最新版本啦！",
					Toast.LENGTH_LONG).show();
		}
	}
}
