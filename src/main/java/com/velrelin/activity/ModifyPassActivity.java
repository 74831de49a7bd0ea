/*
 * Lets the user change their password. initViews binds three input fields, and setListener
 * attaches a submit handler that checks them in order. Only a fully valid entry reaches
 * commitUpdate, which shows a progress dialog while the change request runs and closes the screen
 * once the server reports success.
 */
package com.velrelin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velrelin.customview.CustomProgressDialog;
import com.velrelin.http.HttpConnectionData;
import com.velrelin.http.NormalRequestCallBack;
import com.velrelin.widget.OperationActivity;
import com.velrelin.yournextcar.R;

/**
 * 修改密码
 * 
 * 
 */
public class ModifyPassActivity extends OperationActivity {

    private Button btn_submit;
    private EditText et_old_pass, et_new_pass, et_new_pass_confirm;
    private CustomProgressDialog loading;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_modify_pass);
    }

    @Override
    public void initViews() {
        setTitle("修改密码");
        et_old_pass = (EditText) findViewById(R.id.et_old_pass);
        et_new_pass = (EditText) findViewById(R.id.et_new_pass);
        et_new_pass_confirm = (EditText) findViewById(R.id.et_new_pass_confirm);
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

                // Each value is trimmed before it is checked, so a field holding only spaces
                // counts as empty, and outer spaces are never sent as part of a password.
                String old_pass = et_old_pass.getText().toString().trim();
                String new_pass = et_new_pass.getText().toString().trim();
                String new_pass_confirm = et_new_pass_confirm.getText().toString().trim();

                // Checks run in field order and stop at the first failure. The toast for an empty
                // field reuses that field's hint text, so editing a hint in the layout also
                // changes the message.
                if (old_pass.length() == 0) {

                    Toast.makeText(getApplicationContext(), et_old_pass.getHint().toString(),
                            Toast.LENGTH_LONG).show();

                } else if (new_pass.length() == 0) {

                    Toast.makeText(getApplicationContext(), et_new_pass.getHint().toString(),
                            Toast.LENGTH_LONG).show();

                } else if (new_pass_confirm.length() == 0) {

                    Toast.makeText(getApplicationContext(),
                            et_new_pass_confirm.getHint().toString(), Toast.LENGTH_LONG).show();

                } else if (!new_pass.equals(new_pass_confirm)) {

                    // Reached only when all three fields are non-empty, so this fires for two
                    // different typed values, for example "abc" and "abd".
                    Toast.makeText(getApplicationContext(), "您两次输入的新密码不一致", Toast.LENGTH_SHORT)
                            .show();

                } else {
                    /* 提交修改 */
                    commitUpdate(old_pass, new_pass);
                }
            }
        });
    }

    /* 提交修改 */
    private void commitUpdate(String old_pass, String new_pass) {

        // The dialog is created on the first submit and reused afterwards, so repeated submits
        // share one instance.
        if (loading == null) {
            loading = new CustomProgressDialog(this, "提交中...");
        }

        loading.show();

        HttpConnectionData.getInstance().changePassword(old_pass, new_pass,
                new NormalRequestCallBack() {

                    @Override
                    public void onError(int errorCode, String msg) {
                        // On failure only the dialog closes; the screen and the typed values stay
                        // so the user can submit again.
                        loading.dismiss();
                    }

                    @Override
                    public void onSuccess(String ret) {
                        loading.dismiss();
                        Toast.makeText(getApplicationContext(), "密码修改成功", Toast.LENGTH_SHORT)
                                .show();
                        finish();
                    }

                });
    }

}
