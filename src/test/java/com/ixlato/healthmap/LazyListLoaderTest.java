/*
 * Checks that LazyListLoader fetches an image from the test server, hides the progress bar once
 * the image is shown, and gives a later view the same bitmap from its cache.
 */
package com.ixlato.healthmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.junit.Test;

public class LazyListLoaderTest extends ServerTestCase {

	private static Bitmap bitmap(ImageView view) {
		// Null while the view holds no bitmap yet, which lets waitFor poll for the load.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	@Test
	public void loadsTheServersImageHidesProgressAndServesItAgainFromCache() throws Exception {
		String url = "http://localhost:8089/images/news1.png";
		LazyListLoader loader = new LazyListLoader();
		final ImageView first = new ImageView(context());
		ProgressBar progress = new ProgressBar(context());
		loader.loadBitmap(url, first, progress);
		waitFor(() -> bitmap(first) != null);
		// 64 by 40 matches the served image's size.
		assertEquals(64, bitmap(first).getWidth());
		assertEquals(40, bitmap(first).getHeight());
		assertEquals(View.GONE, progress.getVisibility());

		// with the server gone, a second view gets the same bitmap at once
		server.stop();
		ImageView second = new ImageView(context());
		ProgressBar secondProgress = new ProgressBar(context());
		loader.loadBitmap(url, second, secondProgress);
		// There is no waitFor here: the cached bitmap must already be set when loadBitmap returns.
		assertNotNull(bitmap(second));
		assertSame(bitmap(first), bitmap(second));
		assertEquals(View.GONE, secondProgress.getVisibility());
	}
}
