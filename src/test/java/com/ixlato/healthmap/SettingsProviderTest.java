/*
 * Tests the favourites content provider on a fresh database for each test. Rows are inserted
 * through CONTENT_URI_FAVORITE and read back through the plain, per-type and per-id URIs, and each
 * row is listed as name:push flag in insertion order.
 */
package com.ixlato.healthmap;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.ixlato.healthmap.activities.SettingsActivity;
import com.ixlato.healthmap.model.Favorite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsProviderTest {

	private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

	private Uri insert(String name, int type) {
		// Every favourite gets the same second argument, so only the name and the type differ
		// between rows.
		return cr.insert(SettingsProvider.CONTENT_URI_FAVORITE, Favorite.createFavorite(name, "3", type).getContentValues());
	}

	/** "name:push" of each row the URI lists, in row order. */
	private List<String> rows(Uri uri) {
		List<String> rows = new ArrayList<String>();
		Cursor c = cr.query(uri, null, null, null, null);
		while (c.moveToNext()) {
			Favorite f = new Favorite(c);
			rows.add(f.getName() + ":" + f.getPushNotif());
		}
		c.close();
		return rows;
	}

	@Test
	public void aDuplicateNameAnswersMinusTwoAndInsertsNothing() {
		// Row ids start at 1 in the empty database.
		assertEquals(1, ContentUris.parseId(insert("Lima", 0)));
		// The name alone decides a duplicate: a different type still answers -2 and adds no row.
		assertEquals(-2, ContentUris.parseId(insert("Lima", 1)));
		assertEquals("[Lima:0]", rows(SettingsProvider.CONTENT_URI_FAVORITE).toString());
	}

	@Test
	public void aTypeUriListsOnlyThatType() {
		insert("Lima", 0);
		insert("Cholera", 1);
		insert("Dhaka", 0);
		// Type 0 rows are listed under URI_LOCATION and type 1 rows under URI_DISEASES.
		assertEquals("[Lima:0, Dhaka:0]", rows(SettingsActivity.URI_LOCATION).toString());
		assertEquals("[Cholera:0]", rows(SettingsActivity.URI_DISEASES).toString());
	}

	@Test
	public void anIdUriUpdatesAndDeletesOnlyThatRow() {
		Uri lima = ContentUris.withAppendedId(SettingsProvider.CONTENT_URI_FAVORITE_ID, ContentUris.parseId(insert("Lima", 0)));
		insert("Dhaka", 0);
		ContentValues push = new ContentValues();
		push.put("push_notif", 1);
		// An id URI touches exactly one row, so the count returned is 1.
		assertEquals(1, cr.update(lima, push, null, null));
		assertEquals("[Lima:1, Dhaka:0]", rows(SettingsProvider.CONTENT_URI_FAVORITE).toString());

		assertEquals(1, cr.delete(lima, null, null));
		assertEquals("[Dhaka:0]", rows(SettingsProvider.CONTENT_URI_FAVORITE).toString());
	}
}
