/*
 * Lists the alerts of one map location and opens a tapped alert's link in NewsItemWebActivity. The
 * location arrives in the launching intent as a Parcelable extra under "item", and its name
 * becomes the title. Each click logs a FlurryAgent event before starting the web screen with the
 * alert's link under "link".
 */
package com.ixlato.healthmap.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlato.healthmap.AlertListAdapter;
import com.ixlato.healthmap.Flurry;
import com.ixlato.healthmap.R;
import com.ixlato.healthmap.model.HMLocation;
import com.ixlato.healthmap.model.HMLocationAlert;
import com.flurry.android.FlurryAgent;

public class HMLocationAlertActivity extends ListActivity {

    private ListView list;
    private AlertListAdapter adapter;
    private TextView title;
    private HMLocation location;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hm_alert_list);

        title = (TextView) findViewById(R.id.hm_alert_list_title);
        list = (ListView) findViewById(android.R.id.list);

        // The intent must carry extras with an HMLocation under "item"; without extras getExtras()
        // returns null and onCreate fails.
        location = getIntent().getExtras().getParcelable("item");

        title.setText(location.getName());

        adapter = new AlertListAdapter(this, location.getAlerts());
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FlurryAgent.logEvent(Flurry.EVENT_MAP_ALERT_ITEM_CLICKED);

                // The position maps straight to the adapter's alert, since this list adds no
                // header rows.
                HMLocationAlert alert = adapter.getItem(position);

                Intent intent = new Intent(HMLocationAlertActivity.this, NewsItemWebActivity.class);
                intent.putExtra("link", alert.getLink());

                startActivity(intent);
            }
        });
    }
}
