// Stand-in for the Maps API's LatLngBounds: two corners, parcelable so it can go in a Bundle.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class LatLngBounds implements Parcelable {
	public final LatLng southwest;
	public final LatLng northeast;

	/**
	 * Nothing is checked here, while the Maps API throws IllegalArgumentException when the
	 * southwest latitude lies above the northeast latitude.
	 */
	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(southwest.latitude);
		dest.writeDouble(southwest.longitude);
		dest.writeDouble(northeast.latitude);
		dest.writeDouble(northeast.longitude);
	}

	public static final Parcelable.Creator<LatLngBounds> CREATOR = new Parcelable.Creator<LatLngBounds>() {
		public LatLngBounds createFromParcel(Parcel in) {
			LatLng sw = new LatLng(in.readDouble(), in.readDouble());
			LatLng ne = new LatLng(in.readDouble(), in.readDouble());
			return new LatLngBounds(sw, ne);
		}

		public LatLngBounds[] newArray(int size) {
			return new LatLngBounds[size];
		}
	};
}
