/*
 * Full-screen exit screen with close, rate and share buttons, a message and a rectangle ad.
 * onCreate wires the views, fonts and text size, onResume attaches the ad, and onClick acts on the
 * pressed button's id. Close sends result code 1 to the starting screen and finishes; rate and
 * share leave the screen open.
 */
package com.welvovia.slideme;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mivevan.AdBannerManager;
import mivevan.AppUtils;
import mivevan.DimensionUtils;
import mivevan.FontProvider;

public class ActivityExit extends Activity implements View.OnClickListener {

	private RelativeLayout adContainer;

	private Button closeButton;

	private Button rateButton;

	private Button shareButton;

	private TextView messageText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit);

		// All five views must exist in activity_exit, because each one is used right away without
		// a null check.
		closeButton = findViewById(R.id.btn_close);
		rateButton = findViewById(R.id.btn_rate);
		shareButton = findViewById(R.id.btn_share);
		adContainer = findViewById(R.id.ad_container);
		messageText = findViewById(R.id.text_message);

		closeButton.setOnClickListener(this);
		rateButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		// change typefaces
		closeButton.setTypeface(FontProvider.getTypeface(this));
		rateButton.setTypeface(FontProvider.getTypeface(this));
		shareButton.setTypeface(FontProvider.getTypeface(this));
		messageText.setTypeface(FontProvider.getTypeface(this));

		// The base size of 25 goes through DimensionUtils.scaleSize for this device before it is
		// applied.
		messageText.setTextSize(DimensionUtils.scaleSize(25.0f,
				this));

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_exit, menu);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This runs in onResume rather than onCreate, so the ad is attached again every time the
		// screen comes back to the front.
		AdBannerManager.getInstance(this).attachRectangle(this,
				adContainer);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_close:
			// Result 1 is returned to whichever screen started this one for a result.
			setResult(1);
			finish();
			break;

		case R.id.btn_rate:
			AppUtils.rateApp(this);
			break;

		case R.id.btn_share:
			AppUtils.sendFeedbackEmail(this);
			break;
		}
	}
}
