/*
 * Binds AwardsActivity's webView field to the view with id awards_web_view when ButterKnife.inject
 * runs, and clears it in reset.
 */
package com.ixlato.healthmap.activities;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.ixlato.healthmap.R;

public class AwardsActivity$$ViewInjector<T extends AwardsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails with the given field description if the layout has no view with that id.
    view = finder.findRequiredView(source, R.id.awards_web_view, "field 'webView'");
    target.webView = finder.castView(view, R.id.awards_web_view, "field 'webView'");
  }

  @Override public void reset(T target) {
    target.webView = null;
  }
}
