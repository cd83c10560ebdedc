/*
 * Timer task that finishes the resume Activity when it fires.
 */
package mivevan;

import com.welvovia.slideme.ActivityResume;

import java.util.TimerTask;

public class ResumeFinishTask extends TimerTask {
	final ActivityResume activity;
	
	public ResumeFinishTask(ActivityResume activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.finish();
	}

}
