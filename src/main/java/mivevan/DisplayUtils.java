/*
 * Converts dp to pixels by the display's density; at density 2.0, 50 dp gives 100 px.
 */
package mivevan;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtils {

	public static float dpToPx(float dp, Context context) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
}
