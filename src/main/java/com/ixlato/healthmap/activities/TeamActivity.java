/*
 * Shows the team page from the project site inside a WebView, and logs a team-viewed event each
 * time the screen starts.
 */
package com.ixlato.healthmap.activities;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixlato.healthmap.Flurry;
import com.ixlato.healthmap.R;
import com.flurry.android.FlurryAgent;

public class TeamActivity extends BaseActivity {
	@InjectView(R.id.about_team_web_view)
	WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team);

		// Injection must come after setContentView, because webView is looked up in that layout
		// and used on the next line.
		ButterKnife.inject(this);

		webView.loadUrl("http://www.outbreakwatch.example/site/about/theteam");

	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Flurry.API_KEY);
		FlurryAgent.logEvent(Flurry.EVENT_TEAM_VIEWED);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FlurryAgent.onEndSession(this);
	}

}
