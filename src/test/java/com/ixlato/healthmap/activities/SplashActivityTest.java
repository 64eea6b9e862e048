/*
 * Checks the splash screen's first-run work: it gets a device id from the fake server, stores it
 * as device_id in shared preferences, and opens the tabs screen with the launch extra set.
 * launch() advances the main looper 100 ms at a time until the splash finishes, then returns the
 * intent it started. The second test stops the server first, to check that a failed request stores
 * nothing and the app still moves on.
 */
package com.ixlato.healthmap.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.ixlato.healthmap.R;
import com.ixlato.healthmap.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SplashActivityTest extends ServerTestCase {

	private SharedPreferences prefs() {
		return context().getSharedPreferences("HealthMap_Prefs", Context.MODE_PRIVATE);
	}

	/** Launches the splash and returns the activity it opens once its second has passed. */
	private Intent launch() throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> {
			// Small steps of the clock let the splash's delayed start run without the test needing
			// its exact delay.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return splash.isFinishing();
		});
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstLaunchStoresTheServersIdAndOpensTheTabs() throws Exception {
		Intent next = launch();
		// 0 is the default passed to getInt, so reading 1 shows the id was stored.
		assertEquals(1, prefs().getInt("device_id", 0));
		assertEquals(TabsActivityNew.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("launch", false));

		// a second launch keeps the id and does not ask again
		launch();
		assertEquals(1, prefs().getInt("device_id", 0));
		// A device count still at 1 shows the second launch reused the stored id.
		assertEquals(1, server.devicesIssued());
	}

	@Test
	public void withTheServerDownItSaysSoStoresNothingAndMovesOn() throws Exception {
		server.stop();
		Intent next = launch();
		assertEquals(context().getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		// device_id stays at the default 0, so the next launch will ask again.
		assertEquals(0, prefs().getInt("device_id", 0));
		assertEquals(TabsActivityNew.class.getName(), next.getComponent().getClassName());
	}
}
