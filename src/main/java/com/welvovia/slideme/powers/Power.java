package com.welvovia.slideme.powers;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.welvovia.slideme.layout.GameLayout;
import com.welvovia.slideme.views.AnimalView;

import java.util.ArrayList;

/**
 * What an animal gains from a large match (or when no move is left). When it goes off, it collects
 * more views to remove. The type numbers are what gets saved and what Level scores.
 */
public abstract class Power {

	/**
	 * Level.getPowerScore pays type * 50, so these numbers also set the worth: four pays 50, five
	 * 100 and uniqueness 150.
	 */
	public static final int TYPE_FOUR = 1;
	public static final int TYPE_FIVE = 2;
	public static final int TYPE_UNIQUENESS = 3;

	private AnimalView animalView;
	private int powerType;
	private ImageView powerView;

	protected Power(AnimalView animalView, int powerType, ImageView powerView) {
		this.animalView = animalView;
		this.powerType = powerType;
		this.powerView = powerView;
	}

	public int getPowerType() {
		return powerType;
	}

	/**
	 * The overlay drawn over the animal, or null when the power marks the animal itself.
	 */
	public ImageView getPowerView() {
		return powerView;
	}

	/**
	 * Views in alreadyTaken and empty cells are left out. Repeats between powers are settled by
	 * MatchFinder.removeDuplicates.
	 */
	public abstract ArrayList<AnimalView> getViewsOnPowerDetection(AnimalView[][] grid, ArrayList<AnimalView> alreadyTaken, AnimalView powered);

	// The animal is about to get its fade, which would replace a pulse on it, so its cell pulses
	public void playRelatedAnimation(GameLayout layout) {
		GameLayout.getBackgroundViews(layout)[animalView.getI()][animalView.getJ()].startAnimation(createPulse());
	}

	protected static Animation createPulse() {
		// The pivot is the view's own centre, so the view shrinks from 130% back to full size in
		// place over 200 ms.
		ScaleAnimation pulse = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		pulse.setDuration(200);
		return pulse;
	}

	protected static void addIfFree(ArrayList<AnimalView> views, AnimalView view, ArrayList<AnimalView> alreadyTaken) {
		// A null cell is one left empty by a move. Only alreadyTaken is checked, so a view already
		// in views can be added again.
		if(view != null && !alreadyTaken.contains(view)) {
			views.add(view);
		}
	}
}
