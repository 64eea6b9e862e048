/*
 * Fills each row of an alert list from the HMLocationAlert at its position, reusing rows that the
 * list recycles.
 */
package com.ixlato.healthmap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixlato.healthmap.model.HMLocationAlert;
import com.ixlato.healthmap.model.Model;

import java.util.List;

/**
 * One row per alert: its title, and under it the date it was posted.
 */
public class AlertListAdapter extends ArrayAdapter<HMLocationAlert> {

	public AlertListAdapter(Context context, List<HMLocationAlert> alerts) {
		// Resource id 0 is never used, because getView inflates the two-line layout itself.
		super(context, 0, alerts);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when none is handed back for reuse; a recycled row just gets new
		// text.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		HMLocationAlert alert = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(alert.getTitle());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(Model.formatDate(alert.getDate()));
		return convertView;
	}
}
