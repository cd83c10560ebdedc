// Stand-in for the Amazon Mobile Ads SDK: the two ad formats the game asks for. Callers compare
// them with ==, so each size is a single shared instance.
package com.amazon.device.ads;

public class AdSize {
	public static final AdSize SIZE_320x50 = new AdSize(320, 50);
	public static final AdSize SIZE_300x250 = new AdSize(300, 250);

	// In dp, so an ad covers the same screen area at any density.
	private final int width;
	private final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
