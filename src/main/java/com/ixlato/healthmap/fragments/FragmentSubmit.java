package com.ixlato.healthmap.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixlato.healthmap.R;
import com.ixlato.healthmap.activities.SubmitReportActivity;

public class FragmentSubmit extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_submit, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    /**
     * Both report layouts share this handler. The view id decides the report type.
     */
    @OnClick({R.id.submit_reports_layout_human, R.id.submit_reports_layout_animal})
    public void onSubmitReportClicked(View view) {
        int id = view.getId();

        // Report type: 0 for human, 1 for animal
        Intent intent = new Intent(getActivity(), SubmitReportActivity.class);
        // Any id other than the human layout maps to TYPE_ANIMAL, so only these two bound ids should
        // reach this line.
        intent.putExtra("type", id == R.id.submit_reports_layout_human ? SubmitReportActivity.TYPE_HUMAN : SubmitReportActivity.TYPE_ANIMAL);
        startActivity(intent);
    }
}
