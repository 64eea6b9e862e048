// Stand-in for Play services' ConnectionResult: an error code and whether it has a resolution.
package com.google.android.gms.common;

import android.app.PendingIntent;

public final class ConnectionResult {
	private final int mErrorCode;
	private final PendingIntent mResolution;

	public ConnectionResult(int errorCode, PendingIntent resolution) {
		mErrorCode = errorCode;
		mResolution = resolution;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public boolean hasResolution() {
		return mResolution != null;
	}
}
