package com.velrelin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velrelin.activity.LogInActivity;
import com.velrelin.activity.MainActivity;
import com.velrelin.utils.PublicSharedPreUtil;

import backend.BackendServer;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's job tests: a fresh backend replacement per test, saved as the app's server
 * address the way the switch-server screen saves it, and helpers that run the main looper the way
 * the phone would while the app waits for the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected BackendServer server;

	@Before
	public void startBackend() throws Exception {
		resetSingletons();
		server = BackendServer.start(0);
		PublicSharedPreUtil.getInstance().saveEvnUrl("http://127.0.0.1:" + server.getPort());
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	/** Runs the main looper, delayed messages included, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the app starts an activity of the class, then builds and shows it. */
	protected static <T extends Activity> T started(Class<T> cls) {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent intent;
			while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
					found[0] = intent;
					return true;
				}
			}
			return false;
		});
		return Robolectric.buildActivity(cls, found[0]).setup().get();
	}

	/** Waits until the text shows in a toast. */
	protected static void waitForToast(String text) {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		view.performClick();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The lot as the backend replacement holds it. */
	protected JSONObject lot(int id) {
		for (Object lot : server.data().getJSONArray("lots")) {
			if (((JSONObject) lot).getIntValue("id") == id) {
				return (JSONObject) lot;
			}
		}
		throw new AssertionError("no lot " + id);
	}

	protected static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Logs in on the log-in screen as a dealer would, and returns the main screen it leads to. */
	protected MainActivity logIn(String user, String password) {
		LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
		type(login, com.velrelin.yournextcar.R.id.et_username_login, user);
		type(login, com.velrelin.yournextcar.R.id.et_password_login, password);
		click(login, com.velrelin.yournextcar.R.id.btn_login_b);
		return started(MainActivity.class);
	}

	/**
	 * The app keeps its singletons (preferences, database, HTTP client, timers) in static fields,
	 * which outlive Robolectric's application of the previous test: drop them, as a new process
	 * would start without them.
	 */
	private static void resetSingletons() throws Exception {
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
		Path classes = Paths.get(System.getProperty("app.classes", "target/classes"));
		List<String> names;
		try (Stream<Path> files = Files.walk(classes)) {
			names = files.map(p -> classes.relativize(p).toString())
					.filter(n -> n.endsWith(".class") && (n.startsWith("com/velrelin/") || n.startsWith("dorlavan/")))
					.filter(n -> !n.startsWith("com/velrelin/yournextcar/R"))
					.map(n -> n.substring(0, n.length() - 6).replace(File.separatorChar, '.'))
					.collect(Collectors.toList());
		}
		for (String name : names) {
			Class<?> cls = Class.forName(name, false, AppTestCase.class.getClassLoader());
			for (Field field : cls.getDeclaredFields()) {
				int mod = field.getModifiers();
				Class<?> type = field.getType();
				if (!Modifier.isStatic(mod) || Modifier.isFinal(mod) || Application.class.isAssignableFrom(type)
						|| Application.ActivityLifecycleCallbacks.class.isAssignableFrom(type) || !(type == cls
						|| Context.class.isAssignableFrom(type) || SharedPreferences.class.isAssignableFrom(type)
						|| type.getName().startsWith("greendao.") || type.getName().startsWith("com.lidroid."))) {
					continue;
				}
				field.setAccessible(true);
				Object old = field.get(null);
				if (old != null) {
					for (Field inner : old.getClass().getDeclaredFields()) {
						if (inner.getType() == Timer.class && !Modifier.isStatic(inner.getModifiers())) {
							inner.setAccessible(true);
							Timer timer = (Timer) inner.get(old);
							if (timer != null) {
								timer.cancel();
							}
						}
					}
				}
				field.set(null, null);
			}
		}
	}

	/** Drags the list up until done. */
	protected static void scrollToEnd(ListView lv, BooleanSupplier done) {
		for (int k = 0; k < 40 && !done.getAsBoolean(); k++) {
			drag(lv, 100, 600, 100, 20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		}
		waitFor(done);
	}

	protected static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x1, y1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
