/*
 * Switches a screen between its main content, found by the given id, and an overlay
 * (`other_layout`) that holds loading, network-error and empty panels. The constructors find all
 * views either in an activity or in a root view, and each method repeats that lookup if the
 * overlay was not found. Each show method first calls the hide methods for the other panels. Those
 * hide methods make the main layout visible and the overlay gone, so the show method sets main and
 * overlay visibility afterwards to end with main hidden and the chosen panel shown.
 */
package com.bratatix.base;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatix.R;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

public class OtherPageManager {
	private static final String tag = "OtherPageManager";
	private Activity mActivity;
	private View mRoot;
	private View mLoadingLayout;
	private View mOtherLayout;
	private View mNetErrorLayout;
	private ImageView empty_img;
	private View mEmptyLayout;
	private View mMainLayout;
	/**
	 * Id of the main content view, which the show methods hide and the hide methods reveal.
	 */
	private int mainlayout_id = 0;
	private ShimmerTextView load_tip_msg;
	private ShimmerTextView load_user_name;
	private ImageView mNetErrorImage;
	private TextView mNetErrorText;
	private Shimmer shimmer;

	public void needBg(boolean need) {
		if (mOtherLayout == null) {
			init();
		}
		// A resource id of 0 removes the background; otherwise the overlay gets a fixed light
		// colour.
		if (!need)
			mOtherLayout.setBackgroundResource(0);
		else {
			mOtherLayout.setBackgroundColor(Color.parseColor("#f9fafa"));
		}
	}

	public OtherPageManager(Activity ac, int mrid) {
		this.mActivity = ac;
		this.mainlayout_id = mrid;
		initViewwithContext();
	}

	public OtherPageManager(View root, int mrid) {
		this.mRoot = root;
		this.mainlayout_id = mrid;
		initViewwithView();
	}

	/**
	 * Sets the same fields as `initViewwithContext`, but searches under the given root view; any
	 * id not present leaves its field null.
	 */
	private void initViewwithView() {
		this.mMainLayout = mRoot.findViewById(mainlayout_id);
		this.mOtherLayout = this.mRoot.findViewById(R.id.other_layout);
		this.mLoadingLayout = this.mRoot.findViewById(R.id.otherloading_layout);
		this.load_tip_msg = (ShimmerTextView)this.mRoot.findViewById(R.id.load_tip_msg);
		this.load_user_name = (ShimmerTextView)this.mRoot.findViewById(R.id.load_user_name);
		this.mNetErrorLayout = this.mRoot.findViewById(R.id.net_error_layout);
		this.mEmptyLayout = this.mRoot.findViewById(R.id.empty_layout);
		this.mNetErrorImage = (ImageView) this.mRoot.findViewById(R.id.neterror);
		this.mNetErrorText = (TextView) this.mRoot.findViewById(R.id.neterror_text);
		this.empty_img = (ImageView) this.mRoot.findViewById(R.id.empty_img);
	}

	private void initViewwithContext() {
		this.mMainLayout = mActivity.findViewById(mainlayout_id);
		this.mOtherLayout = this.mActivity.findViewById(R.id.other_layout);
		this.mLoadingLayout = this.mActivity.findViewById(R.id.otherloading_layout);
		this.load_tip_msg = (ShimmerTextView)this.mActivity.findViewById(R.id.load_tip_msg);
		this.load_user_name = (ShimmerTextView)this.mActivity.findViewById(R.id.load_user_name);
		this.mNetErrorLayout = this.mActivity.findViewById(R.id.net_error_layout);
		this.mEmptyLayout = this.mActivity.findViewById(R.id.empty_layout);
		this.mNetErrorImage = (ImageView) this.mActivity.findViewById(R.id.neterror);
		this.mNetErrorText = (TextView) this.mActivity.findViewById(R.id.neterror_text);
		this.empty_img = (ImageView) this.mActivity.findViewById(R.id.empty_img);
	}

	/**
	 * An activity takes precedence over a root view when both are set.
	 */
	private void init() {
		if (mActivity != null) {
			initViewwithContext();
		} else if (mRoot != null) {
			initViewwithView();
		}
	}

	/**
	 * 获取在网络异常的点击重试
	 */
	public void onNetErrorRetry() {

	}

	/**
	 * 获取显示网络错误的图片
	 * 
	 */
	public ImageView onSetNetImg() {
		return this.mNetErrorImage;
	}

	/**
	 * 获取显示没数据出错的图片
	 */
	public ImageView onSetNoMessageImg() {
		return empty_img;
	}

	/**
	 * 服务器出错
	 */
	public void showServerError() {
		if (mOtherLayout == null) {
			init();
		}
		// These hide calls make the main layout visible and the overlay gone, which is why the
		// visibility lines below must follow them.
		hideLoading();
		hideEmptyPage();
		this.mMainLayout.setVisibility(View.GONE);
		this.mOtherLayout.setVisibility(View.VISIBLE);
		this.mNetErrorLayout.setVisibility(View.VISIBLE);
		// The server error reuses the network-error panel and only changes its text; it installs
		// no retry listener of its own.
		mNetErrorText.setText("服务器开小差，请稍后重试");
	}
	/**
	 * 隐藏服务器出错
	 */
	public void hideServerError(){
		if (mOtherLayout == null) {
			init();
		}
		// Restores the main layout and hides the overlay and the error panel, exactly as
		// `hideNetError` does.
		this.mMainLayout.setVisibility(View.VISIBLE);
		this.mOtherLayout.setVisibility(View.GONE);
		this.mNetErrorLayout.setVisibility(View.GONE);
	}

	/**
	 * 网络错误
	 */
	public void showNetError() {
		if (mOtherLayout == null) {
			init();
		}
		hideLoading();
		hideEmptyPage();
		this.mMainLayout.setVisibility(View.GONE);
		this.mOtherLayout.setVisibility(View.VISIBLE);
		this.mNetErrorLayout.setVisibility(View.VISIBLE);
		// Each call installs a new listener, replacing the previous one on the image.
		this.mNetErrorImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OtherPageManager.this.onNetErrorRetry();
			}
		});
		mNetErrorText.setText("谁把宝宝的网络中断了!");
	}

	/**
	 * 去掉网络错误
	 */
	public void hideNetError() {
		if (mOtherLayout == null) {
			init();
		}
		this.mMainLayout.setVisibility(View.VISIBLE);
		this.mOtherLayout.setVisibility(View.GONE);
		this.mNetErrorLayout.setVisibility(View.GONE);
	}

	/**
	 * Loading显示
	 */
	public void showLoading() {
		if (mOtherLayout == null) {
			init();
		}
		hideEmptyPage();
		hideNetError();
		this.mMainLayout.setVisibility(View.GONE);
		this.mOtherLayout.setVisibility(View.VISIBLE);
		this.load_tip_msg.setVisibility(View.VISIBLE);
		this.load_user_name.setVisibility(View.VISIBLE);
		this.mLoadingLayout.setVisibility(View.VISIBLE);
		this.load_user_name.setText("嗨：您好啊！");
		// Successive calls toggle the shimmer: the first starts a new animation on both texts, a
		// second call while it runs cancels it, and a third starts a new one.
		if (shimmer != null && shimmer.isAnimating()) {
			shimmer.cancel();
		} else {
			shimmer = new Shimmer();
			shimmer.start(load_tip_msg);
			shimmer.start(load_user_name);
		}

	}

	/**
	 * 关闭loading
	 */
	public void hideLoading() {
		if (mOtherLayout == null) {
			init();
		}
		this.mMainLayout.setVisibility(View.VISIBLE);
		this.mOtherLayout.setVisibility(View.GONE);
		this.mLoadingLayout.setVisibility(View.GONE);
		this.load_tip_msg.setVisibility(View.GONE);
		this.load_user_name.setVisibility(View.GONE);
	}

	public void showEmptyPage(String tip) {

		// The tip is logged before any view work.
		Log.i("pony_log", tip);
		if (mOtherLayout == null) {
			init();
		}
		hideLoading();
		hideNetError();
		this.mMainLayout.setVisibility(View.GONE);
		this.mOtherLayout.setVisibility(View.VISIBLE);
		this.mEmptyLayout.setVisibility(View.VISIBLE);
		// The text view is looked up inside the empty panel on every call.
		TextView tips = (TextView) mEmptyLayout.findViewById(R.id.empty_content);
		tips.setText(tip);
	}

	/**
	 * 关闭空页面
	 */
	public void hideEmptyPage() {
		if (mOtherLayout == null) {
			init();
		}
		mOtherLayout.setVisibility(View.GONE);
		mMainLayout.setVisibility(View.VISIBLE);
		mEmptyLayout.setVisibility(View.GONE);
	}

	/**
	 * Works only on views already found; returns null when no empty panel was found, otherwise
	 * makes the visit-session text visible and returns it.
	 */
	public TextView ShowVisitSession() {

		TextView mTvVisitSession = null;
		if (mEmptyLayout != null) {

			mTvVisitSession = (TextView) mEmptyLayout.findViewById(R.id.tv_visit_session);
			mTvVisitSession.setVisibility(View.VISIBLE);
		}

		return mTvVisitSession;
	}

	public View getMainLayout() {

		return this.mMainLayout;

	}
}
