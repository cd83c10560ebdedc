/*
 * Checks start-up under Robolectric: the launcher intent resolves to the splash activity, the
 * splash starts the menu after a delay, and a result from the menu makes the splash finish.
 */
package com.welvovia.slideme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mivevan.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
	}

	@Test
	public void launcherOpensTheMenuAndClosesWithIt() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.welvovia.slideme");
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		assertEquals(ActivitySlideMe.class.getName(), launcher.activityInfo.name);

		ActivitySlideMe splash = Robolectric.buildActivity(ActivitySlideMe.class, main).setup().get();
		// StartMenuTask opens the menu from its timer about 2 s after start-up
		Intent[] menu = new Intent[1];
		// The one-element array lets the lambda keep the started intent, since it can only capture
		// effectively final locals; polling runs every 100 ms, for up to 4 s.
		assertTrue(TestSupport.waitFor(() -> (menu[0] = shadowOf(splash).getNextStartedActivity()) != null, 100, 4000));
		assertEquals(ActivityMenuOne.class.getName(), menu[0].getComponent().getClassName());

		// Sends result code 1 back for the menu intent, as when the menu closes.
		shadowOf(splash).receiveResult(menu[0], 1, null);
		assertTrue(splash.isFinishing());
	}
}
