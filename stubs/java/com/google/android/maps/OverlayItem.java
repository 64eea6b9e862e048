// Stand-in for the Maps v1 add-on's OverlayItem (the point comes as a LatLng, so it is a plain Object here).
package com.google.android.maps;

public class OverlayItem {
	protected final Object mPoint;
	protected final String mTitle;
	protected final String mSnippet;

	public OverlayItem(Object point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}
}
