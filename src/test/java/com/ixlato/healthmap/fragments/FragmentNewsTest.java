/*
 * Checks the news tab, pager page 3, against the fake server. The list must hold 5 rows, with the
 * newest item's image alone in row 0 and text rows below it. Taps must open each item's link, and
 * a pull to refresh must work both with the server up and with it down. logged() matches a
 * FlurryAgent message exactly equal to "logEvent " plus the event. The single test runs in order,
 * and each step relies on the list and the server state left by the step before.
 */
package com.ixlato.healthmap.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlato.healthmap.R;
import com.ixlato.healthmap.ServerTestCase;
import com.ixlato.healthmap.activities.NewsItemWebActivity;
import com.ixlato.healthmap.activities.TabsActivityNew;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class FragmentNewsTest extends ServerTestCase {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static boolean logged(String event) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
			// An exact match, so an event whose name only starts with the one asked for does not
			// count.
			if (item.msg.equals("logEvent " + event)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void newsTabListsTheServersNewsOpensLinksAndRefreshes() throws Exception {
		TabsActivityNew tabs = Robolectric.buildActivity(TabsActivityNew.class).setup().get();
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.tabs_activity_view_pager);
		pager.setCurrentItem(3);
		final ListView list = (ListView) tabs.findViewById(R.id.news_list);
		// Five rows: the image row plus four text rows, whose titles are checked below.
		waitFor(() -> list.getAdapter().getCount() == 5);

		// row 0: the newest item's image, loaded by Picasso
		View row0 = list.getAdapter().getView(0, null, list);
		final ImageView image = (ImageView) row0.findViewById(R.id.list_item_news_image);
		waitFor(() -> {
			// Advancing 250 ms per poll lets the image loader's posted callbacks run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			return image.getDrawable() instanceof BitmapDrawable;
		});
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// The served image is 64 by 40, and the progress spinner is gone once it has loaded.
		assertEquals(64, bitmap.getWidth());
		assertEquals(40, bitmap.getHeight());
		assertEquals(View.GONE, row0.findViewById(R.id.list_item_news_progress).getVisibility());

		// then the text rows, newest first; row 1 is the first item without its image, its body cut
		View row1 = list.getAdapter().getView(1, null, list);
		assertEquals("Measles cases rise across Europe", text(row1, R.id.list_item_news_title));
		assertEquals("Several European countries report more measles cases this winter than in the whole of last year."
				+ " Health officials urge parents to...", text(row1, R.id.list_item_news_body));
		assertEquals(View.GONE, row1.findViewById(R.id.list_item_news_image).getVisibility());
		// Only the date prefix is checked, since the time part depends on formatting.
		assertTrue(text(row1, R.id.list_item_news_created).startsWith("Mar 12, 2015"));
		String[] titles = {"Dengue season starts early in South Asia", "Rabies warning for hikers in the Alps",
				"Cholera vaccination campaign in Kenya"};
		for (int i = 0; i < titles.length; i++) {
			// Rows 2 to 4 carry the next three items, at row index i + 2.
			assertEquals(titles[i], text(list.getAdapter().getView(i + 2, null, list), R.id.list_item_news_title));
		}

		// tapping row 2 opens that item's page, tapping the image row the first item's
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent web = shadowOf(tabs).getNextStartedActivity();
		assertEquals(NewsItemWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://localhost:8089/page/n2", web.getStringExtra("link"));
		list.performItemClick(row0, 0, 0);
		assertEquals("http://localhost:8089/page/n1", shadowOf(tabs).getNextStartedActivity().getStringExtra("link"));

		// a pull to refresh fetches again and stops its spinner when done
		FragmentNews news = (FragmentNews) tabs.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.tabs_activity_view_pager + ":3");
		final SwipeRefreshLayout swipe = (SwipeRefreshLayout) tabs.findViewById(R.id.swipe_refresh_layout);
		// The added item is newer than the rest and reuses the n1 link.
		server.addNews(new JSONObject().put("title", "Flu vaccine ready").put("body", "The new vaccine ships.")
				.put("created", "2015-03-13 09:00:00").put("link", "http://localhost:8089/page/n1"));
		news.onRefresh();
		assertTrue(logged("news_pull_down"));
		// onRefresh turns the spinner on before the fetch returns, so this check comes before the
		// wait.
		assertTrue(swipe.isRefreshing());
		waitFor(() -> !swipe.isRefreshing());
		// the newest item has no image now, so the shown list lays out its top row as text
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("Flu vaccine ready", text(list.getChildAt(0), R.id.list_item_news_title));

		// with the server down a pull to refresh says so and stops its spinner
		server.stop();
		// The reset makes the wait see only the toast from this refresh.
		ShadowToast.reset();
		news.onRefresh();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(tabs.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		waitFor(() -> !swipe.isRefreshing());
	}
}
