// Stand-in for the Amazon Mobile Ads SDK: the view that shows one ad. A load puts a plain
// placeholder ad (the word "Ad" on a solid colour, the size of the AdSize) in as the first child,
// replacing the earlier one, and always succeeds.
package com.amazon.device.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdLayout extends FrameLayout {
	private final AdSize adSize;
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private AdListener listener;

	public AdLayout(Activity activity, AdSize adSize) {
		super(activity);
		this.adSize = adSize;
	}

	public AdSize getAdSize() {
		return adSize;
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Like the real SDK, the result is reported later on the UI thread, so a listener set right
	 * after this call still hears of the load.
	 */
	public boolean loadAd(AdTargetingOptions options) {
		// Views may only change on the UI thread, and retries call this from a timer thread.
		uiHandler.post(() -> {
			showPlaceholder();
			reportLoaded();
		});
		return true;
	}

	private void showPlaceholder() {
		float density = getResources().getDisplayMetrics().density;
		TextView ad = new TextView(getContext());
		ad.setText("Ad");
		ad.setTextColor(Color.WHITE);
		ad.setGravity(Gravity.CENTER);
		ad.setBackgroundColor(Color.rgb(35, 47, 62));
		ad.setLayoutParams(new FrameLayout.LayoutParams(Math.round(adSize.getWidth() * density),
				Math.round(adSize.getHeight() * density)));
		if (getChildCount() > 0) {
			removeViewAt(0);
		}
		addView(ad, 0);
	}

	private void reportLoaded() {
		// A listener is optional in the SDK.
		if (listener != null) {
			// Always empty here, while the SDK's AdProperties describes the loaded ad, such as its
			// type.
			listener.onAdLoaded(this, new AdProperties());
		}
	}
}
