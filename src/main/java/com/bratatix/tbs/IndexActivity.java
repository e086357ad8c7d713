/*
 * Activity that only runs the base onCreate, setting no layout or views.
 */
package com.bratatix.tbs;

import android.app.Activity;
import android.os.Bundle;

@SuppressWarnings("serial")
public class IndexActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
