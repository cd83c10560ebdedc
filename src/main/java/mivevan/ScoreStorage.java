package mivevan;

import android.content.Context;

import com.welvovia.slideme.utils.Player;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * The top ten scores, best first, kept in a private file like GameStorage keeps the grid.
 */
public class ScoreStorage {
	private static final String FILE_NAME = "SlideMe_High_Scores";
	private static final int MAX_SCORES = 10;

	/**
	 * Returns null when nothing was saved yet or the file cannot be read.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<Player> loadScores(Context context) {
		try (ObjectInputStream is = new ObjectInputStream(context.openFileInput(FILE_NAME))) {
			return (ArrayList<Player>) is.readObject();
		} catch (Exception e) {
			// A missing file and one that no longer reads both end here; callers take null as an
			// empty table
			return null;
		}
	}

	/**
	 * A score ties below the saved scores of the same value, so on a full table it has to beat
	 * the tenth. Zero or less never places.
	 */
	public static int checkScore(Context context, int score) {
		if (score <= 0) {
			return -1;
		}
		ArrayList<Player> players = loadScores(context);
		int rank = 1;
		if (players != null) {
			for (Player player : players) {
				// >= puts a tie below the saved score: against 100, 90 ... 10, a new 100 ranks 2
				// and a new 10 ranks 11, which is -1
				if (player.getScore() >= score) {
					rank++;
				}
			}
		}
		return rank > MAX_SCORES ? -1 : rank;
	}

	public static void checkAndSaveScore(Context context, Player player) {
		int rank = checkScore(context, player.getScore());
		if (rank == -1) {
			return;
		}
		// Read again rather than shared with checkScore, which only returns the rank
		ArrayList<Player> players = loadScores(context);
		if (players == null) {
			players = new ArrayList<Player>();
		}
		// Rank 1 is index 0; inserting at rank - 1 keeps the list best first
		players.add(rank - 1, player);
		// One insert leaves at most one extra, but the loop also cuts a stored list longer than
		// ten
		while (players.size() > MAX_SCORES) {
			players.remove(players.size() - 1);
		}
		try (ObjectOutputStream os = new ObjectOutputStream(
				context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE))) {
			os.writeObject(players);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
