/*
 * Developer screen for choosing which server host the app uses. initData ticks the checkbox that
 * matches the host stored in preferences. A tap on a row or on its checkbox saves that host, shows
 * a toast saying a restart is needed, and ticks only that box through setChecked. Other rows reset
 * the first-launch flag or open the scanner screen.
 */
package com.velrelin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.velrelin.utils.PublicSharedPreUtil;
import com.velrelin.utils.SharedPrefUtils;
import com.velrelin.widget.OperationActivity;
import com.velrelin.yournextcar.R;
import com.velrelin.zxing.my_scaner_exm.EntranceScanActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换环境界面
 */
public class SwitchEvnActivity extends OperationActivity implements
		View.OnClickListener {
	private RelativeLayout rel_switch_uat, rel_switch_pro, rel_reset;
	private RelativeLayout rel_switch_bizuat;
	private CheckBox cb_uat, cb_bizuat, cb_pro;
	private RelativeLayout mRelaQRcode;
	/**
	 * Holds the three host checkboxes in one list so that setChecked can untick every box but the
	 * chosen one.
	 */
	private List<CheckBox> checkBoxs = new ArrayList<CheckBox>();

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_switch_evn);
	}

	@Override
	public void initViews() {
		setTitle("切换环境");
		rel_switch_uat = (RelativeLayout) findViewById(R.id.rel_switch_uat);
		rel_switch_bizuat = (RelativeLayout) findViewById(R.id.rel_switch_bizuat);
		rel_switch_pro = (RelativeLayout) findViewById(R.id.rel_switch_pro);
		rel_reset = (RelativeLayout) findViewById(R.id.rel_reset);
		mRelaQRcode = (RelativeLayout) findViewById(R.id.rela_QRcode);
		cb_uat = (CheckBox) findViewById(R.id.cb_uat);
		cb_bizuat = (CheckBox) findViewById(R.id.cb_bizuat);
		cb_pro = (CheckBox) findViewById(R.id.cb_pro);
		checkBoxs.add(cb_uat);
		checkBoxs.add(cb_bizuat);
		checkBoxs.add(cb_pro);
	}

	@Override
	public void initData() {
		String currentEvn = PublicSharedPreUtil.getInstance().getEvnUrl();
		// No stored host counts as production; a stored value that matches none of the three known
		// hosts leaves every box unticked.
		if (currentEvn == null || currentEvn.length() == 0) {
			// 默认环境
			cb_pro.setChecked(true);
		} else if ("http://uat.carbiz.example".equals(currentEvn)) {
			cb_uat.setChecked(true);
		} else if ("http://bizuat.carbiz.example".equals(currentEvn)) {
			cb_bizuat.setChecked(true);
		} else if ("http://b.carbiz.example".equals(currentEvn)) {
			cb_pro.setChecked(true);
		}
	}

	@Override
	protected void getIntentData(Bundle savedInstanceState) {
	}

	@Override
	protected void setListener() {
		rel_switch_uat.setOnClickListener(this);
		rel_switch_bizuat.setOnClickListener(this);
		rel_switch_pro.setOnClickListener(this);
		rel_reset.setOnClickListener(this);
		// Checkboxes share their rows' listener, so tapping either saves the same host; setChecked
		// then re-ticks the box even if the tap had just cleared it.
		cb_uat.setOnClickListener(this);
		cb_bizuat.setOnClickListener(this);
		cb_pro.setOnClickListener(this);
		mRelaQRcode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_switch_uat:
		case R.id.cb_uat:
			// 切换成功后，要重新启动APP
			PublicSharedPreUtil.getInstance().saveEvnUrl("http://uat.carbiz.example");
			showLongToast("成功修改服务Host为：UAT环境 ，关闭App重新启动登陆生效");
			setChecked(cb_uat);
			break;
		case R.id.rel_switch_bizuat:
		case R.id.cb_bizuat:
			// 切换成功后，要重新启动APP
			PublicSharedPreUtil.getInstance().saveEvnUrl("http://bizuat.carbiz.example");
			showLongToast("成功修改服务Host为：BizUAT环境 ，关闭App重新启动登陆生效");
			setChecked(cb_bizuat);
			break;
		case R.id.rel_switch_pro:
		case R.id.cb_pro:
			PublicSharedPreUtil.getInstance().saveEvnUrl("http://b.carbiz.example");
			showLongToast("成功修改服务Host为：正式环境 ，关闭App重新启动登陆生效");
			setChecked(cb_pro);
			break;
		case R.id.rel_reset:
			// 重置软件启动时的状态
			SharedPrefUtils.saveBoolean(getApplicationContext(), "isFirst", true);
			showLongToast("重置成功");
			break;
		case R.id.rela_QRcode:
			// 扫码页面
			Intent intent_new = new Intent(this, EntranceScanActivity.class);
			startActivity(intent_new);
			break;
		}
	}

	/**
	 * Compares by reference, so exactly one of the three boxes ends up ticked.
	 */
	private void setChecked(CheckBox selectedBox) {
		for (CheckBox cb : checkBoxs) {
			if (cb == selectedBox) {
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			}
		}
	}

}
