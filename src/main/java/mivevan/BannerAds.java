package mivevan;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;

/**
 * The second source of ads: one banner and one rectangle, each loaded once when this is created.
 * AdBannerManager falls back to them while AmazonAdManager has nothing ready.
 */
public class BannerAds implements AdListener {
	/**
	 * Built once per process. Later calls get the same layouts, whatever Activity they pass.
	 */
	private static BannerAds instance = null;
	private final AdLayout bannerView;
	private final AdLayout rectView;
	/**
	 * Set on a load and cleared on a failed one. Nothing in this class loads a layout again.
	 */
	private boolean bannerLoaded = false;
	private boolean rectLoaded = false;
	private AdBannerManager callback;

	/**
	 * Like AmazonAdManager, only the first caller's Activity is used to build the layouts.
	 */
	public static BannerAds getInstance(Activity activity) {
		if (instance == null) {
			instance = new BannerAds(activity);
		}
		return instance;
	}

	private BannerAds(Activity activity) {
		// Same dp sizes as AmazonAdManager, so either source fits the same containers.
		bannerView = new AdLayout(activity, AdSize.SIZE_320x50);
		// The dp sizes become float pixels, and the cast truncates them: 50 dp at density 1.5
		// gives 75 px.
		bannerView.setLayoutParams(new RelativeLayout.LayoutParams((int) DisplayUtils.dpToPx(320, activity),
				(int) DisplayUtils.dpToPx(50, activity)));
		bannerView.setListener(this);
		bannerView.loadAd(new AdTargetingOptions());

		rectView = new AdLayout(activity, AdSize.SIZE_300x250);
		rectView.setLayoutParams(new RelativeLayout.LayoutParams((int) DisplayUtils.dpToPx(300, activity),
				(int) DisplayUtils.dpToPx(250, activity)));
		rectView.setListener(this);
		rectView.loadAd(new AdTargetingOptions());
	}

	/**
	 * Must be set before any ad loads; AdBannerManager does so right after getInstance, and loads
	 * report on a later UI pass.
	 */
	public void setCallback(AdBannerManager callback) {
		this.callback = callback;
	}

	public boolean isBannerLoaded() {
		return bannerLoaded;
	}

	/**
	 * Null until the banner has loaded, so nothing empty is shown.
	 */
	public View getBannerView() {
		return bannerLoaded ? bannerView : null;
	}

	public boolean isRectLoaded() {
		return rectLoaded;
	}

	/**
	 * Null until the rectangle has loaded.
	 */
	public View getRectView() {
		return rectLoaded ? rectView : null;
	}

	// -----------------------------------------------
	// AdListener Implementation
	// -----------------------------------------------

	@Override
	public void onAdLoaded(AdLayout adLayout, AdProperties adProperties) {
		// The "unloaded" hooks are where the callback places an ad, so a new one is placed at once.
		if (adLayout == bannerView) {
			bannerLoaded = true;
			callback.onBannerUnloaded();
		} else {
			// Any layout other than the banner is the rectangle, the only other one that has this
			// listener.
			rectLoaded = true;
			callback.onRectangleUnloaded();
		}
	}

	@Override
	public void onAdFailedToLoad(AdLayout adLayout, AdError adError) {
		if (adLayout == bannerView) {
			// After a failed banner load, getBannerView returns null even if an earlier banner had
			// loaded.
			bannerLoaded = false;
		} else {
			rectLoaded = false;
		}
	}

	/**
	 * Expanding and collapsing change no state here.
	 */
	@Override
	public void onAdExpanded(AdLayout adLayout) {
	}

	@Override
	public void onAdCollapsed(AdLayout adLayout) {
	}
}
