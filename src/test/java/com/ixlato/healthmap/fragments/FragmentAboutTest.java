/*
 * Checks the About tab, pager page 4: each button starts its screen, and that screen shows its
 * content. open() taps a button, idles, checks the class of the started intent and builds that
 * activity from the intent. logged() looks through the FlurryAgent log for a message ending with
 * the event name. open() reads the tabs field, so the test sets that field before any call to it.
 */
package com.ixlato.healthmap.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import com.ixlato.healthmap.R;
import com.ixlato.healthmap.ServerTestCase;
import com.ixlato.healthmap.activities.AwardsActivity;
import com.ixlato.healthmap.activities.SourcesActivity;
import com.ixlato.healthmap.activities.TabsActivityNew;
import com.ixlato.healthmap.activities.TeamActivity;
import com.ixlato.healthmap.activities.VideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

public class FragmentAboutTest extends ServerTestCase {

	private TabsActivityNew tabs;

	/** Taps the About tab's button and starts the screen it asks for. */
	private <T extends Activity> T open(int buttonId, Class<T> screen) {
		tabs.findViewById(buttonId).performClick();
		// The idle runs any click work posted to the main looper before the started intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(tabs).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Building from the captured intent passes on whatever extras the button put in it.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static boolean logged(String event) {
		// endsWith allows any prefix in the log message before the event name.
		return ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(l -> l.msg.endsWith(event));
	}

	@Test
	public void eachButtonOpensItsScreen() {
		tabs = Robolectric.buildActivity(TabsActivityNew.class).setup().get();
		((ViewPager) tabs.findViewById(R.id.tabs_activity_view_pager)).setCurrentItem(4);
		shadowOf(Looper.getMainLooper()).idle();

		WebView team = (WebView) open(R.id.about_btn_team, TeamActivity.class).findViewById(R.id.about_team_web_view);
		// Each web screen's WebView must have loaded its fixed page, read back through the
		// shadow's last loaded URL.
		assertEquals("http://www.outbreakwatch.example/site/about/theteam", shadowOf(team).getLastLoadedUrl());
		WebView awards = (WebView) open(R.id.about_btn_awards, AwardsActivity.class).findViewById(R.id.awards_web_view);
		assertEquals("http://www.press-site.example/site/about/press", shadowOf(awards).getLastLoadedUrl());

		VideoView video = (VideoView) open(R.id.about_video, VideoActivity.class).findViewById(R.id.video_view);
		assertEquals("http://www.outbreakwatch.example/site/about/video", shadowOf(video).getVideoURIString());
		// Opening the video screen must also log video_viewed.
		assertTrue(logged("video_viewed"));

		SourcesActivity sources = open(R.id.about_btn_sources, SourcesActivity.class);
		ArrayList<View> shown = new ArrayList<>();
		// Exactly one view in the window must show the whole sources text.
		sources.getWindow().getDecorView().findViewsWithText(shown, sources.getString(R.string.sources_text),
				View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, shown.size());
		assertTrue(logged("sources_viewed"));
	}
}
