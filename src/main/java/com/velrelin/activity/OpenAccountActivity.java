/*
 * Lets a dealer open an account, either by paying a deposit or by submitting an application for
 * review, after the form passes validation. fromFlag controls the path. When it is 3, the phone
 * and verification-code fields are shown, and both flows first log in through tempLogin with the
 * phone number and code. Otherwise they go straight to their request. The pay flow runs validate,
 * then changeBizInfoRequest, then the payment screen, then onActivityResult. The apply flow ends
 * in bizApplyRequest and finishes the screen. Both flows share the lazily created loading dialog,
 * and the send-code countdown keeps its state in seconds and handler.
 */
package com.velrelin.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.bean.login.LoginInfo;
import com.velrelin.bean.login.LoginTempBean;
import com.velrelin.customview.CustomAlertDialog;
import com.velrelin.customview.CustomProgressDialog;
import com.velrelin.http.HttpConnectionData;
import com.velrelin.http.NormalRequestCallBack;
import com.velrelin.utils.LogUtils;
import com.velrelin.utils.LoginInfoSPUtil;
import com.velrelin.utils.UserInfoUtil;
import com.velrelin.webview.NormalWebViewActivity;
import com.velrelin.widget.OperationActivity;
import com.velrelin.yournextcar.R;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * initViews reads fromFlag to choose which blocks are visible, so getIntentData has to have run
 * before initViews does.
 */
public class OpenAccountActivity extends OperationActivity implements View.OnClickListener
{

    private EditText et_phone_num, et_code, et_userName, et_password, et_name, et_city;
    private Button btn_pay_open, btn_commit_apply, btn_send_code;
    private TextView tx_agreement;
    private CheckBox cb_agree;
    private CustomProgressDialog loading;
    private RelativeLayout rel_num_block, rel_verify_block;
    /**
     * Read once in getIntentData and kept across recreation. The value 3 enables the
     * phone-plus-code login path, and 1 suppresses the jump to MainActivity after payment. Any
     * other value, including the default -1, takes neither branch.
     */
    private int fromFlag;

    /**
     * Request code for the payment screen; onActivityResult reacts only to this code.
     */
    private final int REQUEST_ONLINE = 1;

    @Override
    public void initContentView()
    {
        setContentView(R.layout.activity_open_account);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState)
    {
        // On recreation the value comes from the bundle written in onSaveInstanceState, so it is
        // not lost if the intent extra is absent. A missing extra yields -1.
        if (null != savedInstanceState)
        {
            fromFlag = savedInstanceState.getInt("fromFlag");
        } else
        {
            fromFlag = getIntent().getIntExtra("fromFlag", -1);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("fromFlag", fromFlag);
    }

    @Override
    public void initViews()
    {
        setTitle("车商开户");

        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        et_code = (EditText) findViewById(R.id.et_code);
        et_userName = (EditText) findViewById(R.id.et_userName);
        et_password = (EditText) findViewById(R.id.et_password);
        et_name = (EditText) findViewById(R.id.et_name);
        et_city = (EditText) findViewById(R.id.et_city);
        cb_agree = (CheckBox) findViewById(R.id.cb_agree);
        tx_agreement = (TextView) findViewById(R.id.tx_agreement);
        btn_pay_open = (Button) findViewById(R.id.btn_pay_open);
        btn_commit_apply = (Button) findViewById(R.id.btn_commit_apply);
        // The button label embeds the deposit amount held by the application object at the time
        // the views are built.
        btn_pay_open.setText("支付" + BaseApplication.getInstance().getInitMoney() + "元保证金，即刻开户");

        rel_num_block = (RelativeLayout) findViewById(R.id.rel_num_block);
        rel_verify_block = (RelativeLayout) findViewById(R.id.rel_verify_block);
        btn_send_code = (Button) findViewById(R.id.btn_send_code);

        // Only fromFlag 3 collects a phone number and code. Other flows either send no phone
        // number (pay) or take it from UserInfoUtil (apply).
        if (fromFlag == 3)
        {
            rel_verify_block.setVisibility(View.VISIBLE);
            rel_num_block.setVisibility(View.VISIBLE);
        } else
        {
            rel_verify_block.setVisibility(View.GONE);
            rel_num_block.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener()
    {
        tx_agreement.setOnClickListener(this);
        btn_pay_open.setOnClickListener(this);
        btn_commit_apply.setOnClickListener(this);
        btn_send_code.setOnClickListener(this);
    }

    @Override
    public void initData()
    {

    }

    @Override
    public void onClick(View v)
    {
        // Each clickable view registered in setListener is dispatched here by its id.
        switch (v.getId())
        {
            case R.id.btn_send_code:
                sendCodeAction();
                break;
            case R.id.tx_agreement:
                Intent intent = new Intent();
                // The agreement opens in the in-app web view, which receives its page title and
                // address as extras.
                intent.setClass(OpenAccountActivity.this, NormalWebViewActivity.class);
                intent.putExtra("title", "车商代理服务协议");
                intent.putExtra("url", "http://asset.vendor.example/biz_app/announcement/%E5%8D%8F%E8%AE%AE-%E8%BD%A6%E5%95%86%E5%A7%94%E6%89%98%E4%BB%A3%E7%90%86%E6%9C%8D%E5%8A%A1.html");
                startActivity(intent);
                break;
            case R.id.btn_pay_open:
                payOpenAction();
                break;
            case R.id.btn_commit_apply:
                commitApplyAction();
                break;
            default:
                break;
        }
    }

    /**
     * The phone number is checked only for length and first character. For example, "13800000000"
     * passes, while "2380000000" or a 10-character entry is rejected. An empty field shows the
     * field's own hint as the toast.
     */
    private void sendCodeAction()
    {
        String phone_num = et_phone_num.getText().toString();
        if (phone_num.length() == 0)
        {
            showLongToast(et_phone_num.getHint().toString());
        } else if (phone_num.length() != 11 || !phone_num.startsWith("1"))
        {
            showLongToast("请输入正确的手机号");
        } else
        {
            // The button is disabled before the request is sent, so repeated taps cannot fire a
            // second request while the first is pending.
            setButtonUnEnable("发送中...");
            requstCode(phone_num);
        }
    }

    /**
     * A parse exception is swallowed and leaves codeBean null, which is handled like any other
     * failure. On success, message 0 starts the countdown. On failure, the button is re-enabled.
     * Server code "1" shows the already-a-member dialog instead of the server message.
     */
    private void requstCode(final String phone_num)
    {
        HttpConnectionData.getInstance().getCodeForLogin(phone_num, new NormalRequestCallBack()
        {
            @Override
            public void onSuccess(String ret)
            {
                LoginTempBean codeBean = null;
                try
                {
                    codeBean = JSONObject.parseObject(ret, LoginTempBean.class);
                } catch (Exception e)
                {
                }
                if (codeBean != null)
                {
                    if (codeBean.isSuccess())
                    {
                        showShortToast("验证码发送成功");
                        handler.sendEmptyMessage(0);
                    } else
                    {
                        setButtonEnable("重新获取");
                        if ("1".equals(codeBean.getCode()))
                        {
                            alreadyOpenUserDialog();
                        } else
                        {
                            showLongToast(codeBean.getMessage());
                        }
                    }
                } else
                {
                    setButtonEnable("重新获取");
                    showLongToast("验证码发送出错");
                }
            }

            // On a network error the failure is only logged and the button restored; the user sees
            // no toast.
            @Override
            public void onError(int errorCode, String msg)
            {
                LogUtils.logPrienter("发送验证码失败  phone_num = " + phone_num + "  errorCode= " + errorCode + "  msg = " + msg);
                setButtonEnable("重新获取");
            }
        });
    }

    private void setButtonEnable(String btn_text)
    {
        btn_send_code.setEnabled(true);
        btn_send_code.setText(btn_text);
        btn_send_code.setBackgroundResource(R.drawable.selector_right_round_btn_blue);
    }

    private void setButtonUnEnable(String btn_text)
    {
        btn_send_code.setEnabled(false);
        btn_send_code.setText(btn_text);
        btn_send_code.setBackgroundResource(R.drawable.shape_right_round_btn_grey);
    }

    /**
     * Countdown for resending the code. Starting at 60, the first tick shows 60, schedules the
     * next tick one second later and drops the counter to 59. When a tick finds 0, the button is
     * re-enabled and the counter reset to 60, so the next send starts fresh.
     */
    private final int DEFAULT_TIME = 60;
    int seconds = DEFAULT_TIME;
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Each tick disables the button again, so the user cannot press it while the countdown
            // is running.
            btn_send_code.setEnabled(false);
            btn_send_code.setBackgroundResource(R.drawable.shape_right_round_btn_grey);
            if (OpenAccountActivity.this.seconds > 0)
            {
                btn_send_code.setText(OpenAccountActivity.this.seconds + "秒后重新发送");
                handler.sendEmptyMessageDelayed(0, 1000);
                OpenAccountActivity.this.seconds--;
            } else
            {
                setButtonEnable("重新获取");
                OpenAccountActivity.this.seconds = DEFAULT_TIME;
            }
        }
    };

    private void alreadyOpenUserDialog()
    {
        // Tapping the dialog's only button closes it and finishes this screen. Touches outside the
        // dialog do not dismiss it.
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        builder.setMessage("您已经是示例车行的签约商户");
        builder.setNegativeButton("去登录", new android.content.DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                finish();
            }
        });
        builder.setCanceledOnTouchOutside(false);
        builder.show();
    }

    // 支付开户
    private void payOpenAction()
    {
        // Validation runs in a fixed order, and the first failing field shows a toast and stops
        // the flow. Phone and code are checked only when fromFlag is 3; otherwise they stay empty
        // strings.
        String phone_num = "", code = "";
        if (fromFlag == 3)
        {
            phone_num = et_phone_num.getText().toString();
            if (phone_num.length() == 0)
            {
                showLongToast(et_phone_num.getHint().toString());
                return;
            } else if (phone_num.length() != 11 || !phone_num.startsWith("1"))
            {
                showLongToast("请输入正确的手机号");
                return;
            } else
            {
                code = et_code.getText().toString();
                if (code.length() == 0)
                {
                    showLongToast(et_code.getHint().toString());
                    return;
                }
            }
        }

        final String userName = et_userName.getText().toString().trim();
        if (userName.length() == 0)
        {
            showLongToast(et_userName.getHint().toString());
        } else
        {
            final String password = et_password.getText().toString();
            if (password.length() == 0)
            {
                showLongToast(et_password.getHint().toString());
            } else if (password.length() < 6 || password.length() > 20)
            {
                showLongToast("设置的密码不符合,请设置6-20位数字,字母,下划线等");
            } else
            {
                final String name = et_name.getText().toString().trim();
                if (name.length() == 0)
                {
                    showLongToast(et_name.getHint().toString());
                } else
                {
                    final String city = et_city.getText().toString().trim();
                    if (city.length() == 0)
                    {
                        showLongToast(et_city.getHint().toString());
                    } else
                    {
                        if (!cb_agree.isChecked())
                        {
                            showLongToast("请同意“车商代理服务协议”");
                        } else
                        {
                            // The progress dialog is created once and reused by both flows. Every
                            // request callback is responsible for dismissing it.
                            if (loading == null)
                            {
                                loading = new CustomProgressDialog(OpenAccountActivity.this, "提交中...");
                            }
                            loading.show();
                            // fromFlag 3 must log in with phone and code first. Other values call
                            // changeBizInfoRequest directly.
                            if (fromFlag == 3)
                            {
                                tempLogin(phone_num, code, userName, password, name, city);
                            } else
                            {
                                changeBizInfoRequest(userName, password, name, city);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts the phone number as username and the verification code as password to the login
     * endpoint, using a fresh HttpUtils with a 30-second socket timeout. The password argument
     * selects the continuation: null means the apply flow and leads to bizApplyRequest, while
     * non-null means the pay flow.
     */
    private void tempLogin(final String phone_num, final String code, final String userName, final String password, final String name, final String city)
    {
        final HttpUtils http = new HttpUtils();
        http.configSoTimeout(30000);
        RequestParams params = new RequestParams("utf-8");
        params.addBodyParameter("username", phone_num);
        params.addBodyParameter("password", code);
        http.send(HttpRequest.HttpMethod.POST, BaseApplication.getInstance().getMHost() + "/api/login", params, new RequestCallBack<String>()
        {
            @Override
            public void onFailure(HttpException exception, String message)
            {
                loading.dismiss();
                LogUtils.logPrienter(message);
                showShortToast("网络连接失败,请稍后重试");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                LogUtils.logPrienter(responseInfo.result);
                LoginInfo info = null;
                try
                {
                    info = JSONObject.parseObject(responseInfo.result, LoginInfo.class);
                } catch (Exception e)
                {
                }

                // An unparsable response gets here as null and only shows a retry toast.
                if (info == null)
                {
                    loading.dismiss();
                    showLongToast("请重试");
                    return;
                }

                if (info.isSuccess())
                {
                    // A successful login without the evaluator flag is treated as an existing
                    // member: the already-a-member dialog is shown.
                    if (!info.isIsEvaluator())
                    {
                        loading.dismiss();
                        alreadyOpenUserDialog();
                    } else
                    {
                        if (password == null)
                        {
                            bizApplyRequest(name, city, phone_num);
                        } else
                        {
                            // The login info is stored, and this client's cookie store is copied
                            // into the application object before the pay flow's next request. The
                            // cast assumes HttpUtils returns a DefaultHttpClient.
                            LoginInfoSPUtil.getInstance().saveLoginInfo(info, phone_num, code, null, 1);
                            DefaultHttpClient httpClient = (DefaultHttpClient) http.getHttpClient();
                            BaseApplication.getInstance().cookieStore = httpClient.getCookieStore();
                            changeBizInfoRequest(userName, password, name, city);
                        }
                    }
                } else
                {
                    // Any unsuccessful login is reported to the user as a wrong verification code.
                    loading.dismiss();
                    showLongToast("验证码错误");
                }
            }
        });
    }

    /**
     * On success, opens the payment screen for a result. The screen gets the deposit product id 1,
     * a locked amount, and the username and password. On error, only a log entry is written and
     * the dialog dismissed.
     */
    private void changeBizInfoRequest(final String userName, final String password, String name, String city)
    {
        HttpConnectionData.getInstance().changeBizInfo(userName, password, name, city, new NormalRequestCallBack()
        {

            @Override
            public void onSuccess(String ret)
            {
                loading.dismiss();
                Intent intent = new Intent(OpenAccountActivity.this, OnlinePaymentActivity.class);
                // 跳转到支付界面，支付保证金的商品id为"1"
                intent.putExtra("productId", 1);
                intent.putExtra("isAmountEditable", false);
                intent.putExtra("username", userName);
                intent.putExtra("password", password);
                startActivityForResult(intent, REQUEST_ONLINE);
            }

            @Override
            public void onError(int errorCode, String msg)
            {
                Log.i("onError", msg);
                loading.dismiss();
            }
        });
    }

    /**
     * Same validation chain as payOpenAction, but with no password or agreement check. For flows
     * other than 3, the phone number comes from UserInfoUtil.
     */
    private void commitApplyAction()
    {
        String phone_num = "", code = "";
        if (fromFlag == 3)
        {
            phone_num = et_phone_num.getText().toString();
            if (phone_num.length() == 0)
            {
                showLongToast(et_phone_num.getHint().toString());
                return;
            } else if (phone_num.length() != 11 || !phone_num.startsWith("1"))
            {
                showLongToast("请输入正确的手机号");
                return;
            } else
            {
                code = et_code.getText().toString();
                if (code.length() == 0)
                {
                    showLongToast(et_code.getHint().toString());
                    return;
                }
            }
        } else
        {
            phone_num = UserInfoUtil.getPhonenum();
        }

        String userName = et_userName.getText().toString().trim();
        if (userName.length() == 0)
        {
            showLongToast(et_userName.getHint().toString());
        } else
        {
            String name = et_name.getText().toString().trim();
            if (name.length() == 0)
            {
                showLongToast(et_name.getHint().toString());
            } else
            {
                String city = et_city.getText().toString().trim();
                if (city.length() == 0)
                {
                    showLongToast(et_city.getHint().toString());
                } else
                {
                    if (loading == null)
                    {
                        loading = new CustomProgressDialog(this, "提交中...");
                    }
                    loading.show();
                    if (fromFlag == 3)
                    {
                        // A null password tells tempLogin to continue with bizApplyRequest rather
                        // than the pay flow.
                        tempLogin(phone_num, code, userName, null, name, city);
                    } else
                    {
                        bizApplyRequest(name, city, phone_num);
                    }
                }
            }
        }
    }

    // 提交审核
    private void bizApplyRequest(String userName, String city, String phone_num)
    {
        HttpConnectionData.getInstance().bizApply(userName, city, phone_num, new NormalRequestCallBack()
        {

            @Override
            public void onSuccess(String ret)
            {
                loading.dismiss();
                showLongToast("您的申请已经提交成功");
                finish();
            }

            @Override
            public void onError(int errorCode, String msg)
            {
                loading.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful payment is handled; a cancelled payment leaves this screen open.
        // fromFlag 1 just closes this screen. Every other value first opens MainActivity with "ds"
        // set to -1.
        if (requestCode == REQUEST_ONLINE && resultCode == Activity.RESULT_OK)
        {
            if (fromFlag != 1)
            {
                Intent intent = new Intent();
                intent.setClass(OpenAccountActivity.this, MainActivity.class);
                intent.putExtra("ds", -1);
                startActivity(intent);
            }
            finish();
        }
    };

    @Override
    protected void onDestroy()
    {
        // Drops pending countdown ticks so the handler no longer updates the button after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
