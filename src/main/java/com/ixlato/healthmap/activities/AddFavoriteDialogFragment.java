/*
 * Shows a searchable dialog of either locations or diseases and reports the picked name and its
 * mapped value to an ItemSelectedListener. The choice comes from the type passed to newInstance.
 * In onActivityCreated the dialog reuses the name list cached on SettingsActivity. If that list is
 * null or empty, GetItemsTask fetches a name-to-value map from API, sorts the names and stores
 * both list and map back on the activity. Typing in the field runs the adapter's CustomFilter,
 * which swaps the visible list, while the ViewSwitcher flips between a progress view and the list
 * during loading. The host must be a SettingsActivity.
 */
package com.ixlato.healthmap.activities;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ixlato.healthmap.API;
import com.ixlato.healthmap.NoNetworkFoundException;
import com.ixlato.healthmap.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AddFavoriteDialogFragment extends DialogFragment {

    /**
     * Stays null until items are available, which is why the text watcher checks it before
     * filtering.
     */
    private FavoritesAdapter adapter;
    /**
     * Sorted display names; in the cached path this is the very list object held by
     * SettingsActivity.
     */
    private List<String> items;
    private ListView list;
    private EditText field;
    private SettingsActivity mActivity;
    /**
     * Compared with SettingsActivity.TYPE_LOCATION and TYPE_DISEASE to choose the title, the data
     * source and the map used on click.
     */
    private int mType;
    private View v;
    private ImageButton clear;
    private ViewSwitcher switcher;
    private ItemSelectedListener itemSelectedListener;

    /**
     * Keeps the type in the arguments bundle, so it is restored with the fragment and read back in
     * onCreate.
     */
    public static AddFavoriteDialogFragment newInstance(int type) {
        AddFavoriteDialogFragment frag = new AddFavoriteDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        frag.setArguments(args);
        return frag;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are only set by newInstance, so creating the fragment any other way leaves
        // getArguments() null here.
        mType = getArguments().getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.add_favorite, null);
        list = (ListView) v.findViewById(android.R.id.list);
        field = (EditText) v.findViewById(R.id.add_favorite_field);
        clear = (ImageButton) v.findViewById(R.id.add_favorite_clear);
        switcher = (ViewSwitcher) v.findViewById(R.id.add_favorite_switcher);

        clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                field.setText("");
            }
        });

        // type 0 is locations, anything else diseases
        if (mType == SettingsActivity.TYPE_LOCATION) {
            getDialog().setTitle(getString(R.string.add_favorite_location));
        } else {
            getDialog().setTitle(getString(R.string.add_favorite_disease));
        }

        // Every edit of the field is routed to the adapter's filter through filterTextWatcher.
        field.addTextChangedListener(filterTextWatcher);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast throws ClassCastException under any other activity; the cached lists and maps
        // all live on SettingsActivity.
        mActivity = (SettingsActivity) getActivity();

        // check if we have a cached list to use
        boolean performNew = false;

        // check which list to use (disease or location)
        if (mType == SettingsActivity.TYPE_DISEASE) {
            // A type matching neither constant leaves performNew false, but items stays null, so
            // control still reaches the fetch below.
            items = mActivity.getListDiseases();

            // no disease retrieved, get new diseases list
            if (items == null || items.size() == 0) {
                performNew = true;
            }

        } else if (mType == SettingsActivity.TYPE_LOCATION) {
            items = mActivity.getListLocations();

            if (items == null || items.size() == 0) {
                performNew = true;
            }
        }

        // if we have a cached list, just use it
        if (!performNew && items != null) {
            // An existing adapter stays bound to the list view, and only its copy of the items is
            // replaced.
            if (adapter == null) {
                adapter = new FavoritesAdapter(mActivity, items);
                list.setAdapter(adapter);
            } else {
                adapter.replaceItems(items);
            }

            // Leaves the progress view only when it is current, because showNext on a two-child
            // switcher would otherwise flip back to it.
            if (switcher.getCurrentView().getId() == R.id.add_favorite_progress) {
                switcher.showNext();
            }

            // else do new task to get all the items
        } else {
            new GetItemsTask().execute();
        }

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem reads the filtered list, so the position matches the row on screen
                // rather than the full list.
                String key = adapter.getItem(position);
                String value;

                // set the item selected
                if (mType == SettingsActivity.TYPE_LOCATION) {
                    // The value is looked up by name in the map that GetItemsTask saved on the
                    // activity.
                    value = mActivity.getLocationMap().get(key);
                } else {
                    value = mActivity.getDiseaseMap().get(key);
                }

                // setItemSelectedListener must have been called before any row can be tapped,
                // since this call has no null check.
                itemSelectedListener.itemSelected(key, value, mType);

                // Dismissing right after reporting means each tap selects exactly one item.
                getDialog().dismiss();
            }
        });

    }

    /*
    Action to grab all the places or diseases
     */
    private class GetItemsTask extends AsyncTask<Void, Void, Map<String, String>> {

        @Override
        protected void onPreExecute() {
            // Moves to the progress view before the fetch if the list is currently showing.
            if (switcher.getCurrentView().getId() != R.id.add_favorite_progress) {
                switcher.showPrevious();
            }
        }

        @Override
        protected Map<String, String> doInBackground(Void... params) {
            // Stays null when no network is found, which onPostExecute treats as nothing to show.
            Map<String, String> map = null;
            try {
                // places
                if (mType == SettingsActivity.TYPE_LOCATION) {
                    map = API.getInstance(getActivity()).getPlacesWithId();
                } else {
                    map = API.getInstance(getActivity()).getDiseasesWithId();
                }
            } catch (NoNetworkFoundException e) {
                // The exception shows its own toast and the task goes on to return null.
                e.displayToast();
            }

            return map;
        }

        @Override
        protected void onPostExecute(Map<String, String> map) {
            // Skips all view and activity work if the fetch failed or the fragment is no longer
            // attached.
            if (map == null || !isAdded()) {
                return;
            }

            // Only the map's keys become rows; their values are looked up by key again on click.
            items = new ArrayList<String>(map.keySet());

            // Natural String order, so uppercase letters sort before lowercase ones: "Zika" comes
            // before "avian".
            Collections.sort(items);

            // set adapter
            adapter = new FavoritesAdapter(getActivity(), items);
            list.setAdapter(adapter);

            // check if we need to change the switcher
            if (switcher.getCurrentView().getId() == R.id.add_favorite_progress) {
                switcher.showNext();
            }

            // set the list
            if (mType == SettingsActivity.TYPE_DISEASE) {
                mActivity.setListDiseases(items);
                mActivity.setDiseaseMap(map);
            } else {
                mActivity.setListLocations(items);
                mActivity.setLocationMap(map);
            }
        }
    }

    /**
     * Holds the row's TextView in the row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView text;
    }

    /*
    Adapter for favorite diseases or locations
     */
    private class FavoritesAdapter extends ArrayAdapter<String> {
        /**
         * Guards the copies of mOriginalValues made in performFiltering, which runs on the
         * filter's worker thread.
         */
        private final Object mLock = new Object();
        private CustomFilter mFilter;
        /**
         * Snapshot of the full list taken on the first filter pass; every later query filters this
         * copy, not the visible items.
         */
        private ArrayList<String> mOriginalValues; // original items
        /**
         * The adapter's own list, separate from the one given to the ArrayAdapter superclass;
         * getCount, getItem and getView read it, and publishResults replaces it.
         */
        private List<String> items = new ArrayList<String>();
        private LayoutInflater inflater;

        public FavoritesAdapter(Context context, List<String> objects) {
            // Resource id 0 is passed because getView inflates its own row layout.
            super(context, 0, objects);

            items.addAll(objects);
            inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                // Uses the platform's simple one-line row, whose text view is android.R.id.text1.
                convertView = inflater.inflate(android.R.layout.simple_list_item_1, null);
                holder.text = (TextView) convertView.findViewById(android.R.id.text1);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.text.setText(items.get(position));

            return convertView;

        }

        public void replaceItems(List<String> items) {
            // Empties and refills the same list object in place, then asks the list to redraw.
            this.items.removeAll(this.items);
            this.items.addAll(items);

            notifyDataSetChanged();
        }

        @Override
        public Filter getFilter() {
            // Created on first use and reused, so every query goes through one filter instance.
            if (mFilter == null) {
                mFilter = new CustomFilter();
            }

            return mFilter;
        }

        @Override
        public String getItem(int position) {
            return items.get(position);
        }

        public ItemSelectedListener getItemSelectedListener() {
            return itemSelectedListener;
        }

        /*
        * Filter matching items by substring or by word prefix
        * */
        private class CustomFilter extends Filter {
            /**
             * Runs off the UI thread. A null or empty query returns a copy of the whole snapshot.
             * Otherwise each entry is lowercased and compared with the lowercased query.
             */
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();

                // Taken only once per adapter, so it reflects the items present at the first
                // keystroke.
                if (mOriginalValues == null) {
                    synchronized (mLock) {
                        mOriginalValues = new ArrayList<String>(items);
                    }
                }

                if (prefix == null || prefix.length() == 0) {
                    ArrayList<String> list;
                    synchronized (mLock) {
                        list = new ArrayList<String>(mOriginalValues);
                    }
                    results.values = list;
                    results.count = list.size();
                } else {
                    // Lowercased with the default locale, the same as each value below, so
                    // matching ignores case.
                    String prefixString = prefix.toString().toLowerCase();

                    ArrayList<String> values;
                    // Copied under the lock so the loop works on a list that cannot change
                    // underneath it.
                    synchronized (mLock) {
                        values = new ArrayList<String>(mOriginalValues);
                    }

                    final int count = values.size();
                    final ArrayList<String> newValues = new ArrayList<String>();

                    for (int i = 0; i < count; i++) {
                        final String valueOriginal = values.get(i);
                        final String value = valueOriginal.toLowerCase();

                        // First match against the whole, non-splitted value
                        if (value.contains(prefixString)) {
                            // Example: query "Ma" becomes "ma" and matches "Malaria" because
                            // "malaria" contains it, while "Zika" is dropped.
                            newValues.add(valueOriginal);
                        } else {
                            final String[] words = value.split(" ");
                            final int wordCount = words.length;

                            // Start at index 0, in case the value starts with space(s)
                            for (int k = 0; k < wordCount; k++) {
                                if (words[k].startsWith(prefixString)) {
                                    newValues.add(valueOriginal);
                                    break;
                                }
                            }
                        }
                    }

                    results.values = newValues;
                    results.count = newValues.size();
                }

                return results;
            }

            /**
             * Runs on the UI thread; assigning items changes what getCount, getItem and getView
             * return.
             */
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {

                items = (List<String>) results.values;

                // An empty result invalidates the data set instead of reporting a change.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

        }
    }

    /*
    Watcher for user adding text to search for
    */
    private TextWatcher filterTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // The whole current text is passed each time, so the filter matches the full query, not
        // just the typed change.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // the adapter is only set once the items are loaded
            if (adapter != null) {
                adapter.getFilter().filter(s);
            }
        }

    };

    public void setItemSelectedListener(ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    /**
     * Receives the chosen display name, its value from the type's map, and the dialog type.
     */
    public interface ItemSelectedListener {
        public void itemSelected(String item, String value, int type);
    }
}
