package mivevan;

import android.content.Context;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends the app loads counted by AnalyticsTracker to the report server. Whatever is not
 * accepted stays counted for the next start.
 */
public class DataReporter {
	/**
	 * Applies to connecting and to reading separately, so a silent server can hold the thread for
	 * about 10 s.
	 */
	private static final int TIMEOUT_MS = 5000;
	// Two starts close together must not send the same loads twice.
	private static boolean sending;

	public static void checkAndSendData(Context context) {
		// The thread must not keep the activity alive.
		final Context appContext = context.getApplicationContext();
		final int loads;
		// Counted under the lock, so a send that just ended has already taken off its loads.
		synchronized (DataReporter.class) {
			if (sending) {
				return;
			}
			// This snapshot is both what is sent and what is taken off later. Loads counted after
			// it stay for the next send.
			loads = AnalyticsTracker.getUnsentLoads(appContext);
			if (loads <= 0) {
				return;
			}
			sending = true;
		}
		new Thread(() -> {
			try {
				if (send(AnalyticsTracker.getKey(appContext), loads)) {
					AnalyticsTracker.forgetLoads(appContext, loads);
				}
			} finally {
				synchronized (DataReporter.class) {
					// Cleared in finally, so a send that throws does not block every later send.
					sending = false;
				}
			}
		}, "DataReporter").start();
	}

	/**
	 * True only when the server answered 2xx.
	 */
	private static boolean send(String key, int loads) {
		HttpURLConnection connection = null;
		try {
			JSONObject body = new JSONObject();
			body.put("app_key", key);
			body.put("app_loads", loads);
			byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);

			connection = (HttpURLConnection) new URL(ServerUrls.loadAppsUrl).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			// The length is known in advance, so the body is streamed with a Content-Length and is
			// not buffered.
			connection.setFixedLengthStreamingMode(bytes.length);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(bytes);
			}
			int code = connection.getResponseCode();
			// Redirects and errors count as not sent, so the loads stay counted.
			return code >= 200 && code < 300;
		} catch (Exception e) {
			// Any failure, JSON or network, leaves the loads for the next start.
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
