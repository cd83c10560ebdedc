package com.welvovia.slideme.utils;

import android.content.Context;
import android.widget.ImageView;

import com.welvovia.slideme.layout.GameLayout;
import com.welvovia.slideme.views.AnimalView;

import mivevan.GameResources;
import mivevan.PowerFactory;

import java.io.Serializable;
import java.util.Random;

/**
 * What is saved of one cell: its face and the type of its power (0 for none). Views themselves
 * cannot be serialized, so the grid is stored as these and rebuilt from them.
 */
public class AnimalViewData implements Serializable {

	/**
	 * Fixed so saved grids keep reading back as long as the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private AnimalFaces animalFace;
	private int powerType;

	public AnimalViewData(AnimalFaces animalFace, int powerType) {
		this.animalFace = animalFace;
		this.powerType = powerType;
	}

	public static AnimalViewData[][] getAnimalViewDataToSave(AnimalView[][] grid) {
		if(grid == null) {
			return null;
		}
		// Every row is sized like row 0, and an outer array of length 0 throws here.
		AnimalViewData[][] data = new AnimalViewData[grid.length][grid[0].length];
		for(int i = 0; i < grid.length; i++) {
			for(int j = 0; j < grid[0].length; j++) {
				// A cell emptied by a move still in progress is saved as null
				if(grid[i][j] != null) {
					// Power types start at 1, so 0 cannot be confused with a real power.
					int powerType = grid[i][j].getPower() != null ? grid[i][j].getPower().getPowerType() : 0;
					data[i][j] = new AnimalViewData(grid[i][j].getAnimalFace(), powerType);
				}
			}
		}
		return data;
	}

	/**
	 * Each view is added to the layout before its power is given back, because PowerOfFive puts
	 * its overlay into the animal's parent.
	 */
	public static AnimalView[][] getAndAddAnimalViewFromObjects(Context context, AnimalViewData[][] data, GameLayout layout) {
		if(data == null) {
			return null;
		}
		// Only used for cells that were saved as null.
		Random random = new Random();
		AnimalView[][] grid = new AnimalView[data.length][data[0].length];
		for(int i = 0; i < data.length; i++) {
			for(int j = 0; j < data[0].length; j++) {
				AnimalView view = new AnimalView(context);
				// The powers and the grid helpers find this view's row and column through getI and
				// getJ.
				view.setIJ(i, j);
				view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				if(data[i][j] != null) {
					view.setAnimalFace(data[i][j].animalFace);
				} else {
					// The board needs every cell filled, so a cell saved mid-move gets a new animal
					view.setAnimalFace(GameResources.animalFaces[random.nextInt(GameResources.animalFaces.length)]);
				}
				layout.addView(view);
				if(data[i][j] != null && data[i][j].powerType != 0) {
					// An unknown type gives null from PowerFactory, which leaves the view without
					// a power.
					view.setPower(PowerFactory.createPower(view, data[i][j].powerType, context));
				}
				grid[i][j] = view;
			}
		}
		return grid;
	}
}
