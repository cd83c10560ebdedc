/*
 * Hides the whole host layout, not just the banner container, on the UI thread; attachBanner posts
 * it when ads are disabled.
 */
package mivevan;

import android.view.View;
import android.widget.RelativeLayout;

class HideBannerRunnable
  implements Runnable
{
  final AdBannerManager owner;
  private final RelativeLayout layout;

  HideBannerRunnable(AdBannerManager owner, RelativeLayout layout)
  {
    this.owner = owner;
    this.layout = layout;
  }

  public void run() {
    layout.setVisibility(View.GONE);
  }
}
