/*
 * Activity that only shows the activity_scheme layout.
 */
package com.telrivel.peacantdoctor.scheme;

import android.app.Activity;
import android.os.Bundle;

import com.telrivel.peacantdoctor.R;

public class SchemeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scheme);
	}
}
