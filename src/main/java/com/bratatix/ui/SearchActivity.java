/*
 * Hosts the search screen, whose content comes entirely from the activity_search layout; the
 * activity only sets the title and makes the back arrow visible and able to close the screen.
 */
package com.bratatix.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.base.BasicYogaActivity;

/**
 * 内容搜索: the global search (SearchFragment) over videos and topics.
 */
public class SearchActivity extends BasicYogaActivity implements View.OnClickListener {

	private ImageView mIvBack;
	private TextView mTvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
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
	 * Not an override here; onCreate calls it right after setContentView, and calling it earlier
	 * would find no views.
	 */
	public void initWidget() {
		mIvBack = (ImageView) findViewById(R.id.mIvBack);
		mTvTitle = (TextView) findViewById(R.id.mTvTitle);
		mTvTitle.setText("内容搜索");
		mIvBack.setVisibility(View.VISIBLE);
		mIvBack.setOnClickListener(this);
	}
}
