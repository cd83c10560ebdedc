/*
 * Global static ad and store settings; enabled switches ads on or off, and adMode picks which
 * store links AppStoreConfig uses.
 */
package mivevan;

public class AdConfig
{
	public static boolean enabled =  true;
	public static int adMode =  0;
	public static String bannerAdUnitId =  "YOUR_BANNER_AD_UNIT_ID";
	public static String rectangleAdUnitId =  "YOUR_RECTANGLE_AD_UNIT_ID";
	public static String trackingId =  "SampleStudio_google";
	public static String appKey =  "YOUR_APP_KEY";
}
