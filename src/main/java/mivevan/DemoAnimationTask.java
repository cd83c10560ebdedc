/*
 * Timer task that posts a DemoAnimationRunnable to the demo Activity's UI thread, because the
 * timer thread must not touch views.
 */
package mivevan;

import com.welvovia.slideme.ActivityGameDemo;

import java.util.TimerTask;

public class DemoAnimationTask extends TimerTask {
	final ActivityGameDemo activity;
	
	public DemoAnimationTask(ActivityGameDemo activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.runOnUiThread(new DemoAnimationRunnable(this));
	}
}
