/*
 * Sets up the presentation list screen from its layout: it gives the screen its title, enables the
 * back arrow, and exposes the BannerModel from the "msg" extra through recommendData.
 */
package com.bratatix.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.base.BasicYogaActivity;
import com.bratatix.model.BannerModel;

/**
 * 开题报告: the presentation list (ListPresentationFragment) for the banner given as "msg".
 */
public class PresentationListActivity extends BasicYogaActivity implements View.OnClickListener {

	private ImageView mIvBack;
	private TextView mTvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_presentation_list);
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
	 * Public so that code holding this activity can fetch the banner; the extra must be a
	 * BannerModel, or missing, in which case the result is null.
	 */
	public BannerModel recommendData() {
		return (BannerModel) getIntent().getSerializableExtra("msg");
	}

	/**
	 * onCreate calls this after setContentView, so the title bar views already exist when they are
	 * looked up.
	 */
	public void initWidget() {
		mIvBack = (ImageView) findViewById(R.id.mIvBack);
		mTvTitle = (TextView) findViewById(R.id.mTvTitle);
		mTvTitle.setText("开题报告");
		mIvBack.setVisibility(View.VISIBLE);
		mIvBack.setOnClickListener(this);
	}
}
