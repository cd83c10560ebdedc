/*
 * Inserts an ad view into the banner or rectangle container on the UI thread, detaching it from
 * any earlier parent first, and starts that slot's readiness timer when the new view sits beside
 * another child.
 */
package mivevan;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

class AttachBannerRunnable
  implements Runnable
{
  final AdBannerManager owner;
  private final View view;
  private final RelativeLayout layout;
  private final int position;

  AttachBannerRunnable(AdBannerManager owner, View view, RelativeLayout layout, int position)
  {
    this.owner = owner;
    this.view = view;
    this.layout = layout;
    this.position = position;
  }

  public synchronized void run() {
    if (view.getParent() != null) {
      ((ViewGroup)view.getParent()).removeView(view);
    }
    // Example: a container holding the position-0 view takes a position-1 view at index 1; an
    // empty container always uses index 0, since a higher index would lie past its end.
    int index = 0;
    if ((layout.getChildCount() > 0) && (position > 0)) {
      index = position;
    }
    layout.addView(view, index);
    // bringToFront moves child 0 to the end of the list so it draws on top; in the position-0 case
    // that child is the view just added, which is why the last child gets the timer below.
    layout.getChildAt(0).bringToFront();
    if (position > 0) {
      if (layout.equals(AdBannerManager.bannerLayout))
        owner.startBannerTimer(view);
      else
        owner.startRectangleTimer(view);
    }
    else if (layout.getChildCount() > 1)
      if (layout.equals(AdBannerManager.bannerLayout))
        owner.startBannerTimer(layout.getChildAt(layout.getChildCount() - 1));
      else
        owner.startRectangleTimer(layout.getChildAt(layout.getChildCount() - 1));
  }
}
