/*
 * Collects static helpers for the app: preference keys, a device id cached from SharedPreferences,
 * date formatting, image download and bitmap scaling, conversion of favorites to and from JSON,
 * and cursor logging. The singleton instance holds no fields. getInstance and setContext only
 * store the Context that getDeviceId reads, so one of them must run before getDeviceId. Favorites
 * pass through here as a JSONArray built from each Favorite's JSON mirror, or they are parsed back
 * from a string with the Favorite JSON constructor.
 */
package com.ixlato.healthmap.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.util.Log;

import com.ixlato.healthmap.activities.SettingsActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Model
{
	public static final String PREFERENCES_GCM_REGISTRATION_ID = "gcm_reg_id";
	public static final String PREFERENCES_EMAIL = "email";
	public static final String PREFERENCES_NOTIFICATIONS = "notifications";
	public static final String PREFERENCES_FAVORITES_ADDED = "favorites_added";
	public static final String PREFERENCES_FAVORITES_LOCATIONS = "favorites_locations";
	public static final String PREFERENCES_FAVORITES_DISEASES = "favorites_DISEASES";
	public static final String PREFERENCES_KEY = "HealthMap_Prefs";
	public static final String PREFERENCE_DEVICEID = "device_id";
	
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	private static Model singleton;
	/**
	 * Replaced by each setContext or getInstance call, so the most recent caller's context is
	 * used.
	 */
	private static Context context;
	private static int deviceId;
	
	public static void setContext(Context c)
	{
		context = c;
	}
	
	public static Model getInstance(Context c)
	{
		context = c;
		if( singleton == null )
			singleton = new Model();
		return singleton;
	}
	
	public static int getDeviceId()
	{
		// 0 also means not loaded yet, so a missing key or a stored 0 makes every call read the
		// preferences again.
		if(deviceId == 0)
			deviceId = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE).getInt(PREFERENCE_DEVICEID, 0);
		return deviceId;
	}
	
	/**
	 * Parses the "yyyy-MM-dd HH:mm:ss" form and returns the medium date and short time in the
	 * default locale, joined by " at ". Returns null when parsing fails.
	 */
	public static String formatDate( String date )
	{
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date convertedDate;
		String toReturn = null;
		try 
		{
			convertedDate = formatter.parse(date);
			String createdAt = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM).format(convertedDate);
			String createdTime = SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(convertedDate);
			toReturn = createdAt + " at " + createdTime;
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		
		return toReturn;
	}
	
	public static String formatDateToNumbers( String date )
	{
		// The input carries no time of day, so the time part of the result shows midnight. Returns
		// null when parsing fails.
		DateFormat formatter = new SimpleDateFormat("MM/dd/yyy");
		Date convertedDate;
		String toReturn = null;
		try 
		{
			convertedDate = formatter.parse(date);
			String createdAt = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM).format(convertedDate);
			String createdTime = SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(convertedDate);
			toReturn = createdAt + " at " + createdTime;
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		
		return toReturn;
	}
	
	/**
	 * Throws IOException when the connection, either 10-second timeout, or the read fails. The
	 * whole body is held in memory, and the result is null when BitmapFactory cannot decode the
	 * bytes.
	 */
	public static Bitmap downloadImage(String urlAddress) throws IOException
	{
		URL url = new URL(urlAddress);
		
	    HttpURLConnection conn= (HttpURLConnection) url.openConnection();           
	    conn.setDoInput(true);
	    conn.setConnectTimeout(10*1000); //10 seconds
	    conn.setReadTimeout(10*1000); //10 seconds
	    conn.connect();
	    
	    // The body is read through conn, so the URL is fetched once and both timeouts cover it.
	    InputStream is = new BufferedInputStream(conn.getInputStream(), 5 * 1000);
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    BufferedOutputStream bos = new BufferedOutputStream(baos);
	    try {
	        copy(is, bos);
	    } finally {
	        is.close();
	        conn.disconnect();
	    }
	    // Pushes any bytes still in the BufferedOutputStream into baos; without it, up to its
	    // 8192-byte buffer would be missing from imageData.
	    bos.flush();

	    byte[] imageData = baos.toByteArray();
	    
	    return BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
	}

	/**
	 * Copies in 256-byte chunks until read returns -1, and closes neither stream.
	 */
	private static void copy(InputStream is, OutputStream os) throws IOException
	{
	  byte [] buf = new byte [256];
	  for ( int n; 0 <= (n = is.read(buf)); ) {
	    os.write(buf, 0, n);
	  }
	}
	

	/**
	 * Scales each axis on its own, so the aspect ratio changes unless the ratios match. Note the
	 * parameter order is height, then width. For example, a 200x100 bitmap with toHeight 50 and
	 * toWidth 50 gets scaleWidth 0.25 and scaleHeight 0.5, giving 50x50.
	 */
	public static Bitmap maxHeightResourceToBitmap(Bitmap bmp, int toHeight, int toWidth)
	{
	    int width = bmp.getWidth();
	    int height = bmp.getHeight();
	    float scaleHeight = (float) toHeight / height;
	    float scaleWidth = (float) toWidth / width;
	    Matrix matrix = new Matrix();
	    // resize the bit map
	    // If the picture is going to be stretched to a width/height, scale by
	    // both and stretch.
	    matrix.postScale(scaleWidth, scaleHeight);

	    // recreate the new Bitmap
	    return Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
	}
	
	public static Bitmap filePathToBitmap(int minDimension, String filePath)
	{
		Bitmap bitmap = null;
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inJustDecodeBounds = true;
		bitmap = BitmapFactory.decodeFile(filePath, bfo);
		
		// The first decode only fills outWidth and outHeight. For example, 1000x800 with
		// minDimension 200 halves to 500x400 (pow 2), then to 250x200 (pow 3), then stops because
		// 125 < 200. That gives inSampleSize 4 and a bitmap of about 250x200.
		int pow = 1;
		int width = bfo.outWidth;
		int height = bfo.outHeight;
		
		// Get smallest power of two that is still smaller similar to the minDimension
		while( width/2 >= minDimension && height/2 >= minDimension )
		{
			width /= 2;
			height /= 2;
			pow++;
		}
		
		bfo.inJustDecodeBounds = false;
		// Each halving doubles the sample size: pow 1 keeps the full size, pow 3 takes a quarter of
		// each side.
		bfo.inSampleSize = 1 << (pow - 1);
		bitmap = BitmapFactory.decodeFile(filePath, bfo);
		return bitmap;
	}
	
	/**
	 * Needs two streams over the same data because the bounds pass consumes stream1, which is
	 * closed here. stream2 is left open for the caller. A sample size of 4 decodes at a quarter of
	 * each side, so 2000x1600 becomes 500x400.
	 */
	public static Bitmap streamToBitmap(int minDimension, InputStream stream1, InputStream stream2)
	{
		Bitmap bitmap = null;
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inJustDecodeBounds = true;
		bitmap = BitmapFactory.decodeStream(stream1, null, bfo);
		try 
		{
			stream1.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}

		bfo.inJustDecodeBounds = false;
		bfo.inSampleSize = 4;
		bitmap = BitmapFactory.decodeStream(stream2, null, bfo);
		return bitmap;
	}
	
	public static void launchSettings(Activity activity)
	{
		Intent i = new Intent(activity, SettingsActivity.class);
		// If SettingsActivity is already in the task, the activities above it are finished instead
		// of stacking a new copy.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(i);
	}
	
	/**
	 * getJson creates each favorite's mirror if it is absent, so the array holds the same objects
	 * the setters update.
	 */
	public static JSONArray constructFavoritesArray(List<Favorite> favorites)
	{
		JSONArray a = new JSONArray();
		for( Favorite f : favorites )
		{
			a.put(f.getJson());
		}
		return a;
	}
	
	/**
	 * A malformed string or a non-object entry stops parsing, and the favorites read so far are
	 * returned.
	 */
	public static List<Favorite> constructFavoritesList(String s)
	{
		List<Favorite> favorites = new ArrayList<Favorite>();
		JSONArray arr;
		try 
		{
			arr = new JSONArray(s);
			for( int x = 0; x < arr.length(); x++ )
			{
				JSONObject o = arr.getJSONObject(x);
				favorites.add(new Favorite(o));
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return favorites;
	}
	

	public static boolean isHoneycombOrGreater()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
	
	/**
	 * Cursor.getType exists only from Honeycomb on, hence the version guard. Columns of blob type
	 * are logged with no value.
	 */
	@SuppressLint("NewApi")
	public static void outputCursor(Cursor c, String tag, boolean printOutAndReset)
	{
		if( !isHoneycombOrGreater() )
		{
			Log.d(tag, "Cursor Output. Trying to output cursor on device that is not above Honeycomb. Device version: " + Build.VERSION.SDK_INT);
			return;
		}
		
		if( c == null )
		{
			Log.d(tag, "Cursor Output. The given cursor is null.");
			return;
		}
		// Restored at the end so the caller's cursor position is unchanged. When printOutAndReset
		// is false, printing starts from the current row.
		int oldPosition = c.getPosition();
		if( printOutAndReset )
		{
			c.moveToFirst();
		}
		
		
		int max = c.getCount();
		int count = 0;
		int columnCount = 0;
		String[] columns = c.getColumnNames();
		
		// The count <= max check caps the loop at max + 1 passes even if isAfterLast never turns
		// true.
		while( !c.isAfterLast() && count <= max )
		{
			columnCount = c.getColumnCount();
			for( int i = 0; i < columnCount; i++ )
			{
				int type = c.getType(i);
				
				String message = "Cursor Output. Column name: " + columns[i] + "; value = ";
				if( type == Cursor.FIELD_TYPE_FLOAT )
				{
					message += c.getFloat(i);
				}
				else if( type == Cursor.FIELD_TYPE_INTEGER )
				{
					message += c.getInt(i);
				}
				else if( type == Cursor.FIELD_TYPE_STRING )
				{
					message += c.getString(i);
				}
				else if( type == Cursor.FIELD_TYPE_NULL )
				{
					message += "null";
				}
				
				
				Log.d(tag, message);
			}
			Log.d(tag, "Cursor Output. ________________________________________");
			count++;
			c.moveToNext();
		}

		c.moveToPosition(oldPosition);
	}
	
	/**
	 * Returns null when no registration id has been stored.
	 */
	public static final String getGCMRegistrationId(Context context)
	{
		final SharedPreferences prefs = context.getSharedPreferences(Model.PREFERENCES_KEY, Context.MODE_PRIVATE);
		String registrationId = prefs.getString(Model.PREFERENCES_GCM_REGISTRATION_ID, null);
		return registrationId;
	}
}
