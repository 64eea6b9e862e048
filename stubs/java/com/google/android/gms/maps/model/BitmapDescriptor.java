// Stand-in for the Maps API's BitmapDescriptor: an image for a marker (not drawn by the stand-in).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	BitmapDescriptor() {
	}
}
