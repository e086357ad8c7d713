/*
 * Shows a paged list of the topics that belong to the story supplied by the hosting
 * StoryHotTopicListActivity. Setup posts a view-count request (id 3) and then the first page
 * request (id REQUEST_LIST). Pull-to-refresh resets to page 1 and load-more advances the page;
 * both go through listHotLodaMore. Each page is appended to hotTopicsDatas and turned into rows
 * after one header row, each row carrying its index in hotTopicsDatas. While registered with
 * TopicDataObservable, from onResume until onDestroy, update swaps in the row of a changed topic,
 * matched by topic id.
 */
package com.bratatix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.bratatix.R;
import com.bratatix.app.UniversityApplication;
import com.bratatix.base.BaseItem;
import com.bratatix.base.ListItemFragment;
import com.bratatix.base.LoadMoreListView;
import com.bratatix.base.OtherPageManager;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.item.GuideStoryItem;
import com.bratatix.item.ImageTipItem;
import com.bratatix.item.ThisRecommendPersonItem;
import com.bratatix.model.BannerBean;
import com.bratatix.model.ListImageBean;
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.StoryModel;
import com.bratatix.model.TopicModel;
import com.bratatix.model.VideoModel;
import com.bratatix.observable.TopicDataObservable;
import com.bratatix.swipeRefreshLayout.SwipeRefreshLayout;
import com.bratatix.ui.topic.CreatTopicActivity;
import com.bratatix.ui.topic.StoryHotTopicListActivity;
import com.bratatix.util.CommonUtil;
import com.bratatix.util.CustomToast;
import com.bratatix.util.ToastUtil;
import com.xci.encrypt.StringEncrypt;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.tsz.afinal.http.AjaxParams;

/**
 * 话题列表详细列表
 */
public class TopicTypeListMessageFragment extends ListItemFragment implements SwipeRefreshLayout.OnRefreshListener, Observer {
	/**
	 * Lets paraseData call the base reset() only once, on the first page it parses.
	 */
	boolean resetFag = false;
	private View view;
	private OtherPageManager mOtherPagerManager;
	private SwipeRefreshLayout mRefreshLayout;
	private int lastVisibleItemPosition = 0;
	private String flag = "";
	private boolean isPrepared;
	private Button mivCreateTopic;
	private ArrayList<BaseItem> mItemList = new ArrayList<>();
	private static final int USER_AND_LIST = 2;
	private ArrayList<BannerBean> mList = new ArrayList<>();
	private ArrayList<ListImageBean> mListImage = new ArrayList<>();
	private String[] scenic_array = {
			"http://img1.mydrivers.com/img/20150605/s_38b4f82e6c3d427694c161c0f4423d0d.jpg",
			"http://img1.mydrivers.com/img/20150605/s_eafae60f488f42f681ec7ab31ada62b8.jpg", };// 图片资源
	private List<TopicModel> list_result = new ArrayList<>();
	private List<VideoModel> list_video = new ArrayList<>();
	/**
	 * Gates both refresh and load-more; it starts true.
	 */
	private boolean canRequestData = true;// 记录是否可以请求数据
	private boolean hasRefresh = false;
	/**
	 * The 1-based page number sent as "page": refresh sets it back to 1, and load-more increments
	 * it before the request.
	 */
	private int PAGEINDEX = 1;
	private int PAGECOUNT = 10;
	private String ERROR_DESC = "0";
	/**
	 * When false, paraseData adds a header row ahead of the page's rows; load-more pages skip it
	 * so there is only one header.
	 */
	private boolean isLoadMore = false;
	private static final int REQUEST_LIST = 1;
	/**
	 * Holds every topic loaded so far, in display order; update searches it, and a topic's row
	 * index is its index here plus one for the header.
	 */
	private ArrayList<TopicModel> hotTopicsDatas = new ArrayList<>();
	private StoryHotTopicListActivity storyHotTopicListActivity;
	private StoryModel storyModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = super.onCreateView(inflater, container, savedInstanceState);
		// initWidget must run before initData because it sets storyModel, which the list request
		// reads.
		initWidget();
		initData();
		return view;
	}

	@Override
	public void initWidget() {
		// The host must be a StoryHotTopicListActivity, otherwise this cast throws
		// ClassCastException.
		storyHotTopicListActivity = (StoryHotTopicListActivity) getActivity();
		storyModel = storyHotTopicListActivity.storyData();
		// The count request's response (id 3) is only logged.
		countDate(false);
		mOtherPagerManager = new OtherPageManager(view, R.id.refresh_layout) {
			@Override
			public void onNetErrorRetry() {
				super.onNetErrorRetry();
				// Retry asks again for the current PAGEINDEX rather than resetting to page 1.
				listHotLodaMore(false);
				mOtherPagerManager.showLoading();
			}
		};
		Glide.with(getActivity()).load(R.drawable.icon_fgg_no_message).into(mOtherPagerManager.onSetNoMessageImg());
		Glide.with(getActivity()).load(R.drawable.icon_fgg_no_net).into(mOtherPagerManager.onSetNetImg());
		mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
		// 创建话题按钮
		mivCreateTopic = (Button) view.findViewById(R.id.mivCreateTopic);
		// onClick reacts only to this create-topic button.
		mivCreateTopic.setOnClickListener(this);
		mOtherPagerManager.showLoading();
		mListView.setOnloadMoreListenser(this);
		mRefreshLayout.setOnRefreshListener(this);
		mListView.setScrollingCacheEnabled(false);
		mListView.setScrollContainer(false);
		mListView.setSmoothScrollbarEnabled(true);
	}

	@Override
	public void initData() {
		mOtherPagerManager.showLoading();
		listHotLodaMore(false);
	}

	@Override
	public ArrayList<BaseItem> getItems() {
		return mItemList;
	}

	@Override
	protected int getResourceId() {
		return R.layout.fragment_stroy;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mivCreateTopic:
			Intent intentWeiXin = new Intent(getActivity(), CreatTopicActivity.class);
			startActivity(intentWeiXin);
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Without a network, refresh just stops the spinner and shows a toast; no request is sent.
		if (!CommonUtil.checkNet(UniversityApplication.getInstance())) {
			mRefreshLayout.setRefreshing(false);
			ToastUtil.ShowCentre(getActivity(), getString(R.string.err_net_toast));
		} else {
			if (canRequestData) {
				// hasRefresh makes paraseData clear both lists, and isLoadMore false puts the
				// header row back, so page 1 replaces the contents.
				ERROR_DESC = "0";
				hasRefresh = true;
				PAGEINDEX = 1;
				isLoadMore = false;
				listHotLodaMore(false);
			}
		}
	}

	@Override
	public void onLoadMore(View view) {
		if (!CommonUtil.checkNet(UniversityApplication.getInstance())) {
			mListView.finishLoadMore(LoadMoreListView.LoadStatus.ERROR);
			ToastUtil.ShowCentre(getActivity(), getString(R.string.err_net_toast));
		} else {
			if (canRequestData) {
				super.onLoadMore(view);
				hasRefresh = false;
				isLoadMore = true;
				// After page 1 the first load-more asks for page 2 with size 10.
				PAGEINDEX++;
				listHotLodaMore(false);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("pony_log", "onResume");
		Log.i("pony_log", MemberUserUtils.getTime(getActivity()));
		// java.util.Observable skips an observer that is already registered, so repeated resumes
		// do not register twice.
		TopicDataObservable.getInstance().addObserver(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("pony_log", "onDestroy");
		TopicDataObservable.getInstance().deleteObserver(this);
	}

	/**
	 * 分页请求该分类下的列表
	 * 
	 * @param isShow
	 *            是否显示加载提示
	 */
	private void listHotLodaMore(boolean isShow) {
		AjaxParams params = new AjaxParams();
		params.put("action_flag", StringEncrypt.encrypt("listHotLodaMore"));
		// The host story's id selects which topics the server returns.
		params.put("topicChoiceType", storyModel.getStoryId());
		params.put("userId", MemberUserUtils.getUid(getActivity()));
		params.put("page", "" + PAGEINDEX);
		params.put("size", "" + PAGECOUNT);
		httpPost("http://203.0.113.1/UniversityAdministration/servlet/TopicAction", params, REQUEST_LIST, isShow, "正在...");
	}

	/**
	 * 计数列表浏览人次
	 * 
	 * @param isShow
	 */
	private void countDate(boolean isShow) {
		AjaxParams params = new AjaxParams();
		params.put("action_flag", StringEncrypt.encrypt("addStoryMessage"));
		params.put("countStoryId", storyModel.getStoryId());
		httpPost("http://203.0.113.1/UniversityAdministration/servlet/CountAction", params, 3, isShow, "正在...");
	}

	@Override
	protected void callBackSuccess(ResponseEntry entry, int actionId) {
		super.callBackSuccess(entry, actionId);
		switch (actionId) {
		case REQUEST_LIST:
			// The spinner, loading page and footer are all reset before the response is parsed.
			mRefreshLayout.setRefreshing(false);
			mOtherPagerManager.hideLoading();
			mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
			// Empty data only shows a toast; the rows already shown stay.
			if (entry.getData() != null && !TextUtils.isEmpty(entry.getData())) {
				List<TopicModel> list_result_load_more = mGson.fromJson(entry.getData(),
						new TypeToken<List<TopicModel>>() {
						}.getType());
				// A page with no topics sets the footer to NONERESULT and leaves the list
				// unchanged; only non-empty pages reach paraseData.
				if (list_result_load_more.size() > 0) {
					paraseData(list_result_load_more, false);
				} else {
					onLoadMoreEnd(view, LoadMoreListView.LoadStatus.NONERESULT);
					mRefreshLayout.setRefreshing(false);
					mOtherPagerManager.hideLoading();
				}
				mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
				mRefreshLayout.setRefreshing(false);
			} else {
				CustomToast.showToast(getActivity(), "亲：已经到最底部了!");
			}
			notifyDataSetChanged();
			break;
		// View-count response, only logged.
		case 3:
			Log.i("pony_log", entry.getRepMsg());
			break;
		}
	}

	@Override
	protected void callBackAllFailure(String strMsg, int actionId) {
		super.callBackAllFailure(strMsg, actionId);
		ToastUtil.show(getActivity(), strMsg);
	}

	@Override
	protected void callBackFailure(Throwable t, int errorNo, String strMsg, int actionId) {
		super.callBackFailure(t, errorNo, strMsg, actionId);
		mRefreshLayout.setRefreshing(false);
		mOtherPagerManager.hideLoading();
		// The error page's retry calls listHotLodaMore with the current page.
		mOtherPagerManager.showNetError();
	}

	@Override
	public void update(Observable observable, Object data) {
		// The notified object must be a TopicModel; any other type makes this cast throw.
		TopicModel guideStoryModel = (TopicModel) data;
		Log.i("pony_log", "posNumber:" + guideStoryModel.getPosNumber());
		Log.i("pony_log", "guideStoryModel:" + guideStoryModel.getTopicUserName());
		int postion_hottopic = -1;
		// The loop scans the whole list, so if an id repeats the last match wins.
		for (int i = 0; i < hotTopicsDatas.size(); i++) {
			if (hotTopicsDatas.get(i).getTopicId().equals(guideStoryModel.getTopicId())) {
				postion_hottopic = i;
			}
		}
		if (postion_hottopic < 0) {
			return;
		}
		// Topic rows follow the single header row.
		int changePos = postion_hottopic + 1;
		// The index given to the item is the topic's position in hotTopicsDatas, the same value
		// paraseData assigns; for example, the topic at index 4 sits in row 5.
		GuideStoryItem eventItem = new GuideStoryItem(guideStoryModel, getActivity(), postion_hottopic);
		mItemList.set(changePos, eventItem);
		notifyDataSetChanged();
	}

	private void paraseData(List<TopicModel> list_result, boolean fromNet) {
		// Resets base list state once, before the first rows are built.
		if (!resetFag) {
			reset();
			resetFag = true;
		}
		if (fromNet) {
			mItemList.clear();
		}
		// On refresh both lists are cleared so the new page replaces them; on load-more both are
		// kept and the new rows are appended.
		if (hasRefresh) {
			hotTopicsDatas.clear();
			mItemList.clear();
		}
		if (list_result.size() > 0) {
			hotTopicsDatas.addAll(list_result);
			mListView.setOnloadMoreListenser(this);
		} else {
			mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
		}
		try {
			if (!isLoadMore) {
				ImageTipItem topicTip = new ImageTipItem("故事列表");
				mItemList.add(topicTip);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			for (int i = 0; i < list_result.size(); i++) {
				try {
					// The index is this item's position in hotTopicsDatas: with 10 already loaded
					// and a second page of 10, hotTopicsDatas has 20 entries and the first new
					// item gets 20 - 10 + 0 = 10.
					GuideStoryItem eventItem = new GuideStoryItem(list_result.get(i), getActivity(), hotTopicsDatas.size() - list_result.size() + i);
					mItemList.add(eventItem);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Page state and the adapter are updated on the UI thread: an empty list shows the empty
		// page, otherwise the loading page is hidden.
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

	private void showRemPerson() {
		try {
			ThisRecommendPersonItem thisRecommendPersonItem = new ThisRecommendPersonItem(null);
			mItemList.add(thisRecommendPersonItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
