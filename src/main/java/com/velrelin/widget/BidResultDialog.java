/*
 * Dialog that reports a bid result, with its picture, button label and confirm action chosen by an
 * error code. Callers set the message, price and code before calling show(). show() calls
 * super.show() first, which runs onCreate on the first display so the views get found, and only
 * then fills them in. The confirm button runs clickConfirm for the same codes and then dismisses.
 * Codes without a case keep the layout's default image and label.
 */
package com.velrelin.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrelin.activity.OnlinePaymentActivity;
import com.velrelin.activity.OpenAccountActivity;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.utils.GotoUtil;
import com.velrelin.utils.StartUpInfoSPUtil;
import com.velrelin.yournextcar.R;

public class BidResultDialog extends Dialog {

    /**
     * Style the constructor applies to every instance.
     */
    private static int theme = R.style.customProgressDialog_style;
    private Button btn_dialog_confirm;
    private ImageView iv_prompt_img;
    private LinearLayout lin_close_dialog;
    private Context context;
    private String message;
    private String price;
    private TextView tv_result_msg;
    /**
     * Defaults to 0, which matches no case, so if errorCode is never called the dialog shows only
     * the message.
     */
    private int error_code;
    private BtnOnClickListener listener;

    public BidResultDialog(Context context) {
        super(context, theme);
        this.context = context;
    }

    public void setMsg(String msg) {
        message = msg;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void errorCode(int errorCode) {
        error_code = errorCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bid_result);

        btn_dialog_confirm = (Button) findViewById(R.id.btn_dialog_confirm);
        tv_result_msg = (TextView) findViewById(R.id.tv_result_msg);
        lin_close_dialog = (LinearLayout) findViewById(R.id.lin_close_dialog);
        iv_prompt_img = (ImageView) findViewById(R.id.iv_prompt_img);

        // The close area dismisses without running the confirm action.
        lin_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BidResultDialog.this.dismiss();
            }
        });

        btn_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action runs before dismiss and uses the context given to the constructor.
                clickConfirm();
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // Must come first: the views are looked up in onCreate, which runs during the first show,
        // so tv_result_msg is null before this call.
        super.show();
        tv_result_msg.setText(message);
        // -1 means no image was chosen, which leaves the layout's own image in place.
        int img_id = -1;

        switch (error_code) {
            case 1008:
                img_id = R.drawable.dialog_open_account;
                btn_dialog_confirm.setText("立即开户");
                break;
            case -100:
                img_id = R.drawable.dialog_open_account;
                btn_dialog_confirm.setText("立即开户");
                break;
            case 1009:
                img_id = R.drawable.dialog_recharge;
                btn_dialog_confirm.setText("立即充值");
                break;
            case 2001:
                img_id = R.drawable.dialog_contact_customer_service;
                btn_dialog_confirm.setText("联系客服");
                break;
            case -101: // 价格修改提示， 闪亮显示价格 code=-101
                img_id = R.drawable.dialog_confirm_price;
                btn_dialog_confirm.setText("确认价格");

                if (price == null) {
                    price = "";
                }

                // The caller's message is replaced by this fixed label, so later show calls on the
                // same instance also display the label.
                message = "我的出价:"; // 我的出价:
                String str = message + price;
                SpannableString spannable = new SpannableString(str);
                int colorBlack = BaseApplication.getInstance().getResources().getColor(R.color.black_text);
                int colorYellow = BaseApplication.getInstance().getResources().getColor(R.color.yellow_text);
                // Black covers [0, label length) and yellow covers [label length, end); with the
                // 5-character label and price "30", characters 0–4 are black and 5–6 are yellow.
                spannable.setSpan(new ForegroundColorSpan(colorBlack), 0, message.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(colorYellow), message.length(), str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tv_result_msg.setText(spannable);
                break;
            default:
                break;
        }

        if (img_id != -1) {
            iv_prompt_img.setImageResource(img_id);
        }

    }

    /**
     * Follows the cases in show(). 1008 and -100 both open account opening, and -100 also passes
     * fromFlag 1. 1009 opens online payment with product id 2 and an editable amount. 2001 dials
     * customer service, and -101 hands off to the listener.
     */
    private void clickConfirm() {
        switch (error_code) {
            case 1008:
                Intent intent = new Intent();
                intent.setClass(context, OpenAccountActivity.class);
                context.startActivity(intent);
                break;
            case -100:
                Intent in = new Intent();
                in.setClass(context, OpenAccountActivity.class);
                in.putExtra("fromFlag", 1);
                context.startActivity(in);
                break;
            case 1009:
                Intent intent2 = new Intent();
                intent2.setClass(context, OnlinePaymentActivity.class);
                intent2.putExtra("productId", 2);
                intent2.putExtra("isAmountEditable", true);
                context.startActivity(intent2);
                break;
            case 2001:
                // The number is read from stored startup info under key_customer_tel.
                String tel = StartUpInfoSPUtil.getInstance().getStringStartUpInfo("key_customer_tel");
                GotoUtil.getInstance().action_call(this.context, tel);
                break;
            case -101:
                // The listener is optional; without it, confirming a price change only closes the
                // dialog.
                if (listener != null) {
                    listener.btnOnClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 功能：价格修改提示，按钮回调事件（修改价格）
     */
    public void setBtnOnClickListener(BtnOnClickListener listener) {
        // Invoked only for code -101.
        this.listener = listener;
    }

    public interface BtnOnClickListener {
        void btnOnClick();
    }
}
