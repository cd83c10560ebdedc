/*
 * Timer task that posts a LevelUpAnimationRunnable to the level-up Activity's UI thread, where
 * views can be changed.
 */
package mivevan;

import com.welvovia.slideme.ActivityLevelUp;

import java.util.TimerTask;

public class LevelUpTimerTask extends TimerTask {
	final ActivityLevelUp activity;
	
	public LevelUpTimerTask(ActivityLevelUp activity) {
		this.activity = activity;
	}
	
	public void run() {
		activity.runOnUiThread(new LevelUpAnimationRunnable(this));		
	}
}
