/*
 * Checks the map tab against the fake server. The map must centre on the last location, show one
 * marker per place in view and ask again after a pan. The toasts must appear when there is no
 * location or no place in view. A tapped pin must list that place's alerts, and the alerts tab
 * must list every fetched alert. Markers are read as the map view's non-Button children, each with
 * the text "title\nsnippet". Each activity the tests build is recorded in started, so the @After
 * method can tear it down.
 */
package com.ixlato.healthmap.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.ixlato.healthmap.R;
import com.ixlato.healthmap.ServerTestCase;
import com.ixlato.healthmap.activities.HMLocationAlertActivity;
import com.ixlato.healthmap.activities.NewsItemWebActivity;
import com.ixlato.healthmap.activities.TabsActivityNew;
import com.ixlato.healthmap.model.HMLocationAlert;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentMapTest extends ServerTestCase {

	/**
	 * The fake server's links use this prefix, and alerts a1 to a8 belong to the places around
	 * Geneva.
	 */
	private static final String PAGE = "http://localhost:8089/page/";
	/**
	 * The expected markers in order, with the count in the snippet: "1 alert", but "2 alerts" and
	 * "3 alerts".
	 */
	private static final List<String> GENEVA_AREA = Arrays.asList("Geneva\n3 alerts",
			"Lausanne\n1 alert", "Lyon\n2 alerts", "Bern\n1 alert", "Turin\n1 alert");

	private final List<ActivityController<?>> started = new ArrayList<>();
	private TabsActivityNew tabs;
	private MapView map;

	@After
	public void closeActivities() {
		// the bus outlives a test: let every screen unregister as the app does
		for (ActivityController<?> controller : started) {
			// pause, stop, destroy is the order the activity lifecycle runs them in.
			controller.pause().stop().destroy();
		}
	}

	private void openTabs() {
		ActivityController<TabsActivityNew> controller = Robolectric.buildActivity(TabsActivityNew.class);
		started.add(controller);
		tabs = controller.setup().get();
		// map always refers to the most recently opened tabs screen.
		map = (MapView) tabs.findViewById(R.id.map);
	}

	/** The markers on the map, each "title\nsnippet". */
	private List<String> markers() {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < map.getChildCount(); i++) {
			View child = map.getChildAt(i);
			// Buttons are skipped, so the "My location" button never counts as a marker.
			if (!(child instanceof Button)) {
				texts.add(((TextView) child).getText().toString());
			}
		}
		return texts;
	}

	private View child(String textStart) {
		for (int i = 0; i < map.getChildCount(); i++) {
			// Every child is cast to TextView, and because Button extends TextView the "My
			// location" button can match here.
			if (((TextView) map.getChildAt(i)).getText().toString().startsWith(textStart)) {
				return map.getChildAt(i);
			}
		}
		// The message lists the markers that are shown, to make a failure readable.
		throw new AssertionError("no " + textStart + " on the map: " + markers());
	}

	private void openMapAtGeneva() throws Exception {
		setLastLocation(GENEVA_LAT, GENEVA_LNG);
		openTabs();
		waitFor(() -> !markers().isEmpty());
	}

	private boolean toastIs(int message) {
		return tabs.getString(message).equals(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mapGoesToTheLocationAndShowsOnePinPerPlaceInView() throws Exception {
		openMapAtGeneva();
		final CameraPosition[] camera = new CameraPosition[1];
		// camera[0] is read right away, so this relies on the callback running before getMapAsync
		// returns.
		map.getMapAsync(m -> camera[0] = m.getCameraPosition());
		assertEquals(GENEVA_LAT, camera[0].target.latitude, 1e-6);
		assertEquals(GENEVA_LNG, camera[0].target.longitude, 1e-6);
		assertEquals(GENEVA_AREA, markers());

		// panning asks again for what is in view; "My location" comes back
		map.getMapAsync(m -> m.moveCamera(CameraUpdateFactory.newLatLngBounds(
				new LatLngBounds(new LatLng(-4, 34), new LatLng(1, 39)), 0)));
		waitFor(() -> markers().equals(Arrays.asList("Nairobi\n2 alerts")));
		child("My location").performClick();
		// Tapping "My location" recentres on the fix, which brings back the Geneva markers.
		waitFor(() -> markers().equals(GENEVA_AREA));
	}

	@Test
	public void withNoPlaceInViewOrNoLocationItSaysSo() throws Exception {
		openTabs();
		// With no location set, the error toast is already showing once setup() returns, so no
		// wait is needed.
		assertTrue(toastIs(R.string.map_finding_location_error));

		setLastLocation(0, -30); // mid-Atlantic
		// A second tabs screen is opened, and the first stays in started so it is torn down after
		// the test.
		openTabs();
		waitFor(() -> toastIs(R.string.map_no_pins_found));
		assertEquals(0, markers().size());
	}

	@Test
	public void tappingAPinListsThatPlacesAlertsAndAnAlertOpensItsLink() throws Exception {
		openMapAtGeneva();
		child("Geneva").performClick();
		Intent intent = shadowOf(tabs).getNextStartedActivity();
		assertEquals(HMLocationAlertActivity.class.getName(), intent.getComponent().getClassName());

		ActivityController<HMLocationAlertActivity> controller =
				Robolectric.buildActivity(HMLocationAlertActivity.class, intent);
		started.add(controller);
		HMLocationAlertActivity place = controller.setup().get();
		assertEquals("Geneva", ((TextView) place.findViewById(R.id.hm_alert_list_title)).getText().toString());
		ListView list = place.getListView();
		// The Geneva pin lists alerts a1 to a3, in order.
		assertEquals(Arrays.asList(PAGE + "a1", PAGE + "a2", PAGE + "a3"), links(list));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Measles cases reported in Geneva schools",
				((TextView) row.findViewById(android.R.id.text1)).getText().toString());

		// Position 2 is alert a3.
		shadowOf(list).performItemClick(2);
		Intent web = shadowOf(place).getNextStartedActivity();
		assertEquals(NewsItemWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(PAGE + "a3", web.getStringExtra("link"));
	}

	@Test
	public void alertsTabListsEveryAlertOfTheFetchedPlaces() throws Exception {
		openMapAtGeneva();
		((ViewPager) tabs.findViewById(R.id.tabs_activity_view_pager)).setCurrentItem(1);
		final ListView list = (ListView) tabs.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		List<String> all = new ArrayList<>();
		// Five places with 3, 1, 2, 1 and 1 alerts make a1 to a8, 8 in all.
		for (int i = 1; i <= 8; i++) {
			all.add(PAGE + "a" + i);
		}
		assertEquals(all, links(list));
		assertEquals("Geneva", ((TextView) tabs.findViewById(R.id.fragment_list_title)).getText().toString());

		// Position 6 is a7, the seventh alert.
		shadowOf(list).performItemClick(6);
		Intent web = shadowOf(tabs).getNextStartedActivity();
		assertEquals(NewsItemWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(PAGE + "a7", web.getStringExtra("link"));
	}

	private static List<String> links(ListView list) {
		List<String> links = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The cast expects every adapter item to be an HMLocationAlert.
			links.add(((HMLocationAlert) list.getAdapter().getItem(i)).getLink());
		}
		return links;
	}
}
