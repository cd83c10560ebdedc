/*
 * Hides the whole host layout, not just the rectangle container, on the UI thread; attachRectangle
 * posts it when ads are disabled.
 */
package mivevan;

import android.view.View;
import android.widget.RelativeLayout;

class HideRectangleRunnable
  implements Runnable
{
  final AdBannerManager owner;
  private final RelativeLayout layout;

  HideRectangleRunnable(AdBannerManager owner, RelativeLayout layout)
  {
    this.owner = owner;
    this.layout = layout;
  }

  public void run() {
    layout.setVisibility(View.GONE);
  }
}
