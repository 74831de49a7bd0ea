/* Stand-in for JPush's JPushInterface (the push service can't be reached): init and the activity hooks do nothing;
 * setAliasAndTags keeps the alias and tags and answers code 0 (success) on the main looper, as the service does.
 * receiveMessage and openNotification deliver a push as the service does: a broadcast with JPush's action and extras
 * to the app's own custom receiver (declared in its manifest), and nothing else. */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static volatile String alias;
	private static volatile Set<String> tags = Collections.emptySet();

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		JPushInterface.alias = alias;
		JPushInterface.tags = tags != null ? Collections.unmodifiableSet(new LinkedHashSet<String>(tags))
				: Collections.<String>emptySet();
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, alias, tags);
				}
			});
		}
	}

	/** A custom message arrives with its extras (JSON) (stand-in only). */
	public static void receiveMessage(Context context, String message, String extras) {
		Intent intent = new Intent(ACTION_MESSAGE_RECEIVED).setPackage(context.getPackageName());
		context.sendBroadcast(intent.putExtra(EXTRA_MESSAGE, message).putExtra(EXTRA_EXTRA, extras));
	}

	/** The user taps a notification carrying these extras (JSON) (stand-in only). */
	public static void openNotification(Context context, String extras) {
		Intent intent = new Intent(ACTION_NOTIFICATION_OPENED).setPackage(context.getPackageName());
		context.sendBroadcast(intent.putExtra(EXTRA_EXTRA, extras));
	}

	/** The alias last set (stand-in only). */
	public static String getAlias() {
		return alias;
	}

	/** The tags last set (stand-in only). */
	public static Set<String> getTags() {
		return tags;
	}
}
