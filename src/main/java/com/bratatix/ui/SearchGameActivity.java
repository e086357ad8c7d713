/*
 * Places a SearchGameFragment as the whole content view, without a layout of its own.
 */
package com.bratatix.ui;

import android.os.Bundle;

import com.bratatix.base.BasicYogaActivity;
import com.bratatix.fragment.SearchGameFragment;

/**
 * 漫画搜索：承载 SearchGameFragment（搜索历史标签，按名称搜索漫画）。
 */
public class SearchGameActivity extends BasicYogaActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds the fragment only on a fresh start; after recreation the fragment manager restores
		// it, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new SearchGameFragment()).commit();
		}
	}
}
