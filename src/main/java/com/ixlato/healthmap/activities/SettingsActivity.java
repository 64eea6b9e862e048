/*
 * Lets the user manage two favorite lists, locations and diseases, stored through
 * SettingsProvider, plus a notifications switch and an email field kept in shared preferences. Two
 * cursor loaders, whose ids are TYPE_LOCATION and TYPE_DISEASE, query a type-specific provider
 * URI. Each load result is copied into an in-memory Favorite list and drawn as FavoriteLayout
 * rows. Favorites picked in AddFavoriteDialogFragment are inserted by a background task, which
 * then notifies that type's URI so its loader reloads. Each time the activity pauses, the email is
 * saved and another background task sends the notification flag, the current location and both
 * favorite lists to the server.
 */
package com.ixlato.healthmap.activities;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixlato.healthmap.API;
import com.ixlato.healthmap.LocationUtils;
import com.ixlato.healthmap.NoNetworkFoundException;
import com.ixlato.healthmap.R;
import com.ixlato.healthmap.SettingsProvider;
import com.ixlato.healthmap.model.Favorite;
import com.ixlato.healthmap.model.Model;
import com.ixlato.healthmap.widget.FavoriteLayout;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This activity shows all the settings that a customer can change in the application.
 * This includes selecting locations, diseases to track, notifications to toggle,
 * and an email address.
 */
public class SettingsActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>
{	
	private static final String TAG = "SettingsActivity";
	
	private Map<String, String> diseaseMap;
	private Map<String, String> locationMap;
	
	private ContentResolver cr;
	private LoaderManager mLoaderManager;
	
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	
	private EditText emailField;
	
	
	private ImageView addLocationButton;
	private ImageView addDiseaseButton;

	private ToggleButton notificationsToggle;
	
	private LinearLayout locationsLayout;
	private LinearLayout diseasesLayout;
	
	private Cursor locationsCursor;
	private Cursor diseasesCursor;
	
	private List<Favorite> diseasesFavorites;
	private List<Favorite> locationsFavorites;
	
	private List<String> listLocations;
	private List<String> listDiseases;
	
	/**
	 * Mirrors the notifications preference. SendChangesTask reads it on a background thread when
	 * it builds the server request.
	 */
	private boolean isActive;
	
	private boolean makeApiCall;
	
	private int retryCount;
	private final int MAX_RETRY_COUNT = 5;
	
	/**
	 * The same two values are used as loader ids, as the Favorite type, and as the id appended to
	 * the provider URI.
	 */
	public static final int TYPE_LOCATION=0;
	public static final int TYPE_DISEASE=1;
	
	/**
	 * Each URI is CONTENT_URI_FAVORITE with the type appended as its last path segment, so
	 * locations end in /0 and diseases end in /1.
	 */
	public static final Uri URI_LOCATION = ContentUris.withAppendedId( SettingsProvider.CONTENT_URI_FAVORITE, SettingsActivity.TYPE_LOCATION );
	public static final Uri URI_DISEASES = ContentUris.withAppendedId( SettingsProvider.CONTENT_URI_FAVORITE, SettingsActivity.TYPE_DISEASE );
	
	public ListItemSelected locationSelectedListener;
	public ListItemSelected diseaseSelectedListener;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);
		addLocationButton = (ImageView)findViewById( R.id.settings_add_locations );
		addDiseaseButton = (ImageView)findViewById( R.id.settings_add_diseases );
		
		locationsLayout = (LinearLayout)findViewById( R.id.settings_layout_locations );
		diseasesLayout = (LinearLayout)findViewById( R.id.settings_layout_diseases );
		
		notificationsToggle = (ToggleButton)findViewById( R.id.settings_notif_toggles );
		emailField = (EditText)findViewById( R.id.settings_email_field );
		
		cr = getContentResolver(); 

		mLoaderManager = getSupportLoaderManager();
		prefs = getSharedPreferences(Model.PREFERENCES_KEY, Context.MODE_PRIVATE);
		editor = prefs.edit();
		
		// On the first creation, a "current location" entry is queued for insertion. The flag is
		// committed right after the task starts, so later creations skip this block whatever the
		// insert's outcome.
		boolean favoritesAdded = prefs.getBoolean(Model.PREFERENCES_FAVORITES_ADDED, false);
		if( favoritesAdded == false )
		{
			// Id "0" with TYPE_LOCATION marks the default location entry.
			Favorite fav = Favorite.createFavorite( getString( R.string.settings_current_location ),"0", TYPE_LOCATION );
			new InsertFavoriteTask().execute( fav );
			editor.putBoolean( Model.PREFERENCES_FAVORITES_ADDED, true ).commit();
		}

		addLocationButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// The type passed to the dialog decides which list it offers. Its listener passes
				// back name, id and type, and these are inserted in the background.
				AddFavoriteDialogFragment f = AddFavoriteDialogFragment.newInstance( SettingsActivity.TYPE_LOCATION );
				f.setItemSelectedListener( new AddFavoriteDialogFragment.ItemSelectedListener()
				{
					@Override
					public void itemSelected( String name, String id, int type )
					{
						Favorite fav = Favorite.createFavorite( name, id, type );
						new InsertFavoriteTask().execute( fav );
					}
				});
				getSupportFragmentManager().beginTransaction().add( f, "test" ).commit();
			}
		});

		addDiseaseButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				AddFavoriteDialogFragment f = AddFavoriteDialogFragment.newInstance( SettingsActivity.TYPE_DISEASE );
				f.setItemSelectedListener( new AddFavoriteDialogFragment.ItemSelectedListener()
				{
					@Override
					public void itemSelected( String name, String id, int type )
					{
						Favorite fav = Favorite.createFavorite( name, id, type );
						new InsertFavoriteTask().execute( fav );
					}
				});
				getSupportFragmentManager().beginTransaction().add( f, "test" ).commit();
			}
		});

		
		isActive = prefs.getBoolean( Model.PREFERENCES_NOTIFICATIONS, false );
		notificationsToggle.setChecked( isActive );
		// Toggling the switch writes the preference at once and updates isActive, so the next
		// pause sends the new state to the server.
		notificationsToggle.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) 
			{
				prefs.edit().putBoolean( Model.PREFERENCES_NOTIFICATIONS, isChecked ).commit();
				isActive = isChecked;
				makeApiCall=true;				
			}
		});
		// The email is restored here and saved only in onPause.
		emailField.setText( prefs.getString( Model.PREFERENCES_EMAIL, "" ) );
		
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// initLoader reuses an existing loader with the same id, so calling it on every start does
		// not create duplicates. The first call for each id goes through onCreateLoader.
		mLoaderManager.initLoader( TYPE_LOCATION, null, this );
		mLoaderManager.initLoader( TYPE_DISEASE, null, this );
	}
	
	@Override 
	public void onPause()
	{
		super.onPause();
		prefs.edit().putString( Model.PREFERENCES_EMAIL, emailField.getText().toString() ).commit();
		// The settings are sent on every pause, whether or not anything changed. The favorite
		// lists are still null if their loaders have not yet delivered.
		new SendChangesTask().execute();
	}
	
	/**
	 * This task sends the settings to the server in the background
	 *
	 */
	private class SendChangesTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params) 
		{
			// Make sure the model is initialized with the application context
			Model.getInstance( getApplicationContext() );
			// When no location is available, the coordinates are sent as null. Otherwise they are
			// sent as a two-element array of latitude and longitude.
			Location location = LocationUtils.getLocation( getApplicationContext() );
			
			try 
			{
				API.getInstance( getApplicationContext() ).settingsRequest(
						Model.getDeviceId(), 
						GCMRegistrar.getRegistrationId( getApplicationContext() ), 
						isActive, 
						location == null ? null : new float[]{ (float) location.getLatitude(), (float) location.getLongitude() },
						diseasesFavorites,
						locationsFavorites );
			} 
			catch (NoNetworkFoundException e1)
			{
				e1.displayToast();
			}
			return null;
		}
	}

	/**
	 * Gives the last row of the chosen list the bottom background. The layout must have at least
	 * one child, because with zero children the index would be -1. populateFromCursor calls this
	 * only when rows exist. For example, with 3 rows the child at index 2 is styled.
	 */
	private void setBottomDrawable( int type )
	{
		int childCount = 0;
		switch( type )
		{
			case TYPE_LOCATION:
				childCount = locationsLayout.getChildCount();
				locationsLayout.getChildAt(childCount-1).setBackgroundResource( R.drawable.bd_graph_bottom );
				break;
			case TYPE_DISEASE:
				childCount = diseasesLayout.getChildCount();
				diseasesLayout.getChildAt(childCount-1).setBackgroundResource( R.drawable.bd_graph_bottom );
				break;
			default:
				break;
		}
	}
	
	private void clearFavorites( int type )
	{
		switch( type )
		{
			case TYPE_LOCATION:
				locationsLayout.removeAllViews();
				break;
			case TYPE_DISEASE:
				diseasesLayout.removeAllViews();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Reads every row from the first to the last into a Favorite list, then returns the cursor to
	 * where it was, so populateFromCursor can walk the same rows again. An empty cursor gives an
	 * empty list.
	 */
	private List<Favorite> buildFavoritesFromCursor( Cursor c )
	{
		int originalPos = c.getPosition();
		List<Favorite> favs = new ArrayList<Favorite>();
		
		c.moveToFirst();
		while( c.isAfterLast() == false )
		{
			favs.add( new Favorite(c) );
			c.moveToNext();
		}
		c.moveToPosition( originalPos );
		return favs;
	}
	
	/**
	 * Expects the cursor to be on its first row and rebuilds the rows from scratch, so each reload
	 * replaces the old rows instead of adding to them.
	 */
	private void populateFromCursor( Cursor c, int type )
	{
		if( c != null )
		{
			clearFavorites( type );
			while( c.isAfterLast() == false  )
			{
				Favorite favorite = new Favorite(c);
				FavoriteLayout favoriteLayout = new FavoriteLayout( this, favorite );
				favoriteLayout.setGravity( Gravity.CENTER_VERTICAL );
				switch( type )
				{
					case TYPE_LOCATION:
						locationsLayout.addView( favoriteLayout );
						break;
					case TYPE_DISEASE:
						diseasesLayout.addView( favoriteLayout );
						break;
					default:
						break;
				}
				c.moveToNext();
			}
			if( c.getCount() > 0 )
				setBottomDrawable(type);
		}
	}
	
	@Override
	public Loader<Cursor> onCreateLoader( int id, Bundle bundle )
	{
		// An unknown id leaves the loader null.
		Loader<Cursor> loader = null;
		switch( id )
		{
			case TYPE_LOCATION:
				loader = new CursorLoader( this, 
						URI_LOCATION,
						null, null, null, null );
				break;
			case TYPE_DISEASE:
				loader = new CursorLoader( this,
						URI_DISEASES,
						null,null,null,null);
				break;
			default:
				break;
		}
		return loader;
	}

	@Override
	public void onLoadFinished( Loader<Cursor> loader, Cursor c )
	{
		// Positions the cursor at the first row. buildFavoritesFromCursor restores that position,
		// and populateFromCursor then iterates from it. The list must therefore be built before
		// the rows are populated.
		c.moveToFirst();
		switch( loader.getId() )
		{
			case TYPE_LOCATION:
				locationsFavorites = buildFavoritesFromCursor(c);
				break;
			case TYPE_DISEASE:
				diseasesFavorites = buildFavoritesFromCursor(c);
				break;
			default:
				break;
		}
		populateFromCursor( c, loader.getId() );
	}

	@Override
	public void onLoaderReset( Loader<Cursor> loader )
	{
		switch( loader.getId() )
		{
			case TYPE_LOCATION:
				break;
			case TYPE_DISEASE:
				break;
			default:
				break;
		}
	}



	public List<String> getListLocations()
	{
		return listLocations;
	}

	public void setListLocations(List<String> listLocations)
	{
		this.listLocations = listLocations;
	}

	public List<String> getListDiseases()
	{
		return listDiseases;
	}

	public void setListDiseases(List<String> listDiseases)
	{
		this.listDiseases = listDiseases;
	}

	public Map<String, String> getLocationMap()
	{
		return locationMap;
	}

	public void setLocationMap(Map<String, String> locationMap)
	{
		this.locationMap = locationMap;
	}

	public Map<String, String> getDiseaseMap()
	{
		return diseaseMap;
	}

	public void setDiseaseMap(Map<String, String> diseaseMap)
	{
		this.diseaseMap = diseaseMap;
	}
	
	/**
	 * Inserts one favorite off the main thread and returns the last path segment of the URI that
	 * comes back as an id string, or null when the insert returns no URI. onPostExecute then
	 * triggers a reload and shows a toast. A null result shows the failure message, "-2" shows the
	 * already-exists message, and any other id shows the added message.
	 */
	private class InsertFavoriteTask extends AsyncTask<Favorite, Void, String>
	{
		private Favorite fav;
		@Override
		protected String doInBackground( Favorite... params )
		{
			String id = null;
			fav = params[0];
			// The favorite is marked as changed before its content values are built for the
			// insert.
			fav.setChanged(true);
			Uri uri = cr.insert( SettingsProvider.CONTENT_URI_FAVORITE,  fav.getContentValues() );
			if( uri != null )
			{
				id = uri.getLastPathSegment();
			}
			else
			{
				if( !makeApiCall )
				{
					makeApiCall = true;
				}
			}
			return id;
		}
		
		@Override
		protected void onPostExecute( String result )
		{
			// Only the URI of the inserted favorite's type is notified, so only that list's loader
			// reloads. This happens whether the insert failed, found a duplicate, or succeeded.
			if( mLoaderManager != null )
			{
				if( fav.getType() == SettingsActivity.TYPE_DISEASE )
					cr.notifyChange( SettingsActivity.URI_DISEASES, null );
				else
					cr.notifyChange( SettingsActivity.URI_LOCATION, null );
				
			}
			if( result == null )
			{
				displayToast( R.string.settings_toast_fail );
			}
			else if( result.equals("-2") )
			{
				displayToast( R.string.settings_toast_exists );
			}
			else
			{
				displayToast( R.string.settings_toast_added );
			}
		}
		
		private void displayToast( int res )
		{
			// fav is assigned in doInBackground, which runs before onPostExecute, so its name is
			// available as the format argument for the message.
			Toast.makeText( SettingsActivity.this, getResources().getString(res,fav.getName()), Toast.LENGTH_SHORT ).show();

		}
	}
	
	public interface ListItemSelected
	{
		public void listItemSelected( String name, String value );
	}
}
