/*
 * Collects a bank name and an account number, stopping with a toast when either is empty, then
 * sends them as a BankAccount through HttpConnectionData.addAccount behind a progress dialog. On a
 * non-empty server reply, the same BankAccount object goes back to the caller as the "bankAccount"
 * extra with RESULT_OK, and the screen closes. On an error or an empty reply, only the dialog
 * closes and the form stays open with its input.
 */
package com.velrelin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velrelin.customview.CustomProgressDialog;
import com.velrelin.entity.BankAccount;
import com.velrelin.http.HttpConnectionData;
import com.velrelin.http.NormalRequestCallBack;
import com.velrelin.widget.OperationActivity;
import com.velrelin.yournextcar.R;

public class AddBankAccountActivity extends OperationActivity {

	private EditText et_bank;
	private EditText et_account;
	private Button btn_submit;
	
	private CustomProgressDialog loading;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_add_bank_account);
	}

	@Override
	public void initViews() {
		et_bank = (EditText) findViewById(R.id.et_bank);
		et_account = (EditText) findViewById(R.id.et_account);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		setTitle("添加公司账户");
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
				upLoad();
			}
		});
	}

	private void upLoad() {
		final String bank = et_bank.getText().toString();
		final String account = et_account.getText().toString();
		if (bank.length() == 0) {
			showLongToast("请输入银行");
			return;
		}
		if (account.length() == 0) {
			Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog is built on the first submit and reused by later ones.
		if (loading == null) {
			loading = new CustomProgressDialog(this, "提交中...");
		}
		loading.show();
		final BankAccount bankAccount = new BankAccount();
		bankAccount.setBank(bank);
		bankAccount.setAccount(account);
		
		HttpConnectionData.getInstance().addAccount(bankAccount, new NormalRequestCallBack() {

			@Override
			public void onError(int errorCode, String msg) {
				loading.dismiss();
			}

			@Override
			public void onSuccess(String ret) {
				loading.dismiss();
				// An empty or null reply is handled like a failure: no result is set and the
				// activity stays open.
				if (ret == null || ret.length() <= 0) {
					return;
				}
				Intent intent = new Intent();
				// The returned object is the one built locally from the form, not one parsed from
				// ret.
				intent.putExtra("bankAccount", bankAccount);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
