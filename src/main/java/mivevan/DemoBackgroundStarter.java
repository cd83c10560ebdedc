/*
 * Starts the frame animation set as the tutorial image's background; that background must be an
 * AnimationDrawable or the cast fails.
 */
package mivevan;

import android.graphics.drawable.AnimationDrawable;

import com.welvovia.slideme.ActivityGameDemo;

public class DemoBackgroundStarter implements Runnable {
	final ActivityGameDemo activity;
	
	public DemoBackgroundStarter(ActivityGameDemo activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		((AnimationDrawable) ActivityGameDemo.getTutorialImage(activity).getBackground()).start();				
	}
	
}
