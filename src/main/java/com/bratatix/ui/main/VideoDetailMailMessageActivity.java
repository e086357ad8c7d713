/*
 * Hosts a VideoDetailFragment as its whole content, and hands out the VideoModel from the "msg"
 * extra through recommendData.
 */
package com.bratatix.ui.main;

import android.os.Bundle;

import com.bratatix.base.BasicYogaActivity;
import com.bratatix.fragment.VideoDetailFragment;
import com.bratatix.model.VideoModel;

/**
 * 视频详情: shows VideoDetailFragment for the VideoModel given as the "msg" extra.
 */
public class VideoDetailMailMessageActivity extends BasicYogaActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adding only on a fresh start keeps a restored fragment from being duplicated after
		// recreation.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new VideoDetailFragment()).commit();
		}
	}

	/**
	 * Reads the extra on every call and returns null if the activity was started without one.
	 */
	public VideoModel recommendData() {
		return (VideoModel) getIntent().getSerializableExtra("msg");
	}
}
