/*
 * Rescales the time-bar bitmap to the image view's current height, then shrinks it to the share of
 * time still left and shows the result in the view.
 */
package mivevan;

import com.welvovia.slideme.ActivityGame;

public class GameBitmapUpdater implements Runnable {
	final ActivityGame activity;
	
	public GameBitmapUpdater(ActivityGame activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The view's height is 0 before layout, and a scaled bitmap needs a size above 0, so a
		// height of 1 is used instead.
		if(ActivityGame.getGameImage(activity).getHeight() > 0) {
			ActivityGame.setGameBackground(activity,BitmapCache.scaleBitmap(2130837585, ActivityGame.getGameBackground(activity), ActivityGame.getGameBackground(activity).getWidth(), ActivityGame.getGameImage(activity).getHeight()));
		} else {
			ActivityGame.setGameBackground(activity,BitmapCache.scaleBitmap(2130837585, ActivityGame.getGameBackground(activity), ActivityGame.getGameBackground(activity).getWidth(), 1));
		}
		ActivityGame.getGameImage(activity).getLayoutParams().width = ActivityGame.getGameBackground(activity).getWidth();
		ActivityGame.setCurrentBitmap(activity,ActivityGame.getGameBackground(activity));

		if(ActivityGame.getTimeElapsed(activity) > 0) {
			// Remaining height is the full height minus the used share of the time limit, in
			// integer arithmetic. With height 200, limit 60 and 15 elapsed, the result is 200 -
			// (15*200)/60 = 150.
			int barHeight = ActivityGame.getGameBackground(activity).getHeight() - ( ( ActivityGame.getTimeElapsed(activity) * ActivityGame.getGameBackground(activity).getHeight()) / ActivityGame.getCurrentLevel(activity).getTimeLimit() );
			if(barHeight > 0) {
				ActivityGame.setCurrentBitmap(activity,BitmapCache.scaleBitmap(2130837585, ActivityGame.getCurrentBitmap(activity), ActivityGame.getCurrentBitmap(activity).getWidth(), barHeight));
			} else {
				ActivityGame.setCurrentBitmap(activity,BitmapCache.scaleBitmap(2130837585, ActivityGame.getCurrentBitmap(activity), ActivityGame.getCurrentBitmap(activity).getWidth(), 1));
			}
		}

		ActivityGame.getGameImage(activity).setImageBitmap(ActivityGame.getCurrentBitmap(activity));				
	}	
}
