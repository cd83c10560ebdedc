package mivevan;

import com.amazon.device.ads.AdLayout;

/**
 * One ad layout and whether it holds a loaded ad that can be shown.
 */
class AdLayoutHolder {
	private final AdLayout adLayout;
	/**
	 * Unlike the layout, this changes over the holder's life.
	 */
	private boolean ready;

	AdLayoutHolder(AdLayout adLayout, boolean ready) {
		this.adLayout = adLayout;
		this.ready = ready;
	}

	AdLayout getAdLayout() {
		return adLayout;
	}

	boolean isReady() {
		return ready;
	}

	void setReady(boolean ready) {
		this.ready = ready;
	}
}
