/*
 * Timer task that finishes the game-over Activity when it fires, on the timer's thread.
 */
package mivevan;

import com.welvovia.slideme.ActivityGameOver;

import java.util.TimerTask;

public class GameOverFinishTask extends TimerTask {
	final ActivityGameOver activity;
	
	public GameOverFinishTask(ActivityGameOver activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.finish();
	}
}
