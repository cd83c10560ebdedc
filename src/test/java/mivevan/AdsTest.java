package mivevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.welvovia.slideme.ActivityExit;
import com.welvovia.slideme.ActivityGame;
import com.welvovia.slideme.ActivityGameOver;
import com.welvovia.slideme.ActivityMenuOne;
import com.welvovia.slideme.ActivityPause;
import com.welvovia.slideme.ActivityResume;
import com.welvovia.slideme.ActivityScoreCard;
import com.welvovia.slideme.ActivitySlideMe;
import com.welvovia.slideme.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
	}

	@After
	public void tearDown() throws Exception {
		// The attach test turns ads off, and a failed assert there would leave them off for later
		// tests.
		AdConfig.enabled = true;
		// The width checks poll on real threads until they see a laid-out ad; stop any left over
		AdBannerManager manager = (AdBannerManager) TestSupport.field(AdBannerManager.class, "instance").get(null);
		if (manager != null) {
			for (String timer : new String[] { "bannerTimer", "rectangleTimer" }) {
				Timer t = (Timer) TestSupport.field(AdBannerManager.class, timer).get(manager);
				if (t != null) {
					t.cancel();
				}
			}
		}
		TestSupport.resetSingletons();
	}

	/** The container is in host, visible, and holds only an ad whose placeholder has been laid out. */
	private static boolean shows(ViewGroup host, RelativeLayout container) {
		// False while the container still sits in another screen's slot, is hidden, or holds more
		// than the one ad.
		if (container.getParent() != host || container.getVisibility() != View.VISIBLE
				|| container.getChildCount() != 1 || !(container.getChildAt(0) instanceof AdLayout)) {
			return false;
		}
		View ad = ((AdLayout) container.getChildAt(0)).getChildAt(0);
		// Width is above 0 only after a layout pass, so this also waits for the ad to be laid out.
		return ad instanceof TextView && ad.getWidth() > 0;
	}

	private static AdLayout shownAd(RelativeLayout container) {
		return (AdLayout) container.getChildAt(0);
	}

	private static Object interstitial(String name) throws Exception {
		// A non-static field read with a null instance throws, so the InterstitialAds singleton
		// must exist first.
		return TestSupport.field(InterstitialAds.class, name).get(TestSupport.field(InterstitialAds.class, "instance").get(null));
	}

	/** A screen's ad slot, with content of its own. */
	private static RelativeLayout host(Activity activity) {
		RelativeLayout host = new RelativeLayout(activity);
		// The extra child makes it visible whether attachBanner clears the slot.
		host.addView(new TextView(activity));
		return host;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void eachScreenShowsItsAdInTheOneContainer() throws Exception {
		// Screens and slot ids are paired by index, so a new screen needs its id at the same place
		// in hosts.
		Class<?>[] screens = { ActivityMenuOne.class, ActivityGame.class, ActivityPause.class, ActivityResume.class,
				ActivityScoreCard.class, ActivityGameOver.class, ActivityExit.class };
		int[] hosts = { R.id.layoutMenuBanner, R.id.ad_container_game, R.id.rectanglePause, R.id.rectangleResume,
				R.id.ad_layout, R.id.layout_game_over_banner, R.id.ad_container };
		RelativeLayout banner = null;
		RelativeLayout rectangle = null;
		for (int i = 0; i < screens.length; i++) {
			ActivityController<? extends Activity> screen = Robolectric
					.buildActivity(screens[i].asSubclass(Activity.class)).setup();
			// The containers are static on AdBannerManager and exist only after the first setup.
			if (i == 0) {
				// The containers made for the first screen are the ones that move on
				banner = AdBannerManager.bannerLayout;
				rectangle = AdBannerManager.rectangleLayout;
			}
			ViewGroup host = screen.get().findViewById(hosts[i]);
			// Pause, Resume and Exit take the rectangle (250 high), the others the banner (50
			// high).
			boolean rect = screens[i] == ActivityPause.class || screens[i] == ActivityResume.class
					|| screens[i] == ActivityExit.class;
			RelativeLayout container = rect ? rectangle : banner;
			assertTrue(screens[i].getSimpleName(), TestSupport.waitFor(() -> shows(host, container), 100, 10000));
			assertEquals(rect ? 250 : 50, shownAd(container).getAdSize().getHeight());
			// Pausing before the next screen is built is what moves the container, as a screen
			// switch would.
			screen.pause();
		}
	}

	@Test
	public void refreshSwapsInTheSpareAndReloadsAStalePairOnTheSecondTry() throws Exception {
		ActivityMenuOne menu = Robolectric.buildActivity(ActivityMenuOne.class).setup().get();
		RelativeLayout host = menu.findViewById(R.id.layoutMenuBanner);
		RelativeLayout banner = AdBannerManager.bannerLayout;
		assertTrue(TestSupport.waitFor(() -> shows(host, banner), 100, 10000));
		AmazonAdManager ads = AmazonAdManager.getInstance(menu);
		// Which of the pair is shown is not fixed, so it is worked out from the container.
		AdLayoutHolder old = shownAd(banner) == ads.bannerA.getAdLayout() ? ads.bannerA : ads.bannerB;
		AdLayoutHolder spare = old == ads.bannerA ? ads.bannerB : ads.bannerA;
		View oldAd = old.getAdLayout().getChildAt(0);

		// What the 30 s timer runs
		new BannerRefreshTask(ads).run();
		assertTrue(TestSupport.waitFor(() -> shows(host, banner) && shownAd(banner) == spare.getAdLayout(), 100, 10000));
		assertNull(old.getAdLayout().getParent());
		assertTrue(old.isReady());
		// A new child means the old ad was reloaded once it left the container.
		assertNotSame(oldAd, old.getAdLayout().getChildAt(0));

		// The old one is the spare now, and its fresh ad never came: the first try keeps the shown ad,
		// the second reloads both
		old.setReady(false);
		View staleAd = spare.getAdLayout().getChildAt(0);
		new BannerRefreshTask(ads).run();
		// Lets any posted swap run, so the asserts below show that none happened.
		idle();
		assertSame(banner, spare.getAdLayout().getParent());
		assertSame(staleAd, spare.getAdLayout().getChildAt(0));
		new BannerRefreshTask(ads).run();
		// No idle before this: the reload detaches the shown ad at once.
		assertNull(spare.getAdLayout().getParent());
		assertNotSame(staleAd, spare.getAdLayout().getChildAt(0));
		// The fresh pair is shown again once it has loaded
		assertTrue(TestSupport.waitFor(() -> shows(host, banner) && ads.hasBanner()
				&& (shownAd(banner) == ads.bannerA.getAdLayout() || shownAd(banner) == ads.bannerB.getAdLayout()),
				100, 10000));
	}

	@Test
	public void aFailedAdIsLoadedAgainAfterFiveSeconds() throws Exception {
		ActivityPause pause = Robolectric.buildActivity(ActivityPause.class).setup().get();
		idle();
		AmazonAdManager ads = AmazonAdManager.getInstance(pause);
		AdLayout failed = ads.rectB.getAdLayout();
		assertEquals(1, failed.getChildCount());
		long start = System.currentTimeMillis();
		// As the SDK reports a failure, to the listener the manager registered
		ads.onAdFailedToLoad(failed, new AdError(3, "No fill"));
		idle();
		// The failed ad is dropped at once, and the reload waits 5 s on a timer.
		assertEquals(0, failed.getChildCount());
		assertTrue(TestSupport.waitFor(() -> failed.getChildCount() == 1, 100, 7000));
		// Only a lower bound holds, since each wait step takes at least 100 ms of real time.
		assertTrue(System.currentTimeMillis() - start >= 5000);
	}

	@Test
	public void spendingALifeShowsTheLoadedInterstitialAndLoadsTheNext() throws Exception {
		// Start-up loads the interstitial ahead, so the first life spent shows it
		Robolectric.buildActivity(ActivitySlideMe.class).setup();
		ActivityController<ActivityGame> game = Robolectric.buildActivity(ActivityGame.class).setup();
		idle();
		AdLayout loaded = (AdLayout) interstitial("nextAd");
		assertEquals(1, loaded.getChildCount());
		ActivityScoreCard card = Robolectric.buildActivity(ActivityScoreCard.class,
				new Intent().putExtra("life_remaining_key", 2)).setup().get();
		card.findViewById(R.id.button_next_level).performClick();
		// The heart's two animations take 1.5 s, then the screen closes with result 3
		assertTrue(TestSupport.waitFor(card::isFinishing, 100, 10000));
		assertEquals(3, shadowOf(card).getResultCode());
		// The closing score card leaves the ad to the game screen that comes back
		idle();
		// The score card closing on its own shows no dialog.
		assertNull(ShadowDialog.getLatestDialog());
		// Pausing and resuming the game, as when the score card closes, is what shows the ad.
		game.pause().resume();
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		// The shown dialog's window holds the AdLayout that was loaded.
		assertSame(shown.getWindow().getDecorView(), loaded.getRootView());
		// After showing, a new AdLayout takes its place as nextAd.
		assertNotSame(loaded, interstitial("nextAd"));
		idle();
		assertTrue((Boolean) interstitial("loaded"));
	}

	@Test
	public void attachBannerHidesPlacesOrMovesTheContainer() throws Exception {
		// As at start-up, the manager is made early and its ads load before the first slot opens
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdBannerManager manager = AdBannerManager.getInstance(activity);
		RelativeLayout banner = AdBannerManager.bannerLayout;
		// Lets the ads load before any slot opens.
		idle();

		// Ads turned off: the slot is hidden and gets no container
		AdConfig.enabled = false;
		RelativeLayout off = host(activity);
		manager.attachBanner(activity, off);
		idle();
		assertEquals(View.GONE, off.getVisibility());
		assertNull(banner.getParent());
		AdConfig.enabled = true;

		// First attach with an ad ready: the ad replaces the slot's content and shows
		RelativeLayout first = host(activity);
		manager.attachBanner(activity, first);
		idle();
		assertEquals(1, first.getChildCount());
		assertSame(banner, first.getChildAt(0));
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(banner.getChildAt(0) instanceof AdLayout);

		// Later attach: the same container, ad and all, moves to the new slot and clears it
		RelativeLayout next = host(activity);
		manager.attachBanner(activity, next);
		// Moving the container takes it out of the first slot.
		assertEquals(0, first.getChildCount());
		assertEquals(1, next.getChildCount());
		assertSame(banner, next.getChildAt(0));
		assertTrue(banner.getChildAt(0) instanceof AdLayout);
	}

	@Test
	public void reloadIfStaleCountsEachFormatApart() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdBannerManager.getInstance(activity);
		AmazonAdManager ads = AmazonAdManager.getInstance(activity);
		idle();
		View bannerAd = ads.bannerA.getAdLayout().getChildAt(0);
		View rectAd = ads.rectA.getAdLayout().getChildAt(0);

		// The first stale refresh of each format only counts, whichever of the pair it names
		ads.reloadIfStale(ads.bannerA.getAdLayout());
		// Banner and rectangle keep apart counts, so each of these is a first.
		ads.reloadIfStale(ads.rectB.getAdLayout());
		assertTrue(ads.bannerA.isReady() && ads.bannerB.isReady() && ads.rectA.isReady() && ads.rectB.isReady());
		assertSame(bannerAd, ads.bannerA.getAdLayout().getChildAt(0));

		// The second reloads that format's pair only
		ads.reloadIfStale(ads.bannerB.getAdLayout());
		// A reload marks both of the pair not ready and swaps their children at once.
		assertFalse(ads.bannerA.isReady() || ads.bannerB.isReady());
		assertNotSame(bannerAd, ads.bannerA.getAdLayout().getChildAt(0));
		assertTrue(ads.rectA.isReady() && ads.rectB.isReady());
		assertSame(rectAd, ads.rectA.getAdLayout().getChildAt(0));
		// Lets the reloaded pair finish loading before the count is tested again.
		idle();

		// A swap resets the count, so the next stale refresh only counts again
		ads.resetCounter(ads.bannerA.getAdLayout());
		ads.reloadIfStale(ads.bannerA.getAdLayout());
		assertTrue(ads.bannerA.isReady() && ads.bannerB.isReady());
		// The rectangle count still stands at one from above, so this one reloads.
		ads.reloadIfStale(ads.rectA.getAdLayout());
		assertFalse(ads.rectA.isReady() || ads.rectB.isReady());
		assertNotSame(rectAd, ads.rectA.getAdLayout().getChildAt(0));
	}
}
