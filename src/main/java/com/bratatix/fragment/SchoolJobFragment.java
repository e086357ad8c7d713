/*
 * Shows a list of job records (SchoolJobModel) in a swipe-to-refresh list, and loads it only once
 * the fragment's view exists and the fragment is visible. setlazyLoad gates the first request and
 * listMainPhone posts it. callBackSuccess takes the reply under USER_AND_LIST, parses the JSON
 * data into SchoolJobModel records and hands them to paraseData. paraseData rebuilds mItemList as
 * one header item followed by one SchoolItem per record. Pull-to-refresh sets hasRefresh and
 * repeats the same request, so the old items are cleared before the new ones are added.
 */
package com.bratatix.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.bratatix.R;
import com.bratatix.app.UniversityApplication;
import com.bratatix.base.BaseItem;
import com.bratatix.base.ListItemFragment;
import com.bratatix.base.LoadMoreListView;
import com.bratatix.base.OtherPageManager;
import com.bratatix.item.SchoolItem;
import com.bratatix.item.WordsItem;
import com.bratatix.model.BannerModel;
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.SchoolJobModel;
import com.bratatix.swipeRefreshLayout.SwipeRefreshLayout;
import com.bratatix.util.CommonUtil;
import com.bratatix.util.ToastUtil;
import com.xci.encrypt.StringEncrypt;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class SchoolJobFragment extends ListItemFragment implements
		SwipeRefreshLayout.OnRefreshListener {

	private View view;
	private OtherPageManager mOtherPagerManager;
	private SwipeRefreshLayout mRefreshLayout;
	private ArrayList<BaseItem> mItemList = new ArrayList<BaseItem>();
	private static final int REQUEST_LIST = 1;
	private static final int USER_AND_LIST = 2;
	private ArrayList<BannerModel> mListBanner = new ArrayList<BannerModel>();
	List<SchoolJobModel> listBook = new ArrayList<SchoolJobModel>();
	private boolean canRequestData = true;
	/**
	 * Set by onRefresh so the next paraseData call clears mItemList and mListBanner first;
	 * onLoadMore sets it back to false.
	 */
	private boolean hasRefresh = false;
	/**
	 * Page counter: it is reset to 1 on refresh and advanced by onLoadMore.
	 */
	private int PAGEINDEX = 1;
	private int PAGECOUNT = 5;
	private String ERROR_DESC = "0";
	/**
	 * When true, paraseData adds no items, so the current list stays as it is.
	 */
	private boolean isLoadMore = false;
	/**
	 * Becomes true in onCreateView, so setlazyLoad cannot touch widgets before the view exists.
	 */
	private boolean isPrepared;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = super.onCreateView(inflater, container, savedInstanceState);
		isPrepared = true;
		mOtherPagerManager = new OtherPageManager(view, R.id.refresh_layout) {
			@Override
			public void onNetErrorRetry() {
				super.onNetErrorRetry();
				mOtherPagerManager.showLoading();
			}
		};
		// Covers the case where the fragment is already visible when its view is created.
		setlazyLoad();
		return view;
	}

	@Override
	protected void setlazyLoad() {
		super.setlazyLoad();
		Log.i("pony_log", "111isPrepared:" + isPrepared + ",isVisible:"
				+ isVisible);
		if (!isPrepared || !isVisible) {
			return;
		} else {
			Log.i("pony_log", "my_code");
			// 填充各控件的数据
			if (mItemList.size() == 0) {
				initWidget();
				initData();
			}
		}
	}

	@Override
	public void initWidget() {
		mRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.refresh_layout);
		mRefreshLayout.setOnRefreshListener(this);
		mOtherPagerManager.showLoading();
	}

	@Override
	public void initData() {
		listMainPhone(false);
	}

	@Override
	public ArrayList<BaseItem> getItems() {
		return mItemList;
	}

	@Override
	protected int getResourceId() {
		return R.layout.fragment_main;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRefresh() {
		// With no network no callback will arrive, so the spinner is stopped here.
		if (!CommonUtil.checkNet(UniversityApplication.getInstance())) {
			mRefreshLayout.setRefreshing(false);
			ToastUtil.ShowCentre(getActivity(),
					getString(R.string.err_net_toast));
			return;
		}
		if (canRequestData) {
			ERROR_DESC = "0";
			hasRefresh = true;
			// Paging is reset so that the reply replaces the list instead of extending it.
			PAGEINDEX = 1;
			isLoadMore = false;
			listMainPhone(false);
		}
	}

	@Override
	public void onLoadMore(View view) {
		if (CommonUtil.checkNet(UniversityApplication.getInstance())) {
			if (canRequestData) {
				super.onLoadMore(view);
				hasRefresh = false;
				isLoadMore = true;
				// The page number advances and the footer is closed at once with NONERESULT; no
				// request starts from here.
				PAGEINDEX++;
				mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
			}
		} else {
			mListView.finishLoadMore(LoadMoreListView.LoadStatus.ERROR);
			ToastUtil.ShowCentre(getActivity(),
					getString(R.string.err_net_toast));
			return;
		}
	}

	boolean resetFag = false;

	/**
	 * Returns the banner area at the top of the list, which is full screen width and half that
	 * width plus 36 dp tall. For example, on a 1080-pixel screen the height is 1080 * 4 / 8 = 540
	 * plus 36 dp in pixels. Returns null when the list is scrolled past its first item, when the
	 * fragment has no activity, or when the calculation throws.
	 */
	public Rect getBannerRect() {
		try {
			if (mListView != null
					&& mListView.getFirstVisiblePosition() == 0
					&& getActivity() != null) {
				int mViewPagerWidth = UniversityApplication.getInstance()
						.getResources().getDisplayMetrics().widthPixels;
				int mViewPagerHeight = mViewPagerWidth * 4 / 8
						+ CommonUtil.dip2px(getActivity(), 36);
				return new Rect(0, 0, mViewPagerWidth, mViewPagerHeight);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The reply arrives in callBackSuccess under USER_AND_LIST.
	 */
	private void listMainPhone(boolean isShow) {
		AjaxParams params = new AjaxParams();
		params.put("action_flag", StringEncrypt.encrypt("listXiaoYuanJob"));
		httpPost("http://203.0.113.10/UniversityAdministration/servlet/TopicAction",
				params, USER_AND_LIST, isShow, "正在...");
	}

	@Override
	protected void callBackSuccess(ResponseEntry entry, int actionId) {
		// For this action the spinner, the loading page and the footer are all finished first.
		// Parsing happens only when both the message and the data are non-empty.
		super.callBackSuccess(entry, actionId);
		switch (actionId) {
		case USER_AND_LIST:
			mRefreshLayout.setRefreshing(false);
			mOtherPagerManager.hideLoading();
			mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
			if (entry.getRepMsg() != null
					&& !TextUtils.isEmpty(entry.getRepMsg())
					&& !TextUtils.isEmpty(entry.getData())) {
				List<SchoolJobModel> list_resultJob = mGson.fromJson(
						entry.getData(),
						new TypeToken<List<SchoolJobModel>>() {
						}.getType());
				// fromNet is false, so only hasRefresh decides whether the old items are cleared.
				paraseData(list_resultJob, false);
			}
			break;
		}
		// Runs for every action id, so the refresh layout gets the current banner area after each
		// reply.
		mRefreshLayout.setNoneInterceptRect(getBannerRect());
		notifyDataSetChanged();
	}

	@Override
	protected void callBackAllFailure(String strMsg, int action) {
		super.callBackAllFailure(strMsg, action);
		ToastUtil.show(getActivity(), strMsg);
	}

	private void paraseData(List<SchoolJobModel> list_result, boolean fromNet) {
		// reset() runs only on the first parse for this instance, guarded by resetFag.
		if (!resetFag) {
			reset();
			resetFag = true;
		}
		if (fromNet) {
			mItemList.clear();
		}
		if (hasRefresh) {
			mItemList.clear();
			mListBanner.clear();
		}

		try {
			if (!isLoadMore) {
				// Each pass that is not a load-more starts with one header item, so a successful
				// first load never leaves mItemList empty.
				WordsItem traPersonTopItem = new WordsItem("校招列表",
						R.mipmap.icon_xuanze);
				mItemList.add(traPersonTopItem);
				for (int i = 0; i < list_result.size(); i++) {
					SchoolItem schoolItem = new SchoolItem(list_result.get(i));
					mItemList.add(schoolItem);
				}
			}

		} catch (Exception e2) {
			e2.printStackTrace();
		}
		// The load-more listener is attached only when the reply has records; an empty reply marks
		// the footer as having no more results.
		if (list_result.size() > 0) {
			mListView.setOnloadMoreListenser(this);
		} else {
			mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
		}
		mRefreshLayout.setNoneInterceptRect(getBannerRect());
		mRefreshLayout.setRefreshing(false);
		// On the UI thread an empty mItemList shows the empty page in place of the list.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mItemList.size() > 0) {
					mOtherPagerManager.hideLoading();
				} else {
					mOtherPagerManager.showEmptyPage("暂无更多帖子");
				}
				notifyDataSetChanged();
			}
		});

	}
}
