// Stand-in for the Maps API's CameraUpdate: either bounds to fit (with padding) or a zoom level.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
	final LatLngBounds bounds;
	final int padding;
	final float zoom;

	CameraUpdate(LatLngBounds bounds, int padding, float zoom) {
		this.bounds = bounds;
		this.padding = padding;
		this.zoom = zoom;
	}
}
