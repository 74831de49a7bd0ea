/*
 * Lifecycle listener kept as a singleton. When the Activity registered through setmMainActivity
 * starts, it starts DeepShare on it. It drops the reference when that Activity is destroyed. All
 * other callbacks are empty.
 */
package dorlavan;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.singulariti.deepshare.DeepShare;
import com.velrelin.activity.MainActivity;
import com.velrelin.utils.MyConstants;

/**
 * DeepShare 生命周期回调：MainActivity 启动时把它交给 DeepShare，
 * 由它接收 deepshare 返回的数据（onInappDataReturned）
 */
public class DSLifeCycleCallBacks implements Application.ActivityLifecycleCallbacks {
	private static DSLifeCycleCallBacks lifeCycleCallBacks;
	private MainActivity mMainActivity;

	public interface DeepShareJumper {
		void dsJump();
	}

	public static synchronized DSLifeCycleCallBacks getLifeCycleInstance() {
		if (lifeCycleCallBacks == null) {
			lifeCycleCallBacks = new DSLifeCycleCallBacks();
		}
		return lifeCycleCallBacks;
	}

	/**
	 * Must be called before the MainActivity reaches onStart; otherwise the identity check in
	 * onActivityStarted fails and DeepShare is not started.
	 */
	public void setmMainActivity(MainActivity mainActivity) {
		this.mMainActivity = mainActivity;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// Compares references, so only this exact instance matches; a recreated MainActivity must
		// be registered again.
		if (activity == mMainActivity) {
			DeepShare.init(mMainActivity, MyConstants.DS_APP_ID, mMainActivity);
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Clearing the reference keeps the long-lived singleton from holding a destroyed Activity.
		if (activity == mMainActivity) {
			mMainActivity = null;
		}
	}
}
