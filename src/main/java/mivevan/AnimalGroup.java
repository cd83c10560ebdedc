package mivevan;

import com.welvovia.slideme.views.AnimalView;

import java.util.ArrayList;

/**
 * The animals of a match and the points they score. The list is stored as given.
 */
public class AnimalGroup {
	public AnimalGroup(ArrayList<AnimalView> animals, int score) {
		this.animals = animals;
		this.score = score;
	}
	
	private ArrayList<AnimalView> animals;
	private int score;
	
	public int getScore() {
		return score;
	}

	public ArrayList<AnimalView> getAnimals() {
		return animals;
	}
	
	public void setScore(int score){
		this.score = score;
	}

	public void setAnimals(ArrayList<AnimalView> animals){
		this.animals = animals;
	}

}
