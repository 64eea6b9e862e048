// Stand-in for the Maps v1 add-on's OverlayItem (the point, a LatLng here, is kept as a plain Object).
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
