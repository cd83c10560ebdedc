package mivevan;

import android.content.Context;
import android.util.DisplayMetrics;

public class DimensionUtils {
	/**
	 * Sizes were chosen for a screen 320 dp wide. The shorter side is used so that turning the
	 * screen does not change the text size.
	 */
	public static int scaleSize(float size, Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float widthDp = Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density;
		// Example: size 16 on a screen 360 dp wide gives round(16 * 360 / 320) = 18.
		return Math.round(size * widthDp / 320f);
	}

	public static int toPixels(int dp, Context context) {
		return Math.round(DisplayUtils.dpToPx(dp, context));
	}
}
