// Stand-in for the Maps API's Projection: only the visible region.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
	private final VisibleRegion mVisibleRegion;

	Projection(LatLngBounds bounds) {
		mVisibleRegion = new VisibleRegion(bounds);
	}

	public VisibleRegion getVisibleRegion() {
		return mVisibleRegion;
	}
}
