package mivevan;

import android.content.Context;
import android.widget.ImageView;

import com.welvovia.slideme.powers.Power;
import com.welvovia.slideme.powers.PowerOfFive;
import com.welvovia.slideme.powers.PowerOfFour;
import com.welvovia.slideme.powers.PowerOfUniqueness;
import com.welvovia.slideme.views.AnimalView;

/**
 * Builds a power from its type number, as stored in a saved grid. Every power wears the power
 * mark, entry 0 of GameResources.faceResIds.
 */
public class PowerFactory {

	public static Power createPower(AnimalView view, int type, Context context) {
		// Type 0 and any unknown number give null, which means no power.
		switch(type) {
		case Power.TYPE_FOUR:
			return new PowerOfFour(view, GameResources.faceResIds[0]);
		case Power.TYPE_FIVE:
			// The view must already be in a layout, because PowerOfFive adds its overlay to the
			// view's parent.
			return new PowerOfFive(view, new ImageView(context), GameResources.faceResIds[0]);
		case Power.TYPE_UNIQUENESS:
			return new PowerOfUniqueness(view, GameResources.faceResIds[0]);
		}
		return null;
	}
}
