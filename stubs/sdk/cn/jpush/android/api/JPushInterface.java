/* Stand-in for JPush's JPushInterface (the push service can't be reached): init and the activity hooks do nothing;
 * setAliasAndTags keeps the alias and tags and answers code 0 (success) on the main looper, as the service does. */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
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

	/** The alias last set (stand-in only). */
	public static String getAlias() {
		return alias;
	}

	/** The tags last set (stand-in only). */
	public static Set<String> getTags() {
		return tags;
	}
}
