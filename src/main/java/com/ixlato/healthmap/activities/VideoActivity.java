/*
 * Plays a video from a fixed web address, starting as soon as the view is created, and reports
 * each viewing to analytics.
 */
package com.ixlato.healthmap.activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.ixlato.healthmap.Flurry;
import com.ixlato.healthmap.R;
import com.flurry.android.FlurryAgent;

/**
 * Plays the app's video from the same site as the team page.
 */
public class VideoActivity extends BaseActivity {
	private VideoView videoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video);

		videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setVideoURI(Uri.parse("http://www.outbreakwatch.example/site/about/video"));
		videoView.start();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each time the activity becomes visible, a session starts and a view is logged again;
		// onDestroy ends the session.
		FlurryAgent.onStartSession(this, Flurry.API_KEY);
		FlurryAgent.logEvent(Flurry.EVENT_VIDEO_VIEWED);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FlurryAgent.onEndSession(this);
	}

}
