/*
 * Shows the business's contact list and lets the user add a contact. A loading dialog is shown
 * while the business-info request runs and is dismissed when the request succeeds or fails. On
 * success, the parsed contacts replace the contents of the list that the adapter displays. A
 * contact returned by AddContactActivity is appended to that same list without another request.
 * The request callbacks use the adapter and the dialog created in initViews, so initViews must run
 * before the response arrives.
 */
package com.velrelin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrelin.adapter.ContactAdapter;
import com.velrelin.base.BaseActivity;
import com.velrelin.customview.CustomProgressDialog;
import com.velrelin.entity.BizInfo;
import com.velrelin.entity.Contact;
import com.velrelin.http.HttpConnectionData;
import com.velrelin.http.NormalRequestCallBack;
import com.velrelin.parse.ParseJson;
import com.velrelin.yournextcar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：联系人
 */
public class ContactActivioty extends BaseActivity implements View.OnClickListener {
    private ImageView img_back;
    private TextView tv_title;
    /**
     * The adapter is built on this exact instance, so it is cleared and refilled in place rather
     * than reassigned; otherwise notifyDataSetChanged would show nothing new.
     */
    private List<Contact> contacts=new ArrayList<>();
    private ListView listView;
    private ContactAdapter adapter;
    private CustomProgressDialog loding;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_contact);
    }

    @Override
    public void initViews() {
        // This dialog is dismissed only inside the initData callbacks, once on success and once on
        // error.
        loding = new CustomProgressDialog(this, "加载中...");
        loding.show();
        listView = (ListView) findViewById(R.id.listview);
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("联系人");

        adapter = new ContactAdapter(contacts,this);
        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        HttpConnectionData.getInstance().getBizInfo(new NormalRequestCallBack() {
            @Override
            public void onSuccess(String result) {
                BizInfo bizInfo = ParseJson.getInstance().parseUserBasicInfo(result);
                // A null BizInfo or a null contact list leaves the current rows as they are. A
                // non-null empty list still clears them.
                List<Contact> contactList = bizInfo == null ? null : bizInfo.getContacts();
                if (null != contactList) {
                    contacts.clear();
                    contacts.addAll(contactList);
                    adapter.notifyDataSetChanged();
                }
                // isShowing is checked first, so a dialog the user already dismissed is not
                // dismissed a second time.
                if (loding.isShowing()) {
                    loding.dismiss();
                }
            }

            @Override
            public void onError(int errorno, String errorMsg) {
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
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * Takes a View, which is the form a layout onClick handler needs. Starts the add screen with
     * request code 2.
     */
    public void onClickAdd(View view){
        Intent intent=new Intent();
        intent.setClass(getApplicationContext(),AddContactActivity.class);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any RESULT_OK result that carries a Serializable
        // "contact" extra is appended here.
        if (resultCode==RESULT_OK) {
            Contact contact=(Contact)data.getSerializableExtra("contact");
            if (null!=contact) {
                contacts.add(contact);
                adapter.notifyDataSetChanged();
            }
        }

    }
}
