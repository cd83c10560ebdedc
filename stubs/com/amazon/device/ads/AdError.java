// Stand-in for the Amazon Mobile Ads SDK: why a load failed. The stand-in never fails on its own,
// so only code that reports a failure to a listener creates one.
package com.amazon.device.ads;

public class AdError {
	private final int code;
	private final String message;

	public AdError(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
