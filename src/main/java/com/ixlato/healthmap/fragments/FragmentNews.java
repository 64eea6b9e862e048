package com.ixlato.healthmap.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixlato.healthmap.API;
import com.ixlato.healthmap.Flurry;
import com.ixlato.healthmap.NoNetworkFoundException;
import com.ixlato.healthmap.R;
import com.ixlato.healthmap.activities.NewsItemWebActivity;
import com.ixlato.healthmap.activities.TabsActivityNew;
import com.ixlato.healthmap.model.NewsItem;
import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * News tab list. When the first fetched item has an image, a copy of it is put at index 0 so the
 * list shows an image row followed by the text rows.
 */
public class FragmentNews extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private List<NewsItem> mItems;
    private NewsAdapter adapter;
    @InjectView(R.id.news_list)
    ListView list;
    @InjectView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeLayout;
    public static final String TAG = "FragmentNews";

    private GetNewsTask mNewsTask;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news, container, false);
        ButterKnife.inject(this, rootView);

        mItems = new ArrayList<>();
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(R.color.blue_dark, R.color.blue_dark, R.color.blue_dark, R.color.blue_dark);

        adapter = new NewsAdapter(getActivity(), mItems);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the item at its position. With an image copy at the top, rows 0
                // and 1 both open the original first item.
                NewsItem item = mItems.get(position);
                String link = item.getLink();

                Intent intent = new Intent(getActivity(),
                        NewsItemWebActivity.class);
                intent.putExtra("link", link);
                startActivity(intent);
                FlurryAgent.logEvent(Flurry.EVENT_NEWS_ITEM_CLICKED);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        fetchData();
    }

    @Override
    public void onPause(){
        super.onPause();

        cancelTaskIfRunning();
    }

    private void fetchData(){
        // Only one fetch runs at a time. Any earlier task is cancelled before a new one starts.
        cancelTaskIfRunning();

        mNewsTask = new GetNewsTask(getActivity());
        mNewsTask.execute();
    }

    private void cancelTaskIfRunning(){
        if (mNewsTask != null) {
            AsyncTask.Status status = mNewsTask.getStatus();
            // A PENDING task is left in place, and so is its reference.
            if ((status == AsyncTask.Status.RUNNING) ||
                    (status == AsyncTask.Status.FINISHED)) {
                mNewsTask.cancel(true);
                mNewsTask = null;
            }
        }
    }

    @Override
    public void onRefresh() {
        FlurryAgent.logEvent(Flurry.EVENT_NEWS_PULL_DOWN);
        fetchData();
        mSwipeLayout.setRefreshing(true);
    }

    // Enumeration of the different rows
    public enum RowType {
        IMAGE_ROW, TEXT_ROW
    }

    // ViewHolder pattern
    static class TextRowViewHolder {
        TextView title;
        TextView created;
        TextView body;
        ImageView image;
        ProgressBar progress;
    }

    private class NewsAdapter extends ArrayAdapter<NewsItem> {
        private Context context;

        public NewsAdapter(Context context, List<NewsItem> objects) {
            super(context, 0, objects);
            this.context = context.getApplicationContext();
        }

        @Override
        public int getCount() {
            // Reads the fragment's mItems, not the adapter's own list. The task replaces mItems
            // when it finishes, so the count follows the new list.
            if (mItems == null) {
                return 0;
            } else {
                return mItems.size();
            }
        }

        @Override
        public int getViewTypeCount() {
            return RowType.values().length;
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 with an image uses its own view type, so a recycled image row is
            // never passed to getTextView.
            return position == 0 && mItems.get(0).getImageUrl() != null ? RowType.IMAGE_ROW.ordinal() : RowType.TEXT_ROW.ordinal();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are read from mItems for the same reason as in getCount.
            NewsItem item = mItems.get(position);
            if (position == 0) {
                // If position 0 has no image URL, it uses the text layout and its view type is
                // TEXT_ROW.
                if (item.getImageUrl() != null) {
                    // Image view
                    return getImageView(convertView, parent, item);
                } else {
                    // Text view
                    return getTextView(convertView, position, parent, item);
                }
            } else {
                return getTextView(convertView, position, parent, item);
            }
        }

        private View getImageView(View v, ViewGroup parent, NewsItem item) {
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.list_item_news_image, parent, false);
            }
            ImageView iv = (ImageView) v.findViewById(R.id.list_item_news_image);
            ProgressBar progress = (ProgressBar) v.findViewById(R.id.list_item_news_progress);
            loadImage(item, iv, progress);

            return v;
        }

        private void loadImage(NewsItem item, final ImageView imageView, final ProgressBar progress) {
            String image = item.getImageUrl();
            Log.d(TAG, "Image from Load image: " + image);

            Picasso.with(context)
                    .load(image)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            progress.setVisibility(View.GONE);

                        }
                    });
        }

        private View getTextView(View v, int position, ViewGroup parent, NewsItem item) {
            TextRowViewHolder holder;
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.list_item_news, parent, false);

                holder = new TextRowViewHolder();
                holder.title = (TextView) v.findViewById(R.id.list_item_news_title);
                holder.created = (TextView) v.findViewById(R.id.list_item_news_created);
                holder.body = (TextView) v.findViewById(R.id.list_item_news_body);
                holder.image = (ImageView) v.findViewById(R.id.list_item_news_image);
                holder.progress = (ProgressBar) v.findViewById(R.id.list_item_news_progress);
                v.setTag(holder);
            } else {
                holder = (TextRowViewHolder) v.getTag();
            }

            holder.title.setText(item.getTitle());
            holder.created.setText(item.getCreated());
            String body = item.getBody();
            // A body longer than 130 characters keeps its first 129 characters plus "...". A
            // 200-character body shows as 132 characters. getBody must not be null here.
            if (body.length() > 130) {
                body = body.substring(0, 129) + "...";
            }
            holder.body.setText(body);

            // Load image
            try {
                String image = item.getImageUrl();
                if (!TextUtils.isEmpty(image)) {
                    // With an image copy at position 0, position 1 holds the original first item,
                    // whose image position 0 already shows.
                    if (position == 1 && getItemViewType(0) == RowType.IMAGE_ROW.ordinal()) {
                        // Second item must not have image as the item with no title
                        // that contains the image of the first item is added to the
                        // beginning of the list
                        holder.image.setVisibility(View.GONE);
                        holder.progress.setVisibility(View.GONE);
                    } else {
                        // Parse and prepare URL
                        image = buildUrl(image);
                        Log.d(TAG, "Image from Text View: " + image);
                        holder.image.setVisibility(View.VISIBLE);
                        loadImage(item, holder.image, holder.progress);
                    }
                } else {
                    holder.image.setVisibility(View.GONE);
                    holder.progress.setVisibility(View.GONE);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                holder.image.setVisibility(View.GONE);
                holder.progress.setVisibility(View.GONE);
            }

            return v;
        }

        // Rebuilds the URL from its host and path segments, escaping spaces in the last segment
        private String buildUrl(String image) throws UnsupportedEncodingException {
            Uri uri = Uri.parse(image);
            String path = uri.getLastPathSegment();
            String host = "http://" + uri.getHost() + "/";

            uri.getEncodedPath();
            List<String> list = uri.getPathSegments();
            for (int i = 0; i < list.size(); i++) {
                String t = list.get(i);
                if (i == list.size() - 1) {
                    t = t.replace(" ", "%20");
                }
                host += t;
                if (i != list.size() - 1) {
                    host += "/";
                }
            }
            Log.d("", "Path: " + path + ", host: " + host);
            return host;
        }
    }

    /**
     * Fetches news off the main thread and adds the image copy at index 0. mItems is replaced and
     * the adapter refreshed in onPostExecute.
     */
    private class GetNewsTask extends AsyncTask<Void, Void, Boolean> {
        private Context context;
        TabsActivityNew parent;
        private List<NewsItem> items;

        private GetNewsTask(Context context){
            // The application context lets the fetch run without holding a reference to the
            // activity.
            this.context = context.getApplicationContext();
        }

        @Override
        protected void onPreExecute(){
            // Assumes the fragment is hosted by TabsActivityNew. Any other host causes a
            // ClassCastException here.
            parent = (TabsActivityNew) getActivity();
            parent.setProgressVisibility(true);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                items = API.getInstance(context).getNewsItems();
            } catch (NoNetworkFoundException e) {
                // displayToast is called from the background thread and only while the task is not
                // cancelled.
                if (!isCancelled()) {
                    e.displayToast();
                }
                return false;
            }

            if (isCancelled()) {
                return false;
            } else {
                // If first item has an image, add a copy of it at the top of the list as the image row
                if (items != null && items.size() > 0) {
                    NewsItem item = items.get(0);
                    if (item.getImageUrl() != null) {
                        NewsItem copy = new NewsItem(item);
                        items.add(0, copy);
                    }
                }
                return true;
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // On cancel, onPostExecute does not run, so the progress indicator shown in
            // onPreExecute is hidden here too.
            parent.setProgressVisibility(false);
            mSwipeLayout.setRefreshing(false);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The progress indicator is hidden and the swipe spinner stopped on every completion.
            // The list is refreshed only on success.
            parent.setProgressVisibility(false);
            mSwipeLayout.setRefreshing(false);
            if (result && !isCancelled()) {
                mItems = items;
                adapter.notifyDataSetChanged();
            }
        }
    }

}
