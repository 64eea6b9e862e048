/*
 * Drives the settings screen as a user reaches it, through the tabs screen's options menu, and
 * checks both the rows it shows and what the fake server receives when the screen pauses. open()
 * stores device id 1 in shared preferences first, so the settings sent on pause arrive under key 1
 * of server.settings(). places() and rows() read the place list back from the layout. add() walks
 * the add-favourite dialog: it clicks, filters, waits for a single match, taps it and waits for
 * the toast. Each test calls open() first, because open() also waits until the default "Current
 * Location" row has loaded.
 */
package com.ixlato.healthmap.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlato.healthmap.R;
import com.ixlato.healthmap.ServerTestCase;
import com.ixlato.healthmap.SettingsProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SettingsActivityTest extends ServerTestCase {

	/** Opens the settings as the app does, from the main screen's options menu, for device 1. */
	private ActivityController<SettingsActivity> open() throws Exception {
		// commit() writes synchronously, so the id is stored before the tabs and settings screens
		// start, and the later lookups of server.settings().get(1) rely on this id.
		context().getSharedPreferences("HealthMap_Prefs", Context.MODE_PRIVATE).edit().putInt("device_id", 1).commit();
		TabsActivityNew tabs = Robolectric.buildActivity(TabsActivityNew.class).setup().get();
		// The settings intent is taken from the tabs screen's shadow, so the activity starts with
		// the same extras the app gives it.
		shadowOf(tabs).clickMenuItem(R.id.action_settings);
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(tabs).getNextStartedActivity()).setup();
		// The rows load asynchronously, and until the default row shows, index-based helpers would
		// see an empty layout.
		waitFor(() -> places(settings.get()).equals("Current Location"));
		return settings;
	}

	private static LinearLayout rows(SettingsActivity a) {
		return (LinearLayout) a.findViewById(R.id.settings_layout_locations);
	}

	/** The names of the place rows, comma separated. */
	private static String places(SettingsActivity a) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < rows(a).getChildCount(); i++) {
			TextView name = (TextView) rows(a).getChildAt(i).findViewById(R.id.settings_favorite_name);
			// A comma goes only before the second and later names, so rows Current Location and
			// Lausanne read "Current Location, Lausanne".
			names.append(i > 0 ? ", " : "").append(name.getText());
		}
		return names.toString();
	}

	/** Add place (or disease), type the filter, wait until one is left, tap it; returns the count before filtering. */
	private int addPlace(SettingsActivity a, String typed, String toast) throws Exception {
		return add(a, R.id.settings_add_locations, typed, toast);
	}

	private int add(SettingsActivity a, int addButton, String typed, String toast) throws Exception {
		a.findViewById(addButton).performClick();
		// Idling the main looper lets the dialog fragment's transaction run, so
		// findFragmentByTag("test") finds it.
		shadowOf(Looper.getMainLooper()).idle();
		AddFavoriteDialogFragment dialog = (AddFavoriteDialogFragment) a.getSupportFragmentManager().findFragmentByTag("test");
		ListView list = (ListView) dialog.getDialog().findViewById(android.R.id.list);
		// The suggestion list is filled after the dialog opens, so its adapter starts out null.
		waitFor(() -> list.getAdapter() != null);
		// The count is read before typing, which is why the first test can expect all 8 offered
		// places.
		int all = list.getAdapter().getCount();
		((EditText) dialog.getDialog().findViewById(R.id.add_favorite_field)).setText(typed);
		// Waiting for exactly one entry makes the tap at position 0 pick the typed match.
		waitFor(() -> list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		// The toast text is what tells a new favourite apart from one already in the list.
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		return all;
	}

	@Test
	public void addsAFilteredPlaceOnceAndSendsNoPositionWithoutAFix() throws Exception {
		context().getSharedPreferences("HealthMap_Prefs", Context.MODE_PRIVATE).edit().putBoolean("notifications", true).commit();
		ActivityController<SettingsActivity> settings = open();
		SettingsActivity a = settings.get();
		// Typing "lau" filters the 8 offered places down to Lausanne alone.
		assertEquals(8, addPlace(a, "lau", a.getString(R.string.settings_toast_added, "Lausanne")));
		waitFor(() -> places(a).equals("Current Location, Lausanne"));

		// A second add of the same place must only show the exists toast, and the idle lets any
		// pending row update run before the list is compared.
		addPlace(a, "lau", a.getString(R.string.settings_toast_exists, "Lausanne"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Current Location, Lausanne", places(a));

		// The pause is what sends the settings, and with no location fix set the sent object has
		// no lat key.
		settings.pause();
		waitFor(() -> server.settings().containsKey(1));
		assertFalse(server.settings().get(1).has("lat"));
		assertTrue(server.settings().get(1).getBoolean("active"));
	}

	@Test
	public void keepsPushDeletesOnYesAndSendsEverythingOnPause() throws Exception {
		setLastLocation(GENEVA_LAT, GENEVA_LNG);
		ActivityController<SettingsActivity> settings = open();
		SettingsActivity a = settings.get();
		addPlace(a, "gen", a.getString(R.string.settings_toast_added, "Geneva"));
		waitFor(() -> places(a).equals("Current Location, Geneva"));

		// Row 1 is Geneva, because row 0 is Current Location.
		rows(a).getChildAt(1).findViewById(R.id.settings_favorite_notif_push).performClick();
		waitFor(() -> {
			// The provider is queried directly so the test proves the push flag was stored, not
			// just drawn.
			Cursor c = a.getContentResolver().query(SettingsProvider.CONTENT_URI_FAVORITE, null, "name = ? AND push_notif = 1",
					new String[] { "Geneva" }, null);
			boolean on = c.getCount() == 1;
			c.close();
			return on;
		});

		// A long click on Current Location opens the confirm dialog under the tag "delete", and
		// its positive button removes the row, leaving Geneva alone.
		rows(a).getChildAt(0).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialogFragment delete = (AlertDialogFragment) a.getSupportFragmentManager().findFragmentByTag("delete");
		((AlertDialog) delete.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> places(a).equals("Geneva"));

		// a flag whose list nothing else reloads: the disease's Email icon
		add(a, R.id.settings_add_diseases, "mea", a.getString(R.string.settings_toast_added, "Measles"));
		LinearLayout diseases = (LinearLayout) a.findViewById(R.id.settings_layout_diseases);
		waitFor(() -> diseases.getChildCount() == 1);
		View measles = diseases.getChildAt(0);
		measles.findViewById(R.id.settings_favorite_notif_email).performClick();
		// The count check alongside the identity check keeps the wait from passing while the
		// layout is briefly empty during the rebuild.
		waitFor(() -> diseases.getChildCount() == 1 && diseases.getChildAt(0) != measles); // its list reloaded

		// The notifications toggle is set before the pause, so its state is part of what the pause
		// sends.
		a.findViewById(R.id.settings_notif_toggles).performClick();
		((EditText) a.findViewById(R.id.settings_email_field)).setText("me@example.org");
		settings.pause();
		waitFor(() -> server.settings().containsKey(1));
		// Geneva keeps server id 1 and push 1 after the other row is deleted, and lat and lng must
		// match the Geneva fix within 1e-4.
		JSONObject sent = server.settings().get(1);
		JSONArray places = sent.getJSONArray("locations");
		assertEquals(1, places.length());
		assertEquals("Geneva", places.getJSONObject(0).getString("name"));
		assertEquals(1, places.getJSONObject(0).getInt("id"));
		assertEquals(1, places.getJSONObject(0).getInt("push"));
		assertEquals(1, sent.getJSONArray("diseases").getJSONObject(0).getInt("email"));
		assertTrue(sent.getBoolean("active"));
		assertEquals("me@example.org", sent.getString("email"));
		assertEquals(GENEVA_LAT, sent.getDouble("lat"), 1e-4);
		assertEquals(GENEVA_LNG, sent.getDouble("lng"), 1e-4);
	}
}
