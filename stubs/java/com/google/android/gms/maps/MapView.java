// Stand-in for the Maps API's MapView: a plain view that hands out a GoogleMap drawing into it.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Markers and the my-location button are child views; the lifecycle calls have nothing to do.
 */
public class MapView extends FrameLayout {
	private GoogleMap mMap;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onLowMemory() {
	}

	/** The map is ready at once, so the callback runs before this returns. */
	public void getMapAsync(OnMapReadyCallback callback) {
		if (mMap == null) {
			mMap = new GoogleMap(this);
		}
		callback.onMapReady(mMap);
	}
}
