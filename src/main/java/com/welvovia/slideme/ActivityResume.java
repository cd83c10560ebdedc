/*
 * Offers two choices when a saved game exists: resume returns result 5 and restart returns result
 * 6 to the caller. Both buttons slide in on creation. A click sets the result, plays each button's
 * own exit animation, hides that button when its animation ends, and schedules a ResumeFinishTask
 * on a Timer after the longer exit duration. onDestroy cancels that timer.
 */
package com.welvovia.slideme;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import mivevan.AdBannerManager;
import mivevan.ResumeFinishTask;
import mivevan.FontProvider;

import java.util.Timer;

public class ActivityResume extends Activity implements View.OnClickListener, Animation.AnimationListener {

	private Button resumeButton;
	private Button restartButton;
	/**
	 * Each button has its own enter and exit animation, so onAnimationEnd can tell which button to
	 * hide by comparing the Animation instance.
	 */
	private Animation exitAnimationResume;
	private Animation enterAnimationResume;
	private Animation exitAnimationRestart;
	private Animation enterAnimationRestart;
	private Timer finishTimer;
	
	private void playEnterAnimations() {
		resumeButton.startAnimation(enterAnimationResume);
		restartButton.startAnimation(enterAnimationRestart);
	}
	
	/**
	 * Creates a new Timer on each call; the task runs on the Timer's background thread after delay
	 * milliseconds.
	 */
	private void scheduleFinish(long delay) {
		finishTimer = new Timer();
		finishTimer.schedule(new ResumeFinishTask(this), delay);
	}
	
	private void playExitAnimations() {
		resumeButton.startAnimation(exitAnimationResume);
		restartButton.startAnimation(exitAnimationRestart);
		exitAnimationResume.setAnimationListener(this);
		exitAnimationRestart.setAnimationListener(this);
		// Example: exit durations of 300 ms and 400 ms schedule the task at 400 ms, once both
		// buttons have animated out.
		scheduleFinish(
				Math.max(exitAnimationResume.getDuration(), exitAnimationRestart.getDuration()));
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == exitAnimationResume)
			resumeButton.setVisibility(View.GONE);
		if (animation == exitAnimationRestart)
			restartButton.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onClick(View v) {
		// Back is not overridden here, so in this class only these two buttons set a result code.
		switch(v.getId()) {
		case R.id.buttonActivityResumeResume:
			// Resume game
			setResult(5);
			playExitAnimations();		
			break;
		case R.id.buttonActivityResumeRestart:
			// Result 6 makes the menu start a fresh ActivityGame without the saved-game extra.
			setResult(6);
			playExitAnimations();
			break;
		}
		
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resume);
		resumeButton = findViewById(R.id.buttonActivityResumeResume);
		restartButton = findViewById(R.id.buttonActivityResumeRestart);
		resumeButton.setTypeface(FontProvider.getTypeface(this));
		restartButton.setTypeface(FontProvider.getTypeface(this));
		resumeButton.setOnClickListener(this);
		restartButton.setOnClickListener(this);
		enterAnimationResume = 
				AnimationUtils.loadAnimation(this, R.anim.pause_dialog_in1);
		enterAnimationRestart = 
				AnimationUtils.loadAnimation(this, R.anim.pause_dialog_in2);
		exitAnimationResume = 
				AnimationUtils.loadAnimation(this, R.anim.pause_dialog_out1);
		exitAnimationRestart = 
				AnimationUtils.loadAnimation(this, R.anim.pause_dialog_out2);
		// Enter animations start last, once both buttons and all four animations are loaded.
		playEnterAnimations();
	}

	@Override
	protected void onDestroy() {
		// The timer's thread would outlive this screen
		if (finishTimer != null) {
			finishTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_resume, menu);
		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The rectangle ad is placed in the rectangleResume container every time the activity resumes.
		AdBannerManager.getInstance(this).attachRectangle(this,
				findViewById(R.id.rectangleResume));
	}
}
