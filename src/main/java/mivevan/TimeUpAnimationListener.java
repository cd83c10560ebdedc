/*
 * When the time-up animation ends, hides both text views and finishes the time-up Activity with
 * result code 8 for whichever Activity started it.
 */
package mivevan;

import android.view.View;
import android.view.animation.Animation;

import com.welvovia.slideme.ActivityTimeUp;

public class TimeUpAnimationListener implements Animation.AnimationListener{
	final ActivityTimeUp activity;

	public TimeUpAnimationListener(ActivityTimeUp activity) {
		this.activity = activity;
	}

	public void onAnimationEnd(Animation animation) {
		activity.topTextView.setVisibility(View.GONE);
		activity.bottomTextView.setVisibility(View.GONE);		
		activity.setResult(8);
		activity.finish();			
	}
	public void onAnimationRepeat(Animation animation) {}
	public void onAnimationStart(Animation animation) {}
}
