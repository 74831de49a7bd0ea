package com.velrelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velrelin.activity.GuideActivity;
import com.velrelin.activity.LogInActivity;
import com.velrelin.activity.SplashActivity;
import com.velrelin.utils.PublicSharedPreUtil;
import com.velrelin.yournextcar.R;

import backend.BackendServer;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): starts the backend replacement, saves its address as the app's server
 * setting, boots the app from SplashActivity, follows the screens it opens until it settles, and
 * prints that screen's visible texts and saves a PNG of it. With -Duser and -Dpassword it logs in
 * on the way, as a dealer would. Not a test: run it by name (-Dtest=StartApp). The PNG shows the
 * screen under -Drobolectric.graphicsMode=NATIVE (Robolectric's native graphics: x86_64 only).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	private Activity current;

	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.start(Integer.getInteger("port", 0));
		PublicSharedPreUtil.getInstance().saveEvnUrl("http://127.0.0.1:" + server.getPort());
		String user = System.getProperty("user");
		current = Robolectric.buildActivity(SplashActivity.class).setup().get();
		settle();
		if (user != null && current instanceof GuideActivity) {
			// the dealer swipes to the last guide page and taps it
			ViewPager pager = (ViewPager) current.findViewById(R.id.vp_guide);
			pager.setCurrentItem(2, false);
			long now = SystemClock.uptimeMillis();
			pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
			pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
			settle();
		}
		if (user != null && current instanceof LogInActivity) {
			((EditText) current.findViewById(R.id.et_username_login)).setText(user);
			((EditText) current.findViewById(R.id.et_password_login)).setText(System.getProperty("password", ""));
			current.findViewById(R.id.btn_login_b).performClick();
			settle();
		}
		System.out.println("== " + current.getClass().getSimpleName());
		print(current.getWindow().getDecorView());
		View root = current.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String png = System.getProperty("screen", "target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== saved " + png);
		server.stop();
	}

	/** Runs the app, opening each screen it starts, until nothing new happens for three seconds. */
	private void settle() throws Exception {
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < 3000) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null) {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				current = Robolectric.buildActivity(cls, intent).setup().get();
				quietSince = System.currentTimeMillis();
			}
			Thread.sleep(20);
		}
	}

	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() == 0) {
				text = ((TextView) view).getHint();
			}
			if (text != null && text.toString().trim().length() > 0) {
				System.out.println(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
