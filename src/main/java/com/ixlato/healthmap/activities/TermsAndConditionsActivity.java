/*
 * Displays the static terms and conditions layout and adds nothing else to BaseActivity.
 */
package com.ixlato.healthmap.activities;

import android.os.Bundle;

import com.ixlato.healthmap.R;

public class TermsAndConditionsActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_and_conditions);
	}

}
