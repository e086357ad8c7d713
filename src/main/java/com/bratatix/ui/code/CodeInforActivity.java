/*
 * Hosts a CodeDetailFragment as its whole content, and hands out the CodeFileModel from the "msg"
 * extra through recommendData.
 */
package com.bratatix.ui.code;

import android.os.Bundle;

import com.bratatix.base.BasicYogaActivity;
import com.bratatix.fragment.CodeDetailFragment;
import com.bratatix.model.CodeFileModel;

/**
 * 源码详情: shows CodeDetailFragment for the CodeFileModel given as the "msg" extra.
 */
public class CodeInforActivity extends BasicYogaActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adding only on a fresh start keeps a restored fragment from being duplicated after
		// recreation.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new CodeDetailFragment()).commit();
		}
	}

	/**
	 * Reads the extra on every call and returns null if the activity was started without one.
	 */
	public CodeFileModel recommendData() {
		return (CodeFileModel) getIntent().getSerializableExtra("msg");
	}
}
