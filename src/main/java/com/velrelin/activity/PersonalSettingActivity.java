/*
 * Runs the personal settings screen: changing the password, logging out, opening an account for
 * evaluators and setting the user's head image. The head image flow goes from selectImg to the
 * camera or the gallery, then to a square crop, each step returning through onActivityResult keyed
 * by the three request codes. The crop always writes to the same per-user file, and whether that
 * file exists decides the add-or-modify wording held in msg. camera_uri is saved across activity
 * recreation so the camera result can still be found.
 */
package com.velrelin.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrelin.utils.GotoUtil;
import com.velrelin.utils.LoginInfoSPUtil;
import com.velrelin.utils.MsgEventBus;
import com.velrelin.utils.MyConstants;
import com.velrelin.utils.UserInfoUtil;
import com.velrelin.widget.OperationActivity;
import com.velrelin.widget.OptionDialog;
import com.velrelin.yournextcar.R;

import de.greenrobot.event.EventBus;

import java.io.File;

public class PersonalSettingActivity extends OperationActivity implements
		View.OnClickListener {

	private RelativeLayout rel_update_pass;
	private RelativeLayout rel_headImg;
	private Button btn_exit;
	private Button btn_open_account;

	/**
	 * The two labels are also what selectItem compares against, so their text decides which action
	 * runs.
	 */
	private String[] options = { "拍照", "从相册中选择" };
	private String imageName;
	private static final int PHOTO_REQUEST_GALLERY = 1;// 从相册中选择
	private static final int PHOTO_REQUEST_CAMERA = 2;// 拍照
	private static final int PHOTO_REQUEST_CUT = 3;// 剪切结果
	/**
	 * Set by takePhotoAction before launching the camera and read when the camera result arrives,
	 * since the capture writes to this file instead of returning data.
	 */
	private Uri camera_uri;
	private TextView tx_headImg;
	/**
	 * Verb used in the head image label and the success toast: 添加 while no head image file exists,
	 * 修改 once one does.
	 */
	private String msg = "添加";

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_personal_setting);
		// The file name is tied to the current user. The crop output and the existence checks
		// use this name; the camera output adds a "camera_" prefix to it.
		imageName = UserInfoUtil.getCurrentUserName()
				+ MyConstants.HEAD_PORTRAIT_NAME;
	}

	@Override
	public void initViews() {
		setTitle("个人设置");
		rel_update_pass = (RelativeLayout) findViewById(R.id.rel_update_pass);
		rel_headImg = (RelativeLayout) findViewById(R.id.rel_headImg);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		btn_open_account = (Button) findViewById(R.id.btn_open_account);
		tx_headImg = (TextView) findViewById(R.id.tx_headImg);
		rel_update_pass.setOnClickListener(this);
		rel_headImg.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		btn_open_account.setOnClickListener(this);

		// An existing cropped file means a head image was set before, so the label offers to
		// modify rather than add.
		File file = new File(MyConstants.HEAD_IMAGEPATH, imageName);
		if (file != null && file.exists()) {
			msg = "修改";
		} else {
			msg = "添加";
		}
		tx_headImg.setText(msg + "头像");

		// Only users stored as evaluators see the open account button.
		boolean isEvaluator = LoginInfoSPUtil.getInstance()
				.getLoginInfo("key_isEvaluator");
		if (isEvaluator) {
			btn_open_account.setVisibility(View.VISIBLE);
		} else {
			btn_open_account.setVisibility(View.GONE);
		}

	}

	@Override
	public void initData() {
	}

	@Override
	protected void getIntentData(Bundle savedInstanceState) {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera app may run while this activity is destroyed; saving the URI lets
		// onActivityResult still locate the photo after recreation.
		outState.putParcelable("camera_uri", camera_uri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		camera_uri = savedInstanceState.getParcelable("camera_uri");
	}

	// 监听事件
	@Override
	protected void setListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_headImg:
			selectImg();
			talkingOnEvent("我的设置", "修改头像");
			break;
		case R.id.rel_update_pass:
			Intent intent = new Intent();
			intent.setClass(this, ForgetPasswordActivity.class);
			intent.putExtra("title", "修改密码 ");
			// startFlag=2：修改密码
			intent.putExtra("startFlag", 2);
			startActivity(intent);
			talkingOnEvent("我的设置", "修改密码 ");
			break;
		case R.id.btn_exit:
			exit();
			talkingOnEvent("我的设置", "退出");
			break;
		case R.id.btn_open_account:
			openAccount();
			break;
		default:
			break;
		}
	}

	private void openAccount() {
		Intent intent = new Intent();
		intent.setClass(this, OpenAccountActivity.class);
		startActivity(intent);
	}

	private void exit() {
		GotoUtil.getInstance().logout(this);
	}

	private void selectImg() {
		OptionDialog dialog = new OptionDialog(this, options);
		dialog.setOnselectItem(new OptionDialog.OnSelectItem() {

			@Override
			public void selectItem(String item) {
				if (options[0].equals(item)) {
					takePhotoAction();
				} else if (options[1].equals(item)) {
					openImages();
				}
			}
		});
		dialog.show();
	}

	private void openImages() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	private void takePhotoAction() {

		// The camera output goes to external storage, so without mounted media the action stops
		// with a toast.
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			File sd = new File(MyConstants.HEAD_IMAGEPATH);
			if (!sd.exists()) {
				// The directory is created first because the camera writes straight into it
				// through EXTRA_OUTPUT.
				sd.mkdirs();
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file = new File(sd, "camera_" + imageName);
			camera_uri = Uri.fromFile(file);
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, camera_uri);
			startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "调用系统相机失败", Toast.LENGTH_LONG).show();
		}
	}

	/** * 裁剪图片方法实现 */
	private void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		// With return-data false the cropped image does not come back in the result intent; it is
		// read from the file named in EXTRA_OUTPUT when PHOTO_REQUEST_CUT returns.
		intent.putExtra("return-data", false);

		File sd = new File(MyConstants.HEAD_IMAGEPATH);
		if (!sd.exists()) {
			sd.mkdirs();
		}
		// The crop always writes to imageName, replacing any earlier head image, and
		// onActivityResult checks that same path.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(MyConstants.HEAD_IMAGEPATH, imageName)));
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());// 输出的格式
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 保存裁剪之后的图片数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed step ends the chain here, leaving the old head image and label
		// unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case PHOTO_REQUEST_GALLERY:
			// 从相册返回的数据
			if (data != null) {
				// 得到图片的Uri
				Uri uri = data.getData();
				// Both sources feed the crop with size 480, so the stored head image is a 480 by
				// 480 JPEG.
				startPhotoZoom(uri, 480);
			}
			break;
		case PHOTO_REQUEST_CAMERA:
			// 从相机返回的数据
			if (camera_uri != null) {
				startPhotoZoom(camera_uri, 480);
			}
			break;
		case PHOTO_REQUEST_CUT:
			// 从剪切图片返回的数据
			File file = new File(MyConstants.HEAD_IMAGEPATH, imageName);
			// Success is judged by the file being present, not by returned data; the event goes to
			// subscribers of the default EventBus, and the toast uses msg before it switches to
			// 修改, so a first image reports 添加头像成功.
			if (file != null && file.exists()) {
				EventBus.getDefault().post(
						new MsgEventBus("bus_update_head"));
				showShortToast(msg + "头像成功");
				tx_headImg.setText("修改头像");
				msg = "修改";
			}

			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


}
