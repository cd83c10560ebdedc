package com.welvovia.slideme.utils;

/**
 * The kinds of animal on the board. The order matches GameResources.faceResIds from its second
 * entry on.
 */
public enum AnimalFaces {
	/**
	 * AnimalView draws each face from faceResIds[ordinal() + 1], so reordering these changes which
	 * image each face gets.
	 */
	CAT, DOG, FROG, PANDA, PIG, OWL
}
