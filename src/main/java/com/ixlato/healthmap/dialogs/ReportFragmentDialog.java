/*
 * Shows a titled list of strings from an array resource, reports the tapped string to a registered
 * listener, then closes. The resource ids travel in the arguments bundle. onCreate loads the array
 * into mItems, which both the adapter and the click handler read, so a list position maps straight
 * to an index in mItems. The listener must be set with setListener before an item is tapped, since
 * the click handler calls it directly.
 */
package com.ixlato.healthmap.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixlato.healthmap.R;

/**
 * Dialog for selecting a report reason
 */
public class ReportFragmentDialog extends DialogFragment {

    private OnItemSelectedListener mListener;

    private int mArrayId;
    private int mTitleId;
    /**
     * Same array the adapter shows, so a clicked position indexes it directly.
     */
    private String[] mItems;

    public static ReportFragmentDialog newInstance(int arrayId, int title) {
        ReportFragmentDialog f = new ReportFragmentDialog();

        Bundle args = new Bundle();
        args.putInt("array_id", arrayId);
        args.putInt("title", title);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleId = getArguments().getInt("title");
        mArrayId = getArguments().getInt("array_id");
        // Resolved once per fragment creation; the dialog is built from this cached array.
        mItems = getActivity().getResources().getStringArray(mArrayId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(mTitleId);

        // A null root with attachToRoot false, because the AlertDialog adopts the view through
        // setView.
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_report, null, false);

        // The layout must contain a ListView with the platform list id, or findViewById returns
        // null here.
        ListView list = (ListView)v.findViewById(android.R.id.list);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, mItems);

        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the string itself, so tapping the second row sends mItems[1] before the
                // dialog closes.
                mListener.onItemSelectedListener(mItems[position]);
                dismiss();
            }
        });

        builder.setView(v);

        return builder.create();
    }

    public void setListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelectedListener(String item);
    }
}
