/*
 * Process-wide singleton registry of open activities. Screens add and remove themselves, and the
 * finish methods close either every registered activity of one class or all of them. Adding an
 * activity that is already present is skipped, so each appears at most once.
 */
package com.velrelin.bapp;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：应用中打开的Activity栈，用于整体退出或关闭某一界面
 */
public class ActivityController {
	private static ActivityController appManager;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ActivityController getAppManager() {
		if (appManager == null) {
			appManager = new ActivityController();
		}
		return appManager;
	}

	public void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** 关闭某一类的所有界面 */
	public void finishActivity(Class<?> cls) {
		// Iterates over a copy so that removing from the live list inside the loop does not throw.
		// The class match is exact, so subclasses are left open.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass().equals(cls)) {
				activities.remove(activity);
				activity.finish();
			}
		}
	}

	/** 关闭所有界面 */
	public void finishAllActivity() {
		// Copies the list and then clears it, so the registry is already empty while each finish
		// call runs.
		List<Activity> all = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : all) {
			activity.finish();
		}
	}
}
