/*
 * Checks the registration round trip. A launch with a saved device id leads to a registration
 * intent, running that intent sends the id to the server under the device id, and an unregister
 * intent clears only the local onServer flag.
 */
package com.ixlato.healthmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixlato.healthmap.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GCMIntentServiceTest extends ServerTestCase {

	@Test
	public void theRegistrationIdReachesTheServerAndUnregisteringClearsTheFlag() throws Exception {
		// the launch asks GCM for an id; GCM answers by starting the app's service
		context().getSharedPreferences("HealthMap_Prefs", Context.MODE_PRIVATE).edit().putInt("device_id", 1).commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent registration = shadowOf(splash.getApplication()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		String regId = registration.getStringExtra("registration_id");

		// The service works in the background, so waitFor polls the flag while it runs the main
		// looper.
		Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
		final SharedPreferences gcm = context().getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
		waitFor(() -> gcm.getBoolean("onServer", false));
		assertEquals(regId, server.regIds().get(1));

		Intent unregistered = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "x");
		Robolectric.buildService(GCMIntentService.class, unregistered).create().startCommand(0, 2);
		waitFor(() -> !gcm.getBoolean("onServer", true));
		assertFalse(gcm.getBoolean("onServer", true));
		// The server's entry stays; unregistering changes only the flag.
		assertTrue(server.regIds().containsKey(1));
	}
}
