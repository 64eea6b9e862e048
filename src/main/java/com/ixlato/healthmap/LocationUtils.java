/*
 * Turns the device's last known position into map bounds. It also keeps the last bounds and zoom
 * for a map screen. The static helpers query the location service on each call. An instance
 * instead reuses its cached bounds until asked to refresh, or until none exist yet.
 */
package com.ixlato.healthmap;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class LocationUtils {
	
	/**
	 * Starting value of mLastZoom until setLastZoom changes it.
	 */
	public static final float DEFAULT_ZOOM = 6.5f;
	private static final String TAG = "LocationUtils";

	private LocationManager mLocationManager;
	private LatLngBounds mLastBounds;
	private Context mContext;
	private float mLastZoom = DEFAULT_ZOOM;
	
	public LocationUtils(Context cntx) {
		mLocationManager = (LocationManager) cntx.getSystemService(Context.LOCATION_SERVICE);
		mContext = cntx;
	}

	/**
	 * Reads a cached fix without requesting a new one, so it returns null when no fix has been
	 * recorded yet.
	 */
	public static Location getLocation(Context context) {
		LocationManager locationManager = (LocationManager) context.
				getSystemService(Context.LOCATION_SERVICE);
		// With enabledOnly set to false, the chosen provider may be disabled, in which case no
		// fresh fix can arrive.
		String locationProvider = locationManager.getBestProvider(getCriteria(),
				false);
		Location lastKnownLocation = locationManager
				.getLastKnownLocation(locationProvider);
		if (lastKnownLocation == null) {
			Log.d(TAG, "The Location is null.");
		}
		return lastKnownLocation;
	}
	
	public static Criteria getCriteria() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
		return criteria;
	}
	
	/**
	 * Builds a box 2.5 degrees out on every side. For a fix at 10.0, 20.0 the corners are SW 7.5,
	 * 17.5 and NE 12.5, 22.5.
	 */
	public static LatLngBounds getBoundsByLocation(@NonNull Location location) {
		LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());
		int latBound = 250; int longBound = 250; 
		// The south-west corner, then the north-east corner, the order LatLngBounds takes. LatLng
		// clamps latitude to -90..90 and wraps longitude.
		LatLng latLngSW = new LatLng(loc.latitude - (float) latBound/ 100, loc.longitude - (float) longBound/ 100);
		LatLng latLngNE = new LatLng(loc.latitude + (float) latBound/ 100, loc.longitude + (float) longBound/ 100);
		return new LatLngBounds(latLngSW, latLngNE);
	}
	
	/**
	 * Passing true forces a fresh lookup. When no fix exists, the toast is shown and null is
	 * returned, and any earlier mLastBounds is left unchanged.
	 */
	public LatLngBounds getLastBounds(boolean updateCurrentLocation) {
		if (mLastBounds == null ||
				updateCurrentLocation) {
			String locationProvider = mLocationManager.getBestProvider(getCriteria(),
					false);
			Location lastKnownLocation = mLocationManager.getLastKnownLocation(locationProvider);
			if (lastKnownLocation == null) {
				Log.d(TAG, "The Location is null.");
				Toast.makeText(mContext, R.string.map_finding_location_error,
						Toast.LENGTH_SHORT).show();
				return null;
			}
			LatLng loc = new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
			// Same 2.5-degree margin as getBoundsByLocation; change both together to keep them
			// consistent.
			int latBound = 250; int longBound = 250; 
			LatLng latLngSW = new LatLng(loc.latitude - (float) latBound/ 100, loc.longitude - (float) longBound/ 100);
			LatLng latLngNE = new LatLng(loc.latitude + (float) latBound/ 100, loc.longitude + (float) longBound/ 100);
			mLastBounds = new LatLngBounds(latLngSW, latLngNE);
		}
		return mLastBounds;
	}
	
	/**
	 * Setting the bounds here makes a later getLastBounds(false) return them without querying
	 * location.
	 */
	public void setLastBounds(LatLngBounds lastBounds) {
		mLastBounds = lastBounds;
	}
	
	public float getLastZoom() {
		return mLastZoom;
	}
	
	public void setLastZoom(float lastZoom) {
		mLastZoom = lastZoom;
	}
	
	/**
	 * Reports whether the provider is enabled in settings, not whether a fix is available.
	 */
	public boolean isGPSOn() {
		return mLocationManager != null && 
				mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	public boolean isNetworkOn() {
		return mLocationManager != null && 
				mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
	
}
