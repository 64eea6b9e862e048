/*
 * Wires four views found in the source to the target fragment's click handlers. Each view is
 * looked up by id as a required view. Its click is wrapped in a DebouncingOnClickListener that
 * forwards to one no-argument method on the target. reset has nothing to undo because no view
 * references are stored on the target.
 */
package com.ixlato.healthmap.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixlato.healthmap.R;

public class FragmentAbout$$ViewInjector<T extends FragmentAbout> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each lookup; the listeners capture target, not the view.
    View view;
    // The description string names the bound method and appears in the failure message if the id
    // is missing from the layout.
    view = (View) finder.findRequiredView(source, R.id.about_btn_team, "method 'onTeamButtonClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onTeamButtonClicked();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.about_btn_awards, "method 'onAwardsButtonClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onAwardsButtonClicked();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.about_btn_sources, "method 'onSourcesButtonClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onSourcesButtonClicked();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.about_video, "method 'onVideoClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onVideoClicked();
        }
      });
  }

  @Override public void reset(T target) {
  }
}
