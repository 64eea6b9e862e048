/*
 * Reports a push registration id to the app's server and records the outcome locally. It makes up
 * to five attempts with jittered, doubling waits, and sets the registered-on-server flag only on
 * success. Unregistering only clears that local flag.
 */
package com.ixlato.healthmap;

import android.content.Context;
import android.util.Log;

import com.ixlato.healthmap.model.Model;
import com.google.android.gcm.GCMRegistrar;

import java.util.Random;

public class GCMUtils {

	private static final String TAG = "GCMUtils";
	private static final int MAX_ATTEMPTS = 5;
	private static final int BACKOFF_MILLIS = 2000;
	private static final Random sRandom = new Random();

	public static boolean register(final Context context, final String regId) {
		Log.i(TAG, "Registering device. regId=" + regId);
		// The first wait is 2000 to 2999 ms. With a start of 2500, the four waits are 2500, 5000,
		// 10000 and 20000 ms, so 37.5 s in total.
		long backoff = BACKOFF_MILLIS + sRandom.nextInt(1000);
		// Model.getInstance runs before the static Model.getDeviceId call below, and its return
		// value is not kept.
		Model.getInstance(context);
		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			boolean result = false;
			try {
				result = API.getInstance(context).sendGCMRegId(Model.getDeviceId(), regId);
			} catch (NoNetworkFoundException e) {
				// The network toast appears only after the last attempt, so earlier network
				// failures stay silent.
				if (i == MAX_ATTEMPTS)
					  e.displayToast();
			}
			if (result) {
				GCMRegistrar.setRegisteredOnServer(context, true);
				return true;
			}
			// No sleep follows the fifth attempt, so there are only four waits in total.
			if (i == MAX_ATTEMPTS) {
				break;
			}
			try {
				Log.v(TAG, "Sleeping for " + backoff + " ms before retrying");
				Thread.sleep(backoff);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Log.d(TAG, "Thread interrupted. Cancelling all retries.");
				// Activate interrupt flag again:
				Thread.currentThread().interrupt();
				// Re-setting the interrupt flag first lets callers higher up still see that the
				// thread was interrupted.
				return false;
			}
			// increase backoff exponentially
			backoff *= 2;
		}
		// Reached only when every attempt failed.
		return false;
	}

	/**
	 * Makes no server call and only marks the device as not registered on the server.
	 */
	public static void unregister(final Context context, final String regId) {
		Log.i(TAG, "Unregistering device with regId: " + regId);
		GCMRegistrar.setRegisteredOnServer(context, false);
	}
}
