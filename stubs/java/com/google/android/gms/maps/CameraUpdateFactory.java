// Stand-in for the Maps API's CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(bounds, padding, 0f);
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, 0, zoom);
	}
}
