package mivevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.welvovia.slideme.ActivityGame;
import com.welvovia.slideme.R;
import com.welvovia.slideme.layout.GameLayout;
import com.welvovia.slideme.powers.Power;
import com.welvovia.slideme.powers.PowerOfFive;
import com.welvovia.slideme.powers.PowerOfFour;
import com.welvovia.slideme.utils.AnimalFaces;
import com.welvovia.slideme.utils.AnimalViewData;
import com.welvovia.slideme.views.AnimalView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * The rules under the board: which lines match and what they score, which boards still have a
 * move, the malus for a view counted twice, the fall after a removal, levels past the table and
 * the saved grid.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchRulesTest {

	// Letters in AnimalFaces order, '.' for an empty cell
	private static final String FACES = "CDFPGO";

	// Bonus 2 a view, as the first level
	private final Level level = LevelTable.levels[0];

	private Context context;

	private GameLayout parent;

	private ActivityController<ActivityGame> game;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		context = RuntimeEnvironment.getApplication();
		// Board views and any power overlays are added to this layout.
		parent = new GameLayout(context);
	}

	// The countdown's timer thread would go on ticking into later tests
	@After
	public void tearDown() {
		// Only tests that start ActivityGame set game.
		if (game != null) {
			game.pause();
		}
	}

	@Test
	public void rowColumnAndCrossMatches() {
		// The walk stops at another face or an empty cell, so the far owls do not count
		AnimalView[][] row = board("COOOCO");
		AnimalGroup group = MatchFinder.resolveMatch(parent, row, row[0][2], level);
		// The neighbours come first, left then right, and the swapped view last.
		assertEquals(Arrays.asList(row[0][1], row[0][3], row[0][2]), group.getAnimals());
		// 10 a view and the bonus of 2 a view
		assertEquals(36, group.getScore());
		// A face with no like neighbour yields an empty group, not null.
		assertEquals(0, MatchFinder.resolveMatch(parent, row, row[0][0], level).getAnimals().size());
		AnimalView[][] column = board("O", "O", "O", ".", "O");
		// The empty cell at row 3 stops the walk down, so the owl at row 4 is left out.
		group = MatchFinder.resolveMatch(parent, column, column[2][0], level);
		assertEquals(Arrays.asList(column[1][0], column[0][0], column[2][0]), group.getAnimals());
		assertEquals(36, group.getScore());

		// Four in a row: the swapped owl stays behind with a PowerOfFour, bonus for the three gone
		AnimalView[][] four = board("DOOOO");
		group = MatchFinder.resolveMatch(parent, four, four[0][1], level);
		// 4 owls at 10 make 40, plus 2 for each of the three removed: 46.
		assertEquals(46, group.getScore());
		assertFalse(group.getAnimals().contains(four[0][1]));
		assertTrue(four[0][1].getPower() instanceof PowerOfFour);

		// A cross counts its row and column as one group of five
		AnimalView[][] cross = board("DOD", "OOO", "DOD");
		group = MatchFinder.resolveMatch(parent, cross, cross[1][1], level);
		assertEquals(50 + 4 * 2, group.getScore());
		// The centre stays behind to carry its PowerOfFive, so four views go.
		assertEquals(4, group.getAnimals().size());
		assertTrue(cross[1][1].getPower() instanceof PowerOfFive);
		// The power's view goes into the same layout as the board.
		assertSame(parent, cross[1][1].getPower().getPowerView().getParent());
	}

	@Test
	public void possibleMovesAreFoundInEveryPattern() {
		String[] plain = { "CDCDC", "FPFPF", "CDCDC", "FPFPF", "CDCDC" };
		// No two like faces touch, and no single swap lines three up.
		assertFalse(MatchFinder.hasPossibleMove(board(plain)));
		// Three owls one swap from a line down column 2: a pair with the third beside either end
		// or one cell past it, and a gap with the third beside it; then each across row 2
		int[][] moves = { { 1, 2, 2, 2, 0, 1 }, { 1, 2, 2, 2, 0, 3 }, { 1, 2, 2, 2, 3, 1 }, { 1, 2, 2, 2, 3, 3 },
				{ 0, 2, 1, 2, 3, 2 }, { 0, 2, 2, 2, 3, 2 }, { 1, 2, 3, 2, 2, 1 }, { 1, 2, 3, 2, 2, 3 } };
		// Each pattern is tried as given and with rows and columns swapped.
		for (int[] move : moves) {
			assertTrue(MatchFinder.hasPossibleMove(owls(plain, false, move)));
			assertTrue(MatchFinder.hasPossibleMove(owls(plain, true, move)));
		}
		// A pair and an owl two cells off its end, across: no single swap lines them up
		int[] none = { 0, 0, 0, 1, 2, 0 };
		assertFalse(MatchFinder.hasPossibleMove(owls(plain, false, none)));
		assertFalse(MatchFinder.hasPossibleMove(owls(plain, true, none)));
	}

	@Test
	public void duplicatesCostTheirBonus() {
		AnimalView[][] b = board("COD");
		// Views 0 and 1 are each listed twice, so five entries cover three views.
		AnimalGroup group = new AnimalGroup(new ArrayList<AnimalView>(
				Arrays.asList(b[0][0], b[0][1], b[0][0], b[0][2], b[0][1])), 100);
		// The group is changed in place and returned.
		MatchFinder.removeDuplicates(group, level);
		assertEquals(3, group.getAnimals().size());
		assertTrue(group.getAnimals().containsAll(Arrays.asList(b[0])));
		// Two views counted twice: the bonus of two views comes off
		assertEquals(100 - 2 * 2, group.getScore());
		// One view with no repeat: nothing comes off.
		assertEquals(10, MatchFinder.removeDuplicates(new AnimalGroup(new ArrayList<AnimalView>(
				Arrays.asList(b[0][0])), 10), level).getScore());
	}

	@Test
	public void gravityClosesGapsAndFillsTheTop() throws Exception {
		game = Robolectric.buildActivity(ActivityGame.class).setup();
		GameLayout layout = (GameLayout) game.get().findViewById(R.id.grid);
		// The grid is built on the measure pass after the layout has its size
		layout.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		AnimalView[][] grid = GameLayout.getGrid(layout);
		AnimalView[][] before = new AnimalView[7][];
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 7; j++) {
				// Faces 0 to 3 in a 2×2 pattern never put three alike in a line, and they stay
				// apart from the fresh faces 4 and 5.
				grid[i][j].setAnimalFace(AnimalFaces.values()[(i % 2) * 2 + j % 2]);
			}
			// Keeps each row's old order, since the fall changes grid in place.
			before[i] = grid[i].clone();
		}
		// New animals come pig, owl, pig...: nothing on the board then lines up after the fall
		TestSupport.field(GameLayout.class, "random").set(layout, new Random() {
			private int calls;

			@Override
			public int nextInt(int bound) {
				// The bound is ignored: faces 4, 5, 4, 5… in turn.
				return 4 + calls++ % 2;
			}
		});
		// Column 0 has two gaps apart, column 1 none, column 2 one at the bottom
		grid[2][0] = grid[5][0] = grid[6][2] = null;
		// Busy as in a move; the cascade check that follows the fall frees the board
		GameLayout.setBusy(layout, true);
		// Column 1 has no gap, but it is still passed so the test can show it stays as it was.
		new DropAnimalsRunnable(layout, new ArrayList<Integer>(Arrays.asList(0, 1, 2))).run();
		// Column 0 loses rows 2 and 5, so its five other views drop in order to rows 2–6, and two
		// new views fill rows 0 and 1.
		AnimalView[] expected = { null, null, before[0][0], before[1][0], before[3][0], before[4][0], before[6][0] };
		for (int i = 0; i < 7; i++) {
			if (expected[i] != null) {
				assertSame(expected[i], grid[i][0]);
			}
			assertSame(before[i][1], grid[i][1]);
			if (i > 0) {
				assertSame(before[i - 1][2], grid[i][2]);
			}
			// Each view's own row index follows its new cell.
			assertEquals(i, grid[i][0].getI());
			assertEquals(i, grid[i][2].getI());
		}
		for (AnimalView fresh : new AnimalView[] { grid[0][0], grid[1][0], grid[0][2] }) {
			assertSame(layout, fresh.getParent());
			assertTrue(fresh.getAnimalFace().ordinal() >= 4);
		}
		// The cascade check runs later, so this waits up to 2 s for busy to clear.
		assertTrue(TestSupport.waitFor(() -> !busy(layout), 50, 2000));
	}

	@Test
	public void levelsPastTheTableKeepTheLastSettingsAndRaiseTheTarget() {
		game = Robolectric.buildActivity(ActivityGame.class).setup();
		// Back opens the pause screen. Its intent is reused for each result, since every screen
		// answers on request 0.
		game.get().onBackPressed();
		Intent pause = shadowOf(game.get()).getNextStartedActivityForResult().intent;
		Level last = LevelTable.levels[LevelTable.levels.length - 1];
		// Runs two levels past the end of the table.
		for (int number = 2; number <= LevelTable.levels.length + 2; number++) {
			// Every screen answers on request 0; result 4 (the level-up screen's) starts the next level
			shadowOf(game.get()).receiveResult(pause, 4, null);
			Level now = ActivityGame.getCurrentLevel(game.get());
			assertEquals(number, now.getNumber());
			if (number > LevelTable.levels.length) {
				// Each level past the table adds 2000: one past gives the last target + 2000, two
				// past gives + 4000.
				assertEquals(last.getTargetScore() + 2000 * (number - LevelTable.levels.length), now.getTargetScore());
				assertEquals(last.getTimeLimit(), now.getTimeLimit());
				assertEquals(last.getBonusScore(), now.getBonusScore());
			} else {
				assertSame(LevelTable.levels[number - 1], now);
			}
		}
		// The score starts again at 0 against the target of the level reached, two past the table.
		assertEquals("0/6700", ((TextView) game.get().findViewById(R.id.level_score)).getText().toString().trim());
	}

	@Test
	public void savedGridComesBackWithFacesAndPowers() {
		// '.' leaves cell [1][1] null, as when a cell is emptied in the middle of a move.
		AnimalView[][] grid = board("COD", "P.G");
		grid[0][0].setPower(PowerFactory.createPower(grid[0][0], Power.TYPE_FOUR, context));
		grid[0][1].setPower(PowerFactory.createPower(grid[0][1], Power.TYPE_FIVE, context));
		grid[1][2].setPower(PowerFactory.createPower(grid[1][2], Power.TYPE_UNIQUENESS, context));
		GameStorage.saveGameData(context, AnimalViewData.getAnimalViewDataToSave(grid));
		// A fresh layout, so its child count holds only the restored views.
		GameLayout target = new GameLayout(context);
		AnimalView[][] back = AnimalViewData.getAndAddAnimalViewFromObjects(context,
				GameStorage.loadGameData(context), target);
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 3; j++) {
				assertSame(target, back[i][j].getParent());
				// Each restored view sits in its own cell, in row-major order.
				assertEquals(i * 3 + j, back[i][j].getI() * 3 + back[i][j].getJ());
				// The cell emptied mid-move comes back with some animal
				assertNotNull(back[i][j].getAnimalFace());
				if (grid[i][j] != null) {
					assertEquals(grid[i][j].getAnimalFace(), back[i][j].getAnimalFace());
					assertEquals(grid[i][j].getPower() == null ? null : grid[i][j].getPower().getClass(),
							back[i][j].getPower() == null ? null : back[i][j].getPower().getClass());
				}
			}
		}
		// Six animals and the overlay of the PowerOfFive
		assertEquals(7, target.getChildCount());
		// Null goes through as null both ways.
		assertNull(AnimalViewData.getAnimalViewDataToSave(null));
		assertNull(AnimalViewData.getAndAddAnimalViewFromObjects(context, null, target));
	}

	// Rows of letters; each animal knows its cell and sits in the parent layout
	private AnimalView[][] board(String... rows) {
		// The width comes from the first row, so all rows must be the same length.
		AnimalView[][] board = new AnimalView[rows.length][rows[0].length()];
		for (int i = 0; i < rows.length; i++) {
			for (int j = 0; j < rows[i].length(); j++) {
				if (rows[i].charAt(j) != '.') {
					board[i][j] = new AnimalView(context);
					board[i][j].setIJ(i, j);
					// A letter not in FACES gives index -1 and throws.
					board[i][j].setAnimalFace(AnimalFaces.values()[FACES.indexOf(rows[i].charAt(j))]);
					parent.addView(board[i][j]);
				}
			}
		}
		return board;
	}

	// The plain board with owls at the given cells (row, column pairs), across when transposed
	private AnimalView[][] owls(String[] plain, boolean transposed, int[] cells) {
		AnimalView[][] board = board(plain);
		for (int k = 0; k < cells.length; k += 2) {
			// Transposed swaps each pair's row and column.
			board[cells[transposed ? k + 1 : k]][cells[transposed ? k : k + 1]].setAnimalFace(AnimalFaces.OWL);
		}
		return board;
	}

	private static boolean busy(GameLayout layout) {
		try {
			return TestSupport.field(GameLayout.class, "busy").getBoolean(layout);
		} catch (Exception e) {
			// BooleanSupplier can't throw checked exceptions, so a reflection failure is turned
			// into a test failure.
			throw new AssertionError(e);
		}
	}
}
