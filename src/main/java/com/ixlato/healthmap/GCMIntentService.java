/*
 * Receives push-service callbacks: errors are only logged, and a received message's "message"
 * extra is read before logging. Registration and unregistration ids are handed to GCMUtils, which
 * does the actual work.
 */
package com.ixlato.healthmap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

	@Override
	protected void onError(Context context, String errorId) {
		Log.d(GCMBaseIntentService.TAG, "GCM Error: ErrorId: " + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {		
		Bundle extras = intent.getExtras();

		String message = extras.getString("message");

		Log.d(GCMBaseIntentService.TAG, "Received Message");

	}

	@Override
	protected void onRegistered(Context context, String newRegisteredId) {
		Log.d(GCMBaseIntentService.TAG, "Registering");
		// register retries with sleeps, so this call can block for roughly 30 to 45 seconds when
		// every attempt fails.
		GCMUtils.register(context, newRegisteredId);

	}

	@Override
	protected void onUnregistered(Context context, String removedRegisteredId) {
		GCMUtils.unregister(context, removedRegisteredId);
	}

}
