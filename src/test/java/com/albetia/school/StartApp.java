package com.albetia.school;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;

import backend.Backend;

/**
 * The start: plays the host's part. Starts the backend replacement, points the app's hosts at it, launches
 * the launcher activity, lets the splash pass and prints each screen it reaches with its title and texts.
 * Run it with README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Backend backend = Backend.start().useAsProxy();
		Activity screen = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		for (int i = 0; i < 5 && screen != null; i++) {
			Activity shown = screen;
			Intent[] next = new Intent[1];
			long settle = System.currentTimeMillis() + 1500;
			TestSupport.waitFor(() -> System.currentTimeMillis() > settle);
			System.out.println("== " + shown.getClass().getSimpleName() + " ==");
			System.out.println(TestSupport.texts(shown));
			long end = System.currentTimeMillis() + 6000;
			TestSupport.waitFor(() -> (next[0] = shadowOf(shown).getNextStartedActivity()) != null
					|| System.currentTimeMillis() > end);
			screen = next[0] == null ? null : (Activity) Robolectric.buildActivity(
					Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
		}
		backend.stop();
	}
}
