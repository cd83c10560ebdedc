package mivevan;

import android.widget.RelativeLayout;

/**
 * Used when ads are disabled. It hides only the host layout, not the rectangle container.
 */
class HideRectangleRunnable
  implements Runnable
{
  final AdBannerManager owner;
  private final RelativeLayout layout;

  HideRectangleRunnable(AdBannerManager paramOwner, RelativeLayout paramRelativeLayout)
  {
    owner = paramOwner;
    layout = paramRelativeLayout;
  }

  public void run() {
    layout.setVisibility(8);
  }
}
