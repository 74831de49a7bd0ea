/*
 * Shows a centered prompt image with a close icon and a confirm button, sized from the screen
 * width and the image's own proportions. onCreate measures the drawable, then scales the image, a
 * transparent spacer, the button and the window from that one width. Confirm records a preference
 * flag, opens SubscribeCarSourceActivity and dismisses. Any other dismissal saves the current time
 * in preferences through the dismiss listener. Both show and dismiss swallow exceptions from the
 * base Dialog.
 */
package com.velrelin.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrelin.activity.SubscribeCarSourceActivity;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.utils.PersonalInfoSPUtil;
import com.velrelin.utils.ScreenTools;
import com.velrelin.yournextcar.R;

public class SubscribeDialog extends Dialog {

    private Context context;
	private ImageView iv_prompt_img;
	private ImageView iv_close_dialog;
	private View v_trans;
	private Button btn_confirm;
	
	private static int theme = R.style.customProgressDialog_style;
	/** 标记：点击确定按钮  */
	boolean isClickConfirm = false;

	public SubscribeDialog(Context context) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so the drawable's pixel size is read without allocating a
        // bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.drawable.dialog_subscribe, options);
        int picH = options.outHeight;
        int picW = options.outWidth;
        int ImageWidth = (int) (ScreenTools.instance().getScreenWidth()*0.8);
        // Keeps the image's aspect ratio at 80% of the screen width. Example: a 600x800 image on a
        // 1080 px screen gives width 864 and height 800*864/600 = 1152; the multiplication runs
        // before the integer division.
        int ImageHeight = picH*ImageWidth/picW;
		
        
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_subscribe,null);
		setContentView(view);
		
		// initView looks up views on the dialog itself, so it must run after setContentView or the
		// lookups return null.
		initView();
		iv_prompt_img.setLayoutParams(new RelativeLayout.LayoutParams(ImageWidth, ImageHeight));

		// 透明占位View
		ViewGroup.LayoutParams params = v_trans.getLayoutParams();
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		// The spacer height is 7.4% of the image height, e.g. 1152 * 0.074 = 85.2, truncated to
		// 85.
		params.height = (int) (ImageHeight * 0.074);
		v_trans.setLayoutParams(params);
		
		// 按钮
		ViewGroup.LayoutParams paramsbtn = btn_confirm.getLayoutParams();
		int btnImgWidth = (int) (ImageWidth * 0.64);
		// The button is 64% of the image width, and its height keeps an 86:387 ratio to that
		// width. Example: 864 gives width 552, height 552*86/387 = 122.
		int btnImgHeigh = (int) (btnImgWidth * 86 / 387);
		paramsbtn.width = btnImgWidth;
		paramsbtn.height = btnImgHeigh;
		btn_confirm.setLayoutParams(paramsbtn);

		setListener();
		
		WindowManager.LayoutParams p;
		Window win = getWindow();
		p = win.getAttributes();
        // The window is 15 sp (converted to px) larger than the image in each direction, which
        // leaves room around the image inside the window.
        p.width = ImageWidth + ScreenTools.sp2px(15);
        p.height = ImageHeight + ScreenTools.sp2px(15);
        p.gravity = Gravity.CENTER;
        win.setAttributes(p);
	}
	 
	private void initView() {
		iv_prompt_img = (ImageView) findViewById(R.id.iv_prompt_img);
		iv_close_dialog = (ImageView) findViewById(R.id.iv_close_dialog);
		v_trans = (View) findViewById(R.id.v_trans);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
	}
	
	private void setListener(){
	    // 关闭对话框
		iv_close_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 点击按钮直接跳转到订阅页面
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Must precede dismiss(), which triggers the dismiss listener; otherwise a confirm
            	// would also save the shown-date timestamp.
            	isClickConfirm = true;
            	PersonalInfoSPUtil.getInstance().saveBooleanClickSubscribe(true);
                Intent intent = new Intent();
                intent.setClass(context, SubscribeCarSourceActivity.class);
                context.startActivity(intent);
                dismiss();
            }
        });
        
        // 关闭监听
        setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Every close other than confirm, including the close icon, back or an outside
				// touch, stores the current time in milliseconds.
				if (!isClickConfirm) 
					PersonalInfoSPUtil.getInstance().saveShowSubscribeDialogDate(System.currentTimeMillis());
			}
		});
	}
    
	@Override
	public void show() {
		try {
			// Any exception thrown by the base show is caught and dropped, so the caller never
			// sees a failed show.
			super.show();
		} catch (Exception e) {
			 
		}
	}

	@Override
	public void dismiss() {
		try {
			// Exceptions from the base dismiss are caught and dropped in the same way.
			super.dismiss();
		} catch (Exception e) {
			 
		}
	}
}
