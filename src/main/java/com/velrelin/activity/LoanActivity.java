/*
 * Shows a loan information page in a WebView with one apply button whose state comes from the
 * server. initViews loads the page and disables the button, and initData then asks for the loan
 * status and enables the button only when that status is 0. A click either prompts evaluator
 * accounts to open an account first or submits the application through applyLoan. A successful
 * submission posts an update event and reruns initData, so the button shows the new status. The
 * back key opens MainActivity in place of the default back action.
 */
package com.velrelin.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.velrelin.customview.CustomAlertDialog;
import com.velrelin.http.HttpConnectionData;
import com.velrelin.http.NormalRequestCallBack;
import com.velrelin.parse.ParseJson;
import com.velrelin.utils.LoginInfoSPUtil;
import com.velrelin.utils.MsgEventBus;
import com.velrelin.widget.OperationActivity;
import com.velrelin.yournextcar.R;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * @Description: 车商贷
 */
public class LoanActivity extends OperationActivity {

    private WebView webView;
    private Button btnApplyLoan;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_loan);
        setPageNameForPageTime("车商贷");
    }

    @Override
    public void initViews() {

        setTitle("车商贷");

        btnApplyLoan = (Button) findViewById(R.id.btn_apply_loan);

        webView = (WebView) findViewById(R.id.loan_webView);
        // A plain WebViewClient keeps links opened from the page inside this WebView instead of
        // handing them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSaveFormData(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(false);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        String url = "http://asset.example/biz_app/web/index_2.html";
        webView.loadUrl(url);

        // The button starts disabled. Only a status response with status 0 enables it, so a failed
        // or empty status request leaves it disabled.
        btnApplyLoan.setEnabled(false);

    }

    @Override
    public void initData() {
        HttpConnectionData.getInstance().getLoanStatus(new NormalRequestCallBack() {

            @Override
            public void onSuccess(String ret) {
                // The parsed map is expected to hold an Integer under "status" and a description
                // under "statusDesc". A null or empty map leaves the button as it was.
                Map<String, Object> maps = ParseJson.getInstance().parseLoanStatus(ret);

                if (maps != null && maps.size() > 0) {
                    int status = (Integer) maps.get("status");
                    // Status 0 means the user may apply, so the button is enabled, relabelled and
                    // turned blue. Any other value disables it, turns it grey and shows the
                    // server's description as its text.
                    if (status == 0) {
                        // 可以申请
                        btnApplyLoan.setEnabled(true);
                        btnApplyLoan.setText("马上申请");
                        btnApplyLoan.setBackgroundResource(R.drawable.selector_round_btn_blue);
                    } else {
                        // 不可申请，显示状态描述
                        btnApplyLoan.setEnabled(false);
                        btnApplyLoan.setBackgroundResource(R.drawable.selector_round_btn_grey);
                        // Concatenating with "" converts the stored Object to text, so a null
                        // description is shown as "null".
                        btnApplyLoan.setText(maps.get("statusDesc") + "");
                    }
                }

            }

            // Status errors are ignored, so the button keeps whatever state it had.
            @Override
            public void onError(int errorCode, String msg) {

            }
        });
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        btnApplyLoan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // talkingdata 统计
                talkingOnEvent("我的车商贷", "申请");

                // The evaluator flag from the stored login info picks the path. Evaluators get a
                // dialog asking them to open an account first, whose positive button opens
                // OpenAccountActivity. All other users submit the application directly.
                boolean isEvaluator = LoginInfoSPUtil.getInstance().getLoginInfo("key_isEvaluator");
                if (isEvaluator) {
                    CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(LoanActivity.this);
                    builder.setTitle("温馨提示");
                    builder.setMessage("您还没有开户，点击马上开户，开户成功后，您就可以出价以及申请车商贷了");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("马上开户", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.setClass(LoanActivity.this, OpenAccountActivity.class);
                            startActivity(intent);
                        }
                    });
                    builder.show();
                } else {
                    applyLoan();
                }
            }
        });

    }

    private void applyLoan() {
        // Submits the application. On success it shows a confirmation dialog, broadcasts the
        // change and queries the status again. Errors are ignored, so nothing on screen changes.
        HttpConnectionData.getInstance().applyLoan(new NormalRequestCallBack() {

            @Override
            public void onSuccess(String ret) {
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(LoanActivity.this);
                builder.setMessage("您已经提交申请，客服人员将会在3个工作日内联系您，请保持电话畅通，谢谢！");
                builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();

                // Announces the change on the default EventBus under the key
                // "bus_update_loan_stauts". The following initData call then switches this button
                // to whatever status the server now reports.
                EventBus.getDefault().post(new MsgEventBus("bus_update_loan_stauts"));

                initData();

            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back does not call super here. It starts MainActivity with the extra "ds" set to 0.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("ds", 0);
        startActivity(intent);
    }
}
