/*
 * Shows a fixed layout under a titled header whose back arrow finishes the screen. initWidget runs
 * after setContentView because it looks up views in that layout.
 */
package com.bratatix.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.base.BasicYogaActivity;

/**
 * 我的作品: the daily tasks page (MyWorkFragment), opened from the profile's row.
 */
public class MyWorInforkActivity extends BasicYogaActivity implements View.OnClickListener {

	private ImageView mIvBack;
	private TextView mTvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_work_infor);
		initWidget();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mIvBack:
			finish();
			break;
		default:
			break;
		}
	}

	public void initWidget() {
		mIvBack = (ImageView) findViewById(R.id.mIvBack);
		mTvTitle = (TextView) findViewById(R.id.mTvTitle);
		mTvTitle.setText("我的作品");
		// The arrow is made visible and then wired to this screen's onClick, which finishes on it.
		mIvBack.setVisibility(View.VISIBLE);
		mIvBack.setOnClickListener(this);
	}
}
