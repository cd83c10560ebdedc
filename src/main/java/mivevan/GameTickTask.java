/*
 * One tick of the game countdown, run on the UI thread. It adds one to the elapsed count and
 * shrinks the time-bar bitmap to match, or it shows the time-up state and cancels the countdown
 * once the limit is reached.
 */
package mivevan;

import com.welvovia.slideme.ActivityGame;

class GameTickTask implements Runnable {
	final GameTimerTask task;
	
	GameTickTask(GameTimerTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		// The check runs before the increment, so the tick that finds the limit reached only stops
		// the countdown and leaves the bar unchanged.
		if(ActivityGame.getTimeElapsed(task.activity) >= ActivityGame.getCurrentLevel(task.activity).getTimeLimit()) {
			ActivityGame.showTimeUp(task.activity);		
			ActivityGame.getCountdownTimer(task.activity).cancel();
			return;
		}

		ActivityGame.setTimeElapsed(task.activity,ActivityGame.getTimeElapsed(task.activity) + 1);
		int barHeight = ActivityGame.getGameBackground(task.activity).getHeight() - ( ( ActivityGame.getTimeElapsed(task.activity) * ActivityGame.getGameBackground(task.activity).getHeight()) / ActivityGame.getCurrentLevel(task.activity).getTimeLimit() );

		if(barHeight > 0) {
			// Scales from the current, already shrunk bitmap; a height of 1 is used when the bar
			// would be 0 or less.
			ActivityGame.setCurrentBitmap(task.activity, BitmapCache.scaleBitmap(2130837585, ActivityGame.getCurrentBitmap(task.activity), ActivityGame.getCurrentBitmap(task.activity).getWidth(), barHeight));
		} else {
			ActivityGame.setCurrentBitmap(task.activity, BitmapCache.scaleBitmap(2130837585, ActivityGame.getCurrentBitmap(task.activity), ActivityGame.getCurrentBitmap(task.activity).getWidth(), 1));
		}

		ActivityGame.getGameImage(task.activity).setImageBitmap(ActivityGame.getCurrentBitmap(task.activity));		
	}
}
