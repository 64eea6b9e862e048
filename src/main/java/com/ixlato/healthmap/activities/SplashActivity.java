/*
 * Shows a portrait splash screen, starts GCM registration when the device has no registration id,
 * and makes sure a server-assigned device id is kept in shared preferences. If a positive id is
 * already stored, it waits one second and then opens TabsActivityNew. Otherwise a background task
 * asks the server for an id, stores it if positive, and shows a toast for two specific error
 * codes. Every path ends in splashDone, which posts a delayed message. The handler's response to
 * that message opens the tabs with a "launch" extra and finishes the splash.
 */
package com.ixlato.healthmap.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ixlato.healthmap.API;
import com.ixlato.healthmap.NoNetworkFoundException;
import com.ixlato.healthmap.R;
import com.ixlato.healthmap.model.Model;
import com.google.android.gcm.GCMRegistrar;

/**
 * This class acts as a simple splash screen and checks to see if device id has
 * been retrieved from the server.
 */
public class SplashActivity extends Activity 
{
	private SharedPreferences prefs;
	
	/**
	 * Delay in milliseconds given to sendMessageDelayed, so 1000 means one second.
	 */
	private final int TIME = 1000;
	private final int SPLASH_DONE = 0;
	
	/**
	 * The handler is created as the activity is constructed on the main thread, so its messages
	 * run on the UI thread, where starting an activity and finishing are allowed.
	 */
	private Handler splashHandler = new Handler()
	{
		@Override
		public void handleMessage( Message m )
		{
			if( m.what == SPLASH_DONE )
			{
				Intent i = new Intent(getApplicationContext(), TabsActivityNew.class );
				i.putExtra( "launch", true );
				startActivity(i);
				// Finishing removes the splash from the back stack, so pressing Back in the tabs
				// does not return here.
				SplashActivity.this.finish();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		setContentView(R.layout.splash);
		// An empty registration id means the device is not registered. Registration starts
		// asynchronously and is not waited for.
		if( GCMRegistrar.getRegistrationId( this ).equals( "" ) )
			GCMRegistrar.register( this, Model.GCM_SENDER_ID );
		
		prefs = getSharedPreferences( Model.PREFERENCES_KEY, MODE_PRIVATE );
		// The default of 0 means no id is stored. Only a positive stored id skips the server
		// request.
		int deviceId = prefs.getInt( Model.PREFERENCE_DEVICEID, 0 );
		if( deviceId > 0 )
		{
			splashDone();
		}
		else
		{
			new GetDeviceIdTask().execute();
		}
	}
	
	/**
	 * No matter what we finish the splash and go to Tabs
	 */
	private void splashDone()
	{
		Message m = new Message();
		m.what = SPLASH_DONE;
		splashHandler.sendMessageDelayed( m, TIME );
	}
	
	/**
	 * Get device id from server and handle errors if it doesn't get one.
	 */
	private class GetDeviceIdTask extends AsyncTask<Void, Void, Integer>
	{
		@Override
		protected Integer doInBackground(Void... params) 
		{
			// If a NoNetworkFoundException is thrown, id stays 0, so onPostExecute stores nothing
			// and shows neither server toast.
			int id = 0;
			try 
			{
				id = API.getInstance(SplashActivity.this).getDeviceId();
			} 
			catch (NoNetworkFoundException e) 
			{
				e.displayToast();
			}
			return id;
		}
		
		@Override
		protected void onPostExecute( Integer result )
		{
			// Example: a result of 57 is saved, -3 shows the retrieval toast, -2 shows the server
			// error toast, and 0 or any other negative value shows nothing. In every case
			// splashDone still runs.
			if( result > 0 )
				prefs.edit().putInt( Model.PREFERENCE_DEVICEID, result ).commit();
			else if( result == -3 )
				Toast.makeText( getApplicationContext(), "Error retrieving ID from server. Please try again.", Toast.LENGTH_SHORT ).show();
			else if ( result == -2 )
				Toast.makeText( getApplicationContext(), "Server error occured", Toast.LENGTH_SHORT ).show();
			splashDone();
		}
	}
}
