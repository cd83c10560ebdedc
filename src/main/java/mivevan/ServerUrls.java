/*
 * Constant endpoint addresses, built by appending fixed paths to one base address.
 */
package mivevan;

/**
 * This class stores all server API urls
 *
 */
public final class ServerUrls {
	/**
	 * The base is read once, when the class is initialised, and every constant below is that
	 * string plus a fixed path.
	 */
	public static final String baseUrl = crittercism.android.d.a();
	public static final String loadAppsUrl = baseUrl + "/android_v2/handle_app_loads";
	public static final String exceptionsUrl = baseUrl + "/android_v2/handle_exceptions";
	public static final String crashesUrl = baseUrl + "/android_v2/handle_crashes";
	public static final String metadataUrl = baseUrl + "/android_v2/update_user_metadata";
	public static final String packageNameUrl = baseUrl + "/android_v2/update_package_name";
	public static final String ndkCrashUrl = baseUrl + "/android_v2/ndk_crash";
	public static final String forumUrl = baseUrl + "/forum/springboard";
}
