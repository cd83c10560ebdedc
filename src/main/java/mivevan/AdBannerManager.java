package mivevan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Timer;

/**
 * Owns two static ad containers, banner and rectangle, that move between host layouts. Ads come
 * from AmazonAdManager or BannerAds, and all view changes are posted to the UI thread.
 */
public class AdBannerManager
{
    static RelativeLayout bannerLayout;
    static RelativeLayout rectangleLayout;
    private static AdBannerManager instance;
    private Timer bannerTimer;
    private Timer rectangleTimer;

    /**
     * Private, so callers go through getInstance. The containers keep the first activity's
     * context, and later getInstance arguments are ignored.
     */
    private AdBannerManager(Activity paramActivity) {
        bannerLayout = new RelativeLayout(paramActivity);
        rectangleLayout = new RelativeLayout(paramActivity);

        // Both containers wrap their content and use the same placement rule.
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(-2, -2);

        bannerParams.addRule(13);
        RelativeLayout.LayoutParams rectParams = new RelativeLayout.LayoutParams(-2, -2);
        rectParams.addRule(13);

        bannerLayout.setLayoutParams(bannerParams);
        rectangleLayout.setLayoutParams(rectParams);
        // Makes this the callback of both ad sources, so their unload events reach
        // onBannerUnloaded and onRectangleUnloaded.
        registerListeners(paramActivity);
    }

    public static AdBannerManager getInstance(Activity paramActivity)
    {
        if (instance == null) {
            instance = new AdBannerManager(paramActivity);
        }
        return instance;
    }

    /**
     * Always posts to the UI thread. synchronized only orders the posting.
     */
    synchronized final void addViewToLayout(Activity paramActivity, RelativeLayout paramRelativeLayout, View paramView, int paramInt) {
        paramActivity.runOnUiThread(new AttachBannerRunnable(this, paramView, paramRelativeLayout, paramInt));
    }

    private void scheduleViewCheck(Timer paramTimer, View paramView) {
        // Checks immediately, then every second, until ViewReadyTask cancels the timer.
        paramTimer.schedule(new ViewReadyTask(this, paramView, paramTimer), 0L, 1000L);
    }

    /**
     * The AmazonAdManager view goes in with position 1 and the BannerAds view with 0. If both
     * exist and the former's first child has no width yet, both are posted, BannerAds first.
     */
    private synchronized void placeRectangleAd(Activity paramActivity) {
        if (AmazonAdManager.getInstance(paramActivity).hasRect()) {
            View localView = AmazonAdManager.getInstance(paramActivity).getRectView();

            // Show the other ad first while this one has not been laid out yet
            if ((BannerAds.getInstance(paramActivity).isRectLoaded()) && (localView instanceof ViewGroup)) {
                View favor = ((ViewGroup)localView).getChildAt(0);
                if ((favor == null) || (favor.getWidth() <= 0))
                    showRectangleView(BannerAds.getInstance(paramActivity).getRectView(), 0);
            }
            showRectangleView(localView, 1);
        } else {
            showRectangleView(BannerAds.getInstance(paramActivity).getRectView(), 0);
        }
    }

    /**
     * Same choice as placeRectangleAd, for the banner slot.
     */
    private synchronized void placeBannerAd(Activity paramActivity)
    {
        if (AmazonAdManager.getInstance(paramActivity).hasBanner()) {
            View localView = AmazonAdManager.getInstance(paramActivity).getBannerView();

            // Show the other ad first while this one has not been laid out yet
            if ((BannerAds.getInstance(paramActivity).isBannerLoaded()) && (localView instanceof ViewGroup)) {
                View favor = ((ViewGroup)localView).getChildAt(0);
                if ((favor == null) || (favor.getWidth() <= 0))
                    showBannerView(BannerAds.getInstance(paramActivity).getBannerView(), 0);
            }
            showBannerView(localView, 1);
        } else {
            showBannerView(BannerAds.getInstance(paramActivity).getBannerView(), 0);
        }
    }

    /**
     * Re-places an ad only while the container is attached, taking the activity from the
     * container's context.
     */
    public void onBannerUnloaded() {
        System.out.println("AdvIntegrate.bannerAdUnloaded()");
        if (bannerLayout.getParent() != null) {
            Activity localActivity = (Activity)bannerLayout.getContext();
            placeBannerAd(localActivity);
        }
    }

    public void registerListeners(Activity paramActivity) {
        BannerAds.getInstance(paramActivity).setCallback(this);
        AmazonAdManager.getInstance(paramActivity).setCallback(this);
    }

    /**
     * Three cases. With ads disabled, the host is hidden. On first attach, the container is added
     * hidden and an ad is placed if one is ready. On re-attach, the container moves to the new
     * host, which is cleared first when an ad is ready.
     */
    public void attachBanner(Activity paramActivity, RelativeLayout paramRelativeLayout)
    {
        if (!AdConfig.enabled) {
            paramActivity.runOnUiThread(new HideBannerRunnable(this, paramRelativeLayout));
        } else if (bannerLayout.getParent() == null) {
            // Stays hidden until a show runnable makes it visible.
            bannerLayout.setVisibility(8);
            paramRelativeLayout.addView(bannerLayout);

            if ((AmazonAdManager.getInstance(paramActivity).hasBanner()) || (BannerAds.getInstance(paramActivity).isBannerLoaded())) {
                placeBannerAd(paramActivity);
            }
        } else {
            ((ViewGroup)bannerLayout.getParent()).removeView(bannerLayout);
            if ((AmazonAdManager.getInstance(paramActivity).hasBanner()) || (BannerAds.getInstance(paramActivity).isBannerLoaded())) {
                paramRelativeLayout.removeAllViews();
            }
            paramRelativeLayout.addView(bannerLayout);
            bannerLayout.bringToFront();
        }
    }

    /**
     * Only one width check runs per slot, so a new start cancels the previous timer.
     */
    public void startBannerTimer(View paramView) {
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
        bannerTimer = new Timer();
        scheduleViewCheck(bannerTimer, paramView);
    }

    /**
     * Does nothing while the container is detached or the view is null.
     */
    public synchronized void showBannerView(View paramView, int paramInt) {
        if ((bannerLayout.getParent() != null) && (paramView != null)) {
            Activity activity = (Activity)bannerLayout.getContext();
            ViewGroup parent = (ViewGroup)bannerLayout.getParent();
            activity.runOnUiThread(new ShowBannerRunnable(this, parent, activity, paramView, paramInt));
        }
    }

    /**
     * Same as onBannerUnloaded, for the rectangle container.
     */
    public void onRectangleUnloaded() {
        System.out.println("AdvIntegrate.rectangeAdUnloaded()");
        if (rectangleLayout.getParent() != null) {
            Activity localActivity = (Activity)rectangleLayout.getContext();
            placeRectangleAd(localActivity);
        }
    }

    /**
     * Same three cases as attachBanner, for the rectangle slot.
     */
    public void attachRectangle(Activity paramActivity, RelativeLayout paramRelativeLayout) {
        if (!AdConfig.enabled) {
            paramActivity.runOnUiThread(new HideRectangleRunnable(this, paramRelativeLayout));
        } else if (rectangleLayout.getParent() == null) {
            rectangleLayout.setVisibility(8);
            paramRelativeLayout.addView(rectangleLayout);

            if ((AmazonAdManager.getInstance(paramActivity).hasRect()) || (BannerAds.getInstance(paramActivity).isRectLoaded())) {
                placeRectangleAd(paramActivity);
            }
        } else {
            ((ViewGroup)rectangleLayout.getParent()).removeView(rectangleLayout);
            if ((AmazonAdManager.getInstance(paramActivity).hasRect()) || (BannerAds.getInstance(paramActivity).isRectLoaded())) {
                paramRelativeLayout.removeAllViews();
            }
            paramRelativeLayout.addView(rectangleLayout);
            rectangleLayout.bringToFront();
        }
    }

    /**
     * Only one width check runs per slot, so a new start cancels the previous timer.
     */
    public void startRectangleTimer(View paramView) {
        if (rectangleTimer != null) {
            rectangleTimer.cancel();
        }
        rectangleTimer = new Timer();
        scheduleViewCheck(rectangleTimer, paramView);
    }

    /**
     * Does nothing while the container is detached or the view is null.
     */
    public synchronized void showRectangleView(View paramView, int paramInt) {
        if ((rectangleLayout.getParent() != null) && (paramView != null)) {
            Activity activity = (Activity)rectangleLayout.getContext();
            ViewGroup parent = (ViewGroup)rectangleLayout.getParent();
            activity.runOnUiThread(new ShowRectangleRunnable(this, parent, activity, paramView, paramInt));
        }
    }
}
