/*
 * Finds and scores lines of equal animal faces on a board indexed [row][column], and tests whether
 * any swap could still make a line. resolveMatches takes each candidate view not already collected
 * and calls resolveMatch, which gathers same-face neighbours in its row and column. When three or
 * more line up, resolveGroup scores the group through Level, adds the views swept by members'
 * powers, and may attach a new power to the central view. The combined result then loses its
 * duplicates, and a score malus is charged for them.
 */
package mivevan;

import android.widget.ImageView;

import com.welvovia.slideme.layout.GameLayout;
import com.welvovia.slideme.powers.PowerOfFive;
import com.welvovia.slideme.powers.PowerOfFour;
import com.welvovia.slideme.views.AnimalView;

import java.util.ArrayList;
import java.util.HashSet;

public class MatchFinder {

	/**
	 * This only acts on groups larger than three. The central view is taken out of the list, so it
	 * is left out of the returned group. With four views, three remain after removal, so it gets a
	 * PowerOfFour; with five or more it gets a PowerOfFive. If it already held a power, that power
	 * is scored again with a one-view bonus and animated, and its image is detached before being
	 * replaced.
	 */
	private static int triggerPower(GameLayout parentLayout,AnimalView match, ArrayList<AnimalView> animals,Level mLevel) {
		int powerScore=0;
		if(animals.size()>3){
			animals.remove(match);
			if(match.getPower()!=null){
				//TRIGGER POWER AND APPLY SCORE BONUS
				powerScore = mLevel.getPowerScore(match.getPower().getPowerType()) + mLevel.getBonusScore(1);

				//SHOW ACTIVATED POWER ANIMATION 
				match.getPower().playRelatedAnimation(parentLayout);

				//REMOVE EXISTING POWER VIEW
				if(match.getPower().getPowerView()!=null){
					match.getPower().getPowerView().setAnimation(null);
					parentLayout.removeView(match.getPower().getPowerView());
				}
			}
			//APPLY THE NEW POWER TO THE MATCH
			if(animals.size()>3){
				//ADD FIVE POWER
				ImageView img = new ImageView(parentLayout.getContext());
				PowerOfFive newPower = new PowerOfFive(match,img,GameResources.faceResIds[0]);
				match.setPower(newPower);
			}else{
				//ADD FOUR POWER
				PowerOfFour newPower = new PowerOfFour(match,GameResources.faceResIds[0]);
				match.setPower(newPower);
			}
		}
		return powerScore;
	}

	/**
	 * A size above 1 means two or more same-face neighbours, so together with aView there is a
	 * line of at least three. When both directions qualify, as in an L or T shape, both runs are
	 * joined. For example, two in the row plus two in the column plus aView gives five. Without a
	 * line, an empty group scoring 0 is returned.
	 */
	public static AnimalGroup resolveMatch(GameLayout parentLayout,AnimalView[][] mBoardView,AnimalView aView, Level mLevel) {
		ArrayList<AnimalView> animals = new ArrayList<AnimalView>();
		ArrayList<AnimalView> row = collectRow(mBoardView,aView);
		ArrayList<AnimalView> column = collectColumn(mBoardView,aView);
		if (row.size() > 1 && column.size() > 1) {
			row.addAll(column);
			row.add(aView);
			return resolveGroup(parentLayout,mBoardView,row,aView,mLevel);
		}else if (row.size() > 1) {
			row.add(aView);
			return resolveGroup(parentLayout,mBoardView,row,aView,mLevel);
		}else if (column.size() > 1) {
			column.add(aView);
			return resolveGroup(parentLayout,mBoardView,column,aView,mLevel);
		} else {
			animals.clear();
			return new AnimalGroup(animals, 0);
		}
	}

	public static AnimalGroup resolveMatches(GameLayout parentLayout,AnimalView[][] mBoardView, Level mLevel,
			ArrayList<AnimalView> animals) {
		ArrayList<AnimalView> resolved = new ArrayList<AnimalView>();
		int resolvedScore=0;
		for (AnimalView current : animals) {
			// Views already collected by an earlier group are skipped, so each line is resolved
			// once even when several of its members were passed in.
			if(!resolved.contains(current)){
				AnimalGroup group = resolveMatch(parentLayout,mBoardView, current, mLevel);
				resolved.addAll(group.getAnimals());
				resolvedScore+= group.getScore();
			}//IF THE ANIMAL HAS NOT YET BEEN PROCESSED
		}
		//REMOVE THE DUPLICATES FROM THE RESOLVED LIST
		return removeDuplicates(new AnimalGroup(resolved,resolvedScore),mLevel);
	}

	/**
	 * Score is the base group size score, plus power scores, plus the trigger bonus, plus a bonus
	 * on the grown size.
	 */
	private static AnimalGroup resolveGroup(GameLayout parentLayout,AnimalView[][] mBoardView, ArrayList<AnimalView> animals,
			AnimalView view, Level mLevel) {

		//POINTS FROM THE SIZE OF THE GROUP
		int matchScore = mLevel.getGroupScore(animals.size());
		// This must run before triggerPower, which removes the view and replaces its power;
		// gathering sees the power as it stood before the move.
		AnimalGroup powerResults = gatherPowerResults(mBoardView,animals,mLevel);
		//POWER COLLECTED ANIMALS
		ArrayList<AnimalView> pAnimals = powerResults.getAnimals();
		//PLUS POINTS FROM THE SIZE OF THE POWER
		int pScore = powerResults.getScore();
		
		matchScore += pScore + triggerPower(parentLayout,view, animals,mLevel);
		animals.addAll(pAnimals);
		//BONUS FROM THE TOTAL SIZE OF THE GROUP
		matchScore += mLevel.getBonusScore(animals.size());
		return new AnimalGroup(animals,matchScore);
	}
	/*REMOVE DUPLICATES, APPLY THE DUPLICATION MALUS
	 */
	public static AnimalGroup removeDuplicates(AnimalGroup group,Level mLevel){
		ArrayList<AnimalView> animals = group.getAnimals();
		int score = group.getScore();
		//STORE IN A SET (NO DUPLICATES) THE CONTENT OF animals 
		HashSet<AnimalView> unique = new HashSet<AnimalView>();
		unique.addAll(animals);
		//CALCULATE DUPLICATION MALUS
		score = score - mLevel.getBonusScore(animals.size()-unique.size());
		//clear array
		animals.clear();
		//add set content to array
		animals.addAll(unique);
		//UPDATE INFO IN animalGroup
		group.setAnimals(animals);
		group.setScore(score);
		return group;
	}

	//CALCULATE GROUP POINTS BONUS FROM POWERS COLLECTED ANIMALS
	public static AnimalGroup gatherPowerResults(
			AnimalView[][] mBoardView,
			ArrayList<AnimalView> animals,
			Level mLevel) {
		ArrayList<AnimalView> powerAnimals = new ArrayList<AnimalView>();
		int powerScore = 0;

		/**
		 * gather group by collecting power animals from each animal 
		 */

		for (AnimalView pow : animals) {
			if (pow.getPower() != null) {
				//POWER SCORE ADDED
				powerScore += mLevel.getPowerScore(pow.getPower().getPowerType());
				//POWER ANIMALS ADDED
				powerAnimals.addAll(pow.getPower().getViewsOnPowerDetection(mBoardView, animals, pow));
			}
		}
		return new AnimalGroup(powerAnimals, powerScore);
	}

	/**
	 * The scan runs left from j-1 and then right from j+1, stopping at the edge, at a null cell or
	 * at a different face. aView itself is not included. For example, with faces A A A A B and
	 * aView at column 2, the result is columns 1, 0, 3, 4. The width is taken from row 0, so the
	 * board is assumed to be rectangular.
	 */
	private static ArrayList<AnimalView> collectRow(AnimalView[][] mBoardView, AnimalView aView) {
		ArrayList<AnimalView> animals = new ArrayList<AnimalView>();
		int i = aView.getI(), j = aView.getJ();
		int col = j - 1;
		while (col >= 0 && mBoardView[i][col]!=null &&
				mBoardView[i][col].getAnimalFace().equals(aView.getAnimalFace())) {
			animals.add(mBoardView[i][col]);
			col--;
		}
		col = j + 1;
		while (col < mBoardView[0].length && mBoardView[i][col]!=null &&
				mBoardView[i][col].getAnimalFace().equals(aView.getAnimalFace())) {
			animals.add(mBoardView[i][col]);
			col++;
		}
		return animals;
	}

	// RETURNS FALSE IF THERE ARE NO POSSIBLE MOVES
	public static boolean hasPossibleMove(AnimalView[][] mBoardView) {
		for(int row = 0 ; row < mBoardView.length ; row++){
			for(int col = 0 ; col < mBoardView[0].length ; col++){
				
				//CHECK DOWN
					if((row+1 < mBoardView.length) && mBoardView[row][col].getAnimalFace().equals(mBoardView[row+1][col].getAnimalFace())){
						if(row > 0 && col > 0 && mBoardView[row-1][col-1].getAnimalFace().equals(mBoardView[row][col].getAnimalFace())){
							return true;
						}
						if(row > 0 && col+1 < mBoardView[0].length && mBoardView[row-1][col+1].getAnimalFace().equals(mBoardView[row][col].getAnimalFace())){
							return true;
						}
					}
					// The same pair, extended downward: the third face comes from beside (row+2,
					// col) or from two cells below, at row+3.
					if((row+2 < mBoardView.length) && mBoardView[row][col].getAnimalFace().equals(mBoardView[row+1][col].getAnimalFace())){
						if(col > 0 && mBoardView[row+2][col-1].getAnimalFace().equals(mBoardView[row][col].getAnimalFace())){
							return true;
						}
						if(col+1 < mBoardView[0].length && mBoardView[row+2][col+1].getAnimalFace().equals(mBoardView[row][col].getAnimalFace())){
							return true;
						}
						if(row+3 < mBoardView.length && mBoardView[row+3][col].getAnimalFace().equals(mBoardView[row][col].getAnimalFace())){
							return true;
						}
					}
					// Faces two rows apart match; a neighbour of the gap at row+1, or the face at
					// row+3, can be swapped into the gap.
					if((row+2 < mBoardView.length) && mBoardView[row][col].getAnimalFace().equals(mBoardView[row+2][col].getAnimalFace())){
						if(col > 0 && mBoardView[row+1][col-1].getAnimalFace().equals(mBoardView[row][col].getAnimalFace())){
							return true;
						}
						if(col+1 < mBoardView[0].length && mBoardView[row+1][col+1].getAnimalFace().equals(mBoardView[row][col].getAnimalFace())){
							return true;
						}
						if(row+3 < mBoardView.length && mBoardView[row+3][col].getAnimalFace().equals(mBoardView[row][col].getAnimalFace())){
							return true;
						}
					}
				//CHECK RIGHT
					if((col+1 < mBoardView[0].length) && mBoardView[row][col].getAnimalFace().equals(mBoardView[row][col+1].getAnimalFace())){
						if(row > 0 && col > 0 && mBoardView[row-1][col-1].getAnimalFace().equals(mBoardView[row][col].getAnimalFace())){
							return true;
						}else
						if(row+1 < mBoardView.length && col > 0 && mBoardView[row+1][col-1].getAnimalFace().equals(mBoardView[row][col].getAnimalFace())){
							return true;
						}
					}
					if((col+2 < mBoardView[0].length) && mBoardView[row][col].getAnimalFace().equals(mBoardView[row][col+1].getAnimalFace())){
						if(row > 0 && mBoardView[row-1][col+2].getAnimalFace().equals(mBoardView[row][col].getAnimalFace())){
							return true;
						}
						if(row+1 < mBoardView.length && mBoardView[row+1][col+2].getAnimalFace().equals(mBoardView[row][col].getAnimalFace())){
							return true;
						}
						if(col+3 < mBoardView[0].length && mBoardView[row][col+3].getAnimalFace().equals(mBoardView[row][col].getAnimalFace())){
							return true;
						}
					}
					if((col+2 < mBoardView[0].length) && mBoardView[row][col].getAnimalFace().equals(mBoardView[row][col+2].getAnimalFace())){
						if(row > 0 && mBoardView[row-1][col+1].getAnimalFace().equals(mBoardView[row][col].getAnimalFace())){
							return true;
						}
						if(row+1 < mBoardView.length && mBoardView[row+1][col+1].getAnimalFace().equals(mBoardView[row][col].getAnimalFace())){
							return true;
						}
						if(col+3 < mBoardView[0].length && mBoardView[row][col+3].getAnimalFace().equals(mBoardView[row][col].getAnimalFace())){
							return true;
						}
					}
		}
		}
		return false;
	}

	/**
	 * This mirrors collectRow in the vertical direction: it scans up from i-1 and then down from
	 * i+1 and leaves aView out.
	 */
	private static ArrayList<AnimalView> collectColumn(AnimalView[][] mBoardView, AnimalView aView) {
		ArrayList<AnimalView> animals = new ArrayList<AnimalView>();
		int i = aView.getI(), j = aView.getJ();
		int row = i - 1;
		while (row >= 0 && mBoardView[row][j]!=null && mBoardView[row][j].getAnimalFace().equals(aView.getAnimalFace())) {
			animals.add(mBoardView[row][j]);
			row--;
		}
		row = i + 1;
		while (row < mBoardView.length && mBoardView[row][j]!=null && mBoardView[row][j].getAnimalFace().equals(aView.getAnimalFace())) {
			animals.add(mBoardView[row][j]);
			row++;
		}
		return animals;
	}
}
