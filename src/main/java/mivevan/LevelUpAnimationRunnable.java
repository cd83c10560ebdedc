/*
 * Runs on the UI thread and starts the exit animation on the level-up screen's animated image.
 */
package mivevan;

import com.welvovia.slideme.ActivityLevelUp;

class LevelUpAnimationRunnable implements Runnable {
	final LevelUpTimerTask task;

	LevelUpAnimationRunnable(LevelUpTimerTask task) {
		this.task = task;
	}

	public void run() {
		ActivityLevelUp.getAnimatedImage(task.activity).startAnimation(ActivityLevelUp.getExitAnimation(task.activity));
	}	
}
