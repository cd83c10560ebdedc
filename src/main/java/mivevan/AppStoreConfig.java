/*
 * Derives store settings once, at class load, from AdConfig: whether os.name reports qnx, whether
 * ads are enabled, whether adMode is 1, and the developer page link. Both lookups map adMode 1 to
 * the alternate store's links and every other value, including 0, 2 and unknown ones, to the
 * default store's links.
 */
package mivevan;

public class AppStoreConfig
{
	public static boolean isQnx = System.getProperty("os.name").trim().equalsIgnoreCase("qnx");
	public static boolean useAlternateStore = false;
	/**
	 * Copied once during class initialisation; later changes to AdConfig.enabled are not seen
	 * here.
	 */
	public static boolean adsEnabled = AdConfig.enabled;
	static boolean googleAdsEnabled = adsEnabled;
	public static final boolean adModeEnabled = (AdConfig.adMode==1);
	public static final String appKey =  AdConfig.appKey;
	static int version = 1;
	static int sequence = 0;
	// Read from getDeveloperUrl itself: StoreConstants, which needs this class, may still be loading
	public static String storeUrl = isQnx ? "http://appworld.blackberry.com/webstore/vendor/00000" : getDeveloperUrl(AdConfig.adMode);

	static String getStorePrefix(int adMode)
	{
		switch (adMode)
		{
		case 0:
			return "market://details?id=";
		case 1:
			return "http://www.amazon.com/gp/mas/dl/android?p=";
		case 2:
			return "market://details?id=";
		default:
			return "market://details?id=";
		}
	}

	static String getDeveloperUrl(int adMode)
	{
		switch (adMode)
		{
		case 0:
			return "https://play.google.com/store/apps/developer?id=Sample+Studio";
		case 1:
			return "http://www.amazon.com/gp/mas/dl/android?s=Sample+Studio";
		case 2:
			return "https://play.google.com/store/apps/developer?id=Sample+Studio";
		default:
			return "https://play.google.com/store/apps/developer?id=Sample+Studio";
		}
	}
}
