/*
 * Exposes the SQLite "favorites" table through content URIs. onCreate only builds the
 * DatabaseAdapter, and every operation calls open() before using its database. A URI decides the
 * filter in one of three ways: favorites/<n> filters on type = n, favorites/id/<n> filters on _id
 * = n, and anything else uses the caller's selection alone. Insert refuses names already stored.
 * Changes notify observers of the affected URI, which refreshes cursors returned by query.
 */
package com.ixlato.healthmap;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.ixlato.healthmap.model.DatabaseAdapter;

public class SettingsProvider extends ContentProvider {

	protected DatabaseAdapter dbAdapter;
	public static final String COMPANY = "healthmap";
	/**
	 * Evaluates to "com.ixlato.healthmap.settingsprovider" and must match the authority
	 * declared for this provider in the manifest.
	 */
	public static final String AUTHORITY = "com.ixlato." + COMPANY + "." + "settingsprovider";
	public static final String PATH_FAVORITES = "favorites";
	public static final Uri CONTENT_URI_FAVORITE = Uri.parse("content://" + AUTHORITY + "/" + PATH_FAVORITES);
	/**
	 * Append a row id to this URI to reach the favorites/id/<n> pattern.
	 */
	public static final Uri CONTENT_URI_FAVORITE_ID = Uri.parse("content://" + AUTHORITY + "/" + PATH_FAVORITES + "/id/");
	public static final int ALL_FAVORITES = 1;
	public static final int SINGLE_FAVORITE = 2;
	public static final int ID = 3;
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// The bare path maps to SINGLE_FAVORITE and favorites/# maps to ALL_FAVORITES. The number
		// in favorites/# is a type value, not a row id.
		uriMatcher.addURI(AUTHORITY, PATH_FAVORITES, SINGLE_FAVORITE);
		uriMatcher.addURI(AUTHORITY, PATH_FAVORITES + "/#", ALL_FAVORITES);
		uriMatcher.addURI(AUTHORITY, PATH_FAVORITES + "/id/#", ID);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String id;
		String type;
		dbAdapter.open();
		String where;
		String table = "favorites";
		// Field name for id.
		String id_name = "_id";
		// For favorites/3 with selection "name='x'", the where clause becomes type=3 AND
		// (name='x').
		switch (uriMatcher.match(uri)) {
		case ALL_FAVORITES:
			type = uri.getLastPathSegment();
			where = "type" + "=" + type
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
			break;
		// For favorites/id/7 the where clause becomes _id=7, plus any selection ANDed on.
		case ID:
			id = uri.getLastPathSegment();
			where = id_name + "=" + id
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
			break;
		// SINGLE_FAVORITE and unmatched URIs fall through to the raw selection.
		default:
			where = selection;
			break;
		}
		// SQLite returns a count of deleted rows only for a real where clause, so "1" deletes
		// everything and still yields the count.
		if (where == null) {
			where = "1";
		}
		int count = dbAdapter.database.delete(table, where, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// Only the ALL_FAVORITES and SINGLE_FAVORITE codes get a type; ID and unmatched URIs
		// return null.
		String ret = null;
		switch (uriMatcher.match(uri)) {
		case ALL_FAVORITES:
			ret = "vnd.android.cursor.dir/vnd.healthmap.favorites";
			break;
		case SINGLE_FAVORITE:
			ret = "vnd.android.cursor.item/vnd.healthmap.favorites";
			break;
		}
		return ret;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri ret = null;
		dbAdapter.open();
		String nullColumnHack = null;
		String table = "favorites";
		long rowId;
		// If the name is in the DB, it can't be added again.
		if (dbAdapter.nameExists(values.getAsString("name"), "name", table)) {
			// Row id -2 marks a duplicate name, for example .../favorites/-2, and no change is
			// notified.
			ret = ContentUris.withAppendedId(CONTENT_URI_FAVORITE, -2);
		} else {
			// SQLite returns -1 on failure; ret then stays null and nothing is notified.
			if ((rowId = dbAdapter.database.insert(table, nullColumnHack, values)) > -1) {
				ret = ContentUris.withAppendedId(CONTENT_URI_FAVORITE, rowId);
				getContext().getContentResolver().notifyChange(ret, null);
			}
		}
		return ret;
	}

	@Override
	public boolean onCreate() {
		// The database is not opened here; each operation opens it on demand.
		dbAdapter = new DatabaseAdapter(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String id;
		String type;
		dbAdapter.open();
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		String id_name = "_id";
		String where;
		// Same filters as delete, but a null where here returns every row.
		switch (uriMatcher.match(uri)) {
		case ALL_FAVORITES:
			type = uri.getLastPathSegment();
			where = "type" + "=" + type
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
			break;
		case ID:
			id = uri.getLastPathSegment();
			where = id_name + "=" + id
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
			break;
		default:
			where = selection;
			break;
		}
		queryBuilder.setTables("favorites");
		Cursor c = queryBuilder.query(dbAdapter.database, projection, where, selectionArgs, null, null, sortOrder);
		// Ties the cursor to the request URI, so a later notifyChange on that URI tells its
		// observers to refresh.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String id;
		dbAdapter.open();
		String where;
		// Only the ID pattern adds a filter here. For favorites/3 the type value is not applied,
		// and only the selection limits the rows.
		switch (uriMatcher.match(uri)) {
		case ID:
			id = uri.getLastPathSegment();
			where = "_id" + "=" + id
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
			break;
		default:
			where = selection;
			break;
		}
		int count = dbAdapter.database.
				update("favorites", values, where, selectionArgs);
		// Observers are notified even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

}
