/*
 * Builds a two-button dialog from resource ids kept in the arguments bundle, plus a message string
 * and a positive-button listener that live only in fields. Callers create it with newInstance,
 * chain the two setters, then show it, and onCreateDialog reads all of them when the dialog is
 * built.
 */
package com.ixlato.healthmap.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A yes/no question. Message id 0 means no message resource; a message string set on the fragment
 * is shown instead. The negative button only closes the dialog.
 */
public class AlertDialogFragment extends DialogFragment {

    /**
     * These fields are not in the arguments, so a recreated fragment has them null, and the
     * positive button then only closes the dialog.
     */
    private String messageString;
    private DialogInterface.OnClickListener positiveListener;

    public static AlertDialogFragment newInstance(int titleId, int messageId, int positiveId, int negativeId) {
        AlertDialogFragment f = new AlertDialogFragment();

        Bundle args = new Bundle();
        args.putInt("title_id", titleId);
        args.putInt("message_id", messageId);
        args.putInt("positive_id", positiveId);
        args.putInt("negative_id", negativeId);
        f.setArguments(args);

        return f;
    }

    public AlertDialogFragment setMessageString(String message) {
        messageString = message;
        return this;
    }

    public AlertDialogFragment setPositiveButtonClickListener(DialogInterface.OnClickListener listener) {
        positiveListener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getInt("title_id"))
                .setPositiveButton(args.getInt("positive_id"), positiveListener)
                .setNegativeButton(args.getInt("negative_id"), null);
        // Any non-zero message id wins over the string; e.g. newInstance(t, 0, p,
        // n).setMessageString("x") shows x.
        if (args.getInt("message_id") != 0) {
            builder.setMessage(args.getInt("message_id"));
        } else {
            builder.setMessage(messageString);
        }
        return builder.create();
    }
}
