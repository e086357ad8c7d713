/*
 * A list fragment that fetches the current user's topic stories for today's date and shows them
 * under one header row. onCreateView sets up a loading and network-error page whose retry reissues
 * the request, wires pull-to-refresh, and loads at once. Responses come back through the base
 * class callbacks. A successful response replaces the whole item list, and a failure switches to
 * the network-error page. setlazyLoad reloads only when the view is prepared, the fragment is
 * visible and the list is still empty.
 */
package com.bratatix.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.bratatix.R;
import com.bratatix.base.BaseItem;
import com.bratatix.base.ListItemFragment;
import com.bratatix.base.LoadMoreListView;
import com.bratatix.base.OtherPageManager;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.item.ImageTipItem;
import com.bratatix.item.StoryHotTopicItem;
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.StoryModel;
import com.bratatix.swipeRefreshLayout.SwipeRefreshLayout;
import com.bratatix.util.ToastUtil;
import com.xci.encrypt.StringEncrypt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class TopicTypeFragment extends ListItemFragment implements SwipeRefreshLayout.OnRefreshListener {
	private ArrayList<BaseItem> mItemList = new ArrayList<>();
	private final static String Tag = "TravelsFragment";
	private SwipeRefreshLayout mRefreshLayout;
	private boolean isPrepared;
	protected boolean isVisible;
	private View view;
	private OtherPageManager mOtherPagerManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class inflates the layout from getResourceId; the view must be stored here
		// before the page manager and initWidget look up children in it.
		view = super.onCreateView(inflater, container, savedInstanceState);
		isPrepared = true;
		// The retry override shows the loading page again and re-sends the same request without a
		// progress dialog.
		mOtherPagerManager = new OtherPageManager(view, R.id.refresh_layout) {
			@Override
			public void onNetErrorRetry() {
				super.onNetErrorRetry();
				mOtherPagerManager.showLoading();
				loadData(false);
			}
		};
		// The loading page stays up until one of the callbacks hides it.
		mOtherPagerManager.showLoading();
		initWidget();
		initData();
		return view;
	}

	@Override
	public void initWidget() {
		mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
		mRefreshLayout.setOnRefreshListener(this);
		Glide.with(getActivity()).load(R.drawable.icon_fgg_no_net).into(mOtherPagerManager.onSetNetImg());
	}

	@Override
	public void initData() {
		loadData(false);
	}

	@Override
	public ArrayList<BaseItem> getItems() {
		return mItemList;
	}

	@Override
	protected int getResourceId() {
		return R.layout.fragment_imfriend;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRefresh() {
		// The refresh work is delayed 1000 ms on the main thread; the footer and spinner are reset
		// before the request is sent, so the spinner stops before any response arrives.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
				mRefreshLayout.setRefreshing(false);
				loadData(false);
			}
		}, 1000);
	}

	private void loadData(boolean isShow) {
		// Today's date in yyyy-MM-dd form is sent as queryDate, so each day gets its own result
		// set.
		SimpleDateFormat dfWork = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
		AjaxParams params = new AjaxParams();
		params.put("action_flag", StringEncrypt.encrypt("listMyWorkMessage"));
		params.put("storyType", "1");
		params.put("userId", MemberUserUtils.getUid(getActivity()));
		params.put("queryDate", dfWork.format(new Date()));
		// Action id 2 tags this request, though the callbacks below do not branch on it.
		httpPost("http://203.0.113.1/UniversityAdministration/servlet/TopicAction", params, 2, isShow,
				"正在...");

	}

	@Override
	protected void callBackSuccess(ResponseEntry entry, int actionId) {
		super.callBackSuccess(entry, actionId);
		mOtherPagerManager.hideLoading();
		// A null or empty message ends handling with the old rows untouched; the loading page is
		// already hidden at this point.
		if (entry.getRepMsg() == null || TextUtils.isEmpty(entry.getRepMsg())) {
			return;
		}
		List<StoryModel> list_result = mGson.fromJson(entry.getData(), new TypeToken<List<StoryModel>>() {
		}.getType());
		if (list_result == null) {
			return;
		}
		// The list is replaced, not appended: it is cleared, then one header is added, then one
		// StoryHotTopicItem per story, so 3 stories give 4 rows.
		if (mItemList.size() > 0) {
			mItemList.clear();
		}
		ImageTipItem recomm = new ImageTipItem("话题列表");
		mItemList.add(recomm);
		for (int i = 0; i < list_result.size(); i++) {
			StoryHotTopicItem workTypeItem = new StoryHotTopicItem(list_result.get(i), getActivity());
			mItemList.add(workTypeItem);
		}
		notifyDataSetChanged();
	}

	@Override
	protected void callBackAllFailure(String strMsg, int actionId) {
		super.callBackAllFailure(strMsg, actionId);
		ToastUtil.show(getActivity(), strMsg);
	}

	@Override
	protected void callBackFailure(Throwable t, int errorNo, String strMsg, int actionId) {
		super.callBackFailure(t, errorNo, strMsg, actionId);
		// The error page's retry calls loadData again.
		mRefreshLayout.setRefreshing(false);
		mOtherPagerManager.hideLoading();
		mOtherPagerManager.showNetError();
	}

	@Override
	protected void setlazyLoad() {
		super.setlazyLoad();
		Log.i("pony_log", "111isPrepared:" + isPrepared + ",isVisible:" + isVisible);
		// Both flags are required, so a call made before onCreateView has set isPrepared does
		// nothing.
		if (!isPrepared || !isVisible) {
			return;
		}
		Log.i("pony_log", "my_code");
		// Only an empty list triggers a reload, so returning to an already loaded page does not
		// fetch it again.
		if (mItemList.size() == 0) {
			initWidget();
			initData();
		}
	}
}
