/*
 * UI-thread step that passes the matched views and its task's layout to GameLayout.applyMatches,
 * reading the layout through the task's package-visible field.
 */
package mivevan;

import com.welvovia.slideme.layout.GameLayout;
import com.welvovia.slideme.views.AnimalView;

import java.util.ArrayList;

class RemoveSelectedRunnable
  implements Runnable
{
  final RemoveSelectedTask task;
  private final ArrayList<AnimalView> removedViews;

  RemoveSelectedRunnable(RemoveSelectedTask task, ArrayList<AnimalView> removedViews)
  {
    this.task = task;
    this.removedViews = removedViews;
  }

  public void run() {
    GameLayout.applyMatches(task.layout, removedViews);
  }
}
