package com.welvovia.slideme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: Android's start of the launcher activity, with Robolectric as the
 * host. Not part of the test run. It prints the screen that shows and saves it as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

	@Test
	public void start() throws Exception {
		// setup() takes the splash through create, start and resume, so its start-up timer is
		// already running.
		Activity splash = Robolectric.buildActivity(ActivitySlideMe.class).setup().get();
		Intent next = null;
		// StartMenuTask asks for the menu from its timer thread about 2 s after start-up
		for (int i = 0; i < 60 && next == null; i++) {
			// The timer runs on a real thread, so real time has to pass. Idling then runs on the
			// main looper whatever it posted; 60 tries of 100 ms allow about 6 s.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		// If nothing started within the loop, next is still null and this throws.
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		// Lets the ads load and the banner settle into its container
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		}
		View root = screen.getWindow().getDecorView();
		// The decor view has its size from the setup layout pass; NATIVE graphics mode makes
		// draw() write real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The screen.png system property overrides the path. The folder must already exist, or
		// FileOutputStream throws.
		File png = new File(System.getProperty("screen.png", "target/screen.png"));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Showing " + screen.getClass().getSimpleName() + ", saved as " + png.getAbsolutePath());
	}
}
