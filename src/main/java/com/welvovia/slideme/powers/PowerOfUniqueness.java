package com.welvovia.slideme.powers;

import com.welvovia.slideme.views.AnimalView;

import java.util.ArrayList;

/**
 * Placed on a random animal when no move is left, and set off by touching it. Marked like
 * PowerOfFour, on the animal's background.
 */
public class PowerOfUniqueness extends Power {

	public PowerOfUniqueness(AnimalView animalView, int imageRes) {
		super(animalView, TYPE_UNIQUENESS, null);
		animalView.setBackgroundResource(imageRes);
	}

	// Every animal with the powered one's face, the powered one included unless already taken
	@Override
	public ArrayList<AnimalView> getViewsOnPowerDetection(AnimalView[][] grid, ArrayList<AnimalView> alreadyTaken, AnimalView powered) {
		ArrayList<AnimalView> views = new ArrayList<AnimalView>();
		for(int i = 0; i < grid.length; i++) {
			for(int j = 0; j < grid[0].length; j++) {
				// Null cells are checked first, because reading the face of an empty cell would
				// throw. Faces are enum constants, so equals compares identity.
				if(grid[i][j] != null && grid[i][j].getAnimalFace().equals(powered.getAnimalFace())) {
					addIfFree(views, grid[i][j], alreadyTaken);
				}
			}
		}
		return views;
	}
}
