/*
 * Checks the main screen's tab strip: there are five tabs, each drawn from its own icon resource,
 * and the selected tab uses its _selected variant. iconOf() reads which drawable resource an
 * ImageView tab was created from. Clicking a tab moves the pager and leaves a "tab_click_" event
 * in the FlurryAgent log. The options menu's settings item starts the settings screen.
 */
package com.ixlato.healthmap.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixlato.healthmap.R;
import com.ixlato.healthmap.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class TabsActivityNewTest extends ServerTestCase {

	private static int iconOf(ViewGroup tabs, int position) {
		// Throws ClassCastException if the tab at that position is not an ImageView.
		return shadowOf(((ImageView) tabs.getChildAt(position)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void fiveTabsShowTheirPagesAndTheMenuOpensSettings() {
		TabsActivityNew activity = Robolectric.buildActivity(TabsActivityNew.class).setup().get();
		// The tab views sit inside the strip's first child, not directly in the strip.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs_activity_tab_strip)).getChildAt(0);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.tabs_activity_view_pager);

		assertEquals(5, tabs.getChildCount());
		assertEquals(R.drawable.btn_tab_map_selected, iconOf(tabs, 0));
		assertEquals(R.drawable.btn_tab_alert, iconOf(tabs, 1));
		assertEquals(R.drawable.btn_tab_submit, iconOf(tabs, 2));
		assertEquals(R.drawable.btn_tab_news, iconOf(tabs, 3));
		assertEquals(R.drawable.btn_tab_about, iconOf(tabs, 4));

		tabs.getChildAt(3).performClick();
		assertEquals(3, pager.getCurrentItem());
		// Selecting tab 3 swaps the icons: news gets its selected icon and map loses its own.
		assertEquals(R.drawable.btn_tab_news_selected, iconOf(tabs, 3));
		assertEquals(R.drawable.btn_tab_map, iconOf(tabs, 0));
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(l -> l.msg.contains("tab_click_news")));

		shadowOf(activity).clickMenuItem(R.id.action_settings);
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
