package com.welvovia.slideme.utils;

import java.io.Serializable;

/**
 * One entry of the high score table, written to file by ScoreStorage.
 */
public class Player implements Serializable {
	/**
	 * Fixed so score files written by ScoreStorage read back while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private int score;
	private int level;

	/**
	 * Until set, name is null and score and level are 0.
	 */
	public Player() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
