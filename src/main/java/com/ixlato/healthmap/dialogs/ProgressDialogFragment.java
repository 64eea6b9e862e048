/*
 * Wraps a progress dialog in a DialogFragment whose title and message come from string resource
 * ids. newInstance stores the ids in the arguments bundle so they survive recreation. onCreate
 * resolves them to text, which onCreateDialog then passes to ProgressDialog.show.
 */
package com.ixlato.healthmap.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {

    private String title;
    private String message;

    public static ProgressDialogFragment newInstance(int titleId, int messageId) {
        ProgressDialogFragment f = new ProgressDialogFragment();

        Bundle args = new Bundle();
        args.putInt("title_id", titleId);
        args.putInt("message_id", messageId);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateDialog, so title and message are set by the time the dialog
        // is built.
        title = getActivity().getString(getArguments().getInt("title_id"));
        message = getActivity().getString(getArguments().getInt("message_id"));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        ProgressDialog progress = ProgressDialog.show(getActivity(), title, message);

        return progress;
    }
}
