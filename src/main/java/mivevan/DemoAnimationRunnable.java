/*
 * Runs on the UI thread and starts the blink animation on the demo screen's play button.
 */
package mivevan;

import com.welvovia.slideme.ActivityGameDemo;

class DemoAnimationRunnable implements Runnable {	
	final DemoAnimationTask task;

	DemoAnimationRunnable(DemoAnimationTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		ActivityGameDemo.getPlayButton(task.activity).startAnimation(ActivityGameDemo.getBlinkAnimation(task.activity));
	}
}
