/*
 * Dialog in a custom style that, once created, shows a spinning image and the line of text passed
 * at construction. Touches outside the dialog do not close it, so the caller has to dismiss it.
 */
package com.velrelin.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrelin.yournextcar.R;

/**
 * 加载中对话框：转动的图片与一行文字，由调用方在回调中关闭
 */
public class CustomProgressDialog extends Dialog {
	private CharSequence content;

	public CustomProgressDialog(Context context, String content) {
		super(context, R.style.customProgressDialog_style);
		this.content = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_progress_dialog);
		ImageView loadingImg = (ImageView) findViewById(R.id.pro_loading);
		// The animation starts in onCreate, which runs when the dialog is first shown, so no
		// separate start call is needed.
		loadingImg.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.loading));
		((TextView) findViewById(R.id.contentText)).setText(content);
		setCanceledOnTouchOutside(false);
	}
}
