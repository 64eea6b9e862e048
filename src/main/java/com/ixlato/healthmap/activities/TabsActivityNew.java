/*
 * Main tabbed screen: a ViewPager pages five fragments, and its adapter takes titles and icons
 * from a list of FragmentTab entries, with an icon tab strip bound to the pager. Fragments reach
 * shared state through this activity: the fetched locations, the LocationUtils helper, the top
 * progress bar and a launch flag taken from the starting intent. Each call to setLocations reposts
 * the locations on the event bus. The activity is registered on the bus and holds an analytics
 * session from onStart until onDestroy, and each tab selection logs an event chosen by page index.
 */
package com.ixlato.healthmap.activities;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixlato.healthmap.Flurry;
import com.ixlato.healthmap.LocationUtils;
import com.ixlato.healthmap.R;
import com.ixlato.healthmap.bus.BusProvider;
import com.ixlato.healthmap.bus.LocationsRefreshEvent;
import com.ixlato.healthmap.fragments.FragmentAbout;
import com.ixlato.healthmap.fragments.FragmentList;
import com.ixlato.healthmap.fragments.FragmentMap;
import com.ixlato.healthmap.fragments.FragmentNews;
import com.ixlato.healthmap.fragments.FragmentSubmit;
import com.ixlato.healthmap.model.HMLocation;
import com.ixlato.healthmap.model.Model;
import com.ixlato.healthmap.widget.ImagePagerSlidingTabStrip;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class TabsActivityNew extends FragmentActivity {

	/**
	 * Page indices. They must match the order in which onCreate adds the tabs, because
	 * logTabChangedEvent maps positions through them.
	 */
	private static final int TAB_MAP = 0;
	private static final int TAB_LIST = 1;
	private static final int TAB_SUBMIT = 2;
	private static final int TAB_NEWS = 3;
	private static final int TAB_ABOUT = 4;

	/**
	 * One pager entry: the fragment, its title and the icons for the selected and unselected
	 * states. It is an inner class, so each instance holds a reference to the enclosing activity.
	 */
	public class FragmentTab {
		private Fragment fragment;
		private String name;
		private Drawable selectedDrawable;
		private Drawable unselectedDrawable;
	
		public FragmentTab(Fragment fragment, String name, Drawable selectedDrawable, Drawable unselectedDrawable) {
			this.fragment = fragment;
			this.name = name;
			this.selectedDrawable = selectedDrawable;
			this.unselectedDrawable = unselectedDrawable;
		}
	
		public Fragment getFragment() {
			return fragment;
		}
		
		public String getName() {
			return name;
		}
	
		public Drawable getSelectedDrawable() {
			return selectedDrawable;
		}
	
		public Drawable getUnselectedDrawable() {
			return unselectedDrawable;
		}
	
	}

	/**
	 * Reads icons straight from the tab list.
	 */
	public static class TabAdapter extends FragmentPagerAdapter implements ImagePagerSlidingTabStrip.IconTabProvider {
		/**
		 * The same list the activity built, not a copy; its order defines the page positions.
		 */
		private List<FragmentTab> tabs;

		public TabAdapter(FragmentManager fm, List<FragmentTab> tabs) {
			super(fm);
			this.tabs = tabs;
		}

		/**
		 * FragmentPagerAdapter calls this only when no fragment is already attached for the
		 * position. After recreation, the restored fragments are therefore used instead of the new
		 * ones in the list.
		 */
		@Override
		public Fragment getItem(int position) {
			return tabs.get(position).getFragment();
		}

		@Override
		public int getCount() {
			return tabs.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabs.get(position).getName();
		}

		/**
		 * The strip takes the unselected icon from here and the selected one from the method
		 * below, so each FragmentTab must supply both.
		 */
		@Override
		public Drawable getPageIcon(int position) {
			return tabs.get(position).getUnselectedDrawable();
		}

		@Override
		public Drawable getPageIconSelected(int position) {
			return tabs.get(position).getSelectedDrawable();
		}

	}

	@InjectView(R.id.tabs_activity_view_pager)
	ViewPager viewPager;
	@InjectView(R.id.tabs_activity_tab_strip)
	ImagePagerSlidingTabStrip tabStrip;
	@InjectView(R.id.top_view_progress)
	ProgressBar progress;
	/**
	 * Latest locations handed in through setLocations; null until it is first called.
	 */
	private List<HMLocation> locations;
	private LocationUtils mUtils;
	/**
	 * True only when the starting intent carries "launch" set to true; callers can read it and
	 * clear it through setIsLaunch.
	 */
	private boolean launch = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs_layout);

		// Must follow setContentView, because injection looks the views up in the inflated layout,
		// and viewPager and tabStrip are used just below.
		ButterKnife.inject(this);

		mUtils = new LocationUtils(this);

		Resources resources = getResources();

		List<FragmentTab> tabs = new ArrayList<TabsActivityNew.FragmentTab>();
		tabs.add(new FragmentTab(new FragmentMap(),
												resources.getString(R.string.tab_name_map),
												resources.getDrawable(R.drawable.btn_tab_map_selected),
												resources.getDrawable(R.drawable.btn_tab_map)));
		tabs.add(new FragmentTab(new FragmentList(),
												resources.getString(R.string.tab_name_alerts),
												resources.getDrawable(R.drawable.btn_tab_alert_selected),
												resources.getDrawable(R.drawable.btn_tab_alert)));
		tabs.add(new FragmentTab(new FragmentSubmit(),
												resources.getString(R.string.tab_name_submit),
												resources.getDrawable(R.drawable.btn_tab_submit_selected),
												resources.getDrawable(R.drawable.btn_tab_submit)));
		tabs.add(new FragmentTab(new FragmentNews(),
												resources.getString(R.string.tab_name_news),
												resources.getDrawable(R.drawable.btn_tab_news_selected),
												resources.getDrawable(R.drawable.btn_tab_news)));
		tabs.add(new FragmentTab(new FragmentAbout(),
												resources.getString(R.string.tab_name_about),
												resources.getDrawable(R.drawable.btn_tab_about_selected),
												resources.getDrawable(R.drawable.btn_tab_about)));
		
		viewPager.setAdapter(new TabAdapter(getSupportFragmentManager(), tabs));
	    tabStrip.setViewPager(viewPager);
	    tabStrip.setDividerColor(getResources().getColor(android.R.color.transparent));
	    // The listener sits on the strip, and each selected position is logged as a tab click.
	    tabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
	        @Override
	        public void onPageSelected(int position) {
	        	logTabChangedEvent(position);
	        }
	    });
	    
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			launch = extras.getBoolean("launch");
		}
		
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Flurry.API_KEY);
		FlurryAgent.logEvent(Flurry.EVENT_APP_OPEN, true);
		// Registration runs from onStart to onDestroy, so the activity keeps receiving bus events
		// while it is stopped as well.
		BusProvider.register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FlurryAgent.onEndSession(this);
		BusProvider.unregister(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Every menu item opens settings; the item itself is not inspected.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Model.launchSettings(this);
		return true;
	}

	public boolean isLaunch() {
		return launch;
	}

	public void setIsLaunch(boolean bool) {
		launch = bool;
	}

	public void setProgressVisibility(boolean visible) {
		if (visible) {
			progress.setVisibility(View.VISIBLE);
		} else {
			progress.setVisibility(View.GONE);
		}

	}

	public ProgressBar getProgress() {
		return progress;
	}

	/**
	 * Stores the list and posts it in a LocationsRefreshEvent so that bus subscribers refresh. The
	 * post happens even when the list is null or unchanged.
	 */
	public void setLocations(List<HMLocation> l) {
		locations = l;
		BusProvider.post(new LocationsRefreshEvent(locations));
	}

	public List<HMLocation> getLocations() {
		return locations;
	}

	public LocationUtils getUtils() {
		return mUtils;
	}

	/**
	 * Positions 0 to 4 each log their own tab's event; any other position logs nothing.
	 */
	public void logTabChangedEvent(int position) {
		switch (position) {
        case TAB_MAP: FlurryAgent.logEvent(Flurry.EVENT_TAB_CLICK_MAP); break;
        case TAB_LIST: FlurryAgent.logEvent(Flurry.EVENT_TAB_CLICK_LIST); break;
        case TAB_SUBMIT: FlurryAgent.logEvent(Flurry.EVENT_TAB_CLICK_SUBMIT); break;
        case TAB_NEWS: FlurryAgent.logEvent(Flurry.EVENT_TAB_CLICK_NEWS); break;
        case TAB_ABOUT: FlurryAgent.logEvent(Flurry.EVENT_TAB_CLICK_ABOUT); break;
		}
	}

}
