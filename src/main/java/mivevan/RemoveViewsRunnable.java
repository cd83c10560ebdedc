/*
 * On the UI thread for RemoveViewTask, takes each animal view off the game layout, together with
 * its power view when it has one.
 */
package mivevan;

import com.welvovia.slideme.views.AnimalView;

import java.util.ArrayList;

class RemoveViewsRunnable
  implements Runnable
{
  final RemoveViewTask task;
  private final ArrayList<AnimalView> views;

  RemoveViewsRunnable(RemoveViewTask task, ArrayList<AnimalView> views)
  {
    this.task = task;
    this.views = views;
  }

  public void run() {
    for (AnimalView view : views) {
      // The power view is removed from the layout separately, after its animation is cleared and
      // its background reset.
      if ((view.getPower() != null) && (view.getPower().getPowerView() != null)) {
        view.getPower().getPowerView().setAnimation(null);
        view.getPower().getPowerView().setBackgroundResource(task.layout.getResources().getColor(17170445));
        task.layout.removeView(view.getPower().getPowerView());
      }

      task.layout.removeView(view);
    }
  }
}
