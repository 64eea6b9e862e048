/*
 * Builds a confirmation dialog whose title and message come from resource ids in the arguments,
 * and whose Submit button calls back the listener set with setListener.
 */
package com.ixlato.healthmap.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ixlato.healthmap.R;

/**
 * Asks the user to confirm sending the report. Submit calls the listener; Cancel only closes.
 */
public class SubmitReportDialogFragment extends DialogFragment {

    /**
     * Like ReportFragmentDialog's listener, it is not kept in the arguments bundle.
     */
    private OnSubmitButtonClicked mListener;

    /**
     * The message id comes first and the title id second, the reverse of
     * AlertDialogFragment.newInstance.
     */
    public static SubmitReportDialogFragment newInstance(int messageId, int titleId) {
        SubmitReportDialogFragment f = new SubmitReportDialogFragment();

        Bundle args = new Bundle();
        args.putInt("message_id", messageId);
        args.putInt("title_id", titleId);
        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getInt("title_id"))
                .setMessage(getArguments().getInt("message_id"))
                .setPositiveButton(R.string.submit_report_btn_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // setListener must have been called before the user taps Submit; with no
                        // listener this call throws.
                        mListener.onSubmitButtonClicked();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void setListener(OnSubmitButtonClicked listener) {
        mListener = listener;
    }

    /**
     * Called once for each tap on Submit, after which the dialog closes.
     */
    public interface OnSubmitButtonClicked {
        void onSubmitButtonClicked();
    }
}
