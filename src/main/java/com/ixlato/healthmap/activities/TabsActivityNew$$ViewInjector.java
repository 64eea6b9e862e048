/*
 * Binds TabsActivityNew's progress, viewPager and tabStrip fields to their views by id when
 * ButterKnife.inject runs, and sets all three back to null in reset.
 */
package com.ixlato.healthmap.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.ixlato.healthmap.R;

public class TabsActivityNew$$ViewInjector<T extends com.ixlato.healthmap.activities.TabsActivityNew> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is not in the layout, so
    // the layout must contain all three views.
    view = finder.findRequiredView(source, R.id.top_view_progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.top_view_progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.tabs_activity_view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.tabs_activity_view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tabs_activity_tab_strip, "field 'tabStrip'");
    target.tabStrip = finder.castView(view, R.id.tabs_activity_tab_strip, "field 'tabStrip'");
  }

  @Override public void reset(T target) {
    target.progress = null;
    target.viewPager = null;
    target.tabStrip = null;
  }
}
