/*
 * On the UI thread for ViewReadyTask, empties the parent and re-adds the given view so it is the
 * parent's only child.
 */
package mivevan;

import android.view.View;
import android.view.ViewGroup;

class AttachViewRunnable
  implements Runnable
{
  final ViewReadyTask task;
  private final ViewGroup parent;
  private final View view;

  AttachViewRunnable(ViewReadyTask task, ViewGroup parent, View view)
  {
    this.task = task;
    this.parent = parent;
    this.view = view;
  }

  public void run() {
    parent.removeAllViews();
    parent.addView(view);
  }
}
