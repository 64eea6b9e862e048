/*
 * Under Robolectric, checks that the database helper's upgrade step keeps rows already stored in
 * the favorites table.
 */
package com.ixlato.healthmap.model;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAdapterTest {

	@Test
	public void anUpgradeKeepsTheFavorites() {
		DatabaseAdapter adapter = new DatabaseAdapter(RuntimeEnvironment.getApplication());
		adapter.open();
		ContentValues values = new ContentValues();
		values.put(DatabaseAdapter.COLUMN_NAME, "Geneva");
		adapter.database.insert(DatabaseAdapter.TABLE_FAVORITES, null, values);
		// onUpgrade runs straight on the open database from VERSION to VERSION + 1, so the single
		// Geneva row inserted above must still be counted afterwards.
		adapter.dbHelper.onUpgrade(adapter.database, DatabaseAdapter.VERSION, DatabaseAdapter.VERSION + 1);
		assertEquals(1, DatabaseUtils.queryNumEntries(adapter.database, DatabaseAdapter.TABLE_FAVORITES));
	}
}
