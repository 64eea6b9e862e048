/*
 * Shows a web page, whose address comes from the launching intent's "link" extra, in a WebView
 * with JavaScript, a wide viewport and zoom turned on. A view client keeps clicked links inside
 * the same view, cancels HTTP authentication requests, and shows a circular indicator and a
 * progress bar while each page loads. A chrome client passes load percentages to that bar. Both
 * clients are inner classes that use the activity's progress fields when their callbacks fire, so
 * those views must be found before any page is loaded.
 */
package com.ixlato.healthmap.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixlato.healthmap.R;

public class NewsItemWebActivity extends Activity
{
	private WebView webView;
	private ProgressBar progressCircle;
	private ProgressBar progressBar;
	private WebSettings settings;
	@Override
	public void onCreate( Bundle bundle )
	{
		super.onCreate( bundle );
		setContentView( R.layout.list_web );
		progressCircle = (ProgressBar)findViewById( R.id.top_view_progress );
		progressBar = (ProgressBar)findViewById( R.id.top_view_progress_bar );
		webView = (WebView)findViewById( R.id.web_view );
		MyWebChromeClient chrome = new MyWebChromeClient();
		MyWebViewClient client = new MyWebViewClient();
		settings = webView.getSettings();
		settings.setJavaScriptEnabled( true );
		settings.setUseWideViewPort( true );
		webView.setWebChromeClient( chrome );
		webView.setWebViewClient( client );
		settings.setSupportZoom( true );
		settings.setDefaultZoom( WebSettings.ZoomDensity.MEDIUM );
		Bundle b = getIntent().getExtras();
		// The launching intent must carry a "link" string extra, and that value is loaded exactly
		// as given.
		String link = b.getString( "link" );
		webView.loadUrl( link );
	}
	
	private class MyWebViewClient extends WebViewClient
	{
		final private String TAG="WebViewClient";
		@Override
		public void onReceivedHttpAuthRequest( WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm )
		{
			// The auth request is logged and cancelled, so the page load ends.
			Log.d( TAG, "Received HTTP Auth Request." );
			Log.d( TAG, "Host: "+host );
			Log.d( TAG, "Realm: "+realm );
			httpAuthHandler.cancel();
		}
		
		@Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) 
		{	
			// The bar is reset to zero at each page start, so it does not show the previous page's
			// final value before onProgressChanged reports again.
			progressBar.setProgress( 0 );
			progressBar.setVisibility( View.VISIBLE );
			progressCircle.setVisibility( View.VISIBLE );
		}
		
		@Override
		public void onPageFinished( WebView webView, String url )
		{
			// Both indicators are hidden when a page finishes and shown again by the next
			// onPageStarted.
			progressCircle.setVisibility( View.GONE );
			progressBar.setVisibility( View.GONE );
		}
		
		@Override
		public boolean shouldOverrideUrlLoading( WebView webView, String url )
		{
			// Keep navigation inside this WebView
			webView.loadUrl( url );
			// Returning true tells the WebView that the app handled the URL. Together with the
			// loadUrl call above, this opens links in this same view.
			return true;
		}
	}
	
	private class MyWebChromeClient extends WebChromeClient
	{
		final private String TAG = "WebChromeClient";
		@Override
		public void onProgressChanged( WebView webView, int newProgress )
		{
			// The WebView reports newProgress as a percentage from 0 to 100.
			progressBar.setProgress( newProgress );
		}
	}
}
