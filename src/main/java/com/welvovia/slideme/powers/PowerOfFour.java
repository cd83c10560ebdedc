package com.welvovia.slideme.powers;

import com.welvovia.slideme.views.AnimalView;

import java.util.ArrayList;

/**
 * Earned by a group of four. The mark is the animal's background, so it moves with the animal and
 * needs no overlay.
 */
public class PowerOfFour extends Power {

	public PowerOfFour(AnimalView animalView, int imageRes) {
		// No overlay is made, so getPowerView returns null for this power.
		super(animalView, TYPE_FOUR, null);
		animalView.setBackgroundResource(imageRes);
	}

	// The powered animal's whole row
	@Override
	public ArrayList<AnimalView> getViewsOnPowerDetection(AnimalView[][] grid, ArrayList<AnimalView> alreadyTaken, AnimalView powered) {
		ArrayList<AnimalView> views = new ArrayList<AnimalView>();
		// Every row is taken to be as long as row 0. This gives at most 8 views on the 8-column
		// levels.
		for(int j = 0; j < grid[0].length; j++) {
			addIfFree(views, grid[powered.getI()][j], alreadyTaken);
		}
		return views;
	}
}
