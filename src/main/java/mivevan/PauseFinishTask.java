/*
 * Timer task that finishes the pause Activity when it fires.
 */
package mivevan;

import com.welvovia.slideme.ActivityPause;

import java.util.TimerTask;

public class PauseFinishTask extends TimerTask {
	final ActivityPause activity;

	public PauseFinishTask(ActivityPause activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.finish();				
	}
}
