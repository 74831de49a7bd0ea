/*
 * Shows the user's business profile and lets them replace an avatar stored under HEAD_IMAGEPATH
 * with a name built from the current user name. Profile fields come from a BizInfo passed in the
 * intent, or from a request when none was passed. Changing the avatar goes from an option dialog
 * to the camera or the gallery, then to the system crop activity, which writes a 480 by 480 JPEG
 * to the avatar file; onActivityResult chains these steps by request code. When cropping returns,
 * the new image is shown and an EventBus message announces the change.
 */
package com.velrelin.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrelin.customview.CircleImageView;
import com.velrelin.entity.BizInfo;
import com.velrelin.http.HttpConnectionData;
import com.velrelin.http.NormalRequestCallBack;
import com.velrelin.parse.ParseJson;
import com.velrelin.utils.MsgEventBus;
import com.velrelin.utils.MyConstants;
import com.velrelin.utils.ScreenTools;
import com.velrelin.utils.UserInfoUtil;
import com.velrelin.widget.OperationActivity;
import com.velrelin.widget.OptionDialog;
import com.velrelin.yournextcar.R;

import de.greenrobot.event.EventBus;

import java.io.File;

public class UserInfoActivity extends OperationActivity implements
		View.OnClickListener {
	private RelativeLayout rel_modify_headImg, rel_point;
	private CircleImageView img_head;
	private TextView tv_update, tv_login_name, tv_name, tv_type, tv_city;

	private BizInfo bizInfo;

	private static final int PHOTO_REQUEST_GALLERY = 1;// 从相册中选择
	private static final int PHOTO_REQUEST_CAMERA = 2;// 拍照
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	/**
	 * Where the camera was told to write its photo; saved across recreation so the result can
	 * still be cropped.
	 */
	private Uri camera_uri;
	/**
	 * Current user name plus the shared suffix, so each account has its own avatar file in the
	 * same folder.
	 */
	private String imageName;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_userinfo);
		setPageNameForPageTime("个人信息");
		imageName = UserInfoUtil.getCurrentUserName()
				+ MyConstants.HEAD_PORTRAIT_NAME;
		// A null extra makes initData fetch the profile instead.
		bizInfo = (BizInfo) getIntent().getSerializableExtra("bizInfo");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initViews() {
		setTitle("个人信息");
		rel_modify_headImg = (RelativeLayout) findViewById(R.id.rel_modify_headImg);
		rel_point = (RelativeLayout) findViewById(R.id.rel_point);
		tv_login_name = (TextView) findViewById(R.id.tv_login_name);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_city = (TextView) findViewById(R.id.tv_city);
		
		img_head = (CircleImageView) findViewById(R.id.img_head);
		tv_update = (TextView) findViewById(R.id.tv_update);
		// 判断头像是否存在
		File file = new File(MyConstants.HEAD_IMAGEPATH, imageName);
		// An existing avatar is decoded and shown with a 2sp grey border; without one the border
		// is removed and the label offers to add one.
		if (file != null && file.exists()) {
			// 改变按钮文本
			Bitmap bm = BitmapFactory.decodeFile(MyConstants.HEAD_IMAGEPATH
					+ imageName);
			tv_update.setText("修改头像");
			img_head.setBorderWidth(ScreenTools.sp2px(2));
			img_head.setBorderColor(getResources().getColor(
					R.color.grey_head_border));
			img_head.setImageBitmap(bm);
		} else {
			tv_update.setText("添加头像");
			img_head.setBorderWidth(0);
		}
	}

	@Override
	public void initData() {
		if (bizInfo != null) {
			setBizInfoView(bizInfo);
		} else {
			// The parsed result is only rendered, not stored in the field, and an error leaves the
			// four fields as laid out.
			HttpConnectionData.getInstance().getBizInfo(
					new NormalRequestCallBack() {

						@Override
						public void onSuccess(String ret) {
							BizInfo bizInfo = ParseJson.getInstance()
									.parseUserBasicInfo(ret);
							setBizInfoView(bizInfo);
						}

						@Override
						public void onError(int errorCode, String msg) {
						}
					});
		}
	}

	/**
	 * A missing or unparsable profile leaves the views unchanged.
	 */
	private void setBizInfoView(BizInfo bizInfo) {
		if (bizInfo != null) {
			tv_login_name.setText(bizInfo.getLogin_name());
			tv_name.setText(bizInfo.getName());
			tv_type.setText(bizInfo.getBiz_type());
			tv_city.setText(bizInfo.getBiz_city());

		}
	}

	@Override
	protected void getIntentData(Bundle savedInstanceState) {
	}

	@Override
	protected void setListener() {
		rel_modify_headImg.setOnClickListener(this);
		rel_point.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_modify_headImg:
			headImg();
			break;
		case R.id.rel_point:
			toPoint();
			break;
		}
	}

	private void toPoint() {
		// Reuses the launching Intent, so its extras, such as bizInfo, travel on to
		// PointOpActivioty.
		Intent intent = getIntent();
		intent.setClass(UserInfoActivity.this, PointOpActivioty.class);
		startActivity(intent);
	}

	// 更改头像
	private void headImg() {
		final String[] options = { "拍照", "从相册中选择" };
		OptionDialog dialog = new OptionDialog(UserInfoActivity.this, options);
		dialog.setOnselectItem(new OptionDialog.OnSelectItem() {
			@Override
			public void selectItem(String item) {
				// The choice is matched by label text against the same array the dialog shows.
				if (options[0].equals(item)) {
					takePhotoAction();
				} else if (options[1].equals(item)) {
					openImages();
				}
			}
		});
		dialog.show();
	}

	/*****
	 * 从手机去头像***
	 *****/
	private void openImages() {
		// ACTION_PICK on the external images collection; the chosen image's Uri comes back through
		// data.getData().
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/********
	 * 从调用系统相机***
	 ******/

	private void takePhotoAction() {
		String SDState = Environment.getExternalStorageState();
		// The camera needs mounted external storage to write its file; otherwise a toast is shown
		// and nothing is launched.
		if (SDState.equals(Environment.MEDIA_MOUNTED)) {
			try {
				// 获取sd卡路径
				File file = new File(MyConstants.HEAD_IMAGEPATH);
				if (!file.exists()) {
					file.mkdirs();
				}
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes to a separate file. The crop step then reads that
				// file and writes the cropped image to the avatar file.
				File f = new File(file, "camera_" + imageName);
				camera_uri = Uri.fromFile(f);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, camera_uri);
				// If no app handles the capture intent, the ActivityNotFoundException from this
				// call is caught below and shown as a toast.
				startActivityForResult(intent, PHOTO_REQUEST_CAMERA);

			} catch (ActivityNotFoundException e) {
				Toast.makeText(UserInfoActivity.this, "调用系统相机失败",
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(UserInfoActivity.this, "没有储存卡", Toast.LENGTH_LONG)
					.show();
		}

	}

	/** *****调用系统的裁剪功能*** **/
	private void startPhotoZoom(Uri uri, int size) {
		// Crops to a square of size by size pixels and writes it straight to the avatar file
		// instead of returning bitmap data, so onActivityResult reads the file rather than the
		// result Intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框的比例。1：1
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);// 输出图片的大小
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", false);
		// The folder is created here too because a gallery pick never passes through
		// takePhotoAction.
		File file = new File(MyConstants.HEAD_IMAGEPATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				MyConstants.HEAD_IMAGEPATH, imageName)));
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());// 输出图片格式
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, PHOTO_REQUEST_CUT);// 裁剪完成的标记
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onActivityResult finds the photo through this field, not the result Intent, so it is
		// saved in case the activity is recreated while the camera is in front.
		outState.putParcelable("camera_uri", camera_uri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		camera_uri = savedInstanceState.getParcelable("camera_uri");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored. Both sources feed the crop step at 480 pixels;
		// only the crop result updates the screen.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_REQUEST_GALLERY:
				if (data != null)
					// 得到图片的全路径
					startPhotoZoom(data.getData(), 480);
				break;

			case PHOTO_REQUEST_CAMERA:
				if (camera_uri != null)
					startPhotoZoom(camera_uri, 480);
				break;

			case PHOTO_REQUEST_CUT:
				File file = new File(MyConstants.HEAD_IMAGEPATH, imageName);
				// The avatar is read back from disk, since the crop was asked not to return data;
				// other screens learn of the change through the bus_update_head event.
				if (file != null && file.exists()) {
					// 改变按钮文本
					tv_update.setText("修改头像");
					Bitmap bm = BitmapFactory
							.decodeFile(MyConstants.HEAD_IMAGEPATH + imageName);
					img_head.setBorderWidth(ScreenTools.sp2px(2));
					img_head.setBorderColor(getResources().getColor(
							R.color.grey_head_border));
					img_head.setImageBitmap(bm);
					EventBus.getDefault().post(new MsgEventBus("bus_update_head"));
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
