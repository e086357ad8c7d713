/*
 * Shows a web page or a small HTML snippet for one entry, chosen by the runtime type of the
 * "model" extra. A job or article model loads its own URL, and a career-talk model renders its
 * name, time and address as inline HTML. Otherwise a VideoModel in "msg" loads its file from the
 * server. The WebView is configured and given its clients before any load, so links stay inside
 * the WebView and the progress bar follows every page.
 */
package com.bratatix.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.base.BaseActivity;
import com.bratatix.model.AritcleModel;
import com.bratatix.model.JobModel;
import com.bratatix.model.VideoModel;
import com.bratatix.model.XuanJiangModel;

import java.io.Serializable;

/**
 * Web page of one entry: a job (jobUrl) or an article (aritcleUrl) given as "model", or a video
 * (its file under university/) given as "msg". A career talk has no page, so its time and address
 * are shown.
 */
public class WebViewNetActivity extends BaseActivity {
	private ImageView mIvBack;
	private TextView mTvTitle;
	private WebView webView;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webnet);
		initWidget();
		initData();
	}

	@Override
	public void initWidget() {
		mIvBack = (ImageView) findViewById(R.id.mIvBack);
		mTvTitle = (TextView) findViewById(R.id.mTvTitle);
		mIvBack.setVisibility(View.VISIBLE);
		mIvBack.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.pro);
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
	public void initData() {
		WebSettings settings = webView.getSettings();
		// JavaScript is enabled, and each page is laid out at its own viewport width and then
		// zoomed out to fit the screen.
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this same WebView; returning true marks the navigation
				// as handled here.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar hides once progress reaches 100 and shows again while a later page is
				// still below 100.
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});

		// instanceof is false for null, so a missing "model" extra falls through to the "msg"
		// check.
		Serializable model = getIntent().getSerializableExtra("model");
		if (model instanceof JobModel) {
			mTvTitle.setText(((JobModel) model).getJobCompanyName());
			webView.loadUrl(((JobModel) model).getJobUrl());
		} else if (model instanceof AritcleModel) {
			mTvTitle.setText(((AritcleModel) model).getAritcleTitle());
			webView.loadUrl(((AritcleModel) model).getAritcleUrl());
		} else if (model instanceof XuanJiangModel) {
			XuanJiangModel xuanJiangModel = (XuanJiangModel) model;
			mTvTitle.setText(xuanJiangModel.getBriefingName());
			// No base URL or history URL is given; the page is built only from the talk's name,
			// time and address strings.
			webView.loadDataWithBaseURL(null, "<h3>" + xuanJiangModel.getBriefingName() + "</h3><p>时间："
					+ xuanJiangModel.getBriefingTime() + "</p><p>地址：" + xuanJiangModel.getBriefingAddress() + "</p>",
					"text/html", "utf-8", null);
		} else if (getIntent().getSerializableExtra("msg") instanceof VideoModel) {
			// If neither extra matches a known type, nothing is loaded.
			VideoModel videoModel = (VideoModel) getIntent().getSerializableExtra("msg");
			mTvTitle.setText(videoModel.getVideoTitle());
			webView.loadUrl("http://203.0.113.10/university/" + videoModel.getVideoFile());
		}
	}
}
