/*
 * Runs on an ad slot's Timer thread, once at once and then every second, waiting for an ad view to
 * be laid out; it then posts AttachViewRunnable to leave that view alone in its parent and cancels
 * the timer.
 */
package mivevan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Timer;
import java.util.TimerTask;

class ViewReadyTask extends TimerTask
{
  final AdBannerManager owner;
  private final View view;
  private final Timer timer;

  ViewReadyTask(AdBannerManager owner, View view, Timer timer)
  {
    this.owner = owner;
    this.view = view;
    this.timer = timer;
  }

  public synchronized void run() {
    // Once the ad has a measured width, make it the only child of its parent
    if ((view instanceof ViewGroup)) {
      // An empty view group has nothing to measure, so polling stops without moving anything; a
      // view that is not a ViewGroup also stops it.
      if (((ViewGroup)view).getChildCount() <= 0) {
        timer.cancel();
      } else if ((((ViewGroup)view).getChildAt(0).getWidth() > 0) && (view.getParent() != null)) {
        ViewGroup parent = (ViewGroup)view.getParent();
        ((Activity)parent.getContext()).runOnUiThread(new AttachViewRunnable(this, parent, view));
        timer.cancel();
      }
    }
    else timer.cancel();
  }
}
