/*
 * Holds two 320x50 banner ad layouts and two 300x250 rectangle layouts in one shared instance,
 * loads all four at setup and marks each one ready through the AdListener callbacks. Refresh
 * timers call refreshPair every 30 seconds, which posts the work to the UI thread, and a failed
 * load is retried after 5 seconds on a separate Timer. getBannerView and getRectView hand out the
 * A layout of a pair before B, and the AdBannerManager callback is told when a pair is ready but
 * neither layout is attached.
 */
package mivevan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;

import java.util.Timer;

public class AmazonAdManager implements AdListener {
	private static AmazonAdManager instance = null;
	/**
	 * One call of reloadIfStale for a size only raises its counter from 0 to 1; the next call for
	 * that size before resetCounter reloads the whole pair.
	 */
	private int sameRectCount = 0;
	private int sameBannerCount = 0;
	/**
	 * Each holder pairs a layout with a ready flag, which onAdLoaded sets and reloadIfStale
	 * clears.
	 */
	AdLayoutHolder bannerA,bannerB;
	AdLayoutHolder rectA,rectB;
	private Timer bannerTimer;
	private Timer rectTimer;
	private Timer retryTimer;
	/**
	 * Must be set through setCallback before any ad loads, since onAdLoaded and reloadIfStale call
	 * it without a null check.
	 */
	AdBannerManager callback;

	/** 
	 * Returns the singleton instance, creating it on first use.
	 * @param activity An Activity that can be passed to setupAds.
	 */
	public static AmazonAdManager getInstance(Activity activity) {
		// Only the first call's Activity is used; later calls ignore the argument and return the
		// same instance.
		if (instance == null) {
			instance = new AmazonAdManager(activity);
		}
		return instance;
	}
	

	private void startBannerTimer() {
		// Cancelling the old Timer first keeps only one banner schedule alive; the first refresh
		// runs 30000 ms after this call and then every 30000 ms.
		if(bannerTimer != null)
		{
			bannerTimer.cancel();
			bannerTimer = null;			
		}
		bannerTimer = new Timer();
		bannerTimer.schedule(new BannerRefreshTask(this),30000, 30000);
	}

	private void startRectTimer() {
		if(rectTimer != null)
		{
			rectTimer.cancel();
			rectTimer = null;			
		}
		rectTimer = new Timer();
		rectTimer.schedule(new RectRefreshTask(this),30000, 30000);
	}

	/**
	 * private constructor to force singleton pattern
	 */
	private AmazonAdManager(Activity activity) {
		setupAds(activity);
	}

	private void setupAds(Activity activity) {
		// Disable logging if not needed
		AdRegistration.enableLogging(false);
		// Disable testing if not needed
		AdRegistration.enableTesting(false);

		int bannerWidth = (int) DisplayUtils.dpToPx(320, activity);
		int bannerHeight = (int) DisplayUtils.dpToPx(50, activity);
		int rectWidth = (int) DisplayUtils.dpToPx(300,activity);
		int rectHeight = (int) DisplayUtils.dpToPx(250,activity);

		// The application key is used to identify the application to the Amazon Ads service. 
		try {
			// If this throws, setup returns before any layout is created or loaded, and no timers
			// start.
			AdRegistration.setAppKey( "YOUR_AMAZON_APP_KEY" );			
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		if(bannerA == null)
			bannerA = new AdLayoutHolder(new AdLayout(activity, AdSize.SIZE_320x50),false);
		if(bannerB == null)
			bannerB = new AdLayoutHolder(new AdLayout(activity, AdSize.SIZE_320x50),false);
		if(rectA == null)
			rectA = new AdLayoutHolder(new AdLayout(activity, AdSize.SIZE_300x250),false);
		if(rectB == null)
			rectB = new AdLayoutHolder(new AdLayout(activity, AdSize.SIZE_300x250),false);

		// Each layout is sized in pixels to match its ad size, told to load with its own fresh
		// targeting options, and given this object as its listener.
		AdTargetingOptions adTargetingOptions = new AdTargetingOptions();
		bannerA.getAdLayout().setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth, bannerHeight));
		bannerA.getAdLayout().loadAd(adTargetingOptions);
		bannerA.getAdLayout().setListener(this);

		adTargetingOptions = new AdTargetingOptions();
		bannerB.getAdLayout().setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth, bannerHeight));
		bannerB.getAdLayout().loadAd(adTargetingOptions);
		bannerB.getAdLayout().setListener(this);

		adTargetingOptions = new AdTargetingOptions();
		rectA.getAdLayout().setLayoutParams(new RelativeLayout.LayoutParams(rectWidth, rectHeight));
		rectA.getAdLayout().loadAd(adTargetingOptions);
		rectA.getAdLayout().setListener(this);

		adTargetingOptions = new AdTargetingOptions();
		rectB.getAdLayout().setLayoutParams(new RelativeLayout.LayoutParams(rectWidth, rectHeight));
		rectB.getAdLayout().loadAd(adTargetingOptions);
		rectB.getAdLayout().setListener(this);

		// Refresh both ad pairs every 30 seconds
		if(AdConfig.enabled) {
			startBannerTimer();
			startRectTimer();
		}

	}

	private void removeAllChildren(View view) {
		if(view instanceof ViewGroup) {
			((ViewGroup)view).removeAllViews();
		}
	}

	/**
	 * Both layouts must be non-null; their children are cleared and each is removed from its
	 * parent, if it has one, so the pair can be attached again later.
	 */
	private void detachLayouts(AdLayout first, AdLayout second) {
		removeAllChildren(first);
		removeAllChildren(second);
		if(first.getParent() != null) {
			((ViewGroup)first.getParent()).removeView(first);
		}
		if(second.getParent() != null) {
			((ViewGroup)second.getParent()).removeView(second);
		}
	}

	/**
	 * Runs on a timer thread. The Activity comes from the parent of first, or else of second, by
	 * casting that parent's context; if neither layout is attached, nothing is refreshed. The work
	 * is posted to the UI thread because Android views may only be changed there.
	 */
	final void refreshPair(AdLayoutHolder first, AdLayoutHolder second, boolean isBanner) {
		Activity activity = null;
		if(first != null && first.getAdLayout().getParent() != null) {
			activity = (Activity) ((ViewGroup)first.getAdLayout().getParent()).getContext();
		} else {
			if(second != null && second.getAdLayout().getParent() != null) {
				activity = (Activity) ((ViewGroup)second.getAdLayout().getParent()).getContext();
			}
		}

		if(activity != null) {
			activity.runOnUiThread(new RefreshPairRunnable(this,first,second,isBanner));
		}
	}


	/**
	 * Does nothing while AppStoreConfig.adModeEnabled is true, and any size other than 320x50
	 * counts as a rectangle. Example: with the counter at 0, the first call only sets it to 1.
	 * Every later call clears both ready flags, detaches both layouts, starts new loads and calls
	 * the callback, until resetCounter sets the counter back to 0.
	 */
	final void reloadIfStale(AdLayout layout) {
		if(!AppStoreConfig.adModeEnabled) {
			if(layout.getAdSize() == AdSize.SIZE_320x50 /* BANNER */) {
				if(sameBannerCount > 0) {
					bannerA.setReady(false);
					bannerB.setReady(false);
					detachLayouts(bannerA.getAdLayout(), bannerB.getAdLayout());
					bannerA.getAdLayout().loadAd(new AdTargetingOptions());
					bannerB.getAdLayout().loadAd(new AdTargetingOptions());
					callback.onBannerUnloaded();
					System.out.println("sameBannerCount: " + sameBannerCount);
				} else {
					sameBannerCount++;
				}	
			} else { /* RECT */
				if(sameRectCount > 0) {
					rectA.setReady(false);
					rectB.setReady(false);
					detachLayouts(rectA.getAdLayout(), rectB.getAdLayout());
					rectA.getAdLayout().loadAd(new AdTargetingOptions());
					rectB.getAdLayout().loadAd(new AdTargetingOptions());
					callback.onRectangleUnloaded();
					System.out.println("sameRectCount: " + sameRectCount);					
				} else {
					sameRectCount++;
				}
			}
		}		
	}


	/**
	 * After this reset, the next reloadIfStale call for the same size only arms the counter again.
	 */
	final void resetCounter(AdLayout layout) {
		if(layout.getAdSize() == AdSize.SIZE_320x50) {
			sameBannerCount = 0;
		} else {
			sameRectCount = 0;
		}
	}


	/**
	 * Null when neither banner is ready, which is exactly when hasBanner is false.
	 */
	public View getBannerView() {		 
		if(bannerA.isReady()) {
			return bannerA.getAdLayout();
		} else {
			if(bannerB.isReady()) {
				return bannerB.getAdLayout();
			}
		}
		return null;
	}

	/**
	 * Every retry fires once, after 5 s, on the one retry Timer.
	 */
	public void scheduleRetry(AdLayout adLayout) {
		if(retryTimer == null) {
			retryTimer = new Timer();
		}

		// Retry in 5s
		retryTimer.schedule(new AdRetryTask(this, adLayout), 5000);
	}


	public void setCallback(AdBannerManager callback) {
		this.callback = callback;
	}


	public boolean hasBanner() {
		return bannerA.isReady() || bannerB.isReady();
	}


	public View getRectView() {
		if(rectA.isReady()) {
			return rectA.getAdLayout();
		} else {
			if(rectB.isReady()) {
				return rectB.getAdLayout();
			}
		}
		return null;		
	}


	public boolean hasRect() {
		return rectA.isReady() || rectB.isReady();
	}

	// -----------------------------------------------
	// AdListener Implementation
	// -----------------------------------------------


	@Override
	public void onAdCollapsed(AdLayout adLayout) {
	}

	@Override
	public void onAdExpanded(AdLayout adLayout) {
	}

	/**
	 * Clears the failed layout's children and schedules a retry for whichever of the four layouts
	 * it is; a layout that matches none of them gets no retry.
	 */
	@Override
	public void onAdFailedToLoad(AdLayout adLayout, AdError adError) {
		removeAllChildren(adLayout);
		if(adLayout == bannerA.getAdLayout()) {
			scheduleRetry(bannerA.getAdLayout());
		}
		if(adLayout == bannerB.getAdLayout()) {
			scheduleRetry(bannerB.getAdLayout());
		}		
		if(adLayout == rectA.getAdLayout()) {
			scheduleRetry(rectA.getAdLayout());
		}			
		if(adLayout == rectB.getAdLayout()) {
			scheduleRetry(rectB.getAdLayout());
		}

		System.out.println("AmazonAdManager.onAdFailedToLoad()");
	}

	/**
	 * After the layout is marked ready, the callback gets onBannerUnloaded or onRectangleUnloaded
	 * only when neither layout of that pair has a parent. This is the same call reloadIfStale
	 * makes after detaching a pair.
	 */
	@Override
	public synchronized void onAdLoaded(AdLayout adLayout, AdProperties properties) {		
		if(adLayout == bannerA.getAdLayout()) {
			bannerA.setReady(true);	
			if(bannerA.getAdLayout().getParent() == null && bannerB.getAdLayout().getParent() == null) {
				callback.onBannerUnloaded();
			}
		}
		if(adLayout == bannerB.getAdLayout()) {
			bannerB.setReady(true);
			if(bannerA.getAdLayout().getParent() == null && bannerB.getAdLayout().getParent() == null) {
				callback.onBannerUnloaded();
			}
		}
		if(adLayout == rectA.getAdLayout()) {
			rectA.setReady(true);
			if(rectA.getAdLayout().getParent() == null && rectB.getAdLayout().getParent() == null) {
				callback.onRectangleUnloaded();
			}
		}
		if(adLayout == rectB.getAdLayout()) {
			rectB.setReady(true);		
			if(rectA.getAdLayout().getParent() == null && rectB.getAdLayout().getParent() == null) {
				callback.onRectangleUnloaded();
			}
		}
	}
}
