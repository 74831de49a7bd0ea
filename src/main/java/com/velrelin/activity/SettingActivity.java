/*
 * Shows the personal settings screen. Stored login flags decide whether the environment-switch row
 * and the open-account button are visible. Each click is dispatched by view id to another screen
 * or action, and each click is logged as an event under a fixed category.
 */
package com.velrelin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.velrelin.utils.GotoUtil;
import com.velrelin.utils.LoginInfoSPUtil;
import com.velrelin.widget.OperationActivity;
import com.velrelin.yournextcar.R;

public class SettingActivity extends OperationActivity implements
		View.OnClickListener {

	private RelativeLayout rel_modify_password;// 修改密码
	private RelativeLayout rel_about;// 关于
	private RelativeLayout rel_switchevn;// 切换环境
	private View view_switch_line;//切换环境下的线
	private View view_mid_d;
	private Button btn_exit;// 退出
	private Button btn_open_account;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_setting);
		setPageNameForPageTime("个人设置");
	}

	@Override
	public void initViews() {
		setTitle("个人设置");

		rel_modify_password = (RelativeLayout) findViewById(R.id.rel_modify_password);
		rel_about = (RelativeLayout) findViewById(R.id.rel_about);
		rel_switchevn = (RelativeLayout) findViewById(R.id.rel_switchevn);
		view_switch_line=(View)findViewById(R.id.view_switch_line);
		view_mid_d=(View)findViewById(R.id.view_mid_d);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		btn_open_account = (Button) findViewById(R.id.btn_open_account);

		// Only accounts flagged as internal see the environment-switch row and its divider.
		boolean isInternal = LoginInfoSPUtil.getInstance().getLoginInfo(
				"key_isInternal");// 内部人员
		if (isInternal) {
			rel_switchevn.setVisibility(View.VISIBLE);
			view_switch_line.setVisibility(View.VISIBLE);
			view_mid_d.setVisibility(View.INVISIBLE);
		} else {
			rel_switchevn.setVisibility(View.GONE);
			view_switch_line.setVisibility(View.GONE);
		}

		boolean isEvaluator = LoginInfoSPUtil.getInstance().getLoginInfo(
				"key_isEvaluator");// 是否经纪人
		
		// This block runs after the internal check and always sets view_mid_d, so the evaluator
		// flag alone decides its final state (INVISIBLE or GONE).
		if (isEvaluator) {//如果是经纪人 显示开户按钮
			btn_open_account.setVisibility(View.VISIBLE);
			view_mid_d.setVisibility(View.INVISIBLE);
		} else {
			btn_open_account.setVisibility(View.GONE);
			view_mid_d.setVisibility(View.GONE);
		}
	}

	@Override
	public void initData() {

	}

	@Override
	protected void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	protected void setListener() {
		rel_modify_password.setOnClickListener(this);
		rel_switchevn.setOnClickListener(this);
		rel_about.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		btn_open_account.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rel_modify_password:// 修改密码
			// The flag is read again at click time; evaluators are sent to the open-account
			// screen, while others get the password form with a title and startFlag 2.
			boolean isEvaluator = LoginInfoSPUtil.getInstance().getLoginInfo(
					"key_isEvaluator");// 是否经纪人
			if (isEvaluator) {
				intent.setClass(this, OpenAccountActivity.class);
			} else {
				intent.setClass(this, ForgetPasswordActivity.class);
				intent.putExtra("title", "修改密码 ");
				intent.putExtra("startFlag", 2);
			}
			startActivity(intent);
			settingTalkingOnEvent("修改密码 ");
			break;
		case R.id.rel_switchevn:// 切换环境
			intent.setClass(this, SwitchEvnActivity.class);
			startActivity(intent);
			settingTalkingOnEvent("切换环境");
			break;
		case R.id.rel_about:// 关于
			intent.setClass(this, AboutMeActivity.class);
			startActivity(intent);
			settingTalkingOnEvent("关于又一车");
			break;
		case R.id.btn_open_account:// 开户
			openAccount();
			settingTalkingOnEvent("开户");
			break;
		case R.id.btn_exit:
			settingTalkingOnEvent("退出");
			exit();
			break;
		}
	}

	/**
	 * 开户
	 */
	private void openAccount() {
		Intent intent = new Intent();
		intent.setClass(this, OpenAccountActivity.class);
		startActivity(intent);
	}
	/**
	 * 退出
	 */
	private void exit() {
		// Logout is handed to GotoUtil, which receives this activity.
		GotoUtil.getInstance().logout(this);
	}

	/**
	 * Every event from this screen uses the category "我的设置", with the label passed in.
	 */
	private void settingTalkingOnEvent(String event_label) {
		talkingOnEvent("我的设置",event_label);
	}
}
