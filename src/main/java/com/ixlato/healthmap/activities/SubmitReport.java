/*
 * Runs a three-step report wizard inside SubmitReportActivity: an animal-details screen, a details
 * screen and a description screen, each added on top of the last in the submit container with its
 * own back-stack entry. The details and description screens copy their field text into the
 * activity's shared map through getInfo, keyed by each view's tag. The animal screen instead hands
 * the activity a list of strings, which getInfo later appends to the description text. The details
 * screen loads the disease list in the background for autocomplete. The description screen asks
 * for confirmation, adds device coordinates when no location was typed, and starts
 * SubmitReportTask, which posts the map and closes the activity on success.
 */
package com.ixlato.healthmap.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlato.healthmap.API;
import com.ixlato.healthmap.AutoCompleteListAdapter;
import com.ixlato.healthmap.Flurry;
import com.ixlato.healthmap.LocationUtils;
import com.ixlato.healthmap.NoNetworkFoundException;
import com.ixlato.healthmap.R;
import com.ixlato.healthmap.dialogs.AddPhotoDialogFragment;
import com.ixlato.healthmap.dialogs.ProgressDialogFragment;
import com.ixlato.healthmap.dialogs.ReportFragmentDialog;
import com.ixlato.healthmap.dialogs.SubmitReportDialogFragment;
import com.ixlato.healthmap.model.Model;
import com.flurry.android.FlurryAgent;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SubmitReport {
	public static final String TAG_DESCRIPTION = "description";
	public static final String TAG_ANIMAL_DETAILS = "animal_details";
	public static final String TAG_DETAILS = "details";
	/**
	 * Read by DetailsFragment's back button to decide whether leaving that screen should also
	 * close the activity; AnimalDetailsFragment clears it when it opens DetailsFragment. Being
	 * static, one value is shared by every fragment instance and lasts as long as the process.
	 */
	public static boolean fromActivity;

	/**
	 * First step of the wizard: three tap-to-pick fields filled from list dialogs plus free-text
	 * species and count fields, collected into the activity's animal info when Next is pressed.
	 */
	public static class AnimalDetailsFragment extends Fragment implements
			View.OnClickListener {

		private Button mNextButton;
		private Button mBackButton;
		private TextView reportTypeField;
		private TextView animalTypeField;
		private TextView actionField;
		private EditText speciesField;
		private EditText animalsField;
		private RadioButton radioExact;
		private RadioButton radioEstimate;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}

		/**
		 * Only non-empty fields are saved, under the same keys onCreateView reads back, so a blank
		 * field is simply absent from the bundle.
		 */
		@Override
		public void onSaveInstanceState(Bundle outState) {
			String value = reportTypeField.getText().toString();
			if (value != null && value.length() > 0) {
				outState.putString("reportType", value);
			}
			value = animalTypeField.getText().toString();
			if (value != null && value.length() > 0) {
				outState.putString("animalType", value);
			}
			value = actionField.getText().toString();
			if (value != null && value.length() > 0) {
				outState.putString("actionTaken", value);
			}
			value = speciesField.getText().toString();
			if (value != null && value.length() > 0) {
				outState.putString("species", value);
			}
			value = animalsField.getText().toString();
			if (value != null && value.length() > 0) {
				outState.putString("count", value);
			}
			super.onSaveInstanceState(outState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// With no container there is nothing to attach to, so no view is inflated and none of
			// the fields below get bound.
			if (container == null) {
				return null;
			}

			View v = inflater.inflate(
					R.layout.fragment_submit_report_animal_details, container,
					false);

			// Setup buttons

			mNextButton = (Button) v.findViewById(R.id.submit_btn_next);
			mBackButton = (Button) v.findViewById(R.id.submit_btn_back);

			reportTypeField = (TextView) v
					.findViewById(R.id.details_field_report_type);
			animalTypeField = (TextView) v
					.findViewById(R.id.details_field_animal_type);
			actionField = (TextView) v.findViewById(R.id.details_field_action);
			speciesField = (EditText) v.findViewById(R.id.details_field_species);
			animalsField = (EditText) v
					.findViewById(R.id.details_field_animals_affected);

			radioEstimate = (RadioButton) v
					.findViewById(R.id.details_radio_button_estimate);
			radioExact = (RadioButton) v
					.findViewById(R.id.details_radio_button_exact);

			mNextButton.setOnClickListener(this);
			mBackButton.setOnClickListener(this);

			reportTypeField.setOnClickListener(this);
			animalTypeField.setOnClickListener(this);
			actionField.setOnClickListener(this);

			reportTypeField.setTag("reportType");
			animalTypeField.setTag("animalType");
			actionField.setTag("actionTaken");
			speciesField.setTag("species");
			animalsField.setTag("count");

			// Both radio buttons share one tag because they are two answers to the same question;
			// the checked one is read directly on Next.
			radioEstimate.setTag("specificity");
			radioExact.setTag("specificity");

			// Each key is restored only if it was saved and is non-empty, leaving the layout's
			// default text otherwise.
			if (savedInstanceState != null) {
				if (savedInstanceState.containsKey("reportType")) {
					String value = savedInstanceState.getString("reportType");
					if (value != null && value.length() > 0) {
						reportTypeField.setText(value);
					}
				}
				if (savedInstanceState.containsKey("animalType")) {
					String value = savedInstanceState.getString("animalType");
					if (value != null && value.length() > 0) {
						animalTypeField.setText(value);
					}
				}
				if (savedInstanceState.containsKey("actionTaken")) {
					String value = savedInstanceState.getString("actionTaken");
					if (value != null && value.length() > 0) {
						actionField.setText(value);
					}
				}
				if (savedInstanceState.containsKey("species")) {
					String value = savedInstanceState.getString("species");
					if (value != null && value.length() > 0) {
						speciesField.setText(value);
					}
				}
				if (savedInstanceState.containsKey("count")) {
					String value = savedInstanceState.getString("count");
					if (value != null && value.length() > 0) {
						animalsField.setText(value);
					}
				}
			}

			return v;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();

			// Start a transaction
			FragmentTransaction ft = getActivity()
					.getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);

			// Fields are gathered in fixed order, skipping empty ones. The specificity label is
			// added only when a count was entered. Example: report type "A", empty animal type and
			// action, species "B", count "5" with Exact checked gives ["A", "B", "5", <Exact
			// label>].
			if (id == R.id.submit_btn_next) {
				SubmitReportActivity activity = (SubmitReportActivity) getActivity();
				List<String> userInputList = new ArrayList<String>();
				String value = reportTypeField.getText().toString();
				if (value != null && value.length() > 0) {
					userInputList.add(value);
				}
				value = animalTypeField.getText().toString();
				if (value != null && value.length() > 0) {
					userInputList.add(value);
				}
				value = actionField.getText().toString();
				if (value != null && value.length() > 0) {
					userInputList.add(value);
				}
				value = speciesField.getText().toString();
				if (value != null && value.length() > 0) {
					userInputList.add(value);
				}
				value = animalsField.getText().toString();
				if (value != null && value.length() > 0) {
					userInputList.add(value);

					if (radioExact.isChecked()) {
						userInputList.add(radioExact.getText().toString());
					} else {
						userInputList.add(radioEstimate.getText().toString());
					}
				}
				// An all-empty screen does not call setAnimalInfo, so whatever animal info the
				// activity already held is kept.
				if (userInputList.size() > 0) {
					activity.setAnimalInfo(userInputList);
				}

				// The next screen is added rather than replaced, so this fragment stays underneath
				// and reappears when the details screen removes itself.
				Fragment fragment = new DetailsFragment();
				ft.add(R.id.submit_report_container, fragment, TAG_DETAILS);
				// Arriving here from this screen means Back on the details screen should only
				// return to this screen, not finish the activity.
				fromActivity = false;
			
				ft.addToBackStack(getTag());
				ft.commit();
			} else if (id == R.id.submit_btn_back) {
				ft.remove(this);
				ft.commit();

				// Kill the activity if this was the first fragment
				getActivity().finish();
			} else if (id == R.id.details_field_action) {
				displayDialog(R.array.report_action_taken,
						R.string.submit_dialog_title_action_taken, actionField);
			} else if (id == R.id.details_field_animal_type) {
				displayDialog(R.array.report_animal_type,
						R.string.submit_dialog_title_animal_type,
						animalTypeField);
			} else if (id == R.id.details_field_report_type) {
				displayDialog(R.array.report_type,
						R.string.submit_dialog_title_report_type,
						reportTypeField);
			}

		}

		/**
		 * Opens a list dialog built from the given string array and title, and writes the picked
		 * item straight into the given field; that text is what Next later collects.
		 */
		private void displayDialog(int arrId, int titleId,
				final TextView view) {
			ReportFragmentDialog rfd = ReportFragmentDialog.newInstance(arrId,
					titleId);
			rfd.setListener(new ReportFragmentDialog.OnItemSelectedListener() {

				@Override
				public void onItemSelectedListener(String item) {
					view.setText(item);

				}
			});
			show(getActivity(), rfd);
		}

	}

	/**
	 * Second step: headline, disease (with autocomplete), location and email fields, plus a button
	 * that opens the photo dialog.
	 */
	public static class DetailsFragment extends Fragment implements
			View.OnClickListener {

		private Button mNextButton;
		private Button mBackButton;
		private RelativeLayout mPictureButton;
		private EditText headlineField;
		private AutoCompleteTextView diseaseField;
		private EditText locationField;
		private EditText emailField;
		private AutoCompleteListAdapter adapter;
		private List<String> diseases;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.fragment_submit_report_details,
					container, false);

			mNextButton = (Button) v.findViewById(R.id.submit_btn_next);
			mBackButton = (Button) v.findViewById(R.id.submit_btn_back);

			mPictureButton = ((RelativeLayout) v
					.findViewById(R.id.submit_btn_picture));

			headlineField = (EditText) v
					.findViewById(R.id.details_field_headline);
			diseaseField = (AutoCompleteTextView) v
					.findViewById(R.id.details_field_disease);
			locationField = (EditText) v
					.findViewById(R.id.details_field_location);
			emailField = (EditText) v.findViewById(R.id.details_field_email);

			mNextButton.setOnClickListener(this);
			mBackButton.setOnClickListener(this);
			mPictureButton.setOnClickListener(this);

			// Restores only keys that were saved non-empty by onSaveInstanceState below.
			if (savedInstanceState != null) {
				if (savedInstanceState.containsKey("headline")) {
					String value = savedInstanceState.getString("headline");
					if (value != null && value.length() > 0) {
						headlineField.setText(value);
					}
				}
				if (savedInstanceState.containsKey("disease")) {
					String value = savedInstanceState.getString("disease");
					if (value != null && value.length() > 0) {
						diseaseField.setText(value);
					}
				}
				if (savedInstanceState.containsKey("location")) {
					String value = savedInstanceState.getString("location");
					if (value != null && value.length() > 0) {
						locationField.setText(value);
					}
				}
				if (savedInstanceState.containsKey("email")) {
					String value = savedInstanceState.getString("email");
					if (value != null && value.length() > 0) {
						emailField.setText(value);
					}
				}
			}

			return v;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The disease fetch starts each time the fragment is created, including after
			// recreation, before any view exists; its result reaches the view only in
			// onPostExecute.
			new GetDiseasesTask().execute();
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			String value = headlineField.getText().toString();
			if (value != null && value.length() > 0) {
				outState.putString("headline", value);
			}
			value = diseaseField.getText().toString();
			if (value != null && value.length() > 0) {
				outState.putString("disease", value);
			}
			value = locationField.getText().toString();
			if (value != null && value.length() > 0) {
				outState.putString("location", value);
			}
			value = emailField.getText().toString();
			if (value != null && value.length() > 0) {
				outState.putString("email", value);
			}
			super.onSaveInstanceState(outState);
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Start a transaction
			FragmentTransaction ft = getActivity()
					.getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);

			// Tags are set here just before collection; each one becomes the map key getInfo
			// writes the field's text under.
			if (id == R.id.submit_btn_next) {
				SubmitReportActivity activity = (SubmitReportActivity) getActivity();
				List<TextView> views = new ArrayList<TextView>();
				diseaseField.setTag("disease");
				views.add(diseaseField);
				locationField.setTag("location");
				views.add(locationField);
				emailField.setTag("email");
				views.add(emailField);
				headlineField.setTag("headline");
				views.add(headlineField);
				// The photo is wrapped in a throwaway TextView tagged "locationImage" so getInfo
				// can store it like any other field.
				if (activity.isPictureSet()) {
					TextView description = new TextView(getActivity());
					description.setTag("locationImage");
					description.setText(activity.getPhotoString());
					views.add(description);
				}
				getInfo(views, activity);
				Fragment fragment = new DescriptionFragment();
				ft.add(R.id.submit_report_container, fragment,
						TAG_DESCRIPTION);
				ft.addToBackStack(getTag());
				ft.commit();
				// A non-empty email is also remembered in private preferences under the model's
				// email key.
				String value = emailField.getText().toString();
				if (value != null && value.length() > 0) {
					SharedPreferences preferences = getActivity()
							.getSharedPreferences(Model.PREFERENCES_KEY,
									Context.MODE_PRIVATE);
					preferences.edit().putString(Model.PREFERENCES_EMAIL, value).apply();
				}
			} else if (id == R.id.submit_btn_back) {
				ft.remove(this);
				ft.commit();
				// Only finish the activity when this screen was not reached from
				// AnimalDetailsFragment, which clears the flag; otherwise removing this fragment
				// reveals the animal screen below.
				if(fromActivity)
				{
					getActivity().finish();
				}
			} else if (id == R.id.submit_btn_picture) {
				FlurryAgent.logEvent(Flurry.EVENT_ATTACH_PICTURE_CLICKED);
				AddPhotoDialogFragment picFragment = AddPhotoDialogFragment
						.newInstance();
				show(getActivity(), picFragment);
			}
		}

		/**
		 * Fetches the disease names off the UI thread, sorts them, then attaches them to the
		 * disease field as autocomplete suggestions. It shows the activity's progress indicator
		 * around the work.
		 */
		private class GetDiseasesTask extends AsyncTask<Void, Void, Void> {
			private Context appContext;
			private SubmitReportActivity activity;

			/**
			 * Collator ordering follows the default locale's rules instead of raw character codes,
			 * so accented and mixed-case names sort as a reader expects.
			 */
			public final Comparator<String> ALPHA_COMPARATOR = new Comparator<String>() {
				private final Collator sCollator = Collator.getInstance();

				@Override
				public int compare(String object1, String object2) {
					return sCollator.compare(object1, object2);
				}
			};

			@Override
			protected void onPreExecute() {
				// Activity and application context are captured on the UI thread here because
				// doInBackground only needs the context to reach the API.
				activity = (SubmitReportActivity) getActivity();
				appContext = activity.getApplicationContext();

				// The progress indicator is toggled only if the activity has one.
				if (!activity.isProgressNull()) {
					activity.setVisibility(true);
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// With no network the task returns early, leaving diseases as it was (null on
					// the first run), so onPostExecute attaches no adapter.
					diseases = API.getInstance(appContext).getDiseases();
				} catch (NoNetworkFoundException e) {
					e.printStackTrace();
					return null;
				}

				Collections.sort(diseases, ALPHA_COMPARATOR);
				Log.d("", "");
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// If the fragment was detached while loading, nothing is touched, including the
				// progress indicator.
				if (!isAdded()) {
					return;
				}

				if (!activity.isProgressNull()) {
					activity.setVisibility(false);
				}

				if (diseases != null) {
					adapter = new AutoCompleteListAdapter(getActivity(),
							diseases);
					diseaseField.setAdapter(adapter);
					diseaseField
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// Choosing a suggestion fills the field with the adapter's
									// item and moves focus on to the location field.
									String item = adapter.getItem(position);

									diseaseField.setText(item);
									locationField.requestFocus();
								}
							});
				}
			}
		}
	}

	/**
	 * Final step: a free-text description, a terms link, and a submit button that confirms and
	 * then sends the assembled map.
	 */
	public static class DescriptionFragment extends Fragment implements
			View.OnClickListener {

		private TextView mSubmitButton;
		private TextView mBackButton;
		private TextView mTermsButton;
		private RelativeLayout mLayout;

		private EditText mDescriptionField;
		private SubmitReportActivity activity;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View v = inflater.inflate(R.layout.fragment_submit_report_descrip,
					container, false);

			mLayout = (RelativeLayout) v
					.findViewById(R.id.submit_description_layout);
			mDescriptionField = (EditText) v
					.findViewById(R.id.submit_description_field);
			mTermsButton = (TextView) v.findViewById(R.id.submit_btn_terms);
			mSubmitButton = (TextView) v.findViewById(R.id.submit_btn_next);
			mBackButton = (TextView) v.findViewById(R.id.submit_btn_back);

			// The layout's next button is relabelled as submit, since this screen ends the wizard.
			mSubmitButton.setText(R.string.submit_report_btn_submit);

			mLayout.setOnClickListener(this);
			mTermsButton.setOnClickListener(this);
			mSubmitButton.setOnClickListener(this);
			mBackButton.setOnClickListener(this);

			// Cached so the confirmation listener below can reach the activity's map when it fires
			// later.
			activity = (SubmitReportActivity) getActivity();

			return v;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Start a transaction
			FragmentTransaction ft = getActivity()
					.getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);

			// A tap anywhere on the description area focuses the text field, toggles the soft
			// keyboard and puts the cursor at the start.
			if (id == R.id.submit_description_layout) {
				mDescriptionField.requestFocus();
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInputFromWindow(
						mDescriptionField.getWindowToken(),
						0, 0);
				mDescriptionField.setSelection(0);
			} else if (id == R.id.submit_btn_back) {
				// Remove itself and pop back to previous fragment in case of
				// back button
				ft.remove(this);
				ft.commit();
			} else if (id == R.id.submit_btn_terms) {
				Intent intent = new Intent(getActivity(),
						TermsAndConditionsActivity.class);
				startActivity(intent);
			} else if (id == R.id.submit_btn_next) {
				// This tag equals TAG_DESCRIPTION, which makes getInfo append the animal info to
				// the text.
				mDescriptionField.setTag("description");
				List<TextView> views = new ArrayList<TextView>();
				views.add(mDescriptionField);
				// The description is written into the map before confirmation, so it is stored
				// even if the user cancels the dialog.
				getInfo(views, activity);
				SubmitReportDialogFragment dialog = SubmitReportDialogFragment
						.newInstance(R.string.submit_dialog_message_confirm,
								R.string.submit_dialog_title_confirm);
				dialog.setListener(new SubmitReportDialogFragment.OnSubmitButtonClicked() {

					@Override
					public void onSubmitButtonClicked() {

						// getInfo skips empty fields, so a missing "location" key means the user
						// typed none; device coordinates are then sent instead, if a fix is
						// available.
						Map<String, String> map = activity.getMap();

						if (!map.containsKey("location")) {
							Location location = LocationUtils
									.getLocation(activity);
							if (location != null) {
								map.put("locationLatitude",
										Double.toString(location.getLatitude()));
								map.put("locationLongitude", Double
										.toString(location.getLongitude()));
							}
						}

						// The task's constructor shows the progress dialog right away on the UI
						// thread, before the background submit begins.
						new SubmitReportTask(activity, DescriptionFragment.this)
								.execute(activity.getMap());
					}

				});
				show(activity, dialog);
			}

		}
	}

	/**
	 * Merges non-empty view text into the activity's map under each view's tag, overwriting
	 * earlier values and leaving keys of empty fields untouched. Description text gets the animal
	 * info appended after a separator. Example: "Sick birds" with animal info ["Wild", "3"]
	 * becomes "Sick birds &&&&&&&&&&&&&&& Wild 3 ".
	 */
	private static void getInfo(List<TextView> views,
			SubmitReportActivity activity) {
		Map<String, String> map = activity.getMap();
		for (TextView view : views) {
			String tag = (String) view.getTag();
			String value = view.getText().toString();
			if (value != null && value.length() > 0) {
				if (TAG_DESCRIPTION.equals(tag)) {
					StringBuilder sb = new StringBuilder(value);
					List<String> animal_info = activity.getAnimalInfo();
					if (animal_info != null && !animal_info.isEmpty()) {
						sb.append(" &&&&&&&&&&&&&&& ");
						for (String string : animal_info) {
							sb.append(string).append(" ");
						}
					}
					value = sb.toString();
				}
				map.put(tag, value);
			}
		}
		// The map is handed back so the activity holds the merged values for the next step or the
		// submit.
		activity.setMap(map);
	}

	/**
	 * Every dialog here is shown under the shared tag "dialog"; an existing fragment found under
	 * that tag is queued for removal on a transaction, and the new dialog goes through its own
	 * show call.
	 */
	private static void show(FragmentActivity activity, DialogFragment dialog) {
		FragmentTransaction ft = activity.getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(
				"dialog");
		if (prev != null) {
			ft.remove(prev);
		}

		// Add the transaction to the backstack
		ft.addToBackStack(null);
		// Show the fragment
		dialog.show(activity.getSupportFragmentManager(), "dialog");
	}

	/*
	 * AsyncTask to contact the server and submit the report
	 */
	private static class SubmitReportTask extends
			AsyncTask<Map<String, String>, Void, Boolean> {

		/**
		 * Application context is kept for the API call so the background work does not need the
		 * activity.
		 */
		private Context appContext;
		private FragmentActivity mActivity;
		private ProgressDialogFragment mDialog;

		/**
		 * The fragment that started the submit; its attachment state decides whether the result is
		 * still shown.
		 */
		private Fragment fragment;

		/**
		 * Must be built on the UI thread, because it shows the progress dialog immediately, before
		 * execute is called.
		 */
		public SubmitReportTask(FragmentActivity activity, Fragment fragment) {
			mActivity = activity;
			appContext = mActivity.getApplicationContext();
			mDialog = ProgressDialogFragment.newInstance(
					R.string.submit_dialog_title_progress,
					R.string.submit_dialog_message_progress);
			show(activity, mDialog);
			this.fragment = fragment;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Map<String, String>... arg0) {
			// Only the first map passed to execute is submitted.
			Map<String, String> map = arg0[0];
			boolean submitSuccessful = false;
			try {
				// Stays false when no network is found, so onPostExecute reports failure.
				submitSuccessful = API.getInstance(appContext).submitReport(map);
			} catch (NoNetworkFoundException e) {
				e.displayToast();
			}

			return submitSuccessful;
		}

		@Override
		protected void onPostExecute(Boolean submitSuccessful) {
			// If the description screen is gone, the result is dropped and the progress dialog is
			// left undismissed.
			if (!fragment.isAdded()) {
				return;
			}
			mDialog.dismiss();
			// Success closes the whole wizard. Failure only shows a message and keeps the screen
			// and map, so Submit can be pressed again.
			if (submitSuccessful && this.fragment.isAdded()) {
				Toast toast = Toast.makeText(mActivity,
						R.string.submit_report_submitted, Toast.LENGTH_SHORT);
				toast.show();
				mActivity.finish();
			} else {
				Toast toast = Toast.makeText(mActivity,
						R.string.submit_report_not_submitted,
						Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}

}
