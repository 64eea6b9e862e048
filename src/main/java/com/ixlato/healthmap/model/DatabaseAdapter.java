/*
 * Defines the SQLite schema for a single favorites table and opens it through a nested
 * SQLiteOpenHelper. Favorite writes rows using the COLUMN constants and reads them back by the
 * INDEX positions, so both must follow the column order in CREATE_FAVORITES. Callers construct the
 * adapter, call open() to fill the public database field, then run queries such as nameExists.
 * close() releases the connection through the helper, and a later open() reopens it.
 */
package com.ixlato.healthmap.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseAdapter 
{
	
	// Change order and columns here and in favorite
	
	private Context context;
		
	/**
	 * Created once per adapter; getWritableDatabase on it creates the file on first use.
	 */
	protected DBOpenHandler dbHelper;
	/**
	 * Null until open() runs; nameExists reads it directly.
	 */
	public SQLiteDatabase database;
	
	public DatabaseAdapter(Context c)
	{
		context = c;
		dbHelper = new DBOpenHandler(context);
	}
	
	public static final String TAG = "DatabaseAdapter";

	// Database name and Version
	public static final String NAME = "hm.db";
	/**
	 * Passed to the helper; raising it makes onUpgrade run on a database created with a lower
	 * number.
	 */
	public static final int VERSION = 1;
	
	// Database tables
	public static final String TABLE_FAVORITES = "favorites";
	
	// Database fields
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_FAV_ID = "fav_id";
	public static final String COLUMN_NAME = "name";	
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_EMAIL_NOTIF = "email_notif";
	public static final String COLUMN_PUSH_NOTIF = "push_notif";
	/**
	 * Favorite.getContentValues does not write this column, and Favorite(Cursor) treats only a
	 * stored 1 as changed.
	 */
	public static final String COLUMN_CHANGED = "changed";
	
	// Database fields indexes
	public static final int INDEX_ID = 0;
	/**
	 * Positions in CREATE_FAVORITES order (_id, name, type, email_notif, push_notif, fav_id,
	 * changed), so they hold only for cursors that select every column in table order, such as
	 * SELECT *.
	 */
	public static final int INDEX_NAME = 1;
	public static final int INDEX_TYPE = 2;
	public static final int INDEX_EMAIL_NOTIF = 3;
	public static final int INDEX_PUSH_NOTIF = 4;
	public static final int INDEX_FAV_ID = 5;
	public static final int INDEX_CHANGED = 6;
	
	// Table creation syntax
	private static final String CREATE_FAVORITES = 
			"create table if not exists " + TABLE_FAVORITES + 
			"( " + COLUMN_ID + " integer primary key autoincrement, " + 
			COLUMN_NAME + " text, " +
			COLUMN_TYPE + " integer, " +
			COLUMN_EMAIL_NOTIF + " integer, " +
			COLUMN_PUSH_NOTIF + " integer, " +
			COLUMN_FAV_ID + " integer, " +
			COLUMN_CHANGED + " integer)";
	
	protected static class DBOpenHandler extends SQLiteOpenHelper 
	{
		protected DBOpenHandler(Context context) 
		{
		    // The null argument selects the default cursor factory.
		    super(context, NAME, null, VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			Log.d(TAG, "DB: " + CREATE_FAVORITES);
			// Runs only when the database file does not yet exist.
			db.execSQL(CREATE_FAVORITES);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			Log.d(TAG, "DatabaseAdapter" + 	"Upgrading tag from " + oldVersion + " to "
					+ newVersion);
			// Runs CREATE_FAVORITES again, which keeps an existing table and its favorites.
			onCreate(db);
		}
	}
	
	public void open()
	{
		// Reuses an open connection, and reopens one after close().
		if( database == null || !database.isOpen() )
		{
			database = dbHelper.getWritableDatabase();
		}
	}
	
	public void close()
	{
		if( database.isOpen() )
		{
			dbHelper.close();
		}
	}
	
	/**
	 * Counts rows whose field equals name and returns whether there is at least one; call open()
	 * first. Only name is bound as an argument, while table and field are pasted into the SQL
	 * text. The name + "" step turns a null name into the text "null", so a null name matches rows
	 * holding that literal text. COUNT(*) always yields one row, so moveToFirst succeeds and an
	 * absent name gives 0.
	 */
	public boolean nameExists(String name, String field, String table)
	{
		String sql = "SELECT COUNT(*) FROM " + table + " WHERE " + field + " = ?";
	    String[] args = { name + "" };
	    Cursor cursor = database.rawQuery(sql, args);
	    cursor.moveToFirst();
	    int count = cursor.getInt(0);
	    cursor.close();
	    return count > 0;
	}
}
