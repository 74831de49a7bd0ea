/*
 * Screen that reads a QR code from a picture from CameraManager and shows its text, or a not-found
 * message. A scan runs once on create and again on each tap of button1.
 */
package com.velrelin.zxing.my_scaner_exm;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velrelin.yournextcar.R;
import com.velrelin.zxing.camera.CameraManager;

/**
 * 扫码页面：扫描二维码并显示其内容
 */
public class EntranceScanActivity extends Activity {
	private TextView result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		result = (TextView) findViewById(R.id.result);
		findViewById(R.id.back_qrcode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scan();
			}
		});
		scan();
	}

	private void scan() {
		// A null picture goes through decode and ends as the not-found message, so a failed
		// capture does not crash.
		String text = decode(CameraManager.takePicture());
		if (text == null) {
			result.setText("未识别到二维码");
			return;
		}
		result.setText(text);
	}

	/** 解析图片中的二维码，没有图片或识别不出时返回null */
	private String decode(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One int per pixel, width * height; getPixels fills them as ARGB with the row stride
		// equal to the width, which is the layout RGBLuminanceSource expects.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
