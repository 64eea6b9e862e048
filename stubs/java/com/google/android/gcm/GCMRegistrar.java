// Stand-in for the GCM client library's GCMRegistrar; register() also plays the GCM server.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Keeps the registration id and the registered-on-server flag in the preferences file
 * "com.google.android.gcm" (keys "regId" and "onServer").
 */
public final class GCMRegistrar {
	private static final String PREFS = "com.google.android.gcm";
	private static final String KEY_REG_ID = "regId";
	private static final String KEY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/**
	 * Makes a new registration id and hands it to the app's GCMIntentService as a REGISTRATION
	 * intent, as the GCM server would.
	 */
	public static void register(Context context, String... senderIds) {
		// senderIds are ignored; the id is random rather than issued by GCM.
		String regId = "APA91" + UUID.randomUUID().toString().replace("-", "");
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, regId);
		context.startService(intent);
	}

	/** Returns the stored registration id, or "" when there is none. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(KEY_REG_ID, "");
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean(KEY_ON_SERVER, flag).commit();
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(KEY_REG_ID, regId).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
