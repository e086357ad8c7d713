/*
 * Shows a CodeMainFragment as the entire content view, with no layout or widgets of its own.
 */
package com.bratatix.ui.code;

import android.os.Bundle;

import com.bratatix.base.BasicYogaActivity;
import com.bratatix.fragment.CodeMainFragment;

/**
 * 源码分类: shows CodeMainFragment, the Android, JSP and ASP code lists.
 */
public class CodeMainMessageActivity extends BasicYogaActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the saved fragment is restored, so adding it again would put two on
		// screen.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new CodeMainFragment()).commit();
		}
	}
}
