/*
 * Store link constants fixed at interface initialisation from AdConfig.adMode through
 * AppStoreConfig; on QNX the content link uses its own prefix, and the version code depends on
 * whether ads are enabled.
 */
package mivevan;

public interface StoreConstants
{
	public static final String storeLinkPrefix = AppStoreConfig.getStorePrefix(AdConfig.adMode);
	public static final String developerPageUrl = AppStoreConfig.getDeveloperUrl(AdConfig.adMode);
	public static final String contentUrl = AppStoreConfig.isQnx ? "http://appworld.blackberry.com/webstore/content/" : storeLinkPrefix;
	public static final int contentVersionCode = AppStoreConfig.adsEnabled ? 43003897 : 42955890;
}
