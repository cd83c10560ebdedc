/*
 * Runs the main menu: it restores the mute state from GameStorage, routes each button to the next
 * screen, and reacts to results from screens it started with request code 0. Play opens
 * ActivityResume when the saved-game flag is set, the tutorial demo for at most two early plays,
 * or otherwise ActivityGame. Results 5 and 6 from those screens relaunch ActivityGame with or
 * without the saved-game extra, and result 1 ends the menu. Counters and flags live in
 * GameStorage, so they persist across launches.
 */
package com.welvovia.slideme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import mivevan.AdBannerManager;
import mivevan.MenuExitClickListener;
import mivevan.MenuNoOpClickListener;
import mivevan.SoundManager;
import mivevan.AppUtils;
import mivevan.AppLinkUtils;
import mivevan.GameStorage;
import mivevan.FontProvider;

public class ActivityMenuOne extends Activity implements View.OnClickListener {
	private Button playButton;
	private Button highScoreButton;
	private Button moreGamesButton;
	private ImageView instructionsIcon;
	private ImageView soundToggle;
	private Animation fadeInAnimation;
	private LinearLayout menuLayout;
	private AlertDialog exitDialog;

	private void createExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dialog_exit, null);
		builder.setMessage("Do you really want to exit?");
		builder.setView(v);
		builder.setPositiveButton("Yes", new MenuExitClickListener(this));
		builder.setNegativeButton("No", new MenuNoOpClickListener(this));
		exitDialog = builder.create();
	}
	private void loadFadeInAnimation() {
		// Load fade-in effect from XML file
		fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);
	}

	private void registerClickListeners() {
		playButton.setOnClickListener(this);
		highScoreButton.setOnClickListener(this);
		moreGamesButton.setOnClickListener(this);
		instructionsIcon.setOnClickListener(this);
		soundToggle.setOnClickListener(this);
	}

	private void bindViews() {
		playButton = findViewById(R.id.buttonMenuOnePlay);
		highScoreButton = findViewById(R.id.buttonMenuOneHighScore);
		moreGamesButton = findViewById(R.id.buttonMenuOneMoreGames);
		menuLayout = findViewById(R.id.layoutMenuOne);
		instructionsIcon = findViewById(R.id.buttonMenuOneHelpCue);
		soundToggle = findViewById(R.id.imageViewMuteSound);
		// Sound defaults to on when nothing is stored; the icon and the SoundManager mute flag are
		// both set from this one value, so they agree at start.
		boolean isSoundOn = 
				GameStorage.readBoolean(this, "is_sound_on_key", true);
		if (isSoundOn) {
			soundToggle.setImageResource(R.drawable.speaker_enabled);
		} else {
			soundToggle.setImageResource(R.drawable.speaker_disabled);
		}
		SoundManager.getInstance(this).setMuted(!isSoundOn);
		playButton.setTypeface(FontProvider.getTypeface(this));
		highScoreButton.setTypeface(FontProvider.getTypeface(this));
		moreGamesButton.setTypeface(FontProvider.getTypeface(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result-based launch in this class uses request code 0; result codes other than 1,
		// 5 and 6 fall through the switch and leave the menu open.
		if (requestCode == 0) {
			Intent intent;
			switch (resultCode) {
			case 1:// EXIT GAME
				// clear the tutorial shown flag
				GameStorage.writeBoolean(this, "tutorial_shown_key", false);
				finish();
				break;
			case 5:// Magic number for "RESUME"
				intent = new Intent(this, ActivityGame.class);
				intent.putExtra("is_game_saved_key", true);
				startActivityForResult(intent, 0);
				break;
			case 6:// magic number for "RESTART"
				intent = new Intent(this, ActivityGame.class);
				startActivityForResult(intent, 0);
				break;
			}
		}
	}

	/**
	 * Back does not close the menu directly: ActivityExit is started with request code 0, so its
	 * result 1 reaches onActivityResult and finishes this activity.
	 */
	@Override
	public void onBackPressed() {
		// Prompt for exit
		// Start the "really exit" activity
		startActivityForResult(new Intent(this, ActivityExit.class), 0);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		SoundManager.getInstance(this).playWin();
		switch (v.getId()) {
		case R.id.buttonMenuOnePlay:
			if (GameStorage.readBoolean(this, "is_game_saved_key", false))
				intent = new Intent(this, ActivityResume.class);
			else {
				int tutorialCounter = GameStorage.readInt(this, "tutorial_counter_key", 0);
				// Example: with the counter at 0 and the shown flag false, the demo starts and the
				// counter becomes 1; the next such play makes it 2, after which this branch goes
				// straight to ActivityGame.
				if (tutorialCounter < 2) {
					if (!GameStorage.readBoolean(this, "tutorial_shown_key", false)) {
						tutorialCounter++;
						GameStorage.writeInt(this, "tutorial_counter_key", tutorialCounter);
						intent = new Intent(this, ActivityGameDemo.class);
						intent.putExtra("is_to_play_key", true);
					} else
						intent = new Intent(this, ActivityGame.class);
				} else
					intent = new Intent(this, ActivityGame.class);
			}
			startActivityForResult(intent, 0);
			// The ad counter goes up once per Play press and stops at 5, so this code never stores
			// a value above 5.
			int counter = GameStorage.readInt(this, "show_adv_count_key", 0);
			if (counter < 5) {
				counter++;
				GameStorage.writeInt(this, "show_adv_count_key", counter);
			}
			break;
		case R.id.buttonMenuOneHighScore:
			intent = new Intent(this, ActivityHighScore.class);
			startActivity(intent);
			break;
		case R.id.buttonMenuOneMoreGames:
			AppLinkUtils.openStorePage(this);
			break;
		case R.id.buttonMenuOneHelpCue:
			intent = new Intent(this, ActivityInstructions.class);
			startActivity(intent);
			break;
		case R.id.imageViewMuteSound:
			// Toggles by reading the stored flag rather than the icon: when sound was on, the icon
			// switches to disabled, the flag is stored as false and SoundManager is muted.
			boolean isOn = GameStorage.readBoolean(this, "is_sound_on_key", true);
			if (isOn)
				soundToggle.setImageResource(R.drawable.speaker_disabled);
			else
				soundToggle.setImageResource(R.drawable.speaker_enabled);
			GameStorage.writeBoolean(this, "is_sound_on_key", !isOn);
			SoundManager.getInstance(this).setMuted(isOn);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_one);
		// bindViews must run before registerClickListeners, which dereferences the view fields
		// that bindViews fills.
		bindViews();
		registerClickListeners();
		loadFadeInAnimation();
		createExitDialog();
		AppUtils.promptRateAfterLaunches(this);
		// Load ad
		AdBannerManager.getInstance(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_menu_one, menu);
		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The banner is attached on every resume rather than once in onCreate, and the menu fades
		// in each time the user returns to it.
		AdBannerManager.getInstance(this).attachBanner(this, 
				findViewById(R.id.layoutMenuBanner));
		menuLayout.startAnimation(fadeInAnimation);
	}
}
