package com.welvovia.slideme.powers;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.welvovia.slideme.layout.GameLayout;
import com.welvovia.slideme.views.AnimalView;

import java.util.ArrayList;

/**
 * Earned by a group of five or more. The mark is an overlay view in the animal's parent, laid out
 * over the animal by GameLayout. The overlay's animation is always an AnimationSet kept after it
 * ends, because GameLayout.slideView adds the animal's drop to it.
 */
public class PowerOfFive extends Power {

	/**
	 * The animal must already be in a layout. The overlay goes into its parent, and with no parent
	 * the addView call fails.
	 */
	public PowerOfFive(AnimalView animalView, ImageView powerView, int imageRes) {
		super(animalView, TYPE_FIVE, powerView);
		powerView.setImageResource(imageRes);
		powerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		((ViewGroup) animalView.getParent()).addView(powerView);
		AnimationSet appear = new AnimationSet(true);
		appear.addAnimation(new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
		appear.setDuration(300);
		appear.setFillAfter(true);
		powerView.startAnimation(appear);
	}

	// The powered animal's row and column; the animal itself is collected once
	@Override
	public ArrayList<AnimalView> getViewsOnPowerDetection(AnimalView[][] grid, ArrayList<AnimalView> alreadyTaken, AnimalView powered) {
		ArrayList<AnimalView> views = new ArrayList<AnimalView>();
		// The row is walked first, the powered animal included. The column loop skips that row, so
		// on an 8x8 board this yields at most 8 + 7 = 15 views.
		for(int j = 0; j < grid[0].length; j++) {
			addIfFree(views, grid[powered.getI()][j], alreadyTaken);
		}
		for(int i = 0; i < grid.length; i++) {
			if(i != powered.getI()) {
				addIfFree(views, grid[i][powered.getJ()], alreadyTaken);
			}
		}
		return views;
	}

	// The overlay pulses; wrapped in a set so slideView's cast still holds
	@Override
	public void playRelatedAnimation(GameLayout layout) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(createPulse());
		// Kept after it ends, like the appear set, so the overlay stays as slideView expects.
		set.setFillAfter(true);
		getPowerView().startAnimation(set);
	}
}
