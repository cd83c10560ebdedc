package mivevan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Timer;
import java.util.function.BooleanSupplier;

/**
 * The game keeps its managers in static fields, which outlive a Robolectric test: each test starts
 * from fresh ones. Timer threads post to the UI thread, so waits run both clocks.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * The timers are cancelled before the instance is dropped. Once the reference is gone their
	 * threads can't be reached, and they would keep running into later tests.
	 */
	public static void resetSingletons() throws Exception {
		Object ads = field(AmazonAdManager.class, "instance").get(null);
		if (ads != null) {
			for (String timer : new String[] { "bannerTimer", "rectTimer" }) {
				Timer t = (Timer) field(AmazonAdManager.class, timer).get(ads);
				if (t != null) {
					t.cancel();
				}
			}
		}
		for (Class<?> type : new Class<?>[] { AmazonAdManager.class, AdBannerManager.class, BannerAds.class,
				InterstitialAds.class, SoundManager.class, ValueNotifier.class }) {
			field(type, "instance").set(null, null);
		}
		// The prefs are cached statically. Clearing them makes the next use pick up the new test's
		// application.
		field(GameStorage.class, "prefs").set(null, null);
	}

	public static Field field(Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		// The fields read here are private.
		f.setAccessible(true);
		return f;
	}

	/** Runs the UI thread in steps of stepMs (real and looper time) until done, for at most maxMs. */
	public static boolean waitFor(BooleanSupplier done, long stepMs, long maxMs) throws InterruptedException {
		// Each step moves the looper clock on, then sleeps as long in real time. Posted tasks and
		// timer threads both advance. With 100 and 4000 there are 41 checks.
		for (long t = 0; t <= maxMs; t += stepMs) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(stepMs);
		}
		// Runs whatever was posted during the last sleep before the final check.
		shadowOf(Looper.getMainLooper()).idle();
		return done.getAsBoolean();
	}
}
