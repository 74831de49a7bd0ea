/*
 * Lists the company's bank accounts from the business-info request and lets the user add one.
 * initViews shows a loading dialog and binds an adapter to the bankAccounts list. initData then
 * fetches the data, replaces the list contents and dismisses the dialog whether the call succeeds
 * or fails. An account returned from the add screen is appended to the same list, and the adapter
 * is notified.
 */
package com.velrelin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrelin.adapter.BankAccountAdapter;
import com.velrelin.base.BaseActivity;
import com.velrelin.customview.CustomProgressDialog;
import com.velrelin.entity.BankAccount;
import com.velrelin.entity.BizInfo;
import com.velrelin.http.HttpConnectionData;
import com.velrelin.http.NormalRequestCallBack;
import com.velrelin.parse.ParseJson;
import com.velrelin.yournextcar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 公司银行账户详情
 * @fileName:com.velrelin.activity.BankAccountActivity.java
 */
public class BankAccountActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_back;
    private TextView tv_title;
    private ListView listView;
    private BankAccountAdapter adapter;
    /**
     * Handed to the adapter when it is created; every change to this list is followed by
     * notifyDataSetChanged.
     */
    private List<BankAccount> bankAccounts = new ArrayList<BankAccount>();
    /**
     * 加载视图
     */
    private CustomProgressDialog loding;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_bank_account);

    }

    @Override
    public void initViews() {
        // The dialog is shown before the request starts; initData depends on it and on adapter
        // already being created here.
        loding = new CustomProgressDialog(this, "加载中...");
        loding.show();
        listView = (ListView) findViewById(R.id.listview);
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("公司账户");
        adapter = new BankAccountAdapter(bankAccounts,this);
        listView.setAdapter(adapter);

    }

    @Override
    public void initData() {
        HttpConnectionData.getInstance().getBizInfo(new NormalRequestCallBack() {
            @Override
            public void onSuccess(String result) {
                BizInfo info = ParseJson.getInstance().parseUserBasicInfo(result);
                // A null parse result or a missing account list keeps whatever the list already
                // holds.
                List<BankAccount> list = info == null ? null : info.getBank_accounts();
                if(list != null){
                    bankAccounts.clear();
                    bankAccounts.addAll(list);
                    adapter.notifyDataSetChanged();
                }
                // The dialog is dismissed on both the success and error paths, so it does not stay
                // up after the request ends.
                if (loding.isShowing()) {
                    loding.dismiss();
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

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();;
                break;
        }
    }

    /**
     * Has the (View) signature of a layout click handler and is not called from this class; it
     * opens the add screen with request code 2, and the reply comes back through onActivityResult.
     */
    public void onClickAdd(View view){
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(),AddBankAccountActivity.class);
        startActivityForResult(intent,2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply carrying a non-null bankAccount extra adds an entry, which goes
        // at the end of the list.
        if(resultCode == RESULT_OK){
            BankAccount bankAccount = (BankAccount)data.getSerializableExtra("bankAccount");
            if(bankAccount != null){
                bankAccounts.add(bankAccount);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
