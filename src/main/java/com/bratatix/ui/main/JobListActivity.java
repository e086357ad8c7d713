/*
 * Shows the campus job list screen defined by its layout; the activity only sets the title and
 * wires the back arrow to finish.
 */
package com.bratatix.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.base.BasicYogaActivity;

/**
 * 校园招聘: the company job list (JobListFragment), opened from the home feed's entry row.
 */
public class JobListActivity extends BasicYogaActivity implements View.OnClickListener {

	private ImageView mIvBack;
	private TextView mTvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_list);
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

	/**
	 * Must follow setContentView in onCreate; otherwise findViewById returns null and setText
	 * throws.
	 */
	public void initWidget() {
		mIvBack = (ImageView) findViewById(R.id.mIvBack);
		mTvTitle = (TextView) findViewById(R.id.mTvTitle);
		mTvTitle.setText("校园招聘");
		mIvBack.setVisibility(View.VISIBLE);
		mIvBack.setOnClickListener(this);
	}
}
