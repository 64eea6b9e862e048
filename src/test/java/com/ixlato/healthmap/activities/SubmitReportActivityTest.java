/*
 * Walks the report form from its details page, shown under the fragment tag "details" or
 * "animal_details", to the description page under "description". It then checks exactly what the
 * fake server's reports() holds. The helpers find views inside the fragment shown under a tag and
 * click them, idling the main looper so that the next fragment or dialog gets committed. send()
 * fills in the description, submits, confirms the dialog and waits for the answer's toast. The
 * tests cover a human report reached from the submit tab, the animal form's picked answers, a
 * photo from the camera or the gallery sent as hex JPEG, and the terms link.
 */
package com.ixlato.healthmap.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlato.healthmap.R;
import com.ixlato.healthmap.ServerTestCase;
import com.ixlato.healthmap.dialogs.AddPhotoDialogFragment;

import org.apache.commons.codec.binary.Hex;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubmitReportActivityTest extends ServerTestCase {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static SubmitReportActivity start(Intent intent) {
		// setup() runs create, start and resume, so the form's first fragment exists when this
		// returns.
		return Robolectric.buildActivity(SubmitReportActivity.class, intent).setup().get();
	}

	private static SubmitReportActivity start(int type) {
		return start(new Intent(context(), SubmitReportActivity.class).putExtra("type", type));
	}

	/** The view of the fragment shown under the tag. */
	private static View view(FragmentActivity a, String tag, int id) {
		// If no fragment is under the tag yet, this throws a NullPointerException, which is why
		// click() idles after each tap.
		return a.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
	}

	private static void setText(FragmentActivity a, String tag, int id, String text) {
		((TextView) view(a, tag, id)).setText(text);
	}

	private static void click(FragmentActivity a, String tag, int id) {
		view(a, tag, id).performClick();
		idle();
	}

	private static android.app.Dialog dialog(FragmentActivity a) {
		// Every dialog in these tests is shown under the tag "dialog", and the cast expects a
		// support DialogFragment.
		return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
	}

	/**
	 * Arguments pair up as key and value, so map("a", "1", "b", "2") gives {a=1, b=2}, and an odd
	 * count throws at the last key. Maps compare by content, so the report asserts ignore key
	 * order.
	 */
	private static Map<String, String> map(String... keysAndValues) {
		Map<String, String> map = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	/** On the description screen: writes the description, Submit, confirms, waits for the answer's toast. */
	private void send(SubmitReportActivity a, String description) throws Exception {
		setText(a, "description", R.id.submit_description_field, description);
		click(a, "description", R.id.submit_btn_next);
		// The reset makes the wait below see only this submission's toast, not one left over from
		// an earlier send.
		ShadowToast.reset();
		((AlertDialog) dialog(a)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > 0);
	}

	@Test
	public void humanReportFromTheSubmitTabIsStoredAfterARefusalWithoutDescription() throws Exception {
		setLastLocation(GENEVA_LAT, GENEVA_LNG);
		TabsActivityNew tabs = Robolectric.buildActivity(TabsActivityNew.class).setup().get();
		((ViewPager) tabs.findViewById(R.id.tabs_activity_view_pager)).setCurrentItem(2);
		idle();
		tabs.findViewById(R.id.submit_reports_layout_human).performClick();
		SubmitReportActivity a = start(shadowOf(tabs).getNextStartedActivity());

		final AutoCompleteTextView disease = (AutoCompleteTextView) view(a, "details", R.id.details_field_disease);
		waitFor(() -> disease.getAdapter() != null);
		List<String> suggested = new ArrayList<>();
		for (int i = 0; i < disease.getAdapter().getCount(); i++) {
			suggested.add((String) disease.getAdapter().getItem(i));
		}
		assertEquals(Arrays.asList("Cholera", "Dengue", "Influenza", "Measles", "Rabies", "Salmonellosis"), suggested);

		setText(a, "details", R.id.details_field_headline, "Fever in the village");
		disease.setText("Measles");
		setText(a, "details", R.id.details_field_location, "Carouge");
		setText(a, "details", R.id.details_field_email, "ana@example.org");
		click(a, "details", R.id.submit_btn_next);
		// Going past the details page stores the typed email in shared preferences, before
		// anything is sent.
		assertEquals("ana@example.org", context().getSharedPreferences("HealthMap_Prefs", Context.MODE_PRIVATE)
				.getString("email", null));

		// An empty description is refused: the not_submitted toast shows, the screen stays open
		// and the server gets nothing.
		send(a, "");
		assertEquals(a.getString(R.string.submit_report_not_submitted), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertTrue(server.reports().isEmpty());

		send(a, "Three children with a rash");
		assertEquals(a.getString(R.string.submit_report_submitted), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// Exactly one report with the five typed fields, and no coordinates, because a location
		// was typed.
		assertEquals(Arrays.asList(map("headline", "Fever in the village", "disease", "Measles", "location", "Carouge",
				"email", "ana@example.org", "description", "Three children with a rash")), server.reports());
	}

	/** Opens the list of the animal screen's field and picks the item. */
	private static void pick(SubmitReportActivity a, int field, int item) {
		click(a, "animal_details", field);
		((ListView) dialog(a).findViewById(android.R.id.list)).performItemClick(null, item, item);
		idle();
	}

	@Test
	public void animalAnswersFollowTheDescriptionAndTheFixStandsInForAnUntypedLocation() throws Exception {
		setLastLocation(GENEVA_LAT, GENEVA_LNG);
		SubmitReportActivity a = start(SubmitReportActivity.TYPE_ANIMAL);
		// The three picks take indexes 1, 2 and 3 of their lists.
		pick(a, R.id.details_field_report_type, 1);
		pick(a, R.id.details_field_animal_type, 2);
		pick(a, R.id.details_field_action, 3);
		setText(a, "animal_details", R.id.details_field_species, "Cattle");
		setText(a, "animal_details", R.id.details_field_animals_affected, "12");
		click(a, "animal_details", R.id.details_radio_button_exact);
		click(a, "animal_details", R.id.submit_btn_next);
		click(a, "details", R.id.submit_btn_next);

		send(a, "Cows found dead");
		// The animal answers are appended to the description after a fixed separator. With no
		// typed location, the Geneva fix is sent as text in locationLatitude and
		// locationLongitude.
		assertEquals(Arrays.asList(map("description", "Cows found dead &&&&&&&&&&&&&&& Dead animals Livestock"
				+ " Animals isolated Cattle 12 " + a.getString(R.string.details_exact) + " ",
				"locationLatitude", "46.2044", "locationLongitude", "6.1432")), server.reports());
	}

	@Test
	public void cameraOrGalleryPhotoGoesAsHexJpeg() throws Exception {
		// The controller is kept, not just the activity, so that recreate() can rebuild the screen
		// as a configuration change does.
		ActivityController<SubmitReportActivity> controller = Robolectric.buildActivity(SubmitReportActivity.class,
				new Intent(context(), SubmitReportActivity.class).putExtra("type", SubmitReportActivity.TYPE_HUMAN)).setup();
		SubmitReportActivity a = controller.get();
		click(a, "details", R.id.submit_btn_picture);
		dialog(a).findViewById(R.id.fragment_photo_camera).performClick();
		idle();
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(AddPhotoDialogFragment.TAKE_PHOTO, camera.requestCode);
		// The camera result carries a bitmap in the "data" extra, the shape an image capture
		// result has when no output file is requested.
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)));

		// a turn of the phone keeps the photo
		a = controller.recreate().get();
		idle();
		click(a, "details", R.id.submit_btn_next);
		send(a, "A dead fox");
		// JPEG data always starts with the bytes FF D8, so the hex text must begin "ffd8".
		assertTrue(server.reports().get(0).get("locationImage").startsWith("ffd8"));

		// from the gallery: the picked picture's DATA column names a JPEG file
		final File jpeg = File.createTempFile("picked", ".jpg");
		try (FileOutputStream out = new FileOutputStream(jpeg)) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		a = start(SubmitReportActivity.TYPE_HUMAN);
		click(a, "details", R.id.submit_btn_picture);
		dialog(a).findViewById(R.id.fragment_photo_gallery).performClick();
		idle();
		ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(AddPhotoDialogFragment.SELECT_PHOTO, gallery.requestCode);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
		Uri picked = Uri.parse("content://gallery/images/7");
		// The fake cursor answers every column lookup with index 0 and every string with the temp
		// file's path, so whatever column the screen asks for names the JPEG.
		shadowOf(a.getContentResolver()).setCursor(picked, new BaseCursor() {
			@Override public boolean moveToFirst() { return true; }
			@Override public int getColumnIndex(String column) { return 0; }
			@Override public String getString(int column) { return jpeg.getPath(); }
			@Override public void close() { }
		});
		shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		click(a, "details", R.id.submit_btn_next);
		send(a, "A sick dog");
		// Report index 1 is the gallery one, and decoding its hex and then its JPEG gives back the
		// 640-pixel width.
		byte[] sent = Hex.decodeHex(server.reports().get(1).get("locationImage").toCharArray());
		assertEquals(640, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
	}

	@Test
	public void termsLinkShowsTheTerms() {
		SubmitReportActivity a = start(SubmitReportActivity.TYPE_HUMAN);
		// The terms link is on the description page, so the details page's Next comes first.
		click(a, "details", R.id.submit_btn_next);
		click(a, "description", R.id.submit_btn_terms);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TermsAndConditionsActivity.class.getName(), next.getComponent().getClassName());
		Activity terms = Robolectric.buildActivity(TermsAndConditionsActivity.class, next).setup().get();
		// The terms screen's content root holds a scroll view whose first child is the text view.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) terms.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(terms.getString(R.string.terms_text), ((TextView) scroll.getChildAt(0)).getText().toString());
	}
}
