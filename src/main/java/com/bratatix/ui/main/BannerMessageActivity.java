/*
 * Shows a banner's details: the title, body text and optional image come from a BannerModel passed
 * as the "msg" serializable intent extra. After filling the views, it posts a request carrying
 * that banner's id. The reply comes back through callBackSuccess, keyed by action id 1. The back
 * button finishes the activity.
 */
package com.bratatix.ui.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bratatix.R;
import com.bratatix.base.BaseActivity;
import com.bratatix.model.BannerModel;
import com.bratatix.model.ResponseEntry;
import com.xci.encrypt.StringEncrypt;

import net.tsz.afinal.http.AjaxParams;

public class BannerMessageActivity extends BaseActivity {
	private ImageView mIvBack;
	private TextView mTvTitle;

	private ImageView guide_image;
	private TextView mtvtitle;
	private TextView newsMessage;
	private BannerModel bannerModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsmessage);
		
		initWidget();
		initData();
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

	@Override
	public void initWidget() {
		guide_image = (ImageView) findViewById(R.id.guide_image);
		mtvtitle = (TextView) findViewById(R.id.mtvtitle);
		newsMessage = (TextView) findViewById(R.id.newsMessage);

		mTvTitle = (TextView) findViewById(R.id.mTvTitle);
		mIvBack = (ImageView) findViewById(R.id.mIvBack);
		mIvBack.setVisibility(View.VISIBLE);
		mIvBack.setOnClickListener(this);
		mTvTitle.setText("详情信息");
	}

	@Override
	public void initData() {
		try {
			// If the extra is missing, bannerModel is null and the next line throws; the catch
			// prints the exception and no request is sent.
			bannerModel = (BannerModel) getIntent().getSerializableExtra("msg");

			mtvtitle.setText(bannerModel.getBannerTitle());
			newsMessage.setText(bannerModel.getBannerMessage());
			// Skips Picasso when the image URL is null or empty; otherwise the placeholder shows
			// until the load finishes.
			if (!TextUtils.isEmpty(bannerModel.getBannerImage())) {
				Picasso.with(this).load(bannerModel.getBannerImage())
						.placeholder(R.drawable.default_drawable_show_pictrue)
						.into(guide_image);
			}
			// Passes false as isShow, which is forwarded unchanged to httpPost.
			updateBannerNumber(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the action name encrypted with StringEncrypt and the banner id as a string, and action
	 * id 1 links the reply to the matching case in callBackSuccess.
	 */
	private void updateBannerNumber(boolean isShow) {
		AjaxParams params = new AjaxParams();
		params.put("action_flag",
				StringEncrypt.encrypt("updateBannerNumber"));
		params.put("bannerId", "" + bannerModel.getBannerId());
		httpPost("http://203.0.113.10/UniversityAdministration/servlet/VideoAction", params,
				1, isShow, "正在登录...");
	}

	@Override
	protected void callBackSuccess(ResponseEntry entry, int actionId) {
		super.callBackSuccess(entry, actionId);
		// Only action 1 is handled, and only by logging.
		switch (actionId) {
		case 1:
			Log.i("pony_log", "统计成功");
			break;
		default:
			break;
		}
	}
}
