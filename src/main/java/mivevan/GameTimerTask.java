/*
 * Timer task that posts a GameTickTask to the game Activity's UI thread each time it runs.
 */
package mivevan;

import com.welvovia.slideme.ActivityGame;

import java.util.TimerTask;

public class GameTimerTask extends TimerTask {
	final ActivityGame activity;
	
	public GameTimerTask(ActivityGame activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.runOnUiThread(new GameTickTask(this));
	}
}
