/*
 * Runs one game session: the board, total score, level progress against its target and three life
 * icons. A one-second timer runs while the elapsed time is below the level's limit. onProgress
 * adds points, onValueChanged takes lives from ValueNotifier, and onFinished picks the score card
 * or the level-up screen. Every follow-up screen uses request code 0, and onActivityResult turns
 * its result code into a retry, the next level, a save or an exit. Progress is written to
 * GameStorage under one set of keys, which serves both saved games and instance saving.
 */
package com.welvovia.slideme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.welvovia.slideme.layout.GameLayout;

import mivevan.AdBannerManager;
import mivevan.AnimationCallback;
import mivevan.BitmapCache;
import mivevan.DimensionUtils;
import mivevan.FontProvider;
import mivevan.GameBitmapUpdater;
import mivevan.GameClickListener;
import mivevan.GameStorage;
import mivevan.GameTimerTask;
import mivevan.Level;
import mivevan.LevelTable;
import mivevan.SoundManager;
import mivevan.ValueListener;
import mivevan.ValueNotifier;

import java.util.Timer;

public class ActivityGame extends Activity implements
		Animation.AnimationListener, AnimationCallback, ValueListener {

	/**
	 * Null while stopped; startTimer always cancels the old timer before it makes a new one, so
	 * only one runs.
	 */
	private Timer countdownTimer;

	private Bitmap currentBitmap;

	private TextView scoreText;

	private TextView levelProgressText;

	private LinearLayout livesPanel;

	private LinearLayout leftPanel;

	private LinearLayout topBar;

	/**
	 * Always three icons; every icon at an index equal to or above the life count shows the
	 * lost-life bitmap.
	 */
	private ImageView[] lifeIcons;

	private Level currentLevel;

	private Animation headerAnimation;

	private Animation boardAnimation;

	private Animation fadeAnimation;

	private Animation fadeOutAnimation;

	private Animation progressAnimation;

	private Animation gameLayoutAnimation;

	private GameLayout gameLayout;

	private TextView startButton;

	private ImageView gameImage;

	private Bitmap gameBackground;

	private Bitmap lifeIconBitmap;

	private Bitmap lostLifeBitmap;

	/**
	 * Points in the current level only; totalScore also contains them, which is why a retry
	 * subtracts them.
	 */
	private int levelScore;

	private int totalScore;

	private int targetScore;

	/**
	 * Compared against the current level's time limit; startLevel resets it to 0.
	 */
	private int timeElapsed;

	/**
	 * Starts at 3 in findViews; a negative value is treated as having no lives left in
	 * onActivityResult.
	 */
	private int lives;

	@Override
	public void finish() {
		// Every exit path below goes through finish, so each one pauses the music.
		SoundManager.getInstance(this).pauseMusic();
		super.finish();
	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onBackPressed() {
		// timeElapsed starts at 0 for each level and the timer runs while it is below the limit.
		// Pausing is only possible while the level is still running; otherwise back does nothing.
		if (timeElapsed < currentLevel.getTimeLimit()) {
			stopTimer();
			SoundManager.getInstance(this).playWin();

			startActivityForResult(new Intent(this, ActivityPause.class), 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every screen this activity opens uses request code 0, so this one branch handles all of
		// their results.
		if (requestCode == 0) {
			switch (resultCode) {
			case 8:
				FlurryAgent.logEvent("Time_up");
				gameLayout.onTimeUp();
				break;

			// The game-over screen is also opened with code 0, so its result (6 or 1) comes back
			// here and ends this screen as well.
			case 7:
				FlurryAgent.logEvent("No_more_lives");
				Intent i = new Intent(this, ActivityGameOver.class);
				i.putExtra("total_score_key", totalScore);
				i.putExtra("level_number_key", currentLevel.getNumber());
				startActivityForResult(i, 0);
				break;

			// Retry: the level's points are taken out of the total, and number - 1 turns the
			// one-based level number into an index, e.g. level 2 with 300 points turns a total of
			// 1000 into 700 and reloads index 1.
			case 3:
				if (lives < 0) {
					finish();
				} else {
					totalScore -= levelScore;
					startLevel(currentLevel.getNumber() - 1);
					FlurryAgent.logEvent("Life_decreased");
					gameLayout.reset();
					levelProgressText.setAnimation(progressAnimation);
				}
				break;

			case 4:
				// Passing the current one-based number as an index loads the next level, e.g.
				// number 2 loads index 2, which is level 3.
				FlurryAgent.logEvent("Level:" + currentLevel.getNumber());
				startLevel(currentLevel.getNumber());
				gameLayout.reset();
				levelProgressText.setAnimation(progressAnimation);
				gameLayout.startAnimation(gameLayoutAnimation);
				break;

			case 9:
				// The state is saved before finishing, so a later start with the saved flag can
				// resume it.
				saveGame();
				finish();
				break;

			case 1:
			case 2:
				finish();
				break;

			case 6:
				// Result 6 is handed on unchanged to whoever started this screen.
				setResult(resultCode);
				finish();
				break;

			}
			// This runs after every branch, including codes that match no case; adding 0 only
			// redraws the score texts.
			onProgress(0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper calls below must keep their order: findViews sets currentLevel and the views
		// that resetScores, startAnimations and resumeSavedGame read.
		setContentView(R.layout.activity_game);

		// find views, in xml and from bitmap cache
		findViews();

		// reset score
		resetScores();

		// initialize animations
		startAnimations();

		// start game
		setupStartButton();

		// if saved game exists show saved game
		resumeSavedGame();

		// update text sizes
		updateTextSizes();

		// add this as listener to value updater
		ValueNotifier.getInstance().addListener(this);

		SoundManager.getInstance(this).playMusic();
	}

	@Override
	protected void onDestroy() {
		// The notifier outlives this screen, which would otherwise stay in its list
		ValueNotifier.getInstance().removeListener(this);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_game, menu);
		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Returning false keeps the options menu from ever opening.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The timer stops whenever the screen leaves the front; onResume starts it again.
		stopTimer();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
		restoreState();
	}

	@Override
	protected void onResume() {
		super.onResume();

		AdBannerManager.getInstance(this).attachBanner(this,
				findViewById(R.id.ad_container_game));
		// startTimer schedules ticks only while time remains, so a level whose time is used up is
		// not resumed.
		startTimer();
		// Posting puts the bitmap update on the view's message queue instead of running it inside
		// onResume.
		gameImage.post(new GameBitmapUpdater(this));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// State goes to GameStorage rather than outState; onRestoreInstanceState reads it back
		// from there. A saved game owns those keys, so it is not overwritten here.
		if (!GameStorage.readBoolean(this, "is_game_saved_key", false)) {
			saveState();
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public synchronized void onFinished() {

		// If time ran out below the target, the score card opens; if the target is reached,
		// level-up opens whatever the time; if neither holds, e.g. still below target with time
		// left, nothing happens.
		if (levelScore < targetScore && timeElapsed >= currentLevel.getTimeLimit()) {
			openScoreCard();
		} else if (levelScore >= targetScore) {
			openLevelUp();
		}
	}

	@Override
	public void onProgress(int value) {
		// Called with 0 only to refresh the texts; any other value is added to both the level
		// score and the total score.
		levelScore += value;
		totalScore += value;
		scoreText.setText(String.valueOf(totalScore) + " ");
		levelProgressText.setText(String.valueOf(levelScore) + '/'
				+ String.valueOf(targetScore) + " ");
		// Reaching the target, e.g. 500/500, marks the board's time as over and stops the timer,
		// so the level ends on score and not on time.
		if (levelScore >= targetScore) {
			gameLayout.setIsTimeOver(true);
			stopTimer();
		}
	}

	@Override
	public void onValueChanged(int value) {
		this.lives = value;
		System.out.println("ActivityGame.onValueChanged() lives: "
				+ value);
		// A negative value leaves the icons unchanged; otherwise every icon from that index up is
		// greyed, e.g. 1 greys indexes 1 and 2.
		if (value >= 0) {
			for (int i = value; i < lifeIcons.length; i++) {
				if (lifeIcons[i] != null) {
					lifeIcons[i].setImageBitmap(lostLifeBitmap);
				}
			}
		}
	}

	private void loadGame() {
		restoreState();
		gameLayout.loadGrid();
	}

	private void loadLevel(int level) {

		// past the last defined level, reuse its settings with a higher target score
		if (level >= LevelTable.levels.length) {
			Level lastLevel = LevelTable.levels[LevelTable.levels.length - 1];
			// Example with 10 defined levels: index 10 gives offset 1, number 11 and the last
			// target plus 2000; index 11 adds 4000.
			int offset = level - LevelTable.levels.length + 1;

			currentLevel = new Level(level + 1, lastLevel.getTimeLimit(),
					lastLevel.getTargetScore() + (2000 * offset), lastLevel.getRowCount(),
					lastLevel.getColumnCount(), lastLevel.getTileSpeed(), lastLevel.getBonusScore(), lastLevel.getDifficulty());
		} else {
			// Inside the table, index i is used as it stands, and its number is expected to be i +
			// 1, matching the retry and advance arithmetic.
			currentLevel = LevelTable.levels[level];
		}
	}

	private void openLevelUp() {
		startActivityForResult(new Intent(this, ActivityLevelUp.class), 0);
	}

	private void openScoreCard() {
		Intent scoreCard = new Intent(this, ActivityScoreCard.class);

		scoreCard.putExtra("level_score_key", levelScore);
		scoreCard.putExtra("target_score_key", targetScore);
		scoreCard.putExtra("life_remaining_key", lives);

		Rect heart = new Rect();

		// With 0 or fewer lives the Rect stays empty and 0,0 is sent; otherwise the last heart
		// still shown, at index lives - 1, gives its screen position.
		if (lives > 0) {
			lifeIcons[lives - 1].getGlobalVisibleRect(heart);
		}
		scoreCard.putExtra("heart_view_left_key", heart.left);
		scoreCard.putExtra("heart_view_top_key", heart.top);

		startActivityForResult(scoreCard, 0);
	}

	private void openTimeUp() {
		startActivityForResult(new Intent(this, ActivityTimeUp.class), 0);
	}

	private void resetScores() {
		totalScore = 0;
		levelScore = 0;
		// currentLevel must already be set, which findViews does.
		targetScore = currentLevel.getTargetScore();
		onProgress(0);
	}

	private void resumeSavedGame() {
		if (getIntent()
				.getBooleanExtra("is_game_saved_key", false)) {
			// The saved flag is cleared before loading, so a saved game is resumed only once and
			// onSaveInstanceState may write the keys again.
			GameStorage.writeBoolean(
					ActivityGame.this,
					"is_game_saved_key",
					false);
			loadGame();
		}
	}

	private void saveGame() {
		saveState();
		// The flag is set after saveState; it stops onSaveInstanceState from overwriting the keys
		// that were just written.
		GameStorage.writeBoolean(ActivityGame.this,
				"is_game_saved_key", true);
		gameLayout.saveGrid();
	}

	private void findViews() {
		gameLayout = findViewById(R.id.grid);
		gameLayout.setActivity(this);

		// Index 0 is the default level; restoreState may replace it with the saved one.
		currentLevel = LevelTable.levels[0];
		targetScore = currentLevel.getTargetScore();

		gameLayout.setTimeAndScore(currentLevel);
		gameImage = findViewById(R.id.gameImage);
		scoreText = findViewById(R.id.total_score);
		levelProgressText = findViewById(R.id.level_score);

		topBar = findViewById(R.id.top_bar);

		leftPanel = findViewById(R.id.score_view);

		livesPanel = findViewById(R.id.lives_view);

		startButton = findViewById(R.id.text_start);
		levelProgressText.setTypeface(FontProvider.getTypeface(this));
		scoreText.setTypeface(FontProvider.getTypeface(this));

		gameBackground = BitmapCache.loadBitmap(
				R.drawable.image_1, getResources());
		lifeIconBitmap = BitmapCache.loadBitmap(R.drawable.heart,
				getResources());
		lostLifeBitmap = BitmapCache.loadBitmap(
				R.drawable.heart_disabled, getResources());

		// Three lives and three icons are set here, before resetScores and restoreState read them.
		lifeIcons = new ImageView[3];
		lives = 3;
		for (int i = 0; i < 3; i++) {
			lifeIcons[i] = new ImageView(this);
			lifeIcons[i].setImageBitmap(lifeIconBitmap);
			livesPanel.addView(lifeIcons[i]);
		}

		currentBitmap = gameBackground;
		gameImage.setImageBitmap(gameBackground);
	}

	private void restoreState() {
		// Each read falls back to the current field value, so a missing key leaves that value
		// unchanged.
		totalScore = GameStorage.readInt(this,
				"total_score_key", totalScore);
		levelScore = GameStorage.readInt(this,
				"level_score_key", levelScore);
		lives = GameStorage.readInt(this, "life_remaining_key", lives);
		if (lives >= 0) {
			for (int i = lives; i < lifeIcons.length; i++) {
				if (lifeIcons[i] != null) {
					lifeIcons[i].setImageBitmap(lostLifeBitmap);
				}
			}
		}
		// The key is named time_remaining_key but stores timeElapsed, the same value saveState
		// writes.
		timeElapsed = GameStorage.readInt(this,
				"time_remaining_key", timeElapsed);

		int levelNum = GameStorage.readInt(this,
				"level_number_key", currentLevel.getNumber());
		// The stored number is one-based, while loadLevel takes an index.
		loadLevel(levelNum - 1);
		// The target must be updated before onProgress so the progress text shows the restored
		// level's target.
		targetScore = currentLevel.getTargetScore();
		onProgress(0);

		gameLayout.setTimeAndScore(currentLevel);
	}

	private void saveState() {
		GameStorage.writeInt(this, "total_score_key", totalScore);
		GameStorage.writeInt(this, "level_score_key", levelScore);
		GameStorage.writeInt(this, "life_remaining_key", lives);
		GameStorage.writeInt(this, "level_number_key",
				currentLevel.getNumber());
		GameStorage.writeInt(this,
				"time_remaining_key", timeElapsed);
	}

	private void setupStartButton() {
		startButton.setOnClickListener(new GameClickListener(this));
	}

	private void startAnimations() {
		headerAnimation = AnimationUtils.loadAnimation(this,
				R.anim.interpolator_anim);
		boardAnimation = AnimationUtils.loadAnimation(this,
				R.anim.interpolator_anim_2);
		fadeOutAnimation = AnimationUtils.loadAnimation(this,
				R.anim.fadeout_anim);
		// This uses the same resource as fadeOutAnimation but is offset by that animation's
		// duration, so it starts when the left panel's animation ends.
		gameLayoutAnimation = AnimationUtils.loadAnimation(this,
				R.anim.fadeout_anim);
		gameLayoutAnimation.setStartOffset(fadeOutAnimation.getDuration());

		fadeAnimation = AnimationUtils.loadAnimation(this,
				R.anim.bg_fade_in);
		progressAnimation = AnimationUtils.loadAnimation(this,
				R.anim.text_pulse_anim);
		topBar.startAnimation(headerAnimation);
		gameImage.startAnimation(boardAnimation);
		livesPanel.startAnimation(boardAnimation);
		leftPanel.startAnimation(fadeOutAnimation);
		fadeOutAnimation.setAnimationListener(this);
		levelProgressText.setAnimation(progressAnimation);
		gameLayout.startAnimation(gameLayoutAnimation);
	}

	private void startLevel(int levelIndex) {
		loadLevel(levelIndex);
		gameLayout.setTimeAndScore(currentLevel);

		// These resets follow loadLevel so the new level's target is used; totalScore is carried
		// over.
		levelScore = 0;
		targetScore = currentLevel.getTargetScore();
		onProgress(levelScore);
		timeElapsed = 0;

		currentBitmap = gameBackground;
		gameImage.setImageBitmap(currentBitmap);
	}

	private void startTimer() {
		// Any running timer is cancelled first, so ticks never double up after repeated resumes.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		// A new Timer is made even when no time remains; in that case it gets no task.
		countdownTimer = new Timer();

		if (timeElapsed < currentLevel.getTimeLimit()) {
			// The first tick comes after 1000 ms, then one every 1000 ms, on the timer's own
			// thread.
			countdownTimer.schedule(new GameTimerTask(this), 1000, 1000);
		}
	}

	private void stopTimer() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	private void updateTextSizes() {
		// The base size of 20 is scaled for this device and shared by both score texts.
		int textSize = DimensionUtils.scaleSize(20.0f, this);

		scoreText.setTextSize(textSize);
		levelProgressText.setTextSize(textSize);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	/**
	 * These static accessors let other classes read and change the private state of a given
	 * activity instance.
	 */
	public static int getTimeElapsed(ActivityGame instance) {
		return instance.timeElapsed;
	}

	public static Bitmap getGameBackground(ActivityGame instance) {
		return instance.gameBackground;
	}

	public static ImageView getGameImage(ActivityGame instance) {
		return instance.gameImage;
	}

	public static Level getCurrentLevel(ActivityGame instance) {
		return instance.currentLevel;
	}

	public static Timer getCountdownTimer(ActivityGame instance) {
		return instance.countdownTimer;
	}

	public static void showTimeUp(ActivityGame instance) {
		// The time-up screen is also opened with request code 0, so its result is handled in
		// onActivityResult.
		instance.openTimeUp();
	}

	public static void setTimeElapsed(ActivityGame instance, int timeElapsed) {
		instance.timeElapsed = timeElapsed;
	}

	public static void setGameBackground(ActivityGame instance,
			Bitmap gameBackground) {
		instance.gameBackground = gameBackground;
	}

	public static Bitmap getCurrentBitmap(ActivityGame instance) {
		return instance.currentBitmap;
	}

	public static void setCurrentBitmap(ActivityGame instance,
			Bitmap currentBitmap) {
		instance.currentBitmap = currentBitmap;
	}

}
