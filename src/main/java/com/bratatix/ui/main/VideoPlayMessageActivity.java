/*
 * Plays one video with the platform VideoView and a MediaController, starting as soon as the
 * screen is set up. At the same time it sends an updateVideoNumber request carrying the video's
 * id, and the reply is only logged. Playback pauses in onPause. initWidget must come before
 * initData, which uses the views and stores the model that updateVideoNumber reads.
 */
package com.bratatix.ui.main;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.bratatix.R;
import com.bratatix.base.BaseVideoActivity;
import com.bratatix.model.VideoModel;
import com.bratatix.model.ResponseEntry;
import com.xci.encrypt.StringEncrypt;

import net.tsz.afinal.http.AjaxParams;

/**
 * 视频播放: plays the videoFile of the VideoModel given as the "msg" extra from the server's
 * university/ files with the system VideoView, and reports the view to the server.
 */
public class VideoPlayMessageActivity extends BaseVideoActivity {
	private ImageView mIvBack;
	private TextView mTvTitle;
	private VideoView videoView;
	private VideoModel videoModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_play);
		initWidget();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mIvBack:
				finish();
				break;
		}
	}

	@Override
	public void initWidget() {
		mIvBack = (ImageView) findViewById(R.id.mIvBack);
		mTvTitle = (TextView) findViewById(R.id.mTvTitle);
		videoView = (VideoView) findViewById(R.id.videoView);
		mIvBack.setVisibility(View.VISIBLE);
		mIvBack.setOnClickListener(this);
	}

	@Override
	public void initData() {
		videoModel = (VideoModel) getIntent().getSerializableExtra("msg");
		mTvTitle.setText(videoModel.getVideoTitle());
		videoView.setMediaController(new MediaController(this));
		// The stream URL is the server's university folder followed by the model's videoFile name.
		videoView.setVideoURI(Uri.parse("http://203.0.113.10/university/" + videoModel.getVideoFile()));
		// start may come before the media is prepared; VideoView begins playing once preparation
		// finishes.
		videoView.start();
		// Called with false, which is passed on to httpPost as its show flag while the video
		// starts.
		updateVideoNumber(false);
	}

	private void updateVideoNumber(boolean isShow) {
		AjaxParams params = new AjaxParams();
		params.put("action_flag", StringEncrypt.encrypt("updateVideoNumber"));
		params.put("videoId", "" + videoModel.getVideoId());
		httpPost("http://203.0.113.10/UniversityAdministration/servlet/VideoAction", params, 1, isShow, "正在...");
	}

	@Override
	protected void callBackSuccess(ResponseEntry entry, int actionId) {
		super.callBackSuccess(entry, actionId);
		// Every successful reply only writes a log line; the response entry is not read.
		Log.i("pony_log", "统计成功");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses playback when the screen leaves the foreground; nothing here resumes it when the
		// user returns.
		videoView.pause();
	}
}
