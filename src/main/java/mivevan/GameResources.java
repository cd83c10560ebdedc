package mivevan;

import com.welvovia.slideme.R;
import com.welvovia.slideme.utils.AnimalFaces;

/**
 * Board images and score card texts. faceResIds[0] is the mark the powers wear, and face f is
 * drawn from faceResIds[f.ordinal() + 1].
 */
public class GameResources {

	/**
	 * A missing animal is picked from here with random.nextInt(length), so every face can appear.
	 */
	public static AnimalFaces[] animalFaces = AnimalFaces.values();

	/**
	 * Must have one entry more than AnimalFaces, in the same order after entry 0. A missing entry
	 * makes AnimalView.setAnimalFace throw.
	 */
	public static int[] faceResIds = {
		R.drawable.face_power,
		R.drawable.face_cat,
		R.drawable.face_dog,
		R.drawable.face_frog,
		R.drawable.face_panda,
		R.drawable.face_pig,
		R.drawable.face_owl
	};

	// Title and subtitle when more than half the target was reached
	public static String[] failureMessages = { "So close!!!", "Target missed" };

	// Title and subtitle when at most half the target was reached
	public static String[] gameOverMessages = { "Time Up!!!", "Try harder next time" };
}
