package com.welvovia.slideme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvovia.slideme.layout.GameLayout;
import com.welvovia.slideme.powers.Power;
import com.welvovia.slideme.powers.PowerOfFive;
import com.welvovia.slideme.powers.PowerOfFour;
import com.welvovia.slideme.powers.PowerOfUniqueness;
import com.welvovia.slideme.utils.AnimalFaces;
import com.welvovia.slideme.views.AnimalView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Random;
import java.util.stream.Stream;

import mivevan.BitmapCache;
import mivevan.PowerFactory;
import mivevan.TestSupport;
import mivevan.ValueNotifier;

/**
 * The board as a player meets it: ActivityGame started as the menu starts it, swipes dispatched to
 * its GameLayout, and the child screens answered with their result codes. Timers in the game run
 * on real threads, so the waits run real time too.
 */
@RunWith(RobolectricTestRunner.class)
public class GameBoardTest {

	// Letters of the arranged boards, in AnimalFaces order: cat, dog, frog, panda, pig, owl
	private static final String FACES = "CDFPGO";

	// Neither a line nor a move anywhere: even columns hold C or F, odd ones D or P
	private static final String A = "CDCDCDC", B = "FPFPFPF";

	private ActivityController<ActivityGame> controller;
	private ActivityGame game;
	private GameLayout layout;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
	}

	// The countdown's timer thread would go on ticking into later tests
	@After
	public void tearDown() {
		// Tests that destroy their game themselves set controller to null so it is not paused a
		// second time
		if (controller != null) {
			controller.pause();
		}
	}

	@Test
	public void newGameShowsFullBoardScoreTargetAndHearts() {
		start();
		AnimalView[][] grid = GameLayout.getGrid(layout);
		for (int i = 0; i < grid.length; i++) {
			for (int j = 0; j < grid[0].length; j++) {
				assertSame(layout, grid[i][j].getParent());
				assertNotNull(grid[i][j].getDrawable());
				// Every touch below aims at getLeft() + 20, the middle of a 40 px cell
				assertEquals(40, grid[i][j].getWidth());
				// A line of three already on the board would be a free score
				assertFalse(i > 1 && same(grid, i, j, i - 1, j, i - 2, j));
				assertFalse(j > 1 && same(grid, i, j, i, j - 1, i, j - 2));
			}
		}
		assertEquals("0", text(R.id.total_score));
		assertEquals("0/500", text(R.id.level_score));
		LinearLayout lives = game.findViewById(R.id.lives_view);
		assertEquals(3, lives.getChildCount());
		for (int i = 0; i < 3; i++) {
			// Compared by identity, so the heart must be the cache's own bitmap, not a fresh
			// decode
			assertSame(BitmapCache.loadBitmap(R.drawable.heart, game.getResources()), bitmap((ImageView) lives.getChildAt(i)));
		}
		// A game that is gone no longer hears of lives spent
		controller.pause().stop().destroy();
		controller = null;
		ValueNotifier.getInstance().notifyListeners(0);
		// Would be heart_disabled had the destroyed game still been listening
		assertSame(BitmapCache.loadBitmap(R.drawable.heart, game.getResources()), bitmap((ImageView) lives.getChildAt(0)));
	}

	@Test
	public void swipesSwapScoreDropAndCascade() throws Exception {
		start();
		// Pigs and owls in turn, faces the arranged rows keep apart
		fill(4, 2);
		// Owl down into the bottom row makes three owls; the pig above then falls into a second line
		paint(A, B, A, B, "CDGDCDC", "FPOGGPF", "OOCDCDC");
		AnimalView[][] before = copy();

		// A third of a cell is 13 px: a 13 px drag leaves the two where they were
		swipe(5, 2, 0, 13);
		settle();
		assertSame(before[5][2], grid(5, 2));
		// Cat and dog trade places in the top row, make nothing and trade back
		swipe(0, 0, 30, 0);
		// Checked before settle: the swap shows at once, the swap back only after it has played
		assertSame(before[0][0], grid(0, 1));
		settle();
		assertSame(before[0][0], grid(0, 0));
		assertSame(before[0][1], grid(0, 1));
		assertEquals("0", text(R.id.total_score));

		// Row 6, column 0 is in the owl line the swipe below makes
		AnimationDrawable flash = (AnimationDrawable) GameLayout.getBackgroundViews(layout)[6][0].getBackground();
		assertFalse(flash.isRunning());
		swipe(5, 2, 0, 30);
		// Three animals at 10 each, plus the level's bonus of 2 each
		assertTrue(TestSupport.waitFor(() -> "36".equals(text(R.id.total_score)), 20, 3000));
		assertTrue(flash.isRunning());
		settle();
		// The pig line of the cascade scores the same 36 again
		assertEquals("72", text(R.id.total_score));
		// Removed views leave the layout rather than being put back
		assertNull(before[6][0].getParent());
		// Columns 0, 1, 3 and 4 lost one animal, column 2 two (with the cascade)
		assertSame(before[0][0], grid(1, 0));
		assertSame(before[0][2], grid(2, 2));
		assertSame(before[3][3], grid(4, 3));
		assertSame(before[6][5], grid(6, 5));
		// New animals (pig or owl) at the top
		assertTrue(grid(0, 0).getAnimalFace().ordinal() >= 4);
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 7; j++) {
				// Each view's own i and j match the cell it now sits in; 7 * i + j names each cell
				// once, 0 to 48
				assertEquals(i * 7 + j, grid(i, j).getI() * 7 + grid(i, j).getJ());
			}
		}
	}

	@Test
	public void powersAreMadeFiredAndPlaced() throws Exception {
		start();
		fill(4, 2);
		// One swap makes five pigs in row 5 and four owls in row 6
		paint(A, B, A, B, A, "GGOGGPF", "OOGOCDC");
		swipe(5, 2, 0, 30);
		settle();
		assertTrue(grid(5, 2).getPower() instanceof PowerOfFive);
		// Kept to check later that firing the power removes this very view
		AnimalView four = grid(6, 2);
		assertTrue(four.getPower() instanceof PowerOfFour);
		// Five: 50 + 4 * 2 for the four removed; four: 40 + 3 * 2
		assertEquals("104", text(R.id.total_score));

		// Owls on both sides of the powered owl: its power takes the rest of its row
		paint(A, B, A, B, A, "FOFPFPF", "ODODCDC");
		swipe(5, 1, 0, 30);
		settle();
		assertNull(four.getParent());
		// The PowerOfFive made at (5,2) falls into the emptied cell below
		assertTrue(grid(6, 2).getPower() instanceof PowerOfFive);
		// 3 * 10 for the line, 50 for the power, 7 * 2 for all it took
		assertEquals("198", text(R.id.total_score));

		// A line down column 5 leaves a board with no move, so a power is placed
		paint(A, B, A, "FPFPFOF", "CDCDCOC", B, "CDCDCOC");
		// Upward: the owl at (6,5) trades with the pig above and completes owls in rows 3 to 5
		swipe(6, 5, 0, -30);
		settle();
		AnimalView unique = null;
		int same = 0;
		// Counted before the touch removes them, the powered animal among them
		for (int k = 0; k < 49; k++) {
			if (grid(k / 7, k % 7).getPower() instanceof PowerOfUniqueness) {
				unique = grid(k / 7, k % 7);
			}
		}
		for (int k = 0; k < 49; k++) {
			same += grid(k / 7, k % 7).getAnimalFace() == unique.getAnimalFace() ? 1 : 0;
		}
		assertNotNull(unique);
		// A single down, with no move or up, fires the power
		touch(MotionEvent.ACTION_DOWN, unique.getLeft() + 20, unique.getTop() + 20);
		for (int k = 0; k < 49; k++) {
			// Cells may stay empty until the drop that settle waits for
			assertTrue(grid(k / 7, k % 7) == null || grid(k / 7, k % 7).getAnimalFace() != unique.getAnimalFace());
		}
		// 198 and 36 for the column, then 10 each for the animals it took and 60 for the power
		assertEquals(String.valueOf(198 + 36 + same * 10 + 60), text(R.id.total_score));
		settle();
	}

	@Test
	public void timerLevelUpAndTimeUp() throws Exception {
		start();
		ImageView bar = game.findViewById(R.id.gameImage);
		int full = ActivityGame.getGameBackground(game).getHeight(), ticks = ActivityGame.getTimeElapsed(game);
		assertTrue(TestSupport.waitFor(() -> ActivityGame.getTimeElapsed(game) > ticks, 50, 3000));
		// The bar loses a 90th of its height each second
		int now = ActivityGame.getTimeElapsed(game);
		// Integer steps: at 3 of 90 seconds a 900 px bar is 900 - 2700 / 90 = 870 px
		assertEquals(full - now * full / 90, bitmap(bar).getHeight());
		assertTrue(bitmap(bar).getHeight() < full);

		// 44 cats and a power that takes every cat: 440 + 60 reaches the target of 500
		paint("CCCCCCC", "CCCCCCC", "CCCCCCC", "CCCCCCC", "CCCCCCC", "CCCCCCC", "CDFPGOC");
		grid(0, 0).setPower(PowerFactory.createPower(grid(0, 0), Power.TYPE_UNIQUENESS, game));
		touch(MotionEvent.ACTION_DOWN, grid(0, 0).getLeft() + 20, grid(0, 0).getTop() + 20);
		Intent levelUp = next(ActivityLevelUp.class, 30000);
		// The game is paused while a screen of its own is on top
		controller.pause();
		// 4 is the level-up screen's answer; it moves the game to level 2 and its target of 800
		shadowOf(game).receiveResult(levelUp, 4, null);
		controller.resume();
		assertEquals("0/800", text(R.id.level_score));
		// The new board replaces the old one: one background and one animal a cell
		assertEquals(2 * 49, layout.getChildCount());

		// All six faces in turn: however the row is refilled, no three alike meet
		fill(0, 6);
		paint(A, B, A, B, A, B, A);
		grid(3, 3).setPower(PowerFactory.createPower(grid(3, 3), Power.TYPE_FOUR, game));
		// Elapsed time at the level's limit ends the level on the next tick
		ActivityGame.setTimeElapsed(game, ActivityGame.getCurrentLevel(game).getTimeLimit());
		Intent timeUp = next(ActivityTimeUp.class, 3000);
		controller.pause();
		shadowOf(game).receiveResult(timeUp, 8, null);
		controller.resume();
		Intent scoreCard = next(ActivityScoreCard.class, 5000);
		// The power left on the board: 50, and 10 for each of the 7 animals of its row
		assertEquals(120, scoreCard.getIntExtra("level_score_key", 0));
		assertEquals(800, scoreCard.getIntExtra("target_score_key", 0));
		assertEquals(3, scoreCard.getIntExtra("life_remaining_key", 0));
	}

	@Test
	public void savedGameComesBackFromTheMenu() throws Exception {
		start();
		game.onBackPressed();
		// The pause screen starts inside onBackPressed, so no wait is needed
		Intent pause = next(ActivityPause.class, 0);
		// Every screen answers on request 0, and 4 (the level-up screen's) moves on to level 2
		shadowOf(game).receiveResult(pause, 4, null);
		// The new level's board takes its place on the next layout pass
		shadowOf(Looper.getMainLooper()).idle();
		fill(4, 2);
		paint(A, B, A, B, "CDGDCDC", "FPOGGPF", "OOCDCDC");
		swipe(5, 2, 0, 30);
		settle();
		assertEquals("72/800", text(R.id.level_score));
		// Read back unchanged after the game is reloaded at the end
		ActivityGame.setTimeElapsed(game, 37);
		// The score card takes a life this way
		ValueNotifier.getInstance().notifyListeners(2);
		String score = text(R.id.total_score), level = text(R.id.level_score);
		int[][] board = new int[7][7];
		for (int k = 0; k < 49; k++) {
			board[k / 7][k % 7] = code(grid(k / 7, k % 7));
		}
		game.onBackPressed();
		// 9 from the pause screen leaves the game; the board and score above come back from the
		// menu later
		shadowOf(game).receiveResult(next(ActivityPause.class, 0), 9, null);
		assertTrue(game.isFinishing());

		ActivityMenuOne menu = Robolectric.buildActivity(ActivityMenuOne.class).setup().get();
		// A new game first: the screens that open over it leave the saved one as it was
		menu.findViewById(R.id.buttonMenuOnePlay).performClick();
		shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivityForResult().intent, 6, null);
		ActivityController<ActivityGame> other = Robolectric.buildActivity(ActivityGame.class,
				shadowOf(menu).getNextStartedActivityForResult().intent).setup();
		other.get().onProgress(30);
		// This second game saving its state must not change the saved game read back below
		other.pause().saveInstanceState(new Bundle()).stop();
		menu.findViewById(R.id.buttonMenuOnePlay).performClick();
		Intent resume = shadowOf(menu).getNextStartedActivityForResult().intent;
		// With a saved game, Play opens the resume screen instead
		assertEquals(ActivityResume.class.getName(), resume.getComponent().getClassName());
		// 5 picks going on with the saved game
		shadowOf(menu).receiveResult(resume, 5, null);
		// Looked at as soon as the game is back, before its countdown's first second
		controller = Robolectric.buildActivity(ActivityGame.class,
				shadowOf(menu).getNextStartedActivityForResult().intent).create().start().resume();
		game = controller.get();
		layout = game.findViewById(R.id.grid);
		assertEquals(37, ActivityGame.getTimeElapsed(game));
		assertEquals(2, ActivityGame.getCurrentLevel(game).getNumber());
		assertEquals(score, text(R.id.total_score));
		assertEquals(level, text(R.id.level_score));
		for (int k = 0; k < 49; k++) {
			assertEquals(board[k / 7][k % 7], code(grid(k / 7, k % 7)));
		}
		LinearLayout lives = game.findViewById(R.id.lives_view);
		// Heart 2 stays spent from the notify before leaving; heart 1 is still full
		assertSame(BitmapCache.loadBitmap(R.drawable.heart, game.getResources()), bitmap((ImageView) lives.getChildAt(1)));
		assertSame(BitmapCache.loadBitmap(R.drawable.heart_disabled, game.getResources()), bitmap((ImageView) lives.getChildAt(2)));
		// Saving and loading the board left no file open
		assertEquals(0, openFiles("SlideMe_Game_Data"));
	}

	private static long openFiles(String name) throws IOException {
		// Counts this process's descriptors whose target path ends in name; works only where
		// /proc/self/fd exists, as on Linux
		try (Stream<Path> handles = Files.list(Paths.get("/proc/self/fd"))) {
			return handles.filter(handle -> {
				try {
					return Files.readSymbolicLink(handle).toString().endsWith(name);
				} catch (IOException gone) {
					return false;
				}
			}).count();
		}
	}

	// As the menu starts a new game: no extras
	private void start() {
		controller = Robolectric.buildActivity(ActivityGame.class).setup();
		game = controller.get();
		layout = game.findViewById(R.id.grid);
		// The grid is built on the measure pass after the layout has its size
		layout.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AnimalView grid(int i, int j) {
		return GameLayout.getGrid(layout)[i][j];
	}

	private AnimalView[][] copy() {
		AnimalView[][] copy = new AnimalView[7][];
		for (int i = 0; i < 7; i++) {
			// A clone per row holds the same views in the places they had then, whatever the live
			// grid does after
			copy[i] = GameLayout.getGrid(layout)[i].clone();
		}
		return copy;
	}

	private void paint(String... rows) {
		for (int i = 0; i < rows.length; i++) {
			for (int j = 0; j < rows[i].length(); j++) {
				// Only the face changes; a power already on the view stays, which
				// powersAreMadeFiredAndPlaced relies on
				grid(i, j).setAnimalFace(AnimalFaces.values()[FACES.indexOf(rows[i].charAt(j))]);
			}
		}
	}

	// New animals take the faces first, first + 1, ... first + count - 1 in turn, so the arranged
	// board knows what falls in
	private void fill(int first, int count) throws Exception {
		// Replaces the Random that GameLayout draws new faces from; the bound asked for is ignored
		TestSupport.field(GameLayout.class, "random").set(layout, new Random() {
			private int calls;

			@Override
			public int nextInt(int bound) {
				// With first 4 and count 2: 4, 5, 4, 5 ..., pig, owl, pig; calls carries on across
				// refills
				return first + calls++ % count;
			}
		});
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private void swipe(int i, int j, int dx, int dy) {
		// The middle of the cell, 20 px in from its corner
		float x = grid(i, j).getLeft() + 20, y = grid(i, j).getTop() + 20;
		touch(MotionEvent.ACTION_DOWN, x, y);
		// 30 px is past a third of the 40 px cell and makes a swap; 13 px is not
		touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
		touch(MotionEvent.ACTION_UP, x + dx, y + dy);
	}

	// Until the move, its removals, drops and cascades are over and the board takes touches again
	private void settle() throws Exception {
		// Polls every 50 ms for up to 8 s
		assertTrue(TestSupport.waitFor(() -> !busy(), 50, 8000));
	}

	private boolean busy() {
		try {
			return TestSupport.field(GameLayout.class, "busy").getBoolean(layout);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private Intent next(Class<?> screen, long maxMs) throws Exception {
		Intent[] started = new Intent[1];
		TestSupport.waitFor(() -> {
			IntentForResult next = shadowOf(game).getNextStartedActivityForResult();
			// Each started screen is handed out once; the first one found is kept and returned
			started[0] = next == null ? started[0] : next.intent;
			return started[0] != null;
		}, 50, maxMs);
		assertNotNull(screen.getSimpleName() + " not opened", started[0]);
		assertEquals(screen.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	private String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString().trim();
	}

	private static Bitmap bitmap(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private static boolean same(AnimalView[][] grid, int i1, int j1, int i2, int j2, int i3, int j3) {
		return grid[i1][j1].getAnimalFace() == grid[i2][j2].getAnimalFace()
				&& grid[i1][j1].getAnimalFace() == grid[i3][j3].getAnimalFace();
	}

	// Face and power of a cell in one number
	private static int code(AnimalView view) {
		// Face in the tens and power type in the units, so codes stay apart only while power types
		// are 0 to 9
		return view.getAnimalFace().ordinal() * 10 + (view.getPower() == null ? 0 : view.getPower().getPowerType());
	}
}
