/*
 * Holds one shared banner container and one rectangle container, both made on first use from the
 * caller's Activity, and fills each with an ad view from AmazonAdManager or BannerAds.
 * attachBanner or attachRectangle puts a container into a host; placement then calls
 * showBannerView or showRectangleView, which post a Show runnable to the UI thread that inserts
 * the ad through AttachBannerRunnable. Position 0 marks the BannerAds view and position 1 the
 * AmazonAdManager view. A per-slot Timer then polls the added view through ViewReadyTask until it
 * has width, and the unloaded callbacks redo placement while a container is attached.
 */
package mivevan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Timer;

public class AdBannerManager
{
    /**
     * Static so the UI runnables can reach the containers and compare layouts against them; each
     * container moves between hosts rather than being rebuilt.
     */
    static RelativeLayout bannerLayout;
    static RelativeLayout rectangleLayout;
    private static AdBannerManager instance;
    /**
     * At most one polling timer per slot, because starting a new one cancels the old.
     */
    private Timer bannerTimer;
    private Timer rectangleTimer;

    /**
     * Both containers are wrap-content and centered in their parent; registering here makes the ad
     * sources report to this instance from creation on.
     */
    private AdBannerManager(Activity activity) {
        bannerLayout = new RelativeLayout(activity);
        rectangleLayout = new RelativeLayout(activity);

        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout.LayoutParams rectParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rectParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        bannerLayout.setLayoutParams(bannerParams);
        rectangleLayout.setLayoutParams(rectParams);
        registerListeners(activity);
    }

    /**
     * Later calls ignore their Activity argument, so the containers keep the context of the first
     * Activity passed in.
     */
    public static AdBannerManager getInstance(Activity activity)
    {
        if (instance == null) {
            instance = new AdBannerManager(activity);
        }
        return instance;
    }

    /**
     * When called from a Show runnable, which is already on the UI thread, runOnUiThread runs the
     * insert at once, before that runnable re-adds the container.
     */
    synchronized final void addViewToLayout(Activity activity, RelativeLayout host, View view, int position) {
        activity.runOnUiThread(new AttachBannerRunnable(this, view, host, position));
    }

    /**
     * The first check runs at once, then every 1000 ms until ViewReadyTask cancels the timer.
     */
    private void scheduleViewCheck(Timer timer, View view) {
        timer.schedule(new ViewReadyTask(this, view, timer), 0L, 1000L);
    }

    /**
     * Same decision as placeBannerAd, for the rectangle slot using hasRect and isRectLoaded.
     */
    private synchronized void placeRectangleAd(Activity activity) {
        if (AmazonAdManager.getInstance(activity).hasRect()) {
            View amazonView = AmazonAdManager.getInstance(activity).getRectView();

            // Show the other ad first while this one has not been laid out yet
            if ((BannerAds.getInstance(activity).isRectLoaded()) && (amazonView instanceof ViewGroup)) {
                View firstChild = ((ViewGroup)amazonView).getChildAt(0);
                if ((firstChild == null) || (firstChild.getWidth() <= 0))
                    showRectangleView(BannerAds.getInstance(activity).getRectView(), 0);
            }
            showRectangleView(amazonView, 1);
        } else {
            showRectangleView(BannerAds.getInstance(activity).getRectView(), 0);
        }
    }

    /**
     * Example: AmazonAdManager has a banner whose first child still has width 0 and BannerAds is
     * loaded, so the BannerAds view goes in at position 0 and the AmazonAdManager view at position
     * 1, whose timer later leaves it alone in the container.
     */
    private synchronized void placeBannerAd(Activity activity)
    {
        if (AmazonAdManager.getInstance(activity).hasBanner()) {
            View amazonView = AmazonAdManager.getInstance(activity).getBannerView();

            // Show the other ad first while this one has not been laid out yet
            if ((BannerAds.getInstance(activity).isBannerLoaded()) && (amazonView instanceof ViewGroup)) {
                View firstChild = ((ViewGroup)amazonView).getChildAt(0);
                if ((firstChild == null) || (firstChild.getWidth() <= 0))
                    showBannerView(BannerAds.getInstance(activity).getBannerView(), 0);
            }
            showBannerView(amazonView, 1);
        } else {
            showBannerView(BannerAds.getInstance(activity).getBannerView(), 0);
        }
    }

    /**
     * Only reacts while the banner container sits in a host; its context is the constructor's
     * Activity, so the cast holds.
     */
    public void onBannerUnloaded() {
        System.out.println("AdBannerManager.onBannerUnloaded()");
        if (bannerLayout.getParent() != null) {
            Activity activity = (Activity)bannerLayout.getContext();
            placeBannerAd(activity);
        }
    }

    public void registerListeners(Activity activity) {
        BannerAds.getInstance(activity).setCallback(this);
        AmazonAdManager.getInstance(activity).setCallback(this);
    }

    public void attachBanner(Activity activity, RelativeLayout host)
    {
        // Disabled ads hide the whole host, not just the container.
        if (!AdConfig.enabled) {
            activity.runOnUiThread(new HideBannerRunnable(this, host));
        } else if (bannerLayout.getParent() == null) {
            // On first attach the container starts hidden and becomes visible only when
            // ShowBannerRunnable runs.
            bannerLayout.setVisibility(View.GONE);
            host.addView(bannerLayout);

            if ((AmazonAdManager.getInstance(activity).hasBanner()) || (BannerAds.getInstance(activity).isBannerLoaded())) {
                placeBannerAd(activity);
            }
        } else {
            ((ViewGroup)bannerLayout.getParent()).removeView(bannerLayout);
            // Moving to a new host: when an ad is ready the host's other children are removed so
            // the container stands alone; no new placement is made on this path.
            if ((AmazonAdManager.getInstance(activity).hasBanner()) || (BannerAds.getInstance(activity).isBannerLoaded())) {
                host.removeAllViews();
            }
            host.addView(bannerLayout);
            bannerLayout.bringToFront();
        }
    }

    public void startBannerTimer(View view) {
        // Cancel first, or the old timer would keep polling a view that is no longer current.
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
        bannerTimer = new Timer();
        scheduleViewCheck(bannerTimer, view);
    }

    public synchronized void showBannerView(View view, int position) {
        // Does nothing while the container is detached or the view is null; the container's parent
        // is read now, on the calling thread.
        if ((bannerLayout.getParent() != null) && (view != null)) {
            Activity activity = (Activity)bannerLayout.getContext();
            ViewGroup parent = (ViewGroup)bannerLayout.getParent();
            activity.runOnUiThread(new ShowBannerRunnable(this, parent, activity, view, position));
        }
    }

    public void onRectangleUnloaded() {
        System.out.println("AdBannerManager.onRectangleUnloaded()");
        // Mirror of onBannerUnloaded for the rectangle container.
        if (rectangleLayout.getParent() != null) {
            Activity activity = (Activity)rectangleLayout.getContext();
            placeRectangleAd(activity);
        }
    }

    public void attachRectangle(Activity activity, RelativeLayout host) {
        // Mirror of attachBanner for the rectangle container, using hasRect and isRectLoaded.
        if (!AdConfig.enabled) {
            activity.runOnUiThread(new HideRectangleRunnable(this, host));
        } else if (rectangleLayout.getParent() == null) {
            rectangleLayout.setVisibility(View.GONE);
            host.addView(rectangleLayout);

            if ((AmazonAdManager.getInstance(activity).hasRect()) || (BannerAds.getInstance(activity).isRectLoaded())) {
                placeRectangleAd(activity);
            }
        } else {
            ((ViewGroup)rectangleLayout.getParent()).removeView(rectangleLayout);
            if ((AmazonAdManager.getInstance(activity).hasRect()) || (BannerAds.getInstance(activity).isRectLoaded())) {
                host.removeAllViews();
            }
            host.addView(rectangleLayout);
            rectangleLayout.bringToFront();
        }
    }

    public void startRectangleTimer(View view) {
        if (rectangleTimer != null) {
            rectangleTimer.cancel();
        }
        rectangleTimer = new Timer();
        scheduleViewCheck(rectangleTimer, view);
    }

    public synchronized void showRectangleView(View view, int position) {
        if ((rectangleLayout.getParent() != null) && (view != null)) {
            Activity activity = (Activity)rectangleLayout.getContext();
            ViewGroup parent = (ViewGroup)rectangleLayout.getParent();
            activity.runOnUiThread(new ShowRectangleRunnable(this, parent, activity, view, position));
        }
    }
}
