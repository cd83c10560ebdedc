/*
 * Feeds a list one row per entry of names, filling each row's three text views from the same index
 * of the name, score and level arrays. getView reuses a recycled row when handed one and inflates
 * a new one otherwise, then always resets all three texts and the shared typeface, so a reused row
 * shows no values from its last position.
 */
package mivevan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvovia.slideme.R;

/**
 * Rows of the high score list. The three arrays share one index per row.
 */
public class HighScoreAdapter extends BaseAdapter {
	private final Context context;
	private final String[] names;
	private final String[] scores;
	private final String[] levels;

	public HighScoreAdapter(Context context, String[] names, String[] scores, String[] levels) {
		this.context = context;
		this.names = names;
		this.scores = scores;
		this.levels = levels;
	}

	@Override
	public int getCount() {
		// The count comes from names alone, so scores and levels must be at least as long.
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// Inflated without attaching, since the list adds the row itself.
			row = LayoutInflater.from(context).inflate(R.layout.high_score_row, parent, false);
		}
		TextView nameView = row.findViewById(R.id.text_row_name);
		TextView scoreView = row.findViewById(R.id.text_row_score);
		TextView levelView = row.findViewById(R.id.text_row_level);
		nameView.setText(names[position]);
		scoreView.setText(scores[position]);
		// Rows past the saved scores have no level.
		levelView.setText(levels[position] == null ? "" : levels[position]);
		nameView.setTypeface(FontProvider.getTypeface(context));
		scoreView.setTypeface(FontProvider.getTypeface(context));
		levelView.setTypeface(FontProvider.getTypeface(context));
		return row;
	}
}
