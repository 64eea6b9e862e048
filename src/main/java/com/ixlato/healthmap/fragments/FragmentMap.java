/*
 * Shows a Google map that loads outbreak pins for whatever region the camera is showing. The
 * MapView gets the fragment's lifecycle calls, and getMapAsync in onStart leads to onMapReady and
 * then onMapLoaded, which attaches the listeners and connects the location client. Once connected,
 * the camera moves to the saved bounds or to the device's last known location, and only from then
 * on can camera changes fetch pins. Each camera change records bounds and zoom and starts a
 * GetLocationsTask unless one is pending or running. The task replaces every marker and rebuilds
 * the marker-to-location map that the click handlers read.
 */
package com.ixlato.healthmap.fragments;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixlato.healthmap.API;
import com.ixlato.healthmap.Flurry;
import com.ixlato.healthmap.LocationUtils;
import com.ixlato.healthmap.NoNetworkFoundException;
import com.ixlato.healthmap.NoPinsFoundException;
import com.ixlato.healthmap.R;
import com.ixlato.healthmap.activities.HMLocationAlertActivity;
import com.ixlato.healthmap.activities.TabsActivityNew;
import com.ixlato.healthmap.model.HMLocation;
import com.ixlato.healthmap.widget.ErrorDialogFragment;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentMap extends Fragment implements
		OnMapReadyCallback,
		GoogleMap.OnInfoWindowClickListener,
		GoogleMap.OnCameraChangeListener, 
		GoogleMap.OnMarkerClickListener, 
		GoogleMap.OnMapLoadedCallback,
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		GoogleMap.OnMyLocationButtonClickListener {

	/**
	 * At most one fetch runs at a time; this task is only replaced once it is no longer pending or
	 * running.
	 */
	private GetLocationsTask mTask;
	private GoogleMap mGoogleMap;
	private GoogleApiClient mGmsApiClient;
	private HMLocation mHMLocation;
	/**
	 * Created in onMapReady and rebuilt on each successful fetch, so its keys are the markers
	 * currently on the map.
	 */
	private Map<Marker, HMLocation> mHMLocationLookup;
	/**
	 * Updated on every camera change, saved in the instance state, and used to restore the camera
	 * after the client connects.
	 */
	private LatLngBounds mLastBounds;
	private float mLastZoom;
	/**
	 * Stays false until the first move to bounds, and picks between the default zoom and
	 * mLastZoom.
	 */
	private boolean mHasZoomed;
	/**
	 * Set in moveCameraToBounds and never cleared, so camera changes before the first positioning
	 * fetch nothing.
	 */
	private boolean mCanFetchLocations;

	private static final String EXTRA_DIALOG_ERROR = "dialog_error";
	private static final String EXTRA_HAS_ZOOMED = "has_zoomed";
	private static final String EXTRA_LAST_ZOOM = "last_zoom";
	private static final String EXTRA_LAST_BOUNDS = "last_bounds";

	@InjectView(R.id.map_finding_outbreaks_layout)
	LinearLayout mMapLoadingView;
	@InjectView(R.id.map)
	MapView mMapView;

	public static final String TAG = "FragmentMapNew";
	/**
	 * Kept from onAttach and used for toasts, the API client builder and the fragment manager.
	 */
	private FragmentActivity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (FragmentActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Because the fragment is retained, the map, client and task fields survive configuration
		// changes.
		setRetainInstance(true);

		if (savedInstanceState != null) {
			mHasZoomed = savedInstanceState.getBoolean(EXTRA_HAS_ZOOMED);
			mLastZoom = savedInstanceState.getFloat(EXTRA_LAST_ZOOM, LocationUtils.DEFAULT_ZOOM);
			// Null when no bounds were saved, because onSaveInstanceState writes this key only for
			// non-null bounds; null makes onConnected go to the current location instead.
			mLastBounds = savedInstanceState.getParcelable(EXTRA_LAST_BOUNDS);
			logBounds("From saved instance state", mLastBounds);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_map_new, container,
				false);
		// Must run before any use of mMapView, since the field is filled here.
		ButterKnife.inject(this, view);

		// Initializing maps before the view is created lets the factory classes used later work.
		MapsInitializer.initialize(getActivity());
		mMapView.onCreate(savedInstanceState);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, and onMapReady then replaces the marker lookup with an empty map.
		mMapView.getMapAsync(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

		if (mMapView != null) {
			mMapView.onPause();
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// The client is disconnected when the fragment stops; onMapLoaded reconnects it if it is
		// not connected.
		if (mGmsApiClient != null && mGmsApiClient.isConnected()) {
			mGmsApiClient.disconnect();
		}

		// Listeners are removed while the fragment is stopped; onMapLoaded is where they are
		// attached.
		resetGoogleMap();
	}

	/**
	 * The fragment is retained, so its view can go without onDestroy; the map view goes with it,
	 * which also covers the last view before onDestroy.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mMapView != null) {
			mMapView.onDestroy();
		}
	}

	/**
	 * Detach the listeners from the GoogleMap.
	 */
	private void resetGoogleMap() {
		if (mGoogleMap == null) {
			return;
		}
		mGoogleMap.setOnInfoWindowClickListener(null);
		mGoogleMap.setOnCameraChangeListener(null);
		mGoogleMap.setOnMyLocationButtonClickListener(null);
		mGoogleMap.setOnMarkerClickListener(null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mMapView != null) {
			mMapView.onSaveInstanceState(outState);
		}

		outState.putBoolean(EXTRA_HAS_ZOOMED, mHasZoomed);
		outState.putFloat(EXTRA_LAST_ZOOM, mLastZoom);
		if (mLastBounds != null) {
			outState.putParcelable(EXTRA_LAST_BOUNDS,
					mLastBounds);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mMapView.onLowMemory();
	}

	/**
	 * Called when the Map is ready to use.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		mGoogleMap = googleMap;
		// A fresh lookup drops entries for markers from any earlier map instance.
		mHMLocationLookup = new HashMap<Marker, HMLocation>();
		mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
		mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
		// Listeners and the location client wait until the map has finished loading.
		mGoogleMap.setOnMapLoadedCallback(this);
	}

	/**
	 * Called when the googleMap is ready to accept interaction.
	 */
	@Override
	public void onMapLoaded() {
		mGoogleMap.setOnInfoWindowClickListener(this);
		mGoogleMap.setOnCameraChangeListener(this);
		mGoogleMap.setMyLocationEnabled(true);
		mGoogleMap.setOnMyLocationButtonClickListener(this);
		mGoogleMap.setOnMarkerClickListener(this);

		// Built once and then reused, since the retained fragment keeps the field.
		if (mGmsApiClient == null) {
			mGmsApiClient = new GoogleApiClient.Builder(mActivity)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(LocationServices.API).build();
		}

		// Connecting a client that is already connected would not call onConnected again, so the
		// camera is moved here directly.
		if (!mGmsApiClient.isConnected()) {
			mGmsApiClient.connect();
		} else {
			// Already connected, go to current location!
			moveToCurrentLocation();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// No saved bounds, just move to location
		if (mLastBounds == null) {
			moveToCurrentLocation();
		} else {
			// shouldZoom is false, so the restored mLastZoom applies when a zoom was recorded
			// before.
			moveCameraToBounds(mLastBounds, false);
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	/**
	 * Show the Google Play Services error dialog if the failure has a
	 * resolution, otherwise inform the user with a toast.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (result.hasResolution()) {
			showErrorDialog(result.getErrorCode());
		} else {
			Toast.makeText(mActivity, R.string.map_error_gms,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void showErrorDialog(int errorCode) {
		ErrorDialogFragment errorFragment = new ErrorDialogFragment();

		// Pass the error code to the dialog fragment
		Bundle args = new Bundle();
		// The error code goes in the dialog's arguments under the same key used by this fragment.
		args.putInt(EXTRA_DIALOG_ERROR, errorCode);
		errorFragment.setArguments(args);

		errorFragment.show(mActivity.getSupportFragmentManager(), "errordialog");
	}

	/**
	 * Move to the current location based on the last found network or GPS
	 * location. If location cannot be found, inform the user.
	 */
	private void moveToCurrentLocation() {
		// getLastLocation returns null when no fix is available, which leads to the failure toast.
		Location location = LocationServices.FusedLocationApi
				.getLastLocation(mGmsApiClient);
		if (location != null) {
			LatLngBounds bounds = LocationUtils.getBoundsByLocation(location);
			// A move to the device's location always uses the default zoom.
			moveCameraToBounds(bounds, true);
		} else {
			informLocationFailure();
		}
	}

	/**
	 * Move the camera to the specified bounds.
	 * 
	 * @param bounds
	 * @param shouldZoom
	 *            if the default zoom level should be used instead of the last
	 *            zoom level.
	 */
	private void moveCameraToBounds(LatLngBounds bounds, boolean shouldZoom) {
		if (bounds != null) {
			logBounds("Moving to bounds...", bounds);
			// Without a prior zoom the default zoom is used; after the first move the last recorded
			// camera zoom wins unless shouldZoom forces the default.
			float zoom = mHasZoomed ? mLastZoom : LocationUtils.DEFAULT_ZOOM;
			// Set before moving, so the camera change caused by the move already fetches pins.
			mCanFetchLocations = true;
			mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
			// zoomTo overrides the zoom that fitting the bounds produced. For example, on a
			// restore with mHasZoomed true, mLastZoom 12 and shouldZoom false, the camera ends at
			// zoom 12. On a first restore with mHasZoomed false, it ends at DEFAULT_ZOOM.
			mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(shouldZoom ? LocationUtils.DEFAULT_ZOOM	: zoom));
			mHasZoomed = true;
		} else {
			informLocationFailure();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Remembers the tapped location so its info window can be reopened after the next refetch.
		// Returning false keeps the map's default behaviour, which centres the marker and shows
		// its info window.
		mHMLocation = mHMLocationLookup.get(marker);
		return false;
	};

	@Override
	public void onInfoWindowClick(Marker marker) {
		FlurryAgent.logEvent(Flurry.EVENT_MAP_LOCATION_CLICKED);
		Intent intent = new Intent(getActivity(), HMLocationAlertActivity.class);
		// The extra is looked up through the marker map, so it is null for a marker that is not in
		// the current lookup.
		intent.putExtra("item", mHMLocationLookup.get(marker));
		getActivity().startActivity(intent);
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// Bounds and zoom are read from the map itself rather than from the cameraPosition
		// argument.
		LatLngBounds bounds = mGoogleMap.getProjection().getVisibleRegion().latLngBounds;
		float zoom = mGoogleMap.getCameraPosition().zoom;
		mLastBounds = bounds;
		logBounds("On Camera change", mLastBounds);
		mLastZoom = zoom;
		
		if (mCanFetchLocations) {
			getLocations(bounds);
		}
	}

	@Override
	public boolean onMyLocationButtonClick() {
		boolean success = true;
		if (mGmsApiClient == null || !mGmsApiClient.isConnected()) {
			informLocationFailure();
			success = false;
		} else {
			moveToCurrentLocation();
		}
		return success;
	}

	private void getLocations(LatLngBounds bounds) {
		// If a fetch is still pending or running, camera changes are dropped, so the pins shown
		// match the bounds of the earlier request.
		if (mTask == null
				|| (mTask.getStatus() != AsyncTask.Status.PENDING && mTask
						.getStatus() != AsyncTask.Status.RUNNING)) {
			mTask = new GetLocationsTask();
			mTask.execute(bounds);
		}
	}

	private void informLocationFailure() {
		Toast.makeText(mActivity, R.string.map_finding_location_error,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Asynchronous task to fetch locations within the specified bounds.
	 * 
	 * If locations are fetched successfully, all markers are cleared and the
	 * new ones are put onto the Map. Each marker shows the name of the
	 * location and the number of alerts attached to it.
	 */
	private class GetLocationsTask extends
			AsyncTask<LatLngBounds, Void, List<HMLocation>> {

		private boolean noPinsFound;

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the request, showing the loading layout and clearing
			// the flag from any previous run.
			mMapLoadingView.setVisibility(View.VISIBLE);
			noPinsFound = false;
		}

		@Override
		protected List<HMLocation> doInBackground(LatLngBounds... params) {
			List<HMLocation> locations = null;

			LatLngBounds bounds = params[0];

			try {
				locations = API.getInstance(getActivity()).getPins(bounds);
			} catch (NoNetworkFoundException e) {
				// A network failure leaves locations null and noPinsFound false.
				e.displayToast();
			} catch (NoPinsFoundException e) {
				// Read in onPostExecute to show the no-pins toast instead of the generic one.
				noPinsFound = true;
			}

			return locations;
		}

		@Override
		protected void onPostExecute(List<HMLocation> locations) {
			mMapLoadingView.setVisibility(View.GONE);
			// The result may arrive after the fragment has been detached, in which case nothing
			// beyond hiding the loading view happens.
			if (isAdded()) {
				// The checks run in order: no pins gives one toast, null (network failure) gives
				// another, an empty list is only logged, and anything else replaces the markers.
				if ((noPinsFound == true && !isCancelled())) {
					Toast.makeText(mActivity, R.string.map_no_pins_found,
							Toast.LENGTH_SHORT).show();
				} else if (locations == null) {
					Toast.makeText(getActivity().getApplicationContext(),
							R.string.location_could_not_find,
							Toast.LENGTH_SHORT).show();
				} else if (locations.isEmpty()) {
					Log.d("TabActivityMap", "No results for search query.");
				} else {
 					((TabsActivityNew) getActivity()).setLocations(locations);
					// The lookup and the map are cleared together so every key stays a marker that
					// is on the map.
					mHMLocationLookup.clear();
					mGoogleMap.clear();
					for (HMLocation m : locations) {
						// Picks the singular or plural word for the marker snippet, so 1 gives "1
						// alert" and 3 gives "3 alerts".
						String alertsText = m.getAlerts().size() > 1 ? "alerts"	: "alert";
						Marker marker = mGoogleMap.addMarker(new MarkerOptions()
							.draggable(false)
							.title(m.getName())
							.snippet(
									String.format("%d %s",
											m.getAlerts().size(),
											alertsText))
							.position(m.getPoint())
							.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.btn_map_pin_3)));
						// Reopens the info window of the last tapped location, matched by equals,
						// since clearing the map closed it.
						if (mHMLocation != null && mHMLocation.equals(m)) {
							marker.showInfoWindow();
						}
						// The lookup is filled per marker as it is added, and it is what both
						// click handlers rely on.
						mHMLocationLookup.put(marker, m);
					}
				}
			}
		}

		@Override
		protected void onCancelled() {
		}
	}

	/**
	 * The body is empty, so every call to it has no effect.
	 */
	private void logBounds(String msg, LatLngBounds bounds) {
	}

}
