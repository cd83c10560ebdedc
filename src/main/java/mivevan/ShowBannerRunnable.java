/*
 * On the UI thread, empties the host holding the banner container, inserts the ad, then re-adds
 * the container as the host's only child and shows it.
 */
package mivevan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

class ShowBannerRunnable
  implements Runnable
{
  final AdBannerManager owner;
  private final ViewGroup parent;
  private final Activity activity;
  private final View view;
  private final int position;

  ShowBannerRunnable(AdBannerManager owner, ViewGroup parent, Activity activity, View view, int position)
  {
    this.owner = owner;
    this.parent = parent;
    this.activity = activity;
    this.view = view;
    this.position = position;
  }

  public synchronized void run() {
    parent.removeAllViews();
    // From the UI thread runOnUiThread runs the insert at once, before the container returns.
    owner.addViewToLayout(activity, AdBannerManager.bannerLayout, view, position);
    parent.addView(AdBannerManager.bannerLayout);
    AdBannerManager.bannerLayout.setVisibility(View.VISIBLE);
  }
}
