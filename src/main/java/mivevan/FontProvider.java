package mivevan;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Every screen sets this typeface on many views, so the font asset is read only once.
 */
public class FontProvider {
	private static Typeface typeface;

	public static Typeface getTypeface(Context context) {
		// Any Context works, because only its assets are read. The typeface is then kept for the
		// whole process.
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans-Bold.ttf");
		}
		return typeface;
	}
}
