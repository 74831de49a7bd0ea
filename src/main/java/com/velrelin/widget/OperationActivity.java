/*
 * Base activity that wraps each subclass screen in a shared title bar layout. onCreate installs
 * activity_operation, finds the bar views and wires their clicks, and only then calls
 * BaseActivity's onCreate. The overridden setContentView then inflates subclass content into the
 * parent FrameLayout. Subclasses fill the bar with setTitle, setRightText and setRightImg, and
 * react through setLeftClick, setRightTextClick and setRightImgClick. By default the back icon
 * finishes the activity.
 */
package com.velrelin.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrelin.base.BaseActivity;
import com.velrelin.yournextcar.R;

/**
 * 类描述：对标题的包装
 */
public abstract class OperationActivity extends BaseActivity {

	public final String TAG = getClass().getName();

	private FrameLayout parent;

	protected ImageView img_back;
	protected ImageView img_right;
	protected TextView tv_title;
	protected TextView tv_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Calls the superclass version directly, because this class's own setContentView adds to
		// parent, which is still null here.
		super.setContentView(R.layout.activity_operation);
		findViews();
		setViewListener();
		// super.onCreate is deferred until parent and the title views have been found and wired.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		// With a null root, the layout's own root layout_ attributes are not applied, and addView
		// gives the child the FrameLayout's default params.
		View view = LayoutInflater.from(this).inflate(layoutResID, null);
		parent.addView(view);
	}

	@Override
	public void initViews() {

	}

	private void findViews() {
		parent = (FrameLayout) findViewById(R.id.parent);
		img_back = (ImageView) findViewById(R.id.img_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		img_right = (ImageView) findViewById(R.id.img_right);
		tv_right = (TextView) findViewById(R.id.tv_right);
	}

	private void setViewListener() {
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setLeftClick();
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setRightTextClick();

			}
		});
		img_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setRightImgClick();
			}
		});

	}

	@Override
	public void initData() {

	}

	@Override
	protected void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	protected void setListener() {

	}

	@Override
	public void setTitle(CharSequence title) {
		tv_title.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		tv_title.setText(getString(titleId));
	}

	protected void setRightText(CharSequence rightText) {
		// Made visible here, so the right text shows only once a subclass sets it.
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText(rightText);
	}

	protected void setRightText(int rightId) {
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText(getString(rightId));
	}

	protected void setRightImg(int rightImgId) {
		img_right.setVisibility(View.VISIBLE);
		img_right.setImageResource(rightImgId);
	}

	/**
	 * Empty hooks that subclasses override to handle the clicks wired in setViewListener.
	 */
	protected void setRightTextClick() {

	}

	protected void setRightImgClick() {

	}

	protected void setLeftClick() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
