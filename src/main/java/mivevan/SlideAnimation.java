/*
 * A TranslateAnimation that only forwards its four start and end deltas to the superclass
 * constructor.
 */
package mivevan;

import android.view.animation.TranslateAnimation;

public class SlideAnimation extends TranslateAnimation {

	public SlideAnimation(float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta) {
		super(fromXDelta, toXDelta, fromYDelta, toYDelta);
	}

}
