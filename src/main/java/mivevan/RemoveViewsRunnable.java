package mivevan;

import com.welvovia.slideme.views.AnimalView;

import java.util.ArrayList;

/**
 * Every entry must be a non-null AnimalView. A power view has its animation cleared before it is
 * removed along with its animal.
 */
class RemoveViewsRunnable
  implements Runnable
{
  final RemoveViewTask task;
  private final ArrayList views;

  RemoveViewsRunnable(RemoveViewTask paramTask, ArrayList paramViews)
  {
    task = paramTask;
    views = paramViews;
  }

  public void run() {
    for (AnimalView x : (ArrayList<AnimalView>) views) {
      if ((x.getPower() != null) && (x.getPower().getPowerView() != null)) {
        x.getPower().getPowerView().setAnimation(null);
        x.getPower().getPowerView().setBackgroundResource(task.layout.getResources().getColor(17170445));
        task.layout.removeView(x.getPower().getPowerView());
      }

      task.layout.removeView(x);
    }
  }
}
