/*
 * Start-up screen: onCreate schedules a StartMenuTask for 2 seconds later on a java.util.Timer,
 * loads a rectangle ad, applies the saved sound setting, starts analytics and calls DataReporter.
 * onStart and onStop open and close a Flurry session, onDestroy cancels the timer, and any result
 * returned here closes the screen.
 */
package com.welvovia.slideme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.flurry.android.FlurryAgent;

import mivevan.AppStoreConfig;
import mivevan.AnalyticsTracker;
import mivevan.AppUtils;
import mivevan.DataReporter;
import mivevan.GameStorage;
import mivevan.SoundManager;
import mivevan.StartMenuTask;

public class ActivitySlideMe extends Activity {
	private java.util.Timer startupTimer;

	/**
	 * The task runs on the Timer's own background thread, not the UI thread.
	 */
	private void scheduleStartup(){
		startupTimer = new java.util.Timer();
		startupTimer.schedule(
				new StartMenuTask(this), 
				2000
		);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every request code, result code and a null Intent all lead to finish.
		finish();
	}

	@Override
	public void onBackPressed() {
		// back press is ignored on this screen
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slide_me);
		scheduleStartup();
		AppUtils.loadRectAd(this);
		// A missing preference counts as sound on; only a stored false mutes.
		boolean isSoundOn = GameStorage.readBoolean(this, "is_sound_on_key", true);
		if(!isSoundOn){
			SoundManager.getInstance(this).setMuted(true);
		}
		AnalyticsTracker.startTracking(getApplicationContext(), "YOUR_ANALYTICS_KEY");
		// Any exception from the report is swallowed so start-up carries on.
		try{
			DataReporter.checkAndSendData(this);
		}
		catch(Exception e){}
	}


	@Override
	protected void onDestroy() {
		// The timer's thread would outlive this screen
		if (startupTimer != null) {
			startupTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_slide_me, menu);
		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return false;
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, AppStoreConfig.appKey);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
