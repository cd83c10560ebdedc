/*
 * Stand-in for the Flurry analytics SDK: only the calls this game makes. Sessions and events are
 * written to the log instead of being sent to the analytics service.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "session started for " + apiKey);
	}

	// Screens may end a session they did not start (ActivityHighScore), which is harmless here
	public static void onEndSession(Context context) {
		Log.i(TAG, "session ended");
	}

	public static void logEvent(String eventId) {
		Log.i(TAG, "event " + eventId);
	}
}
