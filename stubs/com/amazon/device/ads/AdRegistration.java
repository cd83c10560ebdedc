// Stand-in for the Amazon Mobile Ads SDK: the app-wide settings. They are only kept; placeholder
// ads look the same whatever they are.
package com.amazon.device.ads;

public class AdRegistration {
	private static boolean logging;
	private static boolean testing;
	private static String appKey;

	public static void enableLogging(boolean enable) {
		logging = enable;
	}

	public static void enableTesting(boolean enable) {
		testing = enable;
	}

	public static void setAppKey(String key) {
		appKey = key;
	}
}
