// Stand-in for the Maps API's GoogleMap: a camera over a MapView, with markers as child views.
package com.google.android.gms.maps;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera is a target and a zoom. At zoom z one pixel spans 360 / (256 * 2^z) degrees, both
 * across and up, so the visible region follows from the target, the zoom and the view's size
 * (the display's size while the view is not laid out). The map loads at once and calls its
 * callbacks before returning.
 */
public final class GoogleMap {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	private static final double MIN_ZOOM = 2;
	private static final double MAX_ZOOM = 21;

	private final MapView mMapView;
	private final UiSettings mUiSettings = new UiSettings();
	private final List<View> mMarkerViews = new ArrayList<View>();
	private LatLng mTarget = new LatLng(0, 0);
	private float mZoom = (float) MIN_ZOOM;
	private Button mMyLocationButton;

	private OnInfoWindowClickListener mInfoWindowClickListener;
	private OnCameraChangeListener mCameraChangeListener;
	private OnMarkerClickListener mMarkerClickListener;
	private OnMyLocationButtonClickListener mMyLocationButtonClickListener;

	GoogleMap(MapView mapView) {
		mMapView = mapView;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		if (callback != null) {
			callback.onMapLoaded();
		}
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mInfoWindowClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mCameraChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
		mMyLocationButtonClickListener = listener;
	}

	public CameraPosition getCameraPosition() {
		return new CameraPosition(mTarget, mZoom);
	}

	/** Applies the update, then tells the camera listener. */
	public void moveCamera(CameraUpdate update) {
		double zoom = update.zoom;
		if (update.bounds != null) {
			LatLng sw = update.bounds.southwest;
			LatLng ne = update.bounds.northeast;
			double lngSpan = ne.longitude - sw.longitude;
			if (lngSpan < 0) {
				lngSpan += 360;
			}
			double latSpan = ne.latitude - sw.latitude;
			mTarget = new LatLng((sw.latitude + ne.latitude) / 2, sw.longitude + lngSpan / 2);
			// Before layout the display size is used; the Maps API throws here instead.
			zoom = Math.min(zoomToFit(width() - 2 * update.padding, lngSpan),
					zoomToFit(height() - 2 * update.padding, latSpan));
		}
		mZoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		if (mCameraChangeListener != null) {
			mCameraChangeListener.onCameraChange(getCameraPosition());
		}
	}

	public Projection getProjection() {
		double halfLng = width() / 2.0 * degreesPerPixel();
		double halfLat = height() / 2.0 * degreesPerPixel();
		LatLng sw = new LatLng(mTarget.latitude - halfLat, mTarget.longitude - halfLng);
		LatLng ne = new LatLng(mTarget.latitude + halfLat, mTarget.longitude + halfLng);
		return new Projection(new LatLngBounds(sw, ne));
	}

	/** Shows a "My location" button that calls the my-location button listener. */
	public void setMyLocationEnabled(boolean enabled) {
		// false leaves an existing button in place; the Maps API would turn the layer off.
		if (enabled && mMyLocationButton == null) {
			mMyLocationButton = new Button(mMapView.getContext());
			mMyLocationButton.setText("My location");
			mMyLocationButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mMyLocationButtonClickListener != null) {
						// The return value is ignored; the Maps API moves the camera to the user
						// when it is false.
						mMyLocationButtonClickListener.onMyLocationButtonClick();
					}
				}
			});
			mMapView.addView(mMyLocationButton, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.TOP | Gravity.RIGHT));
		}
	}

	/**
	 * Adds a text view reading "title\nsnippet" where the position falls under the current camera.
	 * A tap calls the marker-click listener, then, unless it returned true, the info-window-click
	 * listener.
	 */
	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker();
		TextView view = new TextView(mMapView.getContext());
		view.setText(options.getTitle() + "\n" + options.getSnippet());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean consumed = mMarkerClickListener != null
						&& mMarkerClickListener.onMarkerClick(marker);
				if (!consumed && mInfoWindowClickListener != null) {
					mInfoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LatLng position = options.getPosition();
		if (position != null) {
			// A LatLng wraps the longitude difference into -180..180.
			double dLng = new LatLng(0, position.longitude - mTarget.longitude).longitude;
			double dLat = position.latitude - mTarget.latitude;
			// Placed once from the current camera; later camera moves do not shift it, unlike real
			// markers.
			params.leftMargin = (int) (width() / 2 + dLng / degreesPerPixel());
			params.topMargin = (int) (height() / 2 - dLat / degreesPerPixel());
		}
		mMapView.addView(view, params);
		mMarkerViews.add(view);
		return marker;
	}

	/** Removes all markers. */
	public void clear() {
		for (View view : mMarkerViews) {
			mMapView.removeView(view);
		}
		mMarkerViews.clear();
	}

	private double degreesPerPixel() {
		return 360.0 / (256.0 * Math.pow(2, mZoom));
	}

	/** The zoom at which the given number of degrees fills the given number of pixels. */
	private static double zoomToFit(int pixels, double degrees) {
		if (degrees <= 0) {
			return MAX_ZOOM;
		}
		return Math.log(Math.max(1, pixels) * 360.0 / (256.0 * degrees)) / Math.log(2);
	}

	private int width() {
		int width = mMapView.getWidth();
		return width > 0 ? width : metrics().widthPixels;
	}

	private int height() {
		int height = mMapView.getHeight();
		return height > 0 ? height : metrics().heightPixels;
	}

	private DisplayMetrics metrics() {
		return mMapView.getResources().getDisplayMetrics();
	}
}
