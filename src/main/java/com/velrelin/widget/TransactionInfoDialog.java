/*
 * Shows a deal summary with title, price, delivery time and address, plus a line of three phone
 * numbers that each open the dialer when tapped. onCreate inflates the layout, binds the views,
 * wires the close icon and builds the phone line from clickable spans. setDealingInfo fills the
 * other text views and formats the price and time. It relies on those views, which exist only
 * after onCreate has run, so the dialog has to be created or shown before it is called.
 */
package com.velrelin.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrelin.bapp.BaseApplication;
import com.velrelin.yournextcar.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TransactionInfoDialog extends Dialog implements View.OnClickListener {

    private TextView tv_tel_info;
    private ImageView iv_close;
    private TextView tv_address_dealinfo;
    private TextView tv_time_dealinfo;
    private TextView tv_price_dealinfo;
    private TextView tv_title_dealinfo;

	private Context context;
	private static int theme = R.style.customProgressDialog_style;

	public TransactionInfoDialog(Context context) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_transaction_info);
		
		initView();
		setPhoneNumText();
	}
	 
	private void initView() {
		iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_tel_info = (TextView) findViewById(R.id.tv_tel_info);
        tv_address_dealinfo = (TextView) findViewById(R.id.tv_address_dealinfo);
        tv_time_dealinfo = (TextView) findViewById(R.id.tv_time_dealinfo);
        tv_price_dealinfo = (TextView) findViewById(R.id.tv_price_dealinfo);
        tv_title_dealinfo = (TextView) findViewById(R.id.tv_title_dealinfo);
        iv_close.setOnClickListener(this);
	}
	
	/**
	 * Appends the three numbers to whatever text the layout already gives tv_tel_info, each as its
	 * own clickable span covering its whole string.
	 */
	private void setPhoneNumText() {
	    
	    final int numColor = BaseApplication.getInstance().getResources().getColor(R.color.blue_theme);
	    final int numClickColor = BaseApplication.getInstance().getResources().getColor(android.R.color.transparent);
	    // Each span keeps its number text in the theme blue without underline or shadow, and on
	    // tap passes its own string, trailing punctuation included, to tel.
	    ClickableSpan clickablespan1 = new ClickableSpan(){

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // 去掉下划线
                ds.setColor(numColor);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }

            @Override
            public void onClick(View view) {
                // 点击清除背景颜色
                ((TextView) view).setHighlightColor(numClickColor);
                tel("55501001，");
            }
            
        }; 
        ClickableSpan clickablespan2 = new ClickableSpan(){

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // 去掉下划线
                ds.setColor(numColor);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }

            @Override
            public void onClick(View view) {
                // 点击清除背景颜色
                ((TextView) view).setHighlightColor(numClickColor);
                tel("55501002，");
            }
            
        }; 
        ClickableSpan clickablespan3 = new ClickableSpan(){

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // 去掉下划线
                ds.setColor(numColor);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }

            @Override
            public void onClick(View view) {
                // 点击清除背景颜色
                ((TextView) view).setHighlightColor(numClickColor);
                tel("55501003。");
            }
            
        }; 
        
        SpannableString span1 = new SpannableString("55501001，");
        // The span runs from 0 to the string's full length, so the trailing punctuation is
        // clickable too and its color follows the same draw state.
        span1.setSpan(clickablespan1, 0, ("55501001，").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableString span2 = new SpannableString("55501002，");
        span2.setSpan(clickablespan2, 0, ("55501002，").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableString span3 = new SpannableString("55501003。");
        span3.setSpan(clickablespan3, 0, ("55501003。").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        
        tv_tel_info.append(span1);
        tv_tel_info.append(span2);
        tv_tel_info.append(span3);
        
        // LinkMovementMethod is what routes touches on the text to the ClickableSpan onClick
        // handlers; without it taps on the numbers do nothing.
        tv_tel_info.setMovementMethod(LinkMovementMethod.getInstance());
        tv_tel_info.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so no other long-click handling runs for
				// this text.
				return true;
			}
		});
    }
	
	/**
     * 拨打电话（跳转到拨号界面，用户手动点击拨打）
     * 
     * @param phone
     *            电话号码（末尾带一个标点）
     */
    private void tel(String phone) {
		try {
            // Drops the last character before building the URI. Example: "55501001，" becomes
            // "tel:55501001". ACTION_DIAL only opens the dialer with the number filled in, and any
            // failure to start it is ignored.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ phone.substring(0, phone.length()-1)));
            context.startActivity(intent);
        } catch (Exception e) {
        	 
        }
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			dismiss();
			break;

		default:
			break;
		}
	}
	
	public void setDealingInfo(String title , double price, long time, String address) {
		tv_title_dealinfo.setText(title);
		// The price is shown with exactly two decimals, e.g. 12.5 becomes "12.50", between the
		// currency sign and the "万" unit.
		tv_price_dealinfo.setText("商户出价：￥" + doubleTwoFromat(price) + "万");
		tv_time_dealinfo.setText("交车时间：" + dateFormat(time));
		tv_address_dealinfo.setText(address);
	}
	
	/**
	 * 时间转化
	 */
	private String dateFormat(long seconds) {
        // The pattern yields the year, month and day with their Chinese markers followed by
        // 24-hour HH:mm, in the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");   
        // The input is in seconds, so it is multiplied by 1000 to get the milliseconds that Date
        // expects.
        String strDate = dateFormat.format(new Date(seconds*1000));
		return strDate;
	}

	/**
	 * 价格对应
	 */
	private String doubleTwoFromat(double pri) {
		String strMPrice = String.format("%.2f", pri);
		return strMPrice;
	}
	 
}
