/*
 * Timer task that moves the handling of matched views onto the UI thread by posting
 * RemoveSelectedRunnable; the layout's context must be an Activity or the cast fails.
 */
package mivevan;

import android.app.Activity;

import com.welvovia.slideme.layout.GameLayout;
import com.welvovia.slideme.views.AnimalView;

import java.util.ArrayList;
import java.util.TimerTask;

public class RemoveSelectedTask extends TimerTask
{
  final GameLayout layout;
  private final ArrayList<AnimalView> removedViews;

  public RemoveSelectedTask(GameLayout layout, ArrayList<AnimalView> removedViews)
  {
    this.layout = layout;
    this.removedViews = removedViews;
  }

  public void run()
  {
    ((Activity)layout.getContext()).runOnUiThread(new RemoveSelectedRunnable(this, removedViews));
  }
}
