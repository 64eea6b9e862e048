/*
 * Binds TeamActivity's webView field to the about_team_web_view view when ButterKnife.inject runs,
 * and sets it back to null in reset.
 */
package com.ixlato.healthmap.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.ixlato.healthmap.R;

public class TeamActivity$$ViewInjector<T extends com.ixlato.healthmap.activities.TeamActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.about_team_web_view, "field 'webView'");
    target.webView = finder.castView(view, R.id.about_team_web_view, "field 'webView'");
  }

  @Override public void reset(T target) {
    target.webView = null;
  }
}
