/*
 * Polls, on a Timer thread, the animation drawable behind one grid cell, the background view at
 * the animal's i and j; once that animation has stopped or shows its last frame, it stops itself
 * and its timer and passes the pending column list to GameLayout.dropViews.
 */
package mivevan;

import android.graphics.drawable.AnimationDrawable;

import com.welvovia.slideme.layout.GameLayout;
import com.welvovia.slideme.views.AnimalView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AnimationWaitTask extends TimerTask
{
  final GameLayout layout;
  private final AnimalView view;
  private final Timer timer;
  private final ArrayList<Integer> pendingViews;

  public AnimationWaitTask(GameLayout layout, AnimalView view, Timer timer, ArrayList<Integer> pendingViews)
  {
    this.layout = layout;
    this.view = view;
    this.timer = timer;
    this.pendingViews = pendingViews;
  }

  public void run()
  {
    AnimationDrawable back = (AnimationDrawable)GameLayout.getBackgroundViews(layout)[view.getI()][view.getJ()].getBackground();
    // Finished when the animation stopped or reached its last frame
    boolean isFinished = (!back.isRunning()) || (back.getCurrent() == back.getFrame(back.getNumberOfFrames() - 1));
    if ((back != null) && (isFinished)) {
      // Errors from cancelling are swallowed so the drop still runs after the animation ends.
      try {
        cancel();
        timer.cancel();
      } catch (Exception e) {
      }
      GameLayout.dropViews(layout, pendingViews);
    }
  }
}
