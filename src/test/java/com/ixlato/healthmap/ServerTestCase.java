package com.ixlato.healthmap;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.ixlato.healthmap.server.ServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Runs each test against a fresh server stand-in on the address of the string resource server_url.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {
	/** The place the device is at, where the stand-in's data has five places with alerts nearby. */
	public static final double GENEVA_LAT = 46.2044, GENEVA_LNG = 6.1432;

	protected ServerStandIn server;

	@Before
	public void startServer() throws Exception {
		// The tests' URLs use port 8089, which must match the address in server_url.
		server = ServerStandIn.start(8089);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** The host's part: the device's last known position. */
	public static void setLastLocation(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		// This sets what getLastKnownLocation returns for the GPS provider.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** Runs the main looper while background work goes on, until the condition holds (10 s at most). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is 10000 ms from now.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			// The condition is checked first, so one that already holds returns without idling.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Idling runs main-thread work that background tasks post. The 10 ms sleep lets those
			// tasks progress, for about 1000 rounds at most.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
