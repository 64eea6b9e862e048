/*
 * Finds FragmentNews's news list and swipe refresh layout by id in the inflated view, casts them
 * and stores them in the fragment's fields, which reset clears again.
 */
package com.ixlato.healthmap.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ixlato.healthmap.R;

public class FragmentNews$$ViewInjector<T extends FragmentNews> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails with an error naming "field 'list'" if the layout has no news_list
    // view.
    view = (View) finder.findRequiredView(source, R.id.news_list, "field 'list'");
    target.list = (ListView) finder.castView(view, R.id.news_list, "field 'list'");
    view = (View) finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mSwipeLayout'");
    target.mSwipeLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh_layout, "field 'mSwipeLayout'");
  }

  /**
   * Nulls both fields so the fragment holds no views after reset.
   */
  @Override public void reset(T target) {
    target.list = null;
    target.mSwipeLayout = null;
  }
}
