/*
 * Collects a top-up amount and a payment channel, fetches a charge from the server, hands it to a
 * payment screen and then handles the result. When isAmountEditable is true, the deposit balance
 * is fetched, and if it is below the configured minimum the field is prefilled with the gap to the
 * suggested amount, rounded up. Otherwise a fixed default amount is shown read-only. Amounts are
 * typed in whole units and sent multiplied by 100 as fen. After success, the editable flow
 * refreshes listeners and finishes, while the read-only flow logs in first; both go through the
 * shared handler.
 */
package com.velrelin.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.velrelin.bapp.BaseApplication;
import com.velrelin.customview.CustomAlertDialog;
import com.velrelin.customview.CustomProgressDialog;
import com.velrelin.http.HttpConnectionData;
import com.velrelin.http.NormalRequestCallBack;
import com.velrelin.utils.MsgEventBus;
import com.velrelin.utils.StartUpInfoSPUtil;
import com.velrelin.utils.UserInfoUtil;
import com.velrelin.widget.OperationActivity;
import com.velrelin.yournextcar.R;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 在线支付
 * 
 */
public class OnlinePaymentActivity extends OperationActivity implements View.OnClickListener {

    /**
     * Ties startActivityForResult in toPay to onActivityResult; only results carrying this code
     * are handled.
     */
    private static final int REQUEST_CODE_PAYMENT = 1; // 支付SDK的请求码

    private Button btn_pay;
    private RelativeLayout rel_alipay, rel_wxpay;
    private CheckBox cb_alipay, cb_wxpay;
    private EditText et_amount;

    /**
     * Deposit balance from the server. It is null until a fetch succeeds and reset to null on a
     * fetch error, and null turns off the fill-up prompt in onPay.
     */
    private Integer surety_balance = null;
    /**
     * Suggested and minimum deposit amounts read from start-up settings in initData, in the same
     * whole units as the amount field.
     */
    private int surety_suggest_money, surety_atleast_money;
    /**
     * isAmountEditable chooses between the fetched-balance flow and the fixed-amount flow.
     * isNeedFill is set true only in getUserSurety, when a gap to the suggested amount was found.
     */
    private boolean isAmountEditable, isNeedFill = false;
    /**
     * Suggested top-up in whole units, always a multiple of 100, set together with isNeedFill.
     */
    private int fill_amount;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_onlinepayment);
        initData();
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        // After the screen is recreated, the flag is read back under the key that
        // onSaveInstanceState writes.
        if (savedInstanceState != null) {
            isAmountEditable = savedInstanceState.getBoolean("isAmountEditable");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isAmountEditable", isAmountEditable);
    }

    @Override
    public void initData() {
        surety_suggest_money = StartUpInfoSPUtil.getInstance().getIntStartUpInfo(
                "key_surety_suggest_money");
        surety_atleast_money = StartUpInfoSPUtil.getInstance().getIntStartUpInfo(
                "surety_atleast_money");

        isAmountEditable = getIntent().getBooleanExtra("isAmountEditable", true);
    }

    @Override
    public void initViews() {
        setTitle("在线支付");
        cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
        cb_wxpay = (CheckBox) findViewById(R.id.cb_wxpay);
        et_amount = (EditText) findViewById(R.id.et_amount);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        rel_alipay = (RelativeLayout) findViewById(R.id.rel_alipay);
        rel_wxpay = (RelativeLayout) findViewById(R.id.rel_wxpay);
        initEditText();
    }

    private void initEditText() {
        if (isAmountEditable) {
            // 登录获取保证金
            getUserSurety();
        } else {
            // 未登录使用默认保证金金额，不可编辑
            int default_amount = BaseApplication.getInstance().getInitMoney();
            et_amount.setText(new StringBuilder(default_amount + "").toString());
            // The flag is false on this branch, so the default amount becomes non-focusable and
            // non-clickable.
            et_amount.setFocusable(isAmountEditable);
            et_amount.setClickable(isAmountEditable);
        }
    }

    private void getUserSurety() {
        final CustomProgressDialog loading = new CustomProgressDialog(this, "加载中...");
        loading.show();
        HttpConnectionData.getInstance().getUserSurety(new NormalRequestCallBack() {

            @Override
            public void onSuccess(String ret) {
                loading.dismiss();
                try {
                    JSONObject obj = new JSONObject(ret);
                    // optInt yields 0 when the key is absent, so a missing value reads as a zero
                    // balance.
                    surety_balance = obj.optInt("usersurety");

                    // Example: minimum 500, suggested 1000 and balance 230 give rest 770, rounded
                    // up to a fill of 800. That value prefills the field with the cursor after the
                    // text. A balance at or above the minimum leaves the field untouched and
                    // isNeedFill false.
                    if (surety_balance != null && surety_balance < surety_atleast_money) {
                        int rest = surety_suggest_money - surety_balance;
                        if (rest > 0) {
                            isNeedFill = true;
                            fill_amount = getIntegerAmount(rest);
                            String str = fill_amount + "";
                            et_amount.setText(str);
                            et_amount.setSelection(str.length());
                        }
                    }
                } catch (Exception e) {
                    // A malformed reply is only logged, and the field keeps what it held.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int errorCode, String msg) {
                loading.dismiss();
                surety_balance = null;
            }
        });

    }

    // 取绝对值并向上取整到100的倍数
    private int getIntegerAmount(int value) {
        value = Math.abs(value);
        int yu = value % 100;
        if (yu != 0) {
            // Example: 250 leaves remainder 50, so (250 + 100) / 100 * 100 = 300. Exact multiples
            // such as 300 skip this step and are returned unchanged.
            value = (value + 100) / 100 * 100;
        }
        return value;
    }

    @Override
    protected void setListener() {
        btn_pay.setOnClickListener(this);

        cb_alipay.setOnClickListener(this);
        cb_wxpay.setOnClickListener(this);
        rel_alipay.setOnClickListener(this);
        rel_wxpay.setOnClickListener(this);
    }

    public void onPay() {
        String str_amount = et_amount.getText().toString();
        if (str_amount.trim().length() == 0) {
            showLongToast("请输入充值金额");
            return;
        }

        // 转换为分的单位
        final int int_amount = Integer.parseInt(str_amount) * 100;
        // Requires a positive amount that is a multiple of 10000 fen, that is, 100 whole units. An
        // input of 300 becomes 30000 and passes; 150 becomes 15000 and gets the toast below.
        if (int_amount > 0 && int_amount % 10000 == 0) {
            final int intput_amount = int_amount;// 充值的金额(即提示前输入)
            // 若余额小于预设额度,提示填补,若此时输入金额足以补足建议额度,则直接跳入充值,否则提示再次填补
            if (surety_balance != null && isAmountEditable && isNeedFill) {
                // Gap still left after this top-up, in whole units. Example: suggested 1000,
                // balance 200 and input 300 leave 500, so the dialog offers the precomputed fill
                // of 800 or the typed 300. An input of 800 leaves 0 and pays directly.
                int rest = surety_suggest_money - (intput_amount / 100 + surety_balance);
                if (rest > 0) {
                    CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage("为了确保保证金账户有足够余额，不影响参拍，建议此次充值" + fill_amount + "元");
                    builder.setNegativeButton("充值" + fill_amount,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // fill_amount is in whole units and is converted to fen here;
                                    // intput_amount is already in fen.
                                    toPay(fill_amount * 100);
                                }
                            });
                    builder.setPositiveButton("继续充值" + intput_amount / 100,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    toPay(intput_amount);
                                }
                            });

                    builder.show();
                } else {
                    toPay(intput_amount);
                }

            } else {
                toPay(intput_amount);
            }

        } else {
            showLongToast("充值金额需要为100的倍数");
        }

    }

    // 提交到ping++平台支付
    private void toPay(int amount) {
        // Uses the "wx" channel when its box is checked. Otherwise it uses "alipay", which also
        // applies when neither box is checked.
        String channel = "alipay";
        if (cb_wxpay.isChecked()) {
            channel = "wx";
        } else if (cb_alipay.isChecked()) {
            channel = "alipay";
        }

        int productId = getIntent().getIntExtra("productId", 1);

        final CustomProgressDialog loading = new CustomProgressDialog(this, "请稍后...");
        loading.show();

        HttpConnectionData.getInstance().requestCharge(channel, amount + "", productId,
                new NormalRequestCallBack() {

                    @Override
                    public void onSuccess(String ret) {
                        loading.dismiss();

                        // The server reply itself is the charge, passed unchanged to the payment
                        // screen.
                        if (ret == null) {
                            showLongToast("获取charge失败");
                        } else {
                            String charge = ret;
                            Intent intent = new Intent();
                            String packageName = getPackageName();
                            // The payment screen is addressed by class name under the app's own
                            // package and gets the charge under the key the payment SDK reads. Its
                            // answer comes back in onActivityResult.
                            ComponentName componentName = new ComponentName(packageName,
                                    packageName + ".wxapi.WXPayEntryActivity");
                            intent.setComponent(componentName);
                            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE",
                                    charge);
                            startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        loading.dismiss();

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK) {
                // Result extras are read only for RESULT_OK; any other result code shows nothing.
                String result = data.getExtras().getString("pay_result"); // 支付结果
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 扩展信息

                if ("success".equals(result)) {
                    showLongToast("支付成功");
                    // The editable flow closes after 500 ms through handler message 1. The
                    // read-only flow first logs in through tologin.
                    if (isAmountEditable) {
                        handler.sendEmptyMessageDelayed(1, 500);
                    } else {
                        tologin();
                    }

                } else if ("fail".equals(result)) {
                    showLongToast("支付失败");
                } else if ("cancel".equals(result)) {
                    showLongToast("您已取消支付");
                } else if ("invalid".equals(result)) {
                    showLongToast("您的手机尚未安装支付控件");
                } else {
                    // Any other result value shows the error and extra messages joined by a line
                    // break.
                    showLongToast(errorMsg + "\n" + extraMsg);
                }
            }
        }

    }

    /**
     * Message 1 posts two refresh events on the default EventBus, returns RESULT_OK to the caller
     * and closes the screen. Message 2 starts login. Both are sent with delays from
     * onActivityResult, tologin and login.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    EventBus.getDefault().post(new MsgEventBus("bus_update_bond"));
                    EventBus.getDefault().post(new MsgEventBus("bus_update_surty_list"));
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 2:
                    login();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {
        // A channel's row and checkbox act the same, so the two boxes behave as a single choice
        // that toPay reads.
        switch (v.getId()) {
            case R.id.rel_alipay:
                cb_wxpay.setChecked(false);
                cb_alipay.setChecked(true);
                break;
            case R.id.cb_alipay:
                cb_wxpay.setChecked(false);
                cb_alipay.setChecked(true);
                break;
            case R.id.rel_wxpay:
                cb_wxpay.setChecked(true);
                cb_alipay.setChecked(false);
                break;
            case R.id.cb_wxpay:
                cb_wxpay.setChecked(true);
                cb_alipay.setChecked(false);

                break;
            case R.id.btn_pay:
                onPay();
                break;

            default:
                break;
        }

    }

    /**
     * Progress dialog that covers the delay in tologin and the login request. It is created in
     * tologin and dismissed in login's callbacks.
     */
    CustomProgressDialog loading2;

    public void tologin() {
        loading2 = new CustomProgressDialog(this, "请稍后...");
        loading2.show();
        // Login starts only after a 2000 ms delay, through handler message 2.
        handler.sendEmptyMessageDelayed(2, 2000);
    }

    public void login() {
        // The credentials come from the launching intent, not from fields on this screen.
        String username = getIntent().getStringExtra("username");
        String password = getIntent().getStringExtra("password");
        HttpConnectionData.getInstance().userLogin(username, password, new NormalRequestCallBack() {
            @Override
            public void onSuccess(String ret) {
                // On success, message 1 finishes the screen after 500 ms, the same exit as the
                // editable flow. On error only the dialog closes and the screen stays open.
                handler.sendEmptyMessageDelayed(1, 500);
                UserInfoUtil.isSavePassStatus(true);
                loading2.dismiss();
            }

            @Override
            public void onError(int errorCode, String msg) {
                loading2.dismiss();
            }
        });
    }
}
