/*
 * Loads images by URL into list ImageViews. A cache hit is shown at once; otherwise the download
 * runs on a ten-thread pool. The result comes back through a Handler to the thread that called
 * loadBitmap. Weak maps remember the latest URL and progress bar for each view, so a recycled view
 * ignores results for URLs it no longer shows. Bitmaps sit behind soft references, so memory
 * pressure can evict them.
 */
package com.ixlato.healthmap;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixlato.healthmap.model.Model;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LazyListLoader {

	private final String TAG = "ImageLoader";
	private final int NUM_OF_POOLS = 10;
	/**
	 * Keys are weak, so a view can be garbage-collected. The value is the URL most recently
	 * requested for that view.
	 */
	private Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private Map<ImageView, ProgressBar> progressBars = Collections
			.synchronizedMap(new WeakHashMap<ImageView, ProgressBar>());
	/**
	 * An entry can outlive its bitmap: after the collector clears the soft reference, get()
	 * returns null and the entry is treated as a miss.
	 */
	private Map<String, SoftReference<Bitmap>> cache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	private ExecutorService executor = Executors.newFixedThreadPool(NUM_OF_POOLS);

	public Bitmap getBitmapFromCache(String url) {
		// Returns null both for an unknown URL and for a cleared reference.
		return cache.containsKey(url) ? cache.get(url).get() : null;
	}

	public void queueImage(final String url, final ImageView imageView) {
		// Handler() binds to the calling thread's Looper, so queueImage must be called on a Looper
		// thread, and handleMessage runs there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String tag = imageViews.get(imageView);
				ProgressBar p = progressBars.get(imageView);

				// If a view first asks for A and then B, A's late result finds tag B and is
				// dropped.
				if (tag != null && tag.equals(url)) {

					if (msg.obj != null) {
						imageView.setImageBitmap((Bitmap) msg.obj);
						p.setVisibility(View.GONE);
					} else {
						// A null bitmap from the download keeps the spinner visible and the image
						// empty.
						p.setVisibility(View.VISIBLE);
						imageView.setImageBitmap(null);
					}
				}
			}
		};
		executor.submit(new Runnable() {
			@Override
			public void run() {
				try {
				Bitmap bitmap = Model.downloadImage(url);
				// A null download result is cached as well, but it reads back as a miss.
				cache.put(url, new SoftReference<Bitmap>(bitmap));
				Message message = Message.obtain();
				message.obj = bitmap;
				Log.d(TAG, "Item has been downloaded: " + url);
				handler.sendMessage(message);
				} catch (IOException e) {
					e.printStackTrace();
					Log.d(TAG, "Error loading image: " + url);
				}			
			}
		});
	}

	public void loadBitmap(String url, ImageView imageView, ProgressBar p) {
		// Record the URL before checking the cache, so any download still pending for an older URL
		// is ignored when it arrives.
		imageViews.put(imageView, url);
		progressBars.put(imageView, p);
		Bitmap bitmap = getBitmapFromCache(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			p.setVisibility(View.GONE);
		} else {
			p.setVisibility(View.VISIBLE);
			imageView.setImageBitmap(null);
			queueImage(url, imageView);
		}
	}

}
