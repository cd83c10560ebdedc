/*
 * Timer task that asks the ad manager to refresh its banner pair, passing true for isBanner.
 */
package mivevan;

import java.util.TimerTask;

class BannerRefreshTask extends TimerTask {
	final AmazonAdManager manager;
	
	BannerRefreshTask(AmazonAdManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void run() {
		manager.refreshPair(manager.bannerA, manager.bannerB,true);
	}
}
