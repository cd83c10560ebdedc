/*
 * Tutorial screen with an image and a play button, plus an endlessly looping pulse animation that
 * other classes reach through static accessors. The image's background is started by a posted
 * DemoBackgroundStarter. When the intent sets is_to_play_key, a DemoAnimationTask runs once after
 * four seconds. Play records in GameStorage that the tutorial was shown and returns result 6.
 */
package com.welvovia.slideme;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import mivevan.DemoAnimationTask;
import mivevan.DemoBackgroundStarter;
import mivevan.GameStorage;

import java.util.Timer;

public class ActivityGameDemo extends Activity implements View.OnClickListener {
	private Button playButton;

	private ImageView tutorialImage;

	private boolean isToPlay;

	private Animation blinkAnimation;

	private Timer autoPlayTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_demo);

		tutorialImage = findViewById(R.id.image_tutorial);
		playButton = findViewById(R.id.btn_let_play);
		playButton.setOnClickListener(this);

		blinkAnimation = AnimationUtils.loadAnimation(this,
				R.anim.text_pulse_anim);
		// Set to repeat indefinitely, with each cycle lasting 800 ms.
		blinkAnimation.setRepeatCount(Animation.INFINITE);
		blinkAnimation.setDuration(800);

		// Posted, so the starter runs from the image view's message queue after onCreate returns.
		tutorialImage.post(new DemoBackgroundStarter(this));

		readIntentExtras();
		if (isToPlay) {
			scheduleAutoPlay();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.game_demo, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Removing the drawable's callback and the background lets the drawable drop its reference
		// to this view.
		tutorialImage.getBackground().setCallback(null);
		tutorialImage.setBackgroundDrawable(null);
		// The demo must not start on a screen that is gone
		if (autoPlayTimer != null) {
			autoPlayTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Returning false keeps the options menu from opening.
		return false;
	}

	private void readIntentExtras() {
		// Defaults to false, so without the extra no automatic task is scheduled.
		isToPlay = getIntent().getBooleanExtra(
				"is_to_play_key", false);
	}

	private void scheduleAutoPlay() {
		autoPlayTimer = new Timer();
		// This runs once, 4000 ms later, on the Timer's own thread and not on the UI thread.
		autoPlayTimer.schedule(new DemoAnimationTask(this), 4000);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_let_play:
			setResult(6);
			// The flag goes into persistent storage, so it outlasts this screen.
			GameStorage.writeBoolean(this,
					"tutorial_shown_key", true);
			finish();
			break;
		}
	}

	public static Animation getBlinkAnimation(ActivityGameDemo instance) {
		return instance.blinkAnimation;
	}

	public static Button getPlayButton(ActivityGameDemo instance) {
		return instance.playButton;
	}

	public static ImageView getTutorialImage(ActivityGameDemo instance) {
		return instance.tutorialImage;
	}
}
