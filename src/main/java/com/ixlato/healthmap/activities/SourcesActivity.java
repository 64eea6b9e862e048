/*
 * Shows the sources layout under the shared top bar set up by BaseActivity, and reports its
 * viewing to Flurry: each onStart starts a session and logs a sources-viewed event, and onDestroy
 * ends the session.
 */
package com.ixlato.healthmap.activities;

import android.os.Bundle;

import com.ixlato.healthmap.Flurry;
import com.ixlato.healthmap.R;
import com.flurry.android.FlurryAgent;

public class SourcesActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sources);
		
		setupTopBar();
		
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this, Flurry.API_KEY);
		FlurryAgent.logEvent( Flurry.EVENT_SOURCES_VIEWED );
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	    FlurryAgent.onEndSession(this);
	}
	
}
