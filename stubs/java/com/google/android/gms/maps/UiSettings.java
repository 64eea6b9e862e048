// Stand-in for the Maps API's UiSettings: the stand-in map has no toolbar or gestures to switch.
package com.google.android.gms.maps;

public final class UiSettings {
	UiSettings() {
	}

	public void setMapToolbarEnabled(boolean enabled) {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}
}
