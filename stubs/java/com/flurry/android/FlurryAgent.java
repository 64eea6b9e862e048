// Stand-in for the Flurry analytics SDK: every call is written to the log under tag "FlurryAgent".
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	/**
	 * apiKey is ignored; nothing is sent.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "onStartSession " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "onEndSession " + context.getClass().getSimpleName());
	}

	public static void logEvent(String eventId) {
		Log.i(TAG, "logEvent " + eventId);
	}

	public static void logEvent(String eventId, boolean timed) {
		Log.i(TAG, "logEvent " + eventId + (timed ? " (timed)" : ""));
	}
}
