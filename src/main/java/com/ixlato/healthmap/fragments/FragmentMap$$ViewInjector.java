/*
 * Binds the two annotated view fields of a FragmentMap target. inject finds the map view and the
 * loading layout by id in the given source, fails if either is missing, and casts each into its
 * field, while reset sets both fields back to null.
 */
package com.ixlato.healthmap.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ixlato.healthmap.R;
import com.google.android.gms.maps.MapView;

// Generated code from Butter Knife. Do not modify!
public class FragmentMap$$ViewInjector<T extends com.ixlato.healthmap.fragments.FragmentMap> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field text only labels the error raised when the id is absent or the view has the
    // wrong type.
    view = finder.findRequiredView(source, R.id.map, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.map, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.map_finding_outbreaks_layout, "field 'mMapLoadingView'");
    target.mMapLoadingView = finder.castView(view, R.id.map_finding_outbreaks_layout, "field 'mMapLoadingView'");
  }

  @Override public void reset(T target) {
    target.mMapView = null;
    target.mMapLoadingView = null;
  }
}
