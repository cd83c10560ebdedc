package com.welvovia.slideme.views;

import android.content.Context;
import android.widget.ImageView;

import com.welvovia.slideme.powers.Power;
import com.welvovia.slideme.utils.AnimalFaces;

import mivevan.GameResources;

/**
 * One animal of the board. It knows its own grid cell, so the helpers can go from a view back to
 * the grid.
 */
public class AnimalView extends ImageView {

	/**
	 * Kept equal to this view's indexes in the grid array. PowerOfFour, PowerOfFive and
	 * Power.playRelatedAnimation read them to find the row, column or cell.
	 */
	private int i;
	private int j;
	private AnimalFaces animalFace;
	private Power power;

	public AnimalView(Context context) {
		super(context);
	}

	public int getI() {
		return i;
	}

	public int getJ() {
		return j;
	}

	public void setIJ(int i, int j) {
		this.i = i;
		this.j = j;
	}

	public AnimalFaces getAnimalFace() {
		return animalFace;
	}

	public void setAnimalFace(AnimalFaces animalFace) {
		this.animalFace = animalFace;
		// Entry 0 is the power mark, so the faces start at 1
		setImageResource(GameResources.faceResIds[animalFace.ordinal() + 1]);
	}

	public Power getPower() {
		return power;
	}

	/**
	 * Null means no power, and saving then stores type 0.
	 */
	public void setPower(Power power) {
		this.power = power;
	}
}
