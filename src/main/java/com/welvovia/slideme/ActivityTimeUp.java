/*
 * Shows a two-line time-up message. onCreate sizes both labels from 20 through
 * DimensionUtils.toPixels, loads the slide_left_in and slide_right_in animations and sets the
 * font. onResume starts the two animations. A TimeUpAnimationListener built with this activity is
 * attached only to the bottom line's animation, so whatever follows the message depends on that
 * animation's callbacks.
 */
package com.welvovia.slideme;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import mivevan.DimensionUtils;
import mivevan.FontProvider;
import mivevan.TimeUpAnimationListener;

public class ActivityTimeUp extends Activity{
	/**
	 * Public, so code holding this activity can reach both labels.
	 */
	public TextView topTextView;
	public TextView bottomTextView;
	Animation topTextAnimation;
	Animation bottomTextAnimation;
	
	/**
	 * Only the bottom animation gets a listener; the top one runs without callbacks.
	 */
	private void setupAnimationListener() {
		bottomTextAnimation.setAnimationListener(new TimeUpAnimationListener(this));
	}
	
	@Override
	public void onBackPressed() {
		// back press is ignored on this screen
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_up);
		topTextView  = findViewById(R.id.label_time_up_top);
		bottomTextView  = findViewById(R.id.label_time_up_bottom);
		int fontSize = 20;
		// Converted once and applied in pixel units, so setTextSize does no second scaling.
		final int pixelFontSize = DimensionUtils.toPixels(fontSize, this); 
		
		topTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixelFontSize);
		bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixelFontSize);
		topTextAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		bottomTextAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		
		topTextView.setTypeface(FontProvider.getTypeface(this));
		bottomTextView.setTypeface(FontProvider.getTypeface(this));
		setupAnimationListener();
		
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_time_up, menu);
		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return false;
	}
	
	@Override
	protected void onResume() {
		// Started on each resume, so the message replays whenever the screen returns to the
		// foreground; the animations are loaded in onCreate, which runs before this.
		topTextView.startAnimation(topTextAnimation);
		bottomTextView.startAnimation(bottomTextAnimation);
		super.onResume();
	}
}
