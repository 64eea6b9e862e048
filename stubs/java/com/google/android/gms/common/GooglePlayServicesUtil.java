// Stand-in for Play services' GooglePlayServicesUtil: the error dialog is a plain dialog naming the error.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class GooglePlayServicesUtil {
	private GooglePlayServicesUtil() {
	}

	/**
	 * requestCode goes unused.
	 */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services error " + errorCode)
				.create();
	}
}
