/*
 * Game-over screen: takes the total score and level number from the intent, asks ScoreStorage for
 * a rank and fills in the title, rank text, score and best score. Submit and skip both save the
 * score, set a result of 6 or 1, slide the result panel out and schedule a GameOverFinishTask
 * after the slide-out's duration. The back key is ignored, so only the buttons or the name field's
 * editor listener lead onward.
 */
package com.welvovia.slideme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvovia.slideme.utils.Player;

import mivevan.AdBannerManager;
import mivevan.FontProvider;
import mivevan.GameOverEditorListener;
import mivevan.GameOverFinishTask;
import mivevan.ScoreStorage;

import java.util.ArrayList;
import java.util.Timer;

public class ActivityGameOver extends Activity implements View.OnClickListener,
		Animation.AnimationListener {

	private EditText nameInput;

	private TextView titleText;

	private TextView subtitleText;

	private TextView topPrefixText;

	private TextView rankSuffixText;

	private TextView rankLabel;

	private TextView scoreValue;

	private TextView scoreLabel;

	private TextView highScoreValue;

	private Button skipButton;

	private Button submitButton;

	private LinearLayout resultPanel;

	private Animation slideInAnimation;

	private Animation slideOutAnimation;

	private Animation scoreAnimation;

	/**
	 * Read from the intent and defaults to 0, which selects the no-score messages in showResults.
	 */
	private int totalScore;

	private int levelNumber;

	private Timer finishTimer;

	@Override
	public void onAnimationEnd(Animation animation) {
		// The end of the slide-out hides the panel; the end of the slide-in animates the rank
		// prefix, but only when it is visible, which is only the case when a rank was shown.
		if (animation == slideOutAnimation)
			resultPanel.setVisibility(View.GONE);
		if (animation == slideInAnimation) {
			if (topPrefixText.getVisibility() == View.VISIBLE) {
				topPrefixText.startAnimation(scoreAnimation);
			}
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_submit:
			saveScore();
			// Both buttons save the score the same way; only the result code differs, 6 for submit
			// and 1 for skip.
			setResult(6);
			startExitAnimation();
			break;

		case R.id.btn_skip:
			saveScore();
			setResult(1);
			startExitAnimation();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_over);

		findViews();
		bindListeners();
		applyTypefaces();
		showResults();
		startEntryAnimations();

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
		getMenuInflater().inflate(R.menu.game_over, menu);
		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		AdBannerManager.getInstance(this).attachBanner(this,
				findViewById(2131165206));
	}

	private void applyTypefaces() {
		highScoreValue.setTypeface(FontProvider.getTypeface(this));
		scoreLabel.setTypeface(FontProvider.getTypeface(this));
		titleText.setTypeface(FontProvider.getTypeface(this));
		subtitleText.setTypeface(FontProvider.getTypeface(this));
		scoreValue.setTypeface(FontProvider.getTypeface(this));
		rankLabel.setTypeface(FontProvider.getTypeface(this));
		topPrefixText.setTypeface(FontProvider.getTypeface(this));
		rankSuffixText.setTypeface(FontProvider.getTypeface(this));
		skipButton.setTypeface(FontProvider.getTypeface(this));
		submitButton.setTypeface(FontProvider.getTypeface(this));
		nameInput.setTypeface(FontProvider.getTypeface(this));
	}

	private void bindListeners() {
		submitButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);
		nameInput.setOnEditorActionListener(new GameOverEditorListener(this));
	}

	private void findViews() {
		titleText = findViewById(R.id.text_title);
		subtitleText = findViewById(R.id.text_subtitle);
		rankLabel = findViewById(R.id.text_rank_label);
		scoreLabel = findViewById(R.id.text_score_label);
		scoreValue = findViewById(R.id.text_score_value);
		highScoreValue = findViewById(R.id.text_high_score_value);
		nameInput = findViewById(R.id.edit_name);
		submitButton = findViewById(R.id.btn_submit);
		skipButton = findViewById(R.id.btn_skip);
		resultPanel = findViewById(R.id.layout_result);
		topPrefixText = findViewById(R.id.text_top_prefix);
		rankSuffixText = findViewById(R.id.text_rank_suffix);
	}

	/**
	 * Only 1, 2 and 3 get their own suffix; any other value gets the default, e.g. 4 gives th.
	 */
	private String getOrdinalSuffix(int i) {
		String code = "th";
		switch (i) {
		case 1:
			code = "st";
			break;

		case 2:
			code = "nd";
			break;

		case 3:
			code = "rd";
			break;

		default:
			break;
		}

		return code;
	}

	private void saveScore() {
		Player player = new Player();
		// The name is trimmed and passed on even when it is empty.
		player.setName(nameInput.getText().toString().trim());
		player.setScore(totalScore);
		player.setLevel(levelNumber);

		// ScoreStorage decides whether this player is stored; the soft keyboard is then hidden
		// from the name field.
		ScoreStorage.checkAndSaveScore(this, player);
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
	}

	private void scheduleFinish(long delay) {
		// The timer is kept in a field so onDestroy can cancel it.
		finishTimer = new Timer();
		finishTimer.schedule(new GameOverFinishTask(this), delay);
	}

	private void showResults() {
		Intent intent = getIntent();
		totalScore = intent.getIntExtra("total_score_key", 0);
		levelNumber = intent.getIntExtra("level_number_key", 0);
		// The switch below reads -1 as no place in the table, 1 as the top place and any other
		// value as a lower rank.
		int myRank = ScoreStorage.checkScore(this, totalScore);
		// A score of 0 or less skips all rank text and hides the name field.
		if (totalScore <= 0) {
			titleText.setText("See Instructions");
			subtitleText.setText("to know tricks of this game");
			topPrefixText.setVisibility(View.GONE);
			rankSuffixText.setVisibility(View.GONE);
			nameInput.setVisibility(View.GONE);
			scoreValue.setText(String.valueOf(totalScore) + " ");
			ArrayList<Player> highScores = ScoreStorage
					.loadScores(this);
			// A missing or empty table shows 0; otherwise entry 0 is shown as the best score, so
			// the list is read as highest first.
			if (highScores == null || highScores.size() == 0) {
				highScoreValue.setText(String.valueOf(0));
			} else {
				highScoreValue.setText(String.valueOf(highScores.get(0)
						.getScore()) + " ");
			}
		} else {
			scoreValue.setText(String.valueOf(totalScore) + " ");
			ArrayList<Player> highScores = ScoreStorage
					.loadScores(this);
			if (highScores == null || highScores.size() == 0) {
				highScoreValue.setText(String.valueOf(0));
			} else {
				highScoreValue.setText(String.valueOf(highScores.get(0)
						.getScore()) + " ");
			}

			switch (myRank) {
			case -1:
				titleText.setText("Well Done!!!");
				subtitleText.setText("You can beat high score");
				topPrefixText.setVisibility(View.GONE);
				rankSuffixText.setVisibility(View.GONE);
				nameInput.setVisibility(View.GONE);
				break;

			case 1:
				titleText.setText("Congratulations!!!");
				subtitleText.setText("You are ");
				topPrefixText.setText("top ");
				rankSuffixText.setText("scorer");
				// A new top score is shown as the best score right away, because the table loaded
				// above does not yet hold it; it is saved only on a button press.
				highScoreValue.setText(String.valueOf(totalScore) + " ");
				break;

			default:
				titleText.setText("Congratulations!!!");
				subtitleText.setText("You have ");
				// For example, rank 2 shows "2nd " before " rank".
				topPrefixText.setText(String.valueOf(myRank)
						+ getOrdinalSuffix(myRank) + " ");
				rankSuffixText.setText(" rank");
				
				break;
			}
		}
	}

	private void startEntryAnimations() {
		slideInAnimation = AnimationUtils.loadAnimation(this,
				R.anim.fadeout_anim);
		slideOutAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_anim);
		scoreAnimation = AnimationUtils.loadAnimation(this,
				R.anim.score_trace_anim);
		resultPanel.startAnimation(slideInAnimation);
		// The listener is set right after the start call; the animation runs only on a later
		// frame, so its end still reaches onAnimationEnd.
		slideInAnimation.setAnimationListener(this);
	}

	private void startExitAnimation() {
		resultPanel.startAnimation(slideOutAnimation);
		slideOutAnimation.setAnimationListener(this);
		// The finish is delayed by the slide-out's length, so the panel is hidden before the
		// screen closes.
		scheduleFinish(slideOutAnimation.getDuration());
	}

	public static EditText getNameInput(ActivityGameOver instance) {
		return instance.nameInput;
	}
}
