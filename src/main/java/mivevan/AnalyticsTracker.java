package mivevan;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts app loads until DataReporter has sent them. The count is changed on the UI thread and
 * on the reporter's thread, so every change holds the class lock.
 */
public class AnalyticsTracker {
	private static SharedPreferences getPrefs(Context context) {
		return context.getApplicationContext()
				.getSharedPreferences("SlideMe_analytics", Context.MODE_PRIVATE);
	}

	public static synchronized void startTracking(Context context, String key) {
		SharedPreferences prefs = getPrefs(context);
		// The read and the write happen under one lock, so two starts cannot both read the old
		// count and lose a load. commit writes before it returns.
		prefs.edit()
				.putString("analytics_key", key)
				.putInt("unsent_loads", prefs.getInt("unsent_loads", 0) + 1)
				.commit();
	}

	static synchronized String getKey(Context context) {
		return getPrefs(context).getString("analytics_key", null);
	}

	static synchronized int getUnsentLoads(Context context) {
		return getPrefs(context).getInt("unsent_loads", 0);
	}

	/**
	 * Takes off only the loads that were sent, so loads recorded during the send are kept.
	 */
	static synchronized void forgetLoads(Context context, int sent) {
		SharedPreferences prefs = getPrefs(context);
		// Example: 3 loads sent while 1 more was counted leaves 4 - 3 = 1.
		prefs.edit().putInt("unsent_loads", prefs.getInt("unsent_loads", 0) - sent).commit();
	}
}
