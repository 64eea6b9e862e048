// Stand-in for the Maps API's Marker: a handle for a marker view the map stand-in shows.
package com.google.android.gms.maps.model;

public final class Marker {

	/** The marker view always shows its title and snippet, so there is nothing more to open. */
	public void showInfoWindow() {
	}
}
