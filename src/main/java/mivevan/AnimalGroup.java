package mivevan;

import com.welvovia.slideme.views.AnimalView;

import java.util.ArrayList;

/**
 * The list is stored as given, and count is set separately. Nothing keeps count equal to the list
 * size.
 */
public class AnimalGroup {
	public AnimalGroup(ArrayList<AnimalView> animals, int count) {
		this.animals = animals;
		this.count = count;
	}
	
	private ArrayList<AnimalView> animals;
	private int count;
	
	public int getCount() {
		return count;
	}

	public ArrayList<AnimalView> getAnimals() {
		return animals;
	}
	
	public void setCount(int count){
		this.count = count;
	}

	public void setAnimals(ArrayList<AnimalView> al){
		this.animals = al;
	}

}
