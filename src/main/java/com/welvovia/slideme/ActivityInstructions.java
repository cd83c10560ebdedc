/*
 * Shows the instructions screen full-screen, gives every text view in its layout tree the shared
 * typeface and white text, and starts the game demo from its play button.
 */
package com.welvovia.slideme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivevan.SoundManager;
import mivevan.FontProvider;

public class ActivityInstructions extends Activity implements View.OnClickListener {
	private LinearLayout contentLayout;
	private Button playButton;

	/**
	 * Walks the view tree depth-first: any TextView, which includes buttons, gets the FontProvider
	 * typeface and white text, and other ViewGroups are recursed into, so nested layouts are
	 * covered too.
	 */
	private void styleTextViews(ViewGroup layout) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			View v = layout.getChildAt(i);
			if (v instanceof TextView) {
				((TextView)v).setTypeface(FontProvider.getTypeface(this));
				((TextView)v).setTextColor(Color.WHITE);
			} else if (v instanceof Button) {
				((TextView)v).setTypeface(FontProvider.getTypeface(this));
				((TextView)v).setTextColor(Color.WHITE);
			} else if (v instanceof ViewGroup) {
				styleTextViews((ViewGroup)v);
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Only the play button is registered with this listener; the win sound plays before
		// ActivityGameDemo is launched, and this screen stays on the back stack.
		if (v.getId() == playButton.getId()) {
			System.gc();
			// Play sound
			SoundManager.getInstance(this).playWin();
			// Start demo
			startActivity(new Intent(this, ActivityGameDemo.class));
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions);
        contentLayout = findViewById(R.id.layoutActivityInstructions);
        playButton = findViewById(R.id.buttonActivityInstructionsPlay);
        playButton.setOnClickListener(this);
		// Runs after setContentView and the view lookups, since it needs the inflated layout root.
		styleTextViews(contentLayout);
        getWindow().setFlags(
        		WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_instructions, menu);
        return true;
    }
    
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
    	return false;
    }
}
