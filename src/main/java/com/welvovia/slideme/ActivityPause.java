/*
 * Shows the in-game pause menu as four buttons that slide in, and returns the player's choice as a
 * result code: 5 for resume (also on back), 9 for save, 6 for restart and 2 for main menu. Each
 * choice sets the result first, then plays the exit animations and schedules a PauseFinishTask on
 * a Timer after the longer of the two exit durations; onDestroy cancels that timer. Each animation
 * pair is shared by two buttons, so the buttons move and hide in groups.
 */
package com.welvovia.slideme;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.flurry.android.FlurryAgent;

import mivevan.AdBannerManager;
import mivevan.PauseFinishTask;
import mivevan.SoundManager;
import mivevan.FontProvider;

import java.util.Timer;

public class ActivityPause extends Activity implements View.OnClickListener, Animation.AnimationListener {
	private Button mainMenuButton;
	private Button resumeButton;
	private Button restartButton;
	private Button saveButton;
	/**
	 * Group one is resume and restart, group two is save and main menu; the same Animation object
	 * drives both buttons of a group.
	 */
	private Animation firstGroupEnterAnimation;
	private Animation secondGroupEnterAnimation;
	private Animation firstGroupExitAnimation;
	private Animation secondGroupExitAnimation;
	private Timer finishTimer;
	
	private void registerClickListeners() {
		restartButton.setOnClickListener(this);
		resumeButton.setOnClickListener(this);
		mainMenuButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}
	
	/**
	 * Each call replaces finishTimer with a new Timer; the task runs on the Timer's background
	 * thread after delay milliseconds.
	 */
	private void scheduleFinish(long delay) {
		finishTimer = new Timer();
		finishTimer.schedule(new PauseFinishTask(this), delay);
	}
	
	private void playEnterAnimations() {
		resumeButton.startAnimation(firstGroupEnterAnimation);
		saveButton.startAnimation(secondGroupEnterAnimation);
		restartButton.startAnimation(firstGroupEnterAnimation);
		mainMenuButton.startAnimation(secondGroupEnterAnimation);
	}
	
	/**
	 * Listeners are attached before the animations start. Example: exit durations of 300 ms and
	 * 500 ms schedule the task at 500 ms, after both groups have finished.
	 */
	private void playExitAnimations() {
		firstGroupExitAnimation.setAnimationListener(this);
		secondGroupExitAnimation.setAnimationListener(this);
		resumeButton.startAnimation(firstGroupExitAnimation);
		saveButton.startAnimation(secondGroupExitAnimation);
		restartButton.startAnimation(firstGroupExitAnimation);
		mainMenuButton.startAnimation(secondGroupExitAnimation);
		scheduleFinish(
				Math.max(firstGroupExitAnimation.getDuration(), secondGroupExitAnimation.getDuration()));
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Two separate ifs, because each callback reports one animation; both buttons of a group
		// are hidden together when their shared animation ends.
		if (animation == firstGroupExitAnimation) {
			resumeButton.setVisibility(View.GONE);
			restartButton.setVisibility(View.GONE);
		}
		if (animation == secondGroupExitAnimation) {
			saveButton.setVisibility(View.GONE);
			mainMenuButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Back behaves exactly like the resume button, with the same sound, event name and result 5.
	 */
	@Override
	public void onBackPressed() {
		SoundManager.getInstance(this).playWin();
		FlurryAgent.logEvent("Resume");
		setResult(5);
		playExitAnimations();		
	}

	@Override
	public void onClick(View v) {
		SoundManager.getInstance(this).playWin();
		// The result code is the only thing the caller receives; it is set before the exit
		// animation, so it is already in place whenever the activity finishes.
		switch(v.getId()) {
		case R.id.buttonActivityPauseResume:
			// Resume game
			FlurryAgent.logEvent("Resume");
			setResult(5);
			playExitAnimations();		
			break;
		case R.id.buttonActivityPauseSave:
			FlurryAgent.logEvent("Save");
			setResult(9);
			playExitAnimations();		
			break;
		case R.id.buttonActivityPauseRestart:
			FlurryAgent.logEvent("Restart");
			setResult(6);
			playExitAnimations();
			break;
		case R.id.buttonActivityPauseMainMenu:
			FlurryAgent.logEvent("Main_Menu");
			setResult(2);// Main menu
			playExitAnimations();
			break;
		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pause);
		resumeButton = findViewById(R.id.buttonActivityPauseResume);
		restartButton = findViewById(R.id.buttonActivityPauseRestart);
		mainMenuButton = findViewById(R.id.buttonActivityPauseMainMenu);
		saveButton = findViewById(R.id.buttonActivityPauseSave);
		restartButton.setTypeface(FontProvider.getTypeface(this));
		resumeButton.setTypeface(FontProvider.getTypeface(this));
		mainMenuButton.setTypeface(FontProvider.getTypeface(this));
		saveButton.setTypeface(FontProvider.getTypeface(this));
		registerClickListeners();
		firstGroupEnterAnimation = 
				AnimationUtils.loadAnimation(this, R.anim.pause_dialog_in1);
		secondGroupEnterAnimation = 
				AnimationUtils.loadAnimation(this, R.anim.pause_dialog_in2);
		firstGroupExitAnimation = 
				AnimationUtils.loadAnimation(this, R.anim.pause_dialog_out1);
		secondGroupExitAnimation = 
				AnimationUtils.loadAnimation(this, R.anim.pause_dialog_out2);
		// Enter animations start only after all four buttons and their animations are loaded,
		// since the fields used here would be null otherwise.
		playEnterAnimations();
		getWindow().setFlags(
        		WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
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
		getMenuInflater().inflate(R.menu.activity_pause, menu);
		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A rectangle ad is attached to the rectanglePause container on every resume.
		AdBannerManager.getInstance(this).attachRectangle(this,
				findViewById(R.id.rectanglePause));
	}
}
