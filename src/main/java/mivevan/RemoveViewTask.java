/*
 * Timer task that posts removal of the given animal views to the UI thread, then, still on the
 * timer thread, calls GameLayout.flashView with the first of them and the remaining indices.
 */
package mivevan;

import android.app.Activity;

import com.welvovia.slideme.layout.GameLayout;
import com.welvovia.slideme.views.AnimalView;

import java.util.ArrayList;
import java.util.TimerTask;

public class RemoveViewTask extends TimerTask {
    final GameLayout layout;
    private final ArrayList<AnimalView> views;
    private final ArrayList<Integer> remainingViews;

    public RemoveViewTask(GameLayout layout, ArrayList<AnimalView> views, ArrayList<Integer> remainingViews) {
        this.layout = layout;
        this.views = views;
        this.remainingViews = remainingViews;
    }

    public void run() {
        ((Activity)layout.getContext()).runOnUiThread(new RemoveViewsRunnable(this, views));
        // views must be non-empty, as get(0) throws on an empty list; the removal is only posted,
        // so it may not have run yet.
        AnimalView first = views.get(0);
        if (first != null)
            GameLayout.flashView(layout, first, remainingViews);
    }
}
