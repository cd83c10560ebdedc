package mivevan;

/**
 * One level's settings and its scoring rules. Every animal removed is worth ANIMAL_SCORE points;
 * bonusScore is paid again per animal of a group, and a power pays by its type.
 */
public class Level {

	private static final int ANIMAL_SCORE = 10;
	private static final int POWER_SCORE = 50;

	private int number;
	private int timeLimit;
	private int targetScore;
	private int rowCount;
	private int columnCount;
	private int tileSpeed;
	private int bonusScore;
	private int difficulty;

	/**
	 * timeLimit is in seconds (one countdown tick each).
	 */
	public Level(int number, int timeLimit, int targetScore, int rowCount, int columnCount, int tileSpeed, int bonusScore, int difficulty) {
		this.number = number;
		this.timeLimit = timeLimit;
		this.targetScore = targetScore;
		this.rowCount = rowCount;
		this.columnCount = columnCount;
		this.tileSpeed = tileSpeed;
		this.bonusScore = bonusScore;
		this.difficulty = difficulty;
	}

	public int getNumber() {
		return number;
	}

	public int getTimeLimit() {
		return timeLimit;
	}

	public int getTargetScore() {
		return targetScore;
	}

	public int getRowCount() {
		return rowCount;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public int getTileSpeed() {
		return tileSpeed;
	}

	public int getBonusScore() {
		return bonusScore;
	}

	public int getDifficulty() {
		return difficulty;
	}

	/**
	 * Gives the same result as getScoreForCount: 4 animals give 40.
	 */
	public int getGroupScore(int size) {
		return size * ANIMAL_SCORE;
	}

	public int getScoreForCount(int count) {
		return count * ANIMAL_SCORE;
	}

	// Also taken off per duplicate, so 0 animals must give 0
	public int getBonusScore(int count) {
		return count * bonusScore;
	}

	/**
	 * Example: type 2, a power of five, pays 100.
	 */
	public int getPowerScore(int type) {
		return type * POWER_SCORE;
	}

	/**
	 * Example: type 2 with a bonus of 3 pays 2 * 3 * 10 = 60.
	 */
	public int getPowerBonus(int type) {
		return type * bonusScore * ANIMAL_SCORE;
	}
}
