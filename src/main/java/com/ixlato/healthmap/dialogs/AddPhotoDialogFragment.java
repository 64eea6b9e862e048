/*
 * Shows a dialog with three buttons that either close it or send the user to the system gallery
 * picker or the camera for an image. One click listener routes each button by its view id. Both
 * photo paths start the external activity through the hosting activity and then dismiss. The
 * picked or captured image therefore comes back to that activity's onActivityResult under
 * SELECT_PHOTO or TAKE_PHOTO, not to this fragment.
 */
package com.ixlato.healthmap.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;

import com.ixlato.healthmap.R;

public class AddPhotoDialogFragment extends DialogFragment {

    /**
     * Request codes the host activity compares in onActivityResult to tell a gallery pick from a
     * camera capture.
     */
    public static final int SELECT_PHOTO = 0;
    public static final int TAKE_PHOTO = 1;

    public static AddPhotoDialogFragment newInstance() {
        return new AddPhotoDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.submit_dialog_title_photo)
                .setMessage(R.string.submit_dialog_message_photo);

        // Inflated with a null parent because the AlertDialog takes the view through setView and
        // supplies its own container.
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_photo, null);

        Button cancel = (Button)v.findViewById(R.id.fragment_photo_cancel);
        Button camera = (Button)v.findViewById(R.id.fragment_photo_camera);
        Button gallery = (Button)v.findViewById(R.id.fragment_photo_gallery);

        cancel.setOnClickListener(listener);
        camera.setOnClickListener(listener);
        gallery.setOnClickListener(listener);

        builder.setView(v);

        return builder.create();
    }

    /**
     * Shared by all three buttons; a view with any other id is ignored.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int id = v.getId();

            if (id == R.id.fragment_photo_cancel) {
                dismiss();
            }
            else if (id == R.id.fragment_photo_camera) {
                setPhotoFromCamera();
            }
            else if (id == R.id.fragment_photo_gallery) {
                setPhotoFromDevice();
            }
        }
    };


    /**
     * Opens the device photo gallery to grab the image
     */
    public void setPhotoFromDevice() {
        Intent getPictureIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Started on the activity rather than the fragment, so the result arrives at the activity
        // with the plain request code. The dialog is dismissed at once because it plays no part in
        // handling the result.
        getActivity().startActivityForResult(getPictureIntent, SELECT_PHOTO);

        dismiss();
    }

    private void setPhotoFromCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        getActivity().startActivityForResult(cameraIntent, TAKE_PHOTO);

        dismiss();
    }
}
