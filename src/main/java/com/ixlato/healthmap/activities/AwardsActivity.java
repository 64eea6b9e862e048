/*
 * Shows a press page in a WebView and records a FlurryAgent session and an awards-viewed event
 * while the screen is open.
 */
package com.ixlato.healthmap.activities;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixlato.healthmap.Flurry;
import com.ixlato.healthmap.R;
import com.flurry.android.FlurryAgent;

public class AwardsActivity extends BaseActivity {

    @InjectView(R.id.awards_web_view)
    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.awards);

        // Must follow setContentView, because the binding looks up the web view in this layout.
        ButterKnife.inject(this);

        // Needed again because BaseActivity.onCreate ran before this layout was set, so its
        // progress-bar lookup found nothing.
        setupTopBar();

        webView.loadUrl("http://www.press-site.example/site/about/press");
    }

    @Override
    public void onStart() {
        super.onStart();

        FlurryAgent.onStartSession(this, Flurry.API_KEY);
        FlurryAgent.logEvent(Flurry.EVENT_AWARDS_VIEWED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        FlurryAgent.onEndSession(this);
    }
}
