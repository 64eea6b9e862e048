/*
 * Shows the about screen and opens a separate activity for each of its four buttons. After
 * inflating the layout, onCreateView calls ButterKnife.inject, which attaches click listeners
 * matching the @OnClick annotations. Each handler builds an explicit intent for its target
 * activity.
 */
package com.ixlato.healthmap.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixlato.healthmap.R;
import com.ixlato.healthmap.activities.AwardsActivity;
import com.ixlato.healthmap.activities.SourcesActivity;
import com.ixlato.healthmap.activities.TeamActivity;
import com.ixlato.healthmap.activities.VideoActivity;

public class FragmentAbout extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        // Must run after inflation because it looks up the annotated ids in rootView; without it
        // none of the buttons respond.
        ButterKnife.inject(this, rootView);

        return rootView;
    }

    @OnClick(R.id.about_btn_team)
    public void onTeamButtonClicked() {
        // getActivity() supplies the context for the explicit intent, so these handlers rely on
        // the fragment being attached.
        startActivity(new Intent(getActivity(), TeamActivity.class));
    }

    @OnClick(R.id.about_btn_awards)
    public void onAwardsButtonClicked() {
        startActivity(new Intent(getActivity(), AwardsActivity.class));
    }

    @OnClick(R.id.about_btn_sources)
    public void onSourcesButtonClicked() {
        startActivity(new Intent(getActivity(), SourcesActivity.class));
    }

    @OnClick(R.id.about_video)
    public void onVideoClicked() {
        startActivity(new Intent(getActivity(), VideoActivity.class));
    }

}
