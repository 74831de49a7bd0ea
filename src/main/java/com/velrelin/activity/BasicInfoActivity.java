/*
 * Shows the signed-in business's basic profile and lets the user edit its low and high price
 * bounds. initData fetches the record, parses it with ParseJson and fills the views, keeping the
 * two prices in right_low and right_high as the last confirmed values. update turns the price
 * fields into editors, commit sends the edited values, and cancle returns to read-only display
 * from the confirmed values. A successful commit reuses cancle to leave edit mode.
 */
package com.velrelin.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrelin.customview.CustomProgressDialog;
import com.velrelin.entity.BizInfo;
import com.velrelin.http.HttpConnectionData;
import com.velrelin.http.NormalRequestCallBack;
import com.velrelin.parse.ParseJson;
import com.velrelin.widget.OperationActivity;
import com.velrelin.yournextcar.R;

public class BasicInfoActivity extends OperationActivity implements
		View.OnClickListener {

	private TextView tv_login_name;
	private TextView tv_name;
	private TextView tv_type;
	private TextView tv_city;
	private EditText et_price_low;
	private EditText et_price_high;
	private LinearLayout lin_commit;
	private Button bt_update;
	private Button bt_commit;
	private Button bt_cancle;

	/**
	 * Last prices confirmed by the server, kept without the currency sign; they stay null until
	 * the first fetch succeeds, and update and cancle both read them.
	 */
	private String right_low;
	private String right_high;

	/**
	 * Two separate dialogs: loding covers the initial fetch and updateloding covers a price
	 * submission.
	 */
	private CustomProgressDialog loding;
	private CustomProgressDialog updateloding;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_basicinfo);
	}

	@Override
	public void initViews() {
		setTitle("基本信息");
		loding = new CustomProgressDialog(this, "加载中...");
		updateloding = new CustomProgressDialog(this, "提交中...");

		// Shown before initData starts the request; both callbacks dismiss it, so it stays up
		// until the fetch ends either way.
		loding.show();
		tv_login_name = (TextView) findViewById(R.id.tv_login_name);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_city = (TextView) findViewById(R.id.tv_city);
		et_price_low = (EditText) findViewById(R.id.et_price_low);
		et_price_high = (EditText) findViewById(R.id.et_price_high);
		lin_commit = (LinearLayout) findViewById(R.id.lin_commit);
		bt_update = (Button) findViewById(R.id.bt_update);
		bt_commit = (Button) findViewById(R.id.bt_commit);
		bt_cancle = (Button) findViewById(R.id.bt_cancle);
		// Prices start read-only; only update enables them.
		et_price_low.setEnabled(false);
		et_price_high.setEnabled(false);
	}

	@Override
	public void initData() {
		HttpConnectionData.getInstance().getBizInfo(
				new NormalRequestCallBack() {

					@Override
					public void onSuccess(String ret) {
						if (loding.isShowing()) {
							loding.dismiss();
						}
						// A null parse result leaves the views empty, though the dialog is already
						// closed.
						BizInfo info = ParseJson.getInstance()
								.parseUserBasicInfo(ret);
						if (info != null) {
							tv_login_name.setText(info.getLogin_name());
							tv_name.setText(info.getName());
							tv_type.setText(info.getBiz_type());
							tv_city.setText(info.getBiz_city());
							// The shown price carries a yen sign while right_low and right_high
							// keep the bare value, so update can put an editable number back; for
							// example a low price of 8 shows as ￥8 and is stored as 8.
							et_price_low.setText("￥" + info.getBiz_price_low());
							et_price_high.setText("￥"
									+ info.getBiz_price_high());
							right_low = info.getBiz_price_low() + "";
							right_high = info.getBiz_price_high() + "";
						}
					}

					@Override
					public void onError(int errorCode, String msg) {
						if (loding.isShowing()) {
							loding.dismiss();
						}
					}
				});
	}

	@Override
	protected void getIntentData(Bundle savedInstanceState) {
	}

	@Override
	protected void setListener() {
		img_back.setOnClickListener(this);
		bt_commit.setOnClickListener(this);
		bt_update.setOnClickListener(this);
		bt_cancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_update:
			update();
			break;
		case R.id.bt_commit:
			commit();
			break;
		case R.id.bt_cancle:
			cancle();
			break;
		case R.id.img_back:
			finish();
			break;

		default:
			break;
		}
	}

	@SuppressLint({ "ResourceAsColor", "NewApi" })
	private void cancle() {
		// Leaves edit mode: hides the commit and cancel row, locks the fields, drops the edit
		// background and shows the confirmed prices right-aligned with the sign again, discarding
		// unsaved text.
		bt_update.setVisibility(View.VISIBLE);
		lin_commit.setVisibility(View.GONE);
		et_price_low.setEnabled(false);
		et_price_high.setEnabled(false);
		et_price_low.setBackgroundDrawable(null);
		et_price_high.setBackgroundDrawable(null);
		et_price_low.setText("￥" + right_low);
		et_price_high.setText("￥" + right_high);
		et_price_low.setGravity(Gravity.RIGHT);
		et_price_high.setGravity(Gravity.RIGHT);
	}

	private void commit() {
		final String low = et_price_low.getText().toString();
		final String high = et_price_high.getText().toString();
		// An empty field aborts silently, with no request and no message; the fields stay
		// editable.
		if (low.length() == 0 || high.length() == 0) {
			return;
		}

		updateloding.show();
		HttpConnectionData.getInstance().updateBasicInfo(low, high,
				new NormalRequestCallBack() {

					@Override
					public void onError(int errorCode, String msg) {
						if (updateloding.isShowing()) {
							updateloding.dismiss();
						}
						failUpdate(low, high);
					}

					@Override
					public void onSuccess(String ret) {
						if (updateloding.isShowing()) {
							updateloding.dismiss();
						}
						// The reply counts as success only when it equals the submitted high
						// price; for example sending 5 and 20 needs the reply 20. Only then are
						// the new values adopted as confirmed and edit mode closed.
						if (ret != null && ret.length() > 0 && ret.equals(high)) {
							showLongToast("修改成功");
							right_low = low;
							right_high = high;
							cancle();
						} else {
							showLongToast("修改失败");
							failUpdate(low, high);
						}
					}

				});
	}

	/**
	 * Puts the attempted values back into the still-editable fields so the user can retry without
	 * retyping.
	 */
	private void failUpdate(final String low, final String high) {
		et_price_low.setText(low);
		et_price_high.setText(high);
	}

	private void update() {
		// Swaps the update button for the commit and cancel row, replaces the shown text with the
		// bare confirmed numbers so commit sends no currency sign, then enables and centres the
		// fields.
		bt_update.setVisibility(View.GONE);
		lin_commit.setVisibility(View.VISIBLE);
		et_price_low.setText(right_low);
		et_price_high.setText(right_high);
		et_price_low.setEnabled(true);
		et_price_high.setEnabled(true);
		et_price_low.setBackgroundResource(R.drawable.shape_edt_bg);
		et_price_high.setBackgroundResource(R.drawable.shape_edt_bg);
		et_price_low.setGravity(Gravity.CENTER);
		et_price_high.setGravity(Gravity.CENTER);
	}

}
