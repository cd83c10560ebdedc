package com.welvovia.slideme;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import mivevan.LevelUpTimerTask;

import java.util.Timer;

/**
 * Level-up splash. The title and subtitle animate in and the icon slides across the screen. The
 * activity finishes with result code 4 when the exit slide ends.
 */
public class ActivityLevelUp extends Activity implements Animation.AnimationListener {
	private TextView titleText;
	private TextView subtitleText;
	private Animation titleAnimation;
	private Animation subtitleAnimation;
	private Animation exitAnimation;
	private ImageView animatedImage;
	private Timer finishTimer;


	/**
	 * Static accessors to the exit animation and the icon, for callers that hold only this
	 * activity.
	 */
	public static Animation getExitAnimation(ActivityLevelUp activity) {
		return activity.exitAnimation;
	}

	public static ImageView getAnimatedImage(ActivityLevelUp activity) {
		return activity.animatedImage;
	}
	/**
	 * Runs every time the window gains focus, so each call restarts the frame animation and
	 * schedules another timer.
	 */
	private void startAnimations() {
		// Start the frame animation of the image background
		AnimationDrawable drawable = (AnimationDrawable)animatedImage.getBackground();
		drawable.start();

		// Create the elements of other animations
		// Width of the screen
		int width = this.getResources().getDisplayMetrics().widthPixels;
		// Incoming animation starts from right
		TranslateAnimation enterAnimation = 
				new TranslateAnimation(width, 0, 0, 0);
		// Outgoing animation ends outside parent from left 
		exitAnimation = 
				new TranslateAnimation(0, -width, 0, 0);
		// Set exit and enter animation time to 1.2 seconds
		exitAnimation.setDuration(1200);
		enterAnimation.setDuration(1200);
		// Schedule the next step after 2.2 seconds
		scheduleFinish(2200);
		animatedImage.startAnimation(enterAnimation);
		// onAnimationEnd ignores the entry animation and reacts only to exitAnimation.
		enterAnimation.setAnimationListener(this);
		exitAnimation.setAnimationListener(this);
	}

	/**
	 * java.util.Timer runs the task on its own background thread, not on the UI thread.
	 */
	private void scheduleFinish(long delay) {
		// Only the latest focus gain's timer is kept
		if (finishTimer != null) {
			finishTimer.cancel();
		}
		finishTimer = new Timer();
		finishTimer.schedule(new LevelUpTimerTask(this), delay);
	}

	private void finishWithResult() {
		// The caller reads result code 4 as level up.
		setResult(4);// Result code for LEVEL UP
		finish();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == exitAnimation) {
			animatedImage.setVisibility(View.GONE);
			finishWithResult();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Back is swallowed so the splash cannot be skipped.
	 */
	@Override
	public void onBackPressed() {
		// Ignore
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_level_up);
		// Find views
		titleText = findViewById(R.id.textViewActivityLevelUpTitle);
		subtitleText = findViewById(R.id.textViewActivityLevelUpSubTitle);
		animatedImage = findViewById(R.id.imageViewActivityLevelUpIcon);
		// Load animations from XML files
		titleAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);
		subtitleAnimation = AnimationUtils.loadAnimation(this, R.anim.levelup_zoom_sub);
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
		getMenuInflater().inflate(R.menu.activity_level_up, menu);
		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		titleText.startAnimation(titleAnimation);
		subtitleText.startAnimation(subtitleAnimation);
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// AnimationDrawable.start() is delayed until the window has focus rather than called in
		// onCreate.
		if (hasFocus)
			startAnimations();
	}
}
