/*
 * Flattens the alerts of every location into one list, showing a progress bar while that work runs
 * off the main thread, and opens an alert's link when it is tapped. Locations arrive two ways:
 * from the host activity on resume, and from LocationsRefreshEvent posts on the bus while the
 * fragment is registered. Either path stores them in the locations field and starts a
 * SetupListTask. The task's onPostExecute replaces the adapter and rebinds the scroll and click
 * listeners, and the title above the list tracks the section of the first visible alert.
 */
package com.ixlato.healthmap.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlato.healthmap.AlertListAdapter;
import com.ixlato.healthmap.Flurry;
import com.ixlato.healthmap.R;
import com.ixlato.healthmap.activities.NewsItemWebActivity;
import com.ixlato.healthmap.activities.TabsActivityNew;
import com.ixlato.healthmap.bus.BusProvider;
import com.ixlato.healthmap.bus.LocationsRefreshEvent;
import com.ixlato.healthmap.model.HMLocation;
import com.ixlato.healthmap.model.HMLocationAlert;
import com.flurry.android.FlurryAgent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the alerts of all locations in a scrollable list view,
 * with a title showing the section of the first visible alert.
 */
public class FragmentList extends Fragment {

    /**
     * Host activity, cast once; it supplies both the shared progress bar and the initial
     * locations.
     */
    private TabsActivityNew parent;
    private TextView title;
    private ListView list;
    /**
     * Belongs to the host activity, so showing or hiding it here changes the activity's layout.
     */
    private ProgressBar progress;
    private AlertListAdapter adapter;

    private List<HMLocationAlert> alerts;
    private List<HMLocation> locations;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        list = (ListView)rootView.findViewById(R.id.list);
        title = (TextView)rootView.findViewById(R.id.fragment_list_title);

        // Throws ClassCastException if the fragment is hosted by any other activity.
        parent = (TabsActivityNew)getActivity();
        progress = parent.getProgress();
        alerts = new ArrayList<HMLocationAlert>();

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Registration lasts only from onResume to onPause, so refresh events posted while paused
        // are not received here. Reading the parent's current locations below covers that gap.
        BusProvider.register(this);

        // Null means the parent has no locations yet; the list is then filled by a later refresh
        // event.
        locations = parent.getLocations();
        if(locations != null) {
            new SetupListTask().execute();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        BusProvider.unregister(this);
    }

    @Subscribe
    public void onRefreshLocations(LocationsRefreshEvent event) {
        locations = event.locations;
        // AsyncTask.execute must be called from the main thread.
        new SetupListTask().execute();
    }

    /**
     * AsyncTask for setting up the list.
     */
    private class SetupListTask extends AsyncTask<Void, Void, List<HMLocationAlert>> {

        @Override
        protected void onPreExecute() {
            //Show the progress bar
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<HMLocationAlert> doInBackground(Void... params) {
            //Collect the alerts of every location

            List<HMLocationAlert> allAlerts = new ArrayList<HMLocationAlert>();
            // Reads the fragment's locations field once, so a refresh event that replaces it
            // mid-loop is left to the task that event starts.
            List<HMLocation> locations = FragmentList.this.locations;
            // Keeps location order, then alert order. For example, location A with 2 alerts and B
            // with 3 gives A1, A2, B1, B2, B3.
            for(int i = 0; i < locations.size(); i++) {

                HMLocation loc = locations.get(i);
                List<HMLocationAlert> locAlerts = loc.getAlerts();
                for (int j = 0; j < locAlerts.size(); j++) {
                    allAlerts.add(locAlerts.get(j));
                }
            }

            return allAlerts;
        }

        @Override
        protected void onPostExecute(List<HMLocationAlert> result) {

            // Stored in the field even when empty.
            alerts = result;

            progress.setVisibility(View.GONE);

            // An empty result only hides the progress bar, leaving the title and the list's
            // current contents as they were.
            if(alerts == null || alerts.size() == 0) {
                return;
            }

            adapter = new AlertListAdapter(getActivity(), alerts);

            // Seeds the title from the first alert; the scroll listener keeps it updated after
            // that.
            title.setText(alerts.get(0).getSection());
            list.setAdapter(adapter);

            //Keep the title in sync with the first visible item
            list.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                    // firstVisibleItem is an adapter position, so it indexes alerts in the same
                    // flattened order built in doInBackground.
                    HMLocationAlert alert = adapter.getItem(firstVisibleItem);

                    title.setText(alert.getSection());
                }
            });

            //Open the item's link when clicking each item
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The click is logged before the web activity starts.
                    FlurryAgent.logEvent(Flurry.EVENT_LIST_ITEM_CLICKED);

                    HMLocationAlert alert = adapter.getItem(position);
                    Intent intent = new Intent(getActivity(), NewsItemWebActivity.class);
                    // The alert's URL is handed to the web activity under the extra key "link".
                    intent.putExtra("link", alert.getLink());
                    startActivity(intent);
                }
            });
        }
    }
}
