/*
 * Timer task that asks the ad manager to refresh its rectangle pair, passing false for isBanner.
 */
package mivevan;

import java.util.TimerTask;

class RectRefreshTask extends TimerTask {
	final AmazonAdManager manager;
	
	RectRefreshTask(AmazonAdManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void run() {
		manager.refreshPair(manager.rectA, manager.rectB,false);
	}
}
