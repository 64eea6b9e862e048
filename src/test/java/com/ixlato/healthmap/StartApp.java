/*
 * Drives the app as a user would, under Robolectric with native graphics. Each step moves the main
 * looper's clock forward so timers and animations run, and draw lays out and paints the whole
 * window into a bitmap. After the splash finishes, the intent it started builds the tabs screen.
 * Each tab is then tapped in turn, its list is awaited and frames are drawn until the pager
 * settles; the page's visible text is then printed and the window saved.
 */
package com.ixlato.healthmap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.ixlato.healthmap.activities.SplashActivity;
import com.ixlato.healthmap.activities.TabsActivityNew;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README: mvn test -Dtest=StartApp), left out of the test run. It does the
 * host's part: starts the server stand-in, puts the device in Geneva, launches SplashActivity and
 * follows it to the main screen, then shows each tab, prints what it shows and saves a picture of
 * each screen under target/screens/, on a phone-sized screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class StartApp extends ServerTestCase {

	/**
	 * Matches the 360×640 dp mdpi qualifiers, where one dp is one pixel, so the bitmap covers the
	 * full screen.
	 */
	private static final int WIDTH = 360, HEIGHT = 640;

	/**
	 * Used only for output, where index i names the i-th tab.
	 */
	private static final String[] TABS = { "map", "alerts", "submit", "news", "about" };

	@Test
	public void start() throws Exception {
		setLastLocation(GENEVA_LAT, GENEVA_LNG);
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		save(splash, "0-splash");
		waitFor(() -> {
			// Moving the clock forward lets the splash's delayed work run, and polling stops once
			// the splash finishes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return splash.isFinishing();
		});
		final TabsActivityNew tabs = Robolectric.buildActivity(TabsActivityNew.class,
				shadowOf(splash).getNextStartedActivity()).setup().get();
		final ViewPager pager = (ViewPager) tabs.findViewById(R.id.tabs_activity_view_pager);
		final MapView map = (MapView) tabs.findViewById(R.id.map);
		// More than one child in the map view is taken as the map being ready.
		waitFor(() -> map.getChildCount() > 1);
		for (int i = 0; i < TABS.length; i++) {
			((ViewGroup) ((ViewGroup) tabs.findViewById(R.id.tabs_activity_tab_strip)).getChildAt(0)).getChildAt(i).performClick();
			final View page = ((TabsActivityNew.TabAdapter) pager.getAdapter()).getItem(i).getView();
			waitFor(() -> {
				ListView list = findList(page);
				// A page without a list goes on at once; a page with a list waits for its first
				// row.
				return list == null || list.getCount() > 0;
			});
			final int position = i;
			waitFor(() -> { // the host draws the frames that scroll the pager to the tapped page
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
				draw(tabs);
				// The page has settled when the scroll equals its offset, e.g. 720 for the third
				// tab on a 360-pixel pager.
				return pager.getScrollX() == position * pager.getWidth();
			});
			// The extra idle time lets the page finish what follows the scroll before it is
			// printed.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			layOut(tabs);
			System.out.println("== Tab " + (i + 1) + ": " + TABS[i]);
			print(page);
			save(tabs, (i + 1) + "-" + TABS[i]);
		}
	}

	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView list = findList(((ViewGroup) view).getChildAt(i));
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	private static void print(View view) {
		// An invisible view is skipped along with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText().toString().replace("\n", " | "));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void layOut(Activity activity) {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, WIDTH, HEIGHT);
	}

	private static Bitmap draw(Activity activity) {
		layOut(activity);
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// White is painted first, so any transparent part of the window is saved as white, not as
		// clear.
		canvas.drawColor(Color.WHITE);
		activity.getWindow().getDecorView().draw(canvas);
		return bitmap;
	}

	private static void save(Activity activity, String name) throws Exception {
		Bitmap bitmap = draw(activity);
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/screens/" + name + ".png");
	}
}
