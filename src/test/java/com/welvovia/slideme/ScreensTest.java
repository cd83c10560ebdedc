/*
 * Drives the menus and the game-over, high-score, score-card, time-up and splash screens through
 * Robolectric, and checks the ScoreStorage rank rules and the DataReporter sends against a local
 * HttpServer. Scores go in through save() and checkAndSaveScore, so they land in the same private
 * file the screens read. Within one test that file and the "SlideMe_analytics" preferences carry
 * over from call to call, so the order of the calls decides what each screen shows. Slide-out
 * timers and report sends run on real threads, so the tests wait in real time with
 * TestSupport.waitFor.
 */
package com.welvovia.slideme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welvovia.slideme.utils.Player;

import mivevan.AnalyticsTracker;
import mivevan.AppStoreConfig;
import mivevan.BitmapCache;
import mivevan.DataReporter;
import mivevan.GameResources;
import mivevan.GameStorage;
import mivevan.LevelTable;
import mivevan.ScoreStorage;
import mivevan.ServerUrls;
import mivevan.SoundManager;
import mivevan.StoreConstants;
import mivevan.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The menus and result screens as a player meets them, and the score, rank and report rules
 * behind them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void setUp() throws Exception {
		// Static instances are cleared before each test; the sound test uses the same call within
		// a test and still finds the stored mute choice.
		TestSupport.resetSingletons();
	}

	@Test
	public void gameOverShowsTheRankAndSavesTheScoreOnSubmitOrSkip() throws Exception {
		// With an empty table checkScore gives 120 rank 1, so the screen shows 120 as the high
		// score and reads "top scorer".
		ActivityGameOver first = gameOver(120);
		assertEquals("120", text(first, R.id.text_score_value));
		assertEquals("120", text(first, R.id.text_high_score_value));
		assertEquals("top scorer", rank(first));
		((EditText) first.findViewById(R.id.edit_name)).setText("Ann");
		first.findViewById(R.id.btn_submit).performClick();
		// Submit answers 6 and skip answers 1, yet both save the score, as the two saved rows
		// show.
		assertEquals(6, shadowOf(first).getResultCode());
		// The screen closes from a timer once its slide-out has played
		assertTrue(TestSupport.waitFor(first::isFinishing, 50, 5000));

		ActivityGameOver second = gameOver(80);
		assertEquals("120", text(second, R.id.text_high_score_value));
		// Ann's 120 is at least 80, which is one saved score, so checkScore gives rank 2.
		assertEquals("2nd rank", rank(second));
		((EditText) second.findViewById(R.id.edit_name)).setText(" Bob ");
		second.findViewById(R.id.btn_skip).performClick();
		assertEquals(1, shadowOf(second).getResultCode());
		assertTrue(TestSupport.waitFor(second::isFinishing, 50, 5000));

		ArrayList<Player> saved = ScoreStorage.loadScores(app());
		assertEquals(2, saved.size());
		// Level 3 comes from the level_number_key extra that gameOver() always puts in.
		assertEquals("Ann 120 3", saved.get(0).getName() + " " + saved.get(0).getScore() + " " + saved.get(0).getLevel());
		// The name is saved trimmed: " Bob " comes back as "Bob".
		assertEquals("Bob 80", saved.get(1).getName() + " " + saved.get(1).getScore());
	}

	@Test
	public void highScoresListBestFirstWithAnonymousForBlankAndEmptyRows() {
		save("Ann", 50, 2);
		// Saved after Ann but ranked 1, so it is inserted at index 0 and the list reads 90 before
		// 50.
		save("  ", 90, 4);
		ListView list = Robolectric.buildActivity(ActivityHighScore.class).setup().get().getListView();
		// The list always has ten rows; the ones past the saved scores read "Anonymous|0|" with an
		// empty level.
		assertEquals(10, list.getCount());
		assertEquals("Anonymous|90|Level: 4", row(list, 0));
		assertEquals("Ann|50|Level: 2", row(list, 1));
		assertEquals("Anonymous|0|", row(list, 2));
	}

	@Test
	public void mainMenuSoundHelpMoreGamesRatePromptAndExitScreen() throws Exception {
		ActivityMenuOne menu = Robolectric.buildActivity(ActivityMenuOne.class).setup().get();
		menu.findViewById(R.id.imageViewMuteSound).performClick();
		// The first click mutes: the icon turns to speaker_disabled and SoundManager's muted field
		// is true.
		assertSound(menu, false);
		// A new process: the stored choice is all that is left
		TestSupport.resetSingletons();
		menu = Robolectric.buildActivity(ActivityMenuOne.class).setup().get();
		assertSound(menu, false);
		menu.findViewById(R.id.imageViewMuteSound).performClick();
		assertSound(menu, true);

		menu.findViewById(R.id.buttonMenuOneHelpCue).performClick();
		Intent help = shadowOf(menu).getNextStartedActivity();
		assertEquals(ActivityInstructions.class.getName(), help.getComponent().getClassName());
		Activity instructions = Robolectric.buildActivity(ActivityInstructions.class, help).setup().get();
		instructions.findViewById(R.id.buttonActivityInstructionsPlay).performClick();
		assertEquals(ActivityGameDemo.class.getName(),
				shadowOf(instructions).getNextStartedActivity().getComponent().getClassName());

		menu.findViewById(R.id.buttonMenuOneMoreGames).performClick();
		assertView(shadowOf(menu).getNextStartedActivity(), AppStoreConfig.storeUrl);

		// Two launches so far; the fifth asks, and never again
		for (int launch = 3; launch <= 6; launch++) {
			// Every launch is a new menu, and the shown-dialog list keeps counting for the whole
			// test, so a size of 1 at launch 6 means no second prompt.
			Robolectric.buildActivity(ActivityMenuOne.class).setup();
			assertEquals("launch " + launch, launch < 5 ? 0 : 1, ShadowDialog.getShownDialogs().size());
		}

		menu.onBackPressed();
		Intent exitIntent = shadowOf(menu).getNextStartedActivity();
		assertEquals(ActivityExit.class.getName(), exitIntent.getComponent().getClassName());
		Activity exit = Robolectric.buildActivity(ActivityExit.class, exitIntent).setup().get();
		exit.findViewById(R.id.btn_rate).performClick();
		// The rate link is StoreConstants.contentUrl with the package name added.
		assertView(shadowOf(exit).getNextStartedActivity(), StoreConstants.contentUrl + "com.welvovia.slideme");
		exit.findViewById(R.id.btn_share).performClick();
		Intent chooser = shadowOf(exit).getNextStartedActivity();
		// Share opens a chooser; the mail intent it offers is held in EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		exit.findViewById(R.id.btn_close).performClick();
		assertTrue(exit.isFinishing());
		// The exit screen's own result code, handed back to the menu, is what finishes the menu.
		shadowOf(menu).receiveResult(exitIntent, shadowOf(exit).getResultCode(), null);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void scoreCardSpendsAHeartAndRestartsTheLevelOrEndsTheGame() throws Exception {
		// A game restored at 500 points, one second before level 1's time runs out
		int limit = LevelTable.levels[0].getTimeLimit();
		// One second short of the limit, so the countdown reaches time-up within the 6 s wait
		// below.
		GameStorage.writeInt(app(), "total_score_key", 500);
		GameStorage.writeInt(app(), "time_remaining_key", limit - 1);
		// A non-null saved-state Bundle is passed, and the stored 500 shows up later, so the game
		// picked up what was stored.
		ActivityGame game = Robolectric.buildActivity(ActivityGame.class).setup(new Bundle()).get();
		// The board's report of 30 points in this level
		game.onProgress(30);
		assertTrue(TestSupport.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null, 100, 6000));
		Intent timeUp = shadowOf(game).getNextStartedActivity();
		assertEquals(ActivityTimeUp.class.getName(), timeUp.getComponent().getClassName());
		// Result 8 from the time-up screen opens the score card with all three lives.
		shadowOf(game).receiveResult(timeUp, 8, null);
		Intent card = shadowOf(game).getNextStartedActivity();
		assertEquals(3, card.getIntExtra("life_remaining_key", 0));

		ActivityScoreCard spend = Robolectric.buildActivity(ActivityScoreCard.class, card).setup().get();
		// With lives left, next level spends one heart: the game's third heart turns disabled at
		// once, while the second one stays.
		spend.findViewById(R.id.button_next_level).performClick();
		LinearLayout hearts = game.findViewById(R.id.lives_view);
		assertSame(BitmapCache.loadBitmap(R.drawable.heart_disabled, game.getResources()), heart(hearts, 2));
		assertSame(BitmapCache.loadBitmap(R.drawable.heart, game.getResources()), heart(hearts, 1));
		// The heart flies home, then grows and fades before the card closes
		assertTrue(TestSupport.waitFor(spend::isFinishing, 100, 4000));
		assertEquals(3, shadowOf(spend).getResultCode());
		// Code 3 replays the level: the total stays at 500 without the 30 level points, and the
		// level score starts again at 0.
		shadowOf(game).receiveResult(card, 3, null);
		assertEquals("500", text(game, R.id.total_score));
		assertEquals("0/" + LevelTable.levels[0].getTargetScore(), text(game, R.id.level_score));

		// The same card intent is reused with other life counts; with none left the button reads
		// "OK" and answers 7.
		card.putExtra("life_remaining_key", 0);
		ActivityScoreCard none = Robolectric.buildActivity(ActivityScoreCard.class, card).setup().get();
		assertEquals("OK", text(none, R.id.button_next_level));
		none.findViewById(R.id.button_next_level).performClick();
		assertEquals(7, shadowOf(none).getResultCode());
		shadowOf(game).receiveResult(card, 7, null);
		Intent over = shadowOf(game).getNextStartedActivity();
		assertEquals(ActivityGameOver.class.getName(), over.getComponent().getClassName());
		assertEquals(500, over.getIntExtra("total_score_key", 0));

		card.putExtra("life_remaining_key", 2);
		ActivityScoreCard quit = Robolectric.buildActivity(ActivityScoreCard.class, card).setup().get();
		quit.findViewById(R.id.button_quit).performClick();
		// Quit answers 1 even with lives left.
		assertEquals(1, shadowOf(quit).getResultCode());
		shadowOf(game).receiveResult(card, 1, null);
		// The menu leaves only on 1; the game hands it nothing
		assertTrue(game.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(game).getResultCode());
	}

	@Test
	public void startUpRecordsEachLoadAndSendsThemOnceTheServerAccepts() throws Exception {
		SharedPreferences stats = app().getSharedPreferences("SlideMe_analytics", Context.MODE_PRIVATE);
		// Nothing listens yet: the send is refused, the load is kept
		ActivitySlideMe first = Robolectric.buildActivity(ActivitySlideMe.class).setup().get();
		// Nothing listens on the report port, so the send fails; once the flag clears the load is
		// still counted.
		assertTrue(TestSupport.waitFor(() -> !sending(), 50, 12000));
		assertEquals(1, stats.getInt("unsent_loads", 0));

		List<String> bodies = new CopyOnWriteArrayList<>();
		HttpServer server = server(200, bodies);
		try {
			ActivitySlideMe second = Robolectric.buildActivity(ActivitySlideMe.class).setup().get();
			// The count drops to 0 only after the server accepts, so this waits on the count and
			// not on the sending flag.
			assertTrue(TestSupport.waitFor(() -> stats.getInt("unsent_loads", -1) == 0, 50, 12000));
			assertEquals(1, bodies.size());
			// Loads: the one kept from the refused send plus this start-up's, so one report
			// carries both.
			assertTrue(bodies.get(0), bodies.get(0).contains("\"app_loads\":2"));
			assertTrue(bodies.get(0), bodies.get(0).contains("\"app_key\":\"YOUR_ANALYTICS_KEY\""));
			// Start-up goes on either way: each splash opens the menu after its two seconds
			assertTrue(TestSupport.waitFor(() -> shadowOf(second).peekNextStartedActivity() != null, 100, 6000));
			assertEquals(ActivityMenuOne.class.getName(),
					shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// Stopping the server frees the port for the next test's server.
			server.stop(0);
		}
	}

	@Test
	public void reportIsKeptWhenTheServerRefusesIt() throws Exception {
		// A send left running by an earlier start-up would make this one return at once
		assertTrue(TestSupport.waitFor(() -> !sending(), 50, 12000));
		// Records a load, so there is one unsent load to report.
		AnalyticsTracker.startTracking(app(), "key");
		List<String> bodies = new CopyOnWriteArrayList<>();
		HttpServer server = server(503, bodies);
		try {
			DataReporter.checkAndSendData(app());
			assertTrue(TestSupport.waitFor(() -> !sending(), 50, 12000));
		} finally {
			server.stop(0);
		}
		// One attempt reached the server, and the 503 left the load counted.
		assertEquals(1, bodies.size());
		assertEquals(1, app().getSharedPreferences("SlideMe_analytics", Context.MODE_PRIVATE).getInt("unsent_loads", 0));
	}

	@Test
	public void rankRulesWithTiesAndAFullTable() {
		// Nothing was saved yet, so null; any positive score then ranks 1 and zero never places.
		assertNull(ScoreStorage.loadScores(app()));
		assertEquals(1, ScoreStorage.checkScore(app(), 5));
		assertEquals(-1, ScoreStorage.checkScore(app(), 0));
		fillTable();
		// A tie ranks below the saved score, so the tenth place has to be beaten
		assertEquals(1, ScoreStorage.checkScore(app(), 101));
		assertEquals(2, ScoreStorage.checkScore(app(), 100));
		// For 11, the nine scores from 20 to 100 are at least 11, so the rank is 10; for 10 all
		// ten are, and rank 11 is past the table, so -1.
		assertEquals(10, ScoreStorage.checkScore(app(), 11));
		assertEquals(-1, ScoreStorage.checkScore(app(), 10));
		// "Tie" gets -1 and is never saved.
		save("Tie", 10, 1);
		// 55 has five scores from 60 to 100 above it, so it goes in at index 5; the eleventh
		// entry, P10, is dropped and P20 ends the list.
		save("New", 55, 2);
		ArrayList<Player> saved = ScoreStorage.loadScores(app());
		assertEquals(10, saved.size());
		assertEquals("New", saved.get(5).getName());
		assertEquals("P20", saved.get(9).getName());
	}

	@Test
	public void gameOverTextsForOrdinalsAScoreThatDoesNotPlaceAndZero() {
		fillTable();
		// 85 has P100 and P90 above it, so rank 3; 75 also has P80, so rank 4.
		assertEquals("3rd rank", rank(gameOver(85)));
		assertEquals("4th rank", rank(gameOver(75)));
		ActivityGameOver low = gameOver(10);
		assertEquals("You can beat high score", rank(low));
		// A score that does not place hides the name field.
		assertEquals(View.GONE, low.findViewById(R.id.edit_name).getVisibility());
		ActivityGameOver zero = gameOver(0);
		// Zero gets its own texts, and the high score still shows the table's top, 100.
		assertEquals("See Instructions", text(zero, R.id.text_title));
		assertEquals("to know tricks of this game", rank(zero));
		assertEquals("100", text(zero, R.id.text_high_score_value));
	}

	@Test
	public void scoreCardMessageChoiceAtHalfTheTarget() {
		// 50 of 100 is exactly half and gets the game-over messages, while 51 gets the failure
		// ones, so half the target itself counts as game over.
		ActivityScoreCard over = scoreCard(50, 100, 2);
		assertEquals(GameResources.gameOverMessages[0], text(over, R.id.label_score_card_title));
		assertEquals(GameResources.gameOverMessages[1], text(over, R.id.label_score_card_subtitle));
		ActivityScoreCard close = scoreCard(51, 100, 2);
		assertEquals(GameResources.failureMessages[0], text(close, R.id.label_score_card_title));
		assertEquals(GameResources.failureMessages[1], text(close, R.id.label_score_card_subtitle));
		// With no life left that text wins over both
		ActivityScoreCard last = scoreCard(51, 100, 0);
		assertEquals("Oh!!!", text(last, R.id.label_score_card_title));
		assertEquals("No Life Left", text(last, R.id.label_score_card_subtitle));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void timeUpTextIsTwentyDpOnADenseScreen() {
		// xhdpi is density 2.0, so 20 dp comes to 40 px.
		ActivityTimeUp timeUp = Robolectric.buildActivity(ActivityTimeUp.class).setup().get();
		// Twice the baseline density: 40 px, not 40 scaled points
		assertEquals(40f, timeUp.topTextView.getTextSize(), 0f);
		assertEquals(40f, timeUp.bottomTextView.getTextSize(), 0f);
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString().trim();
	}

	private static void save(String name, int score, int level) {
		Player player = new Player();
		player.setName(name);
		player.setScore(score);
		player.setLevel(level);
		// Goes through checkAndSaveScore, so a score that does not place is not saved.
		ScoreStorage.checkAndSaveScore(app(), player);
	}

	/** P100, P90 ... P10: a full table. */
	private static void fillTable() {
		// Each higher score ranks 1 when it is saved and is inserted at the front, so the list
		// ends up from P100 down to P10.
		for (int score = 10; score <= 100; score += 10) {
			save("P" + score, score, 1);
		}
	}

	private static ActivityGameOver gameOver(int score) {
		Intent intent = new Intent(app(), ActivityGameOver.class)
				.putExtra("total_score_key", score).putExtra("level_number_key", 3);
		return Robolectric.buildActivity(ActivityGameOver.class, intent).setup().get();
	}

	/** "top scorer", "2nd rank", or the subtitle alone when no rank is shown. */
	private static String rank(ActivityGameOver screen) {
		// When no rank is shown the prefix is hidden, and the subtitle carries the message
		// instead.
		if (screen.findViewById(R.id.text_top_prefix).getVisibility() != View.VISIBLE) {
			return text(screen, R.id.text_subtitle);
		}
		return text(screen, R.id.text_top_prefix) + " " + text(screen, R.id.text_rank_suffix);
	}

	private static ActivityScoreCard scoreCard(int levelScore, int target, int lives) {
		Intent intent = new Intent(app(), ActivityScoreCard.class).putExtra("level_score_key", levelScore)
				.putExtra("target_score_key", target).putExtra("life_remaining_key", lives);
		return Robolectric.buildActivity(ActivityScoreCard.class, intent).setup().get();
	}

	private static String row(ListView list, int position) {
		// The row is built straight from the adapter with no view to reuse, so rows past the
		// visible part can be read too.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.text_row_name)).getText().toString().trim() + "|"
				+ ((TextView) row.findViewById(R.id.text_row_score)).getText().toString().trim() + "|"
				+ ((TextView) row.findViewById(R.id.text_row_level)).getText().toString().trim();
	}

	private static Object heart(LinearLayout hearts, int index) {
		return ((BitmapDrawable) ((ImageView) hearts.getChildAt(index)).getDrawable()).getBitmap();
	}

	private static void assertSound(ActivityMenuOne menu, boolean on) throws Exception {
		ImageView icon = menu.findViewById(R.id.imageViewMuteSound);
		assertEquals(on ? R.drawable.speaker_enabled : R.drawable.speaker_disabled,
				shadowOf(icon.getDrawable()).getCreatedFromResId());
		// The muted field is read by reflection from the instance that getInstance gives for this
		// menu.
		assertEquals(!on, TestSupport.field(SoundManager.class, "muted").get(SoundManager.getInstance(menu)));
	}

	private static void assertView(Intent intent, String url) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	private static boolean sending() {
		try {
			// sending is static, so it is read with a null target.
			return TestSupport.field(DataReporter.class, "sending").getBoolean(null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The report server at the address the game reads, answering every load report with code. */
	private static HttpServer server(int code, List<String> bodies) throws Exception {
		// Port and path come from ServerUrls.loadAppsUrl, so the game's requests reach this
		// server.
		URL url = new URL(ServerUrls.loadAppsUrl);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", url.getPort()), 0);
		server.createContext(url.getPath(), exchange -> {
			// The handler runs on the server's thread, which is why the callers pass a
			// CopyOnWriteArrayList; the body is stored before the answer is sent.
			bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// A length of -1 sends the status with no response body.
			exchange.sendResponseHeaders(code, -1);
			exchange.close();
		});
		server.start();
		return server;
	}
}
