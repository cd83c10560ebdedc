/*
 * Builds the ten-row high-score list. onCreate styles the title, then loadScores copies each
 * stored Player into three parallel string arrays (name, score, level), and those arrays are
 * handed to HighScoreAdapter as the list's data. loadScores must run before the adapter is built,
 * and rows with no stored player are filled with placeholder text.
 */
package com.welvovia.slideme;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.welvovia.slideme.utils.Player;

import mivevan.HighScoreAdapter;
import mivevan.DimensionUtils;
import mivevan.ScoreStorage;
import mivevan.FontProvider;

import java.util.ArrayList;
import java.util.Arrays;

public class ActivityHighScore extends ListActivity {
	/**
	 * Parallel arrays indexed by row, so slot i of each array describes the same entry; their size
	 * of ten matches the padding loop in loadScores.
	 */
	private String[] playerNames = new String[10];
	private String[] playerScores = new String[10];
	private String[] playerLevels = new String[10];
	private TextView titleView;
	
	public void loadScores() {
		ArrayList<Player> players = ScoreStorage.loadScores(this.getApplicationContext());
		if (players != null) {
			int c = 0;
			for (Player player : players) {
				String name = player.getName();
				name = name.trim();
				String value = player.getScore() + " ";
				String level = "Level: " + player.getLevel() + " ";
				// The name was trimmed above, so a blank or whitespace-only name is shown as
				// "Anonymous".
				if (name.equals("")) {
					name = "Anonymous ";
				}
				playerNames[c] = name + " ";
				playerScores[c] = value;
				playerLevels[c] = level;
				c++;
			}
			// Fill the remaining rows with empty entries
			if (players.size() < 10) {
				// Example: with 3 stored players, c is 3 here and rows 3 to 9 get the placeholder
				// name and score; their level slots stay null.
				while(c < 10) {
					playerNames[c] = "Anonymous ";
					playerScores[c] = "0 ";
					c++;
				}
			}
		} else {
			// A null result from storage yields ten placeholder rows, and the level slots are
			// again left null.
			Arrays.fill(playerNames, "Anonymous ");
			Arrays.fill(playerScores, "0 ");
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_high_score);
        
        titleView = findViewById(R.id.textViewHighScore);
    	titleView.setTypeface(FontProvider.getTypeface(this));
        titleView.setTextSize(DimensionUtils.scaleSize(25.0F, this));
    	loadScores();
    	ListAdapter adapter = new HighScoreAdapter(this, playerNames, playerScores, playerLevels);
    	setListAdapter(adapter);
        getWindow().setFlags(
        		WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
    }

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_high_score, menu);
        return true;
    }
    
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
    	return false;
    }
    
    @Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
