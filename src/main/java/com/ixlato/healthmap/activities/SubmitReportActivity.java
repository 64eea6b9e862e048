/*
 * Runs the report-submission flow. On first creation it adds a human or an animal details
 * fragment, chosen by the "type" extra. The hosted fragments read and write the collected fields,
 * animal info and photo through this activity's getters and setters. A gallery or camera image
 * arrives in onActivityResult, is decoded and shrunk, then stored as hex-encoded JPEG text with
 * pictureSet raised. All of this state goes into the saved-instance Bundle and is read back when
 * the activity is recreated.
 */
package com.ixlato.healthmap.activities;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixlato.healthmap.Flurry;
import com.ixlato.healthmap.R;
import com.ixlato.healthmap.dialogs.AddPhotoDialogFragment;
import com.ixlato.healthmap.model.Model;
import com.flurry.android.FlurryAgent;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;

public class SubmitReportActivity extends FragmentActivity {
	/**
	 * Field values entered in the report fragments. The map is saved as a Serializable, so any map
	 * passed to setMap must be serializable or the cast in onSaveInstanceState fails.
	 */
	private Map<String, String> informationMap;
	/**
	 * JPEG bytes of the attached photo written as hex text, two characters per byte; null until a
	 * photo is set.
	 */
	private String hexEncodedPhoto;
	private boolean pictureSet;
	private List<String> animalInfo;
	private ProgressBar progress;

	public static final int TYPE_HUMAN = 0;
	public static final int TYPE_ANIMAL = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_report_activity);
		progress = (ProgressBar) findViewById(R.id.top_view_ref)
				.findViewById(R.id.top_view_progress);
		Bundle bundle = getIntent().getExtras();
		// getInt returns 0 when the extra is absent, so a missing type is handled as TYPE_HUMAN.
		int type = bundle.getInt("type");
		informationMap = new HashMap<String, String>();
		// Fragments are added only on a fresh start. After recreation the FragmentManager restores
		// them itself, and adding them again would stack a duplicate.
		if (savedInstanceState == null) {

			Fragment fragment = null;
			String tag = "";
			if (type == TYPE_HUMAN) {
				fragment = new SubmitReport.DetailsFragment();
				// SubmitReport.fromActivity is read through the class, so it is static and keeps
				// this value until another creation overwrites it.
				SubmitReport.fromActivity = true;
				tag = SubmitReport.TAG_DETAILS;
			} else if (type == TYPE_ANIMAL) {
				fragment = new SubmitReport.AnimalDetailsFragment();
				SubmitReport.fromActivity = false;
				tag = SubmitReport.TAG_ANIMAL_DETAILS;
			}

			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_in_left);
			ft.add(R.id.submit_report_container, fragment, tag);
			// Commit the transaction
			ft.commit();
		} else {
			// The restored fragments go on with what was collected before the recreation.
			informationMap = (Map<String, String>) savedInstanceState.getSerializable("information");
			hexEncodedPhoto = savedInstanceState.getString("photo");
			pictureSet = savedInstanceState.getBoolean("picture_set");
			animalInfo = (List<String>) savedInstanceState.getSerializable("animal_info");
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The casts require the stored map and list to be Serializable implementations; the
		// HashMap made in onCreate is one.
		outState.putSerializable("information", (Serializable) informationMap);
		outState.putString("photo", hexEncodedPhoto);
		outState.putBoolean("picture_set", pictureSet);
		outState.putSerializable("animal_info", (Serializable) animalInfo);
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Flurry.API_KEY);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FlurryAgent.onEndSession(this);
	}

	public boolean isPictureSet() {
		return pictureSet;
	}

	public void setMap(Map<String, String> map) {
		informationMap = map;
	}

	public Map<String, String> getMap() {
		return informationMap;
	}

	public String getPhotoString() {
		return hexEncodedPhoto;
	}

	public void setVisibility(boolean visibility) {
		if (visibility) {
			progress.setVisibility(View.VISIBLE);
		} else {
			progress.setVisibility(View.GONE);
		}

	}

	/**
	 * Lets callers check whether the progress bar was found before they call setVisibility, which
	 * dereferences it.
	 */
	public boolean isProgressNull() {
		return progress == null;
	}

	public void setAnimalInfo(List<String> info) {
		animalInfo = info;
	}

	public List<String> getAnimalInfo() {
		return animalInfo;
	}

	/**
	 * Acts only when an intent came back. A non-OK result shows a toast, and request codes other
	 * than SELECT_PHOTO and TAKE_PHOTO are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		if (imageReturnedIntent != null) {
	        if (resultCode == RESULT_OK) {
	        	if (requestCode == AddPhotoDialogFragment.SELECT_PHOTO) {
	        		imageFromDevice(imageReturnedIntent);
	        	} else if (requestCode == AddPhotoDialogFragment.TAKE_PHOTO) {
	        		imageFromCamera2(imageReturnedIntent);
	        	}
		} else {
			Toast.makeText(getApplicationContext(), "Did not return ok.", Toast.LENGTH_SHORT).show();
        	}
		}
	}
	
	private void imageFromCamera(Intent imageReturnedIntent) {
	    Bitmap image = (Bitmap) imageReturnedIntent.getExtras().get("data");
	    image = resizeBitmap(image);
	    setPicture(image);
	}
	
	/**
	 * Uses the Uri to the full image when the camera returns one. Without a Uri it falls back to
	 * the small bitmap in the "data" extra via imageFromCamera.
	 */
	private void imageFromCamera2(Intent imageReturnedIntent) {
	    Uri uriImage = imageReturnedIntent.getData();
	    if (uriImage == null) {
	    	imageFromCamera(imageReturnedIntent);
	    	FlurryAgent.logEvent(Flurry.EVENT_ATTACH_PICTURE_SUCCESS);
	    } else {
		    try {
		    	InputStream inputStream = getContentResolver().openInputStream(uriImage);
		    	InputStream is = getContentResolver().openInputStream(uriImage);
		        Bitmap image = Model.streamToBitmap(480, inputStream, is);
		        image = resizeBitmap(image);
		        setPicture(image);
		        FlurryAgent.logEvent(Flurry.EVENT_ATTACH_PICTURE_SUCCESS);
		    } catch (FileNotFoundException e) {
		    	e.printStackTrace();
		    	Toast.makeText(getApplicationContext(), "FileNotFoundException when loading bitmap.", Toast.LENGTH_SHORT).show();
		    }
	    }
	}
	
	/**
	 * Resolves the gallery Uri to a file path through the MediaStore DATA column, then decodes
	 * that file with a 480 limit; this path does not go through resizeBitmap. A null cursor ends
	 * the method with no picture and no message.
	 */
	private void imageFromDevice(Intent imageReturnedIntent) {
        Uri selectedImage = imageReturnedIntent.getData();
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn,
                null, null, null);
        if (cursor != null) {
        	cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String filePath = cursor.getString(columnIndex);
            cursor.close();
            Bitmap image = Model.filePathToBitmap(480, filePath);
            // A null result from filePathToBitmap means decoding failed, and the user is asked to
            // retry.
            if (image == null) {
				displayFailedImageUploadToast();
			} else {
                setPicture(image);
        		FlurryAgent.logEvent(Flurry.EVENT_ATTACH_PICTURE_SUCCESS);
			}        	
        }
	}

	/**
	 * Compresses to JPEG at quality 50 and hex-encodes the bytes; for example, bytes 0x1F 0xA0
	 * become the text "1fa0".
	 */
	private void setPicture(Bitmap image) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
        image.compress(CompressFormat.JPEG, 50, bos);
        // Recycling frees the pixel memory at once. The compressed bytes are already in bos, but
        // the caller's bitmap can no longer be used.
        image.recycle();
        byte[] dataString = bos.toByteArray();
        Hex hexEncoder = new Hex();
        dataString = hexEncoder.encode(dataString);
        hexEncodedPhoto = new String(dataString);
        pictureSet = true;
	}
	
	/**
	 * Caps the longer side at 480 and the shorter side at 320, each on its own, so the aspect
	 * ratio may change. A 1000-wide by 800-high image becomes 480 by 320. A 400-wide by 600-high
	 * one becomes 320 by 480. A 200 by 150 image keeps its size. The result is then passed to
	 * Model.maxHeightResourceToBitmap with 480 and 320.
	 */
	private Bitmap resizeBitmap(Bitmap image) {
		int imageHeight = image.getHeight();
	    int imageWidth = image.getWidth();
	    int newHeight;
	    int newWidth;
	    if (imageHeight >= imageWidth) { //portrait
	    	newHeight = (imageHeight > 480) ? 480 : imageHeight;
	    	newWidth = (imageWidth > 320) ? 320 : imageWidth;
	    } else { //landscape
	    	newHeight = (imageHeight > 320) ? 320 : imageHeight;
	    	newWidth = (imageWidth > 480) ? 480 : imageWidth;
	    }
	    image = Bitmap.createScaledBitmap(image, newWidth, newHeight, true);
	    return Model.maxHeightResourceToBitmap(image, 480, 320);
	}

	private void displayFailedImageUploadToast() {
		Toast.makeText(this, "There was an error uploading photo. Try again or use another image.", Toast.LENGTH_SHORT).show();
	}
}
