// Stand-in for Play services' FusedLocationProviderApi: hands on to Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

	FusedLocationProviderApi() {
	}

	/** The last known GPS location, else the last known network location, else null. */
	public Location getLastLocation(GoogleApiClient client) {
		LocationManager lm = (LocationManager) client.getContext()
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		return location;
	}
}
