/*
 * Binds clicks on both submit-report layouts to FragmentSubmit's onSubmitReportClicked, passing
 * the clicked view so the handler can tell human from animal by its id.
 */
package com.ixlato.healthmap.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixlato.healthmap.R;

public class FragmentSubmit$$ViewInjector<T extends FragmentSubmit> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.submit_reports_layout_human, "method 'onSubmitReportClicked'");
    // The debouncing listener ignores clicks that arrive before the previous one has finished, so
    // a quick double tap starts one report screen.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onSubmitReportClicked(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.submit_reports_layout_animal, "method 'onSubmitReportClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onSubmitReportClicked(p0);
        }
      });
  }

  /**
   * Nothing to clear, since only click listeners are bound and no fields are set.
   */
  @Override public void reset(T target) {
  }
}
