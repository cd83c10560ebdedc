package mivevan;

import android.widget.RelativeLayout;

/**
 * Used when ads are disabled. It hides only the host layout, not the banner container.
 */
class HideBannerRunnable
  implements Runnable
{
  final AdBannerManager owner;
  private final RelativeLayout layout;

  HideBannerRunnable(AdBannerManager paramOwner, RelativeLayout paramRelativeLayout)
  {
    owner = paramOwner;
    layout = paramRelativeLayout;
  }

  public void run() {
    layout.setVisibility(8);
  }
}
