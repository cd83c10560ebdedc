package mivevan;

/**
 * Level n is entry n - 1. Targets grow faster than the time, so later levels need more matches
 * per second; past the last entry ActivityGame keeps raising the target.
 */
public class LevelTable {

	// number, time limit (s), target, rows, columns, tile speed (ms per row), bonus, difficulty
	public static Level[] levels = {
		new Level(1, 90, 500, 8, 8, 100, 2, 1),
		new Level(2, 90, 800, 8, 8, 100, 2, 2),
		new Level(3, 100, 1200, 8, 8, 100, 3, 3),
		new Level(4, 100, 1600, 8, 8, 100, 3, 4),
		new Level(5, 110, 2100, 8, 8, 100, 4, 5),
		new Level(6, 120, 2700, 8, 8, 100, 5, 6)
	};
}
