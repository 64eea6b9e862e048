// Stand-in for the Maps API's MarkerOptions: a builder read by the map stand-in's addMarker.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	private LatLng mPosition;
	private String mTitle;
	private String mSnippet;

	/**
	 * Ignored; markers cannot be dragged here.
	 */
	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions title(String title) {
		mTitle = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		mSnippet = snippet;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	/** The stand-in draws markers as text, so the icon is not kept. */
	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}
}
