/*
 * Base for screens with a top bar: it keeps the bar's progress indicator, shows or hides it, and
 * opens a FlurryAgent session on start and closes it on destroy.
 */
package com.ixlato.healthmap.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.ixlato.healthmap.Flurry;
import com.ixlato.healthmap.R;
import com.flurry.android.FlurryAgent;

public class BaseActivity extends FragmentActivity {

    private ProgressBar progress;
    private FragmentActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any subclass sets its layout, so progress stays null until a subclass calls
        // setupTopBar again after setContentView.
        setupTopBar();
    }

    @Override
    public void onStart() {
        super.onStart();

        FlurryAgent.onStartSession(this, Flurry.API_KEY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        FlurryAgent.onEndSession(this);
    }

    protected void setupTopBar() {
        // Null if the current layout has no view with this id, and setProgressVisibility then
        // cannot be used.
        progress = (ProgressBar) findViewById(R.id.top_view_progress);
    }

    protected void setProgressVisibility(boolean visibility) {
        if (visibility) {
            progress.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the bar gives up its layout space.
            progress.setVisibility(View.GONE);
        }
    }

    protected ProgressBar getProgress() {
        return progress;
    }
}
