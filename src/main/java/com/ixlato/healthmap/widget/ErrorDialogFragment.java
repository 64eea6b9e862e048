package com.ixlato.healthmap.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Arguments must carry EXTRA_DIALOG_ERROR; without it getInt returns 0.
 */
public class ErrorDialogFragment extends DialogFragment {
    public static final String EXTRA_DIALOG_ERROR = "dialog_error";
    
    // Request code to use when launching the resolution activity
    public static final int REQUEST_RESOLVE_ERROR = 18491;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get the error code and retrieve the appropriate dialog
        int errorCode = this.getArguments().getInt( EXTRA_DIALOG_ERROR );
        // The dialog's activity must handle REQUEST_RESOLVE_ERROR in onActivityResult to learn
        // whether the user resolved the error.
        return GooglePlayServicesUtil.getErrorDialog(errorCode,
                this.getActivity(), REQUEST_RESOLVE_ERROR);
    }
    
} // end class ErrorDialogFragment
