package mivevan;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;

/**
 * Full-screen ads between levels. The ad SDK has no interstitial format, so a rectangle ad is shown
 * alone in a full-screen dialog. One ad is kept loaded ahead of time.
 */
public class InterstitialAds implements AdListener {
	private static InterstitialAds instance = null;
	/**
	 * Besides hosting the dialog, this also builds each new ad layout in loadNext.
	 */
	private Activity activity;
	// The ad being loaded or waiting to be shown; null after a failed load.
	private AdLayout nextAd;
	private boolean loaded = false;

	/**
	 * The dialog needs a window of a live Activity, so the latest one handed in is kept.
	 */
	public static InterstitialAds getInstance(Activity activity) {
		if (instance == null) {
			instance = new InterstitialAds(activity);
		}
		instance.activity = activity;
		return instance;
	}

	private InterstitialAds(Activity activity) {
		this.activity = activity;
		loadNext();
	}

	/**
	 * Each ad gets its own layout, so loading the next one does not change the ad on screen.
	 */
	private void loadNext() {
		// Cleared first, so a show that comes in between cannot take an ad that is still loading.
		loaded = false;
		nextAd = new AdLayout(activity, AdSize.SIZE_300x250);
		nextAd.setListener(this);
		nextAd.loadAd(new AdTargetingOptions());
	}

	/**
	 * Shows nothing until an ad has loaded. After a failed load, a call starts the next try.
	 */
	public void showInterstitial() {
		// While a load is still running, nextAd stays set, so no second load starts.
		if (!loaded) {
			if (nextAd == null) {
				loadNext();
			}
			return;
		}
		// Captured before loadNext replaces nextAd and before getInstance can change activity.
		final AdLayout ad = nextAd;
		final Activity caller = activity;
		// A dialog closes with its activity's window, and the score card finishes right after this
		// call: a caller that is finishing by then leaves the ad to the next screen that resumes
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!caller.isFinishing()) {
				show(caller, ad);
			} else {
				// The first Activity to resume after this gets the ad, whichever one it is.
				caller.getApplication().registerActivityLifecycleCallbacks(new ShowOnResume(caller.getApplication(), ad));
			}
		});
		// Started at once, so the next ad loads while this one is on screen.
		loadNext();
	}

	private static void show(Activity host, AdLayout ad) {
		final Dialog dialog = new Dialog(host, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		FrameLayout backdrop = new FrameLayout(host);
		backdrop.setBackgroundColor(Color.BLACK);
		// Each layout is shown only once, because nextAd is replaced right after. Adding a view
		// that already has a parent would throw.
		backdrop.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Back closes it as any dialog; a tap anywhere does too, as there is no close button.
		backdrop.setOnClickListener(v -> dialog.dismiss());
		dialog.setCancelable(true);
		dialog.setContentView(backdrop);
		dialog.show();
	}

	private static class ShowOnResume implements Application.ActivityLifecycleCallbacks {
		private final Application application;
		private final AdLayout ad;

		ShowOnResume(Application application, AdLayout ad) {
			this.application = application;
			this.ad = ad;
		}

		@Override
		public void onActivityResumed(Activity resumed) {
			// Unregistered first, so the ad is shown once even if more activities resume.
			application.unregisterActivityLifecycleCallbacks(this);
			show(resumed, ad);
		}

		@Override
		public void onActivityCreated(Activity a, Bundle state) {
		}

		@Override
		public void onActivityStarted(Activity a) {
		}

		@Override
		public void onActivityPaused(Activity a) {
		}

		@Override
		public void onActivityStopped(Activity a) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity a, Bundle state) {
		}

		@Override
		public void onActivityDestroyed(Activity a) {
		}
	}

	// -----------------------------------------------
	// AdListener Implementation
	// -----------------------------------------------

	@Override
	public void onAdLoaded(AdLayout adLayout, AdProperties adProperties) {
		// Reports from replaced layouts are ignored, so a late load cannot mark the wrong ad as
		// ready.
		if (adLayout == nextAd) {
			loaded = true;
		}
	}

	@Override
	public void onAdFailedToLoad(AdLayout adLayout, AdError adError) {
		if (adLayout == nextAd) {
			loaded = false;
			// Null marks the failure, so the next showInterstitial starts a new load.
			nextAd = null;
		}
	}

	@Override
	public void onAdExpanded(AdLayout adLayout) {
	}

	@Override
	public void onAdCollapsed(AdLayout adLayout) {
	}
}
