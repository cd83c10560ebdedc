package mivevan;

import com.amazon.device.ads.AdTargetingOptions;

/**
 * Runs on the UI thread. Swaps in the pair's spare layout when it has an ad, so the shown one can
 * load a fresh ad out of sight; without a ready spare, reloadIfStale decides.
 */
class RefreshPairRunnable implements Runnable {
	final AmazonAdManager manager;
	private final AdLayoutHolder first;
	private final AdLayoutHolder second;
	private final boolean isBanner;

	RefreshPairRunnable(AmazonAdManager manager, AdLayoutHolder first, AdLayoutHolder second, boolean isBanner) {
		this.manager = manager;
		this.first = first;
		this.second = second;
		this.isBanner = isBanner;
	}

	@Override
	public void run() {
		// refreshPair found one of the two attached; first wins when both are, as there.
		AdLayoutHolder shown = first;
		AdLayoutHolder spare = second;
		// Detached first means second is the one on screen, so the two trade roles
		if(first.getAdLayout().getParent() == null) {
			shown = second;
			spare = first;
		}

		// A spare that is still attached is on its way in or out, so it does not count.
		if(spare.isReady() && spare.getAdLayout().getParent() == null) {
			if(isBanner) {
				manager.callback.showBannerView(spare.getAdLayout(), 1);
			} else {
				manager.callback.showRectangleView(spare.getAdLayout(), 1);
			}
			// Marked not ready before its reload, so a later run will not swap this layout back in
			// until its new ad arrives
			shown.setReady(false);
			shown.getAdLayout().loadAd(new AdTargetingOptions());
			manager.resetCounter(shown.getAdLayout());
		} else {
			manager.reloadIfStale(shown.getAdLayout());
		}
	}
}
