/*
 * Shows the end-of-level score card. onCreate reads the level score, target score, remaining lives
 * and a heart start position from the starting Intent, picks the title texts from them and plays
 * the score panel's enter animation. The quit button returns result 1 at once. When lives remain,
 * the next button slides the heart from the passed position to its place in this layout and sends
 * the reduced life count through ValueNotifier. onAnimationEnd then grows and fades the heart
 * while the panel exits, and when that heart set ends it shows an interstitial and returns result
 * 3; with no lives left the button reads OK and returns result 7.
 */
package com.welvovia.slideme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivevan.AdBannerManager;
import mivevan.FontProvider;
import mivevan.GameResources;
import mivevan.InterstitialAds;
import mivevan.SoundManager;
import mivevan.ValueNotifier;

public class ActivityScoreCard extends Activity implements OnClickListener, AnimationListener{
	Button quitButton;
	Button nextButton;
	/*
	 * levelScoreView shows the user score of the current level
	 */
	TextView levelScoreView;
	/*
	 * targetScoreView shows the target score of the level
	 */
	TextView targetScoreView;
	TextView hintView;
	LinearLayout scoreLayout; 
	TextView captionView;

	/**
	 * Built anew on each next-button press; onAnimationEnd compares against it by identity to
	 * start the second stage.
	 */
	private Animation heartTranslateAnimation;

	/**
	 * Heart coordinates handed in through the Intent extras (0 when absent); the heart slide
	 * starts from this point.
	 */
	private int heartViewLeft;
	private int heartViewTop;
	TextView titleView;
	TextView subtitleView;

	ImageView heartView;


	/*
	 * lifeRemaining shows the remaining life user has
	 */
	private int lifeRemaining;
    
	/**
	 * Both are read from the Intent in onCreate, defaulting to 0, shown as text and used to pick
	 * the title.
	 */
	private int levelScore;
	private int targetScore; 
	
	/**
	 * Loaded from anim resources in onCreate; only exitAnimation gets this activity as listener,
	 * once the heart slide has ended.
	 */
	private Animation enterAnimation;
	private Animation exitAnimation;
	
	/**
	 * Every text view and both buttons get the FontProvider typeface, fetched again for each view.
	 */
	private void applyTypeface() {
		titleView.setTypeface(FontProvider.getTypeface(this));
		subtitleView.setTypeface(FontProvider.getTypeface(this));
		targetScoreView.setTypeface(FontProvider.getTypeface(this));
		captionView.setTypeface(FontProvider.getTypeface(this));
		levelScoreView.setTypeface(FontProvider.getTypeface(this));
		hintView.setTypeface(FontProvider.getTypeface(this));

		nextButton.setTypeface(FontProvider.getTypeface(this));
		quitButton.setTypeface(FontProvider.getTypeface(this));

		
	}


	@Override
	public void onAnimationEnd(Animation animation) {
		// First stage done: the heart grows eightfold around its centre while fading to 0.1 alpha
		// over 1000 ms, and the score panel plays its exit animation at the same time.
		if(animation == heartTranslateAnimation){
			AnimationSet animationSet = new AnimationSet(true);
			ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 8f, 1f, 8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			Animation alphaAnimation = new AlphaAnimation(1f, 0.1f);
			animationSet.addAnimation(scaleAnimation);
			animationSet.addAnimation(alphaAnimation);
			animationSet.setDuration(1000);
			heartView.startAnimation(animationSet);
			animationSet.setAnimationListener(this);
			
			scoreLayout.startAnimation(exitAnimation);
			exitAnimation.setAnimationListener(this);
		}
		// These checks are separate ifs, not else-ifs; the end of the heart's scale-and-fade set
		// hides the heart, shows an interstitial and closes the screen with result 3.
		if(animation instanceof AnimationSet){
			heartView.setVisibility(View.GONE);
			InterstitialAds.getInstance(this).showInterstitial();
			setResult(3);
			finish();
		}
		if(animation == exitAnimation){
			scoreLayout.setVisibility(View.GONE);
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
		// back press is ignored on this screen
	}
	
	@Override
	public void onClick(View v) {
		// The click sound plays for every view, before the id is checked.
		SoundManager.getInstance(ActivityScoreCard.this).playClick();
		switch (v.getId()) {
			case R.id.button_quit:
				// Result 1 tells the caller the player quit; no animation runs.
				setResult(1);
				finish();
				break;
				
			case R.id.button_next_level: {
				if(lifeRemaining>0){
					//first set invisible so that we can adjust its location
					heartView.setVisibility(View.INVISIBLE);
					
					// Example: a heart laid out at left 300 with heartViewLeft 100 gives diffX
					// 200, so the animation starts at offset -200, drawing the heart at x 100, and
					// slides it to 300; the top works the same way.
					int diffX = heartView.getLeft() - heartViewLeft;

					int diffY = heartView.getTop() - heartViewTop;
					
					heartTranslateAnimation = new TranslateAnimation(0 - diffX, 0, 0 - diffY, 0);
					heartTranslateAnimation.setDuration(500);
					heartTranslateAnimation.setInterpolator(new AccelerateInterpolator());
					//now show the heart-it will be at the correct location
					heartView.setVisibility(View.VISIBLE);
					// Listeners get the count after this life is spent, e.g. 3 lives gives 2,
					// before the animation starts.
					ValueNotifier.getInstance().notifyListeners(lifeRemaining - 1);
					this.heartView.startAnimation(heartTranslateAnimation);
					// View animations begin on the next frame, so a listener set just after
					// startAnimation still receives onAnimationEnd.
					heartTranslateAnimation.setAnimationListener(this);
					}
					else {

					//no life left: report it if the button says OK, then close
					if(nextButton.getText().toString().equalsIgnoreCase("OK")){
						// Result 7 reports that no life was left; onCreate sets the text to OK
						// when lifeRemaining is 0 or less. Without a result, finish returns the
						// default RESULT_CANCELED.
						setResult(7);
					}
					finish();

				}
			}
				break;
			default:
				break;
		}
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_card);
		levelScoreView = findViewById(R.id.label_level_score_val);

		targetScoreView = findViewById(R.id.label_target_score_val);

		titleView = findViewById(R.id.label_score_card_title);
		subtitleView = findViewById(R.id.label_score_card_subtitle);

		quitButton = findViewById(R.id.button_quit);
		nextButton = findViewById(R.id.button_next_level);
		
		scoreLayout = findViewById(R.id.layout_score);
		
		captionView = findViewById(R.id.label_your_level_score);
		
		hintView = findViewById(R.id.label_hint);

		quitButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		heartView = findViewById(R.id.image_heart);

		Intent startingIntent = getIntent();
		// Missing extras default to 0, which counts as no life left and shows the OK button.
		levelScore = startingIntent.getIntExtra("level_score_key", 0);
		targetScore = startingIntent.getIntExtra("target_score_key", 0);
		lifeRemaining = startingIntent.getIntExtra("life_remaining_key", 0);
		
		if(lifeRemaining <= 0){
			nextButton.setText("OK");
		}

		System.out.println("ActivityScoreCard.onCreate() lifeRemaining: " + lifeRemaining);
		heartViewLeft = startingIntent.getIntExtra("heart_view_left_key",0);
		heartViewTop = startingIntent.getIntExtra("heart_view_top_key",0);

		// Strictly more than half the target picks the failure texts: target 100 with score 60
		// gives 60 > 50.0, while a score of 50 falls to the game-over texts.
		if (levelScore > (0.5 * targetScore)) {
			titleView.setText(GameResources.failureMessages[0]);
			subtitleView.setText(GameResources.failureMessages[1]);
		}
		else {
			titleView.setText(GameResources.gameOverMessages[0]);
			subtitleView.setText(GameResources.gameOverMessages[1]);
		}
		// This runs after the score-based choice so the no-life texts override it.
		if(lifeRemaining <= 0){
			titleView.setText("Oh!!!");
			subtitleView.setText("No Life Left");
			subtitleView.setGravity(Gravity.CENTER);
		}

		
		// Concatenation turns the int into text; setText with a bare int would be read as a
		// resource id.
		levelScoreView.setText(levelScore + " ");
		targetScoreView.setText(targetScore + " ");
		
		enterAnimation = AnimationUtils.loadAnimation(this, R.anim.score_enter);
		
		exitAnimation =  AnimationUtils.loadAnimation(this, R.anim.score_exit);
		// The enter animation has no listener, so nothing waits for it.
		scoreLayout.startAnimation(enterAnimation);
		applyTypeface();
		
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_score_card, menu);
		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return false;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Attaches the banner into the ad_layout container on every resume.
		AdBannerManager.getInstance(this).attachBanner(this, findViewById(R.id.ad_layout));
	}
}
