package com.ixlato.healthmap;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Disease suggestions for the report's disease field; ArrayAdapter's filter narrows them as the
 * user types.
 */
public class AutoCompleteListAdapter extends ArrayAdapter<String> {

	public AutoCompleteListAdapter(Context context, List<String> diseases) {
		// This platform layout is a single text view, which ArrayAdapter fills with each disease
		// name.
		super(context, android.R.layout.simple_dropdown_item_1line, diseases);
	}
}
