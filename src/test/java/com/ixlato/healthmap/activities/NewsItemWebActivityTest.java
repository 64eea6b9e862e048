/*
 * Checks that the activity loads the link from its intent extra into its WebView, and that both
 * progress views show while a page loads and hide when it is done.
 */
package com.ixlato.healthmap.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixlato.healthmap.R;
import com.ixlato.healthmap.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsItemWebActivityTest extends ServerTestCase {

	@Test
	public void loadsTheLinkAndShowsProgressUntilThePageIsDone() {
		String link = "http://localhost:8089/page/n1";
		Intent intent = new Intent(context(), NewsItemWebActivity.class).putExtra("link", link);
		NewsItemWebActivity activity = Robolectric.buildActivity(NewsItemWebActivity.class, intent).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.web_view);
		// The shadow records the URL passed to loadUrl.
		assertEquals(link, shadowOf(webView).getLastLoadedUrl());

		View circle = activity.findViewById(R.id.top_view_progress);
		View bar = activity.findViewById(R.id.top_view_progress_bar);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// The activity's own client is called directly to play the start and end of a page load.
		client.onPageStarted(webView, link, null);
		assertEquals(View.VISIBLE, circle.getVisibility());
		assertEquals(View.VISIBLE, bar.getVisibility());
		client.onPageFinished(webView, link);
		assertEquals(View.GONE, circle.getVisibility());
		assertEquals(View.GONE, bar.getVisibility());
	}
}
