package mivevan;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdTargetingOptions;

import java.util.TimerTask;

/**
 * Runs once on the retry timer and loads the failed layout again. The layout still reports to
 * the manager, which is its listener.
 */
class AdRetryTask extends TimerTask {
	final AmazonAdManager manager;
	private final AdLayout adLayout;

	AdRetryTask(AmazonAdManager manager, AdLayout adLayout) {
		this.manager = manager;
		this.adLayout = adLayout;
	}

	@Override
	public void run() {
		// Each try uses fresh targeting options. The result reaches the manager through the
		// layout's listener, not through this task.
		adLayout.loadAd(new AdTargetingOptions());
	}
}
