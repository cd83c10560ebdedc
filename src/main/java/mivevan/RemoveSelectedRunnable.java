package mivevan;

import com.welvovia.slideme.layout.GameLayout;

import java.util.ArrayList;

/**
 * UI-thread half of RemoveSelectedTask. It passes the list on unchanged.
 */
class RemoveSelectedRunnable
  implements Runnable
{
  final RemoveSelectedTask task;
  private final ArrayList removedViews;

  RemoveSelectedRunnable(RemoveSelectedTask task, ArrayList removedViews)
  {
    this.task = task;
    this.removedViews = removedViews;
  }

  public void run() {
    GameLayout.applyMatches(task.layout, removedViews);
  }
}
