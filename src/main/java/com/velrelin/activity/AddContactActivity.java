/*
 * Collects name, position, mobile, landline and WeChat fields, all of which must be filled, and
 * posts them as a Contact through HttpConnectionData.addContact behind a progress dialog. A
 * non-empty server reply returns the locally built Contact to the caller as the "contact" extra
 * with RESULT_OK and closes the screen. An error or an empty reply only closes the dialog.
 */
package com.velrelin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velrelin.customview.CustomProgressDialog;
import com.velrelin.entity.Contact;
import com.velrelin.http.HttpConnectionData;
import com.velrelin.http.NormalRequestCallBack;
import com.velrelin.widget.OperationActivity;
import com.velrelin.yournextcar.R;

public class AddContactActivity extends OperationActivity {

	private EditText et_name;
	private EditText et_position;
	private EditText et_mobile;
	private EditText et_tel;
	private EditText et_wechat;
	private Button btn_submit;
	
	private CustomProgressDialog loading;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_add_contact);
	}

	@Override
	public void initViews() {
		setTitle("添加联系人");
		et_name = (EditText) findViewById(R.id.et_name);
		et_position = (EditText) findViewById(R.id.et_position);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_wechat = (EditText) findViewById(R.id.et_wechat);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	public void initData() {
	}

	@Override
	protected void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	protected void setListener() {
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				upLoadContact();
			}
		});
	}

	private void upLoadContact() {
		final String name = et_name.getText().toString();
		final String position = et_position.getText().toString();
		final String mobile = et_mobile.getText().toString();
		final String tel = et_tel.getText().toString();
		final String wechat = et_wechat.getText().toString();

		// Fields are checked in form order, and only the first empty one is reported; for example,
		// if position and tel are both blank, only the position toast appears.
		if (name.length() == 0) {
			Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
			return;
		}

		if (position.length() == 0) {
			Toast.makeText(this, "请输入职位", Toast.LENGTH_SHORT).show();
			return;
		}

		if (mobile.length() == 0) {
			Toast.makeText(this, "请输入手机", Toast.LENGTH_SHORT).show();
			return;
		}

		if (tel.length() == 0) {
			Toast.makeText(this, "请输入固话", Toast.LENGTH_SHORT).show();
			return;
		}

		if (wechat.length() == 0) {
			Toast.makeText(this, "请输入微信", Toast.LENGTH_SHORT).show();
			return;
		}

		// The dialog is created on the first submit and reused on retries.
		if (loading == null) {
			loading = new CustomProgressDialog(this, "提交中...");
		}
		loading.show();
		final Contact contact = new Contact();
		contact.setName(name);
		contact.setPosition(position);
		contact.setTel(tel);
		contact.setMobile(mobile);
		contact.setWechat(wechat);
		
		HttpConnectionData.getInstance().addContact(contact, new NormalRequestCallBack() {
			@Override
			public void onSuccess(String ret) {
				loading.dismiss();
				// A null or empty reply counts as failure: the dialog is gone, but no result is
				// set and the form stays open.
				if (ret == null || ret.length() <= 0) {
					return;
				}
				Intent intent = new Intent();
				// The extra carries the object built from the form fields, not data parsed from
				// ret.
				intent.putExtra("contact", contact);
				setResult(RESULT_OK, intent);
				finish();
			}
			
			@Override
			public void onError(int errorCode, String msg) {
				// No message is shown on error; the form keeps its input, so the user can submit
				// again.
				loading.dismiss();
			}
		});
	}
}
