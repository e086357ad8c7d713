/*
 * Runs a keyword search screen with two tag rows: a history row kept in SharedPreferences as JSON
 * and a hot row fetched from the server. Tapping the search view or a tag posts a query under
 * action id 1. callBackSuccess then adds the query text to the history row, trims the row to fit,
 * saves it, and rebuilds mItemList as a video section followed by a topic section. Hot tags are
 * requested at start under action id 2. The fragment passes itself to setTags, so taps on either
 * row come back through onClickTagview.
 */
package com.bratatix.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.bratatix.R;
import com.bratatix.adapter.TagBaseAdapter;
import com.bratatix.base.BaseItem;
import com.bratatix.base.ListItemFragment;
import com.bratatix.base.LoadMoreListView;
import com.bratatix.base.OtherPageManager;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.item.GuideStoryItem;
import com.bratatix.item.ImageTipItem;
import com.bratatix.item.MainVideoItem;
import com.bratatix.listener.DealSearchListner;
import com.bratatix.model.PresentationModel;
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.SearchResultModel;
import com.bratatix.model.Tag;
import com.bratatix.model.TopicModel;
import com.bratatix.model.VideoModel;
import com.bratatix.swipeRefreshLayout.SwipeRefreshLayout;
import com.bratatix.util.GsonTools;
import com.bratatix.view.TagListView;
import com.xci.encrypt.StringEncrypt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

public class SearchFragment extends ListItemFragment implements
		SwipeRefreshLayout.OnRefreshListener, DealSearchListner {

	private View view;
	private TagBaseAdapter mAdapter;
	private TagListView tagview;
	private TagListView mtagHotMessage;
	/**
	 * Measured width of a tag row. callBackSuccess compares it with screenWidth to decide how many
	 * history tags to keep.
	 */
	private int tagviewWidth;
	private int screenWidth;
	private AutoCompleteTextView mEtKeywordSearch;
	private SwipeRefreshLayout mRefreshLayout;
	View loadingview_search;
	private OtherPageManager mOtherPagerManager;
	private ArrayList<BaseItem> mItemList = new ArrayList<BaseItem>();
	List<VideoModel> listResultVideo = new ArrayList<VideoModel>();
	List<PresentationModel> listResultPresentation = new ArrayList<PresentationModel>();
	private List<TopicModel> listResultTopic = new ArrayList<TopicModel>();
	/**
	 * History tags, newest first; written to the save_msg preference whenever callBackSuccess adds
	 * one.
	 */
	private List<Tag> mListTag = new ArrayList<Tag>();
	/**
	 * Server hot tags, each with tag state "2", which onClickTagview uses to choose searchTypeMsg.
	 */
	private List<Tag> mListHotTag = new ArrayList<Tag>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = super.onCreateView(inflater, container, savedInstanceState);
		mOtherPagerManager = new OtherPageManager(view, R.id.refresh_layout) {
			@Override
			public void onNetErrorRetry() {
				super.onNetErrorRetry();
				mOtherPagerManager.showLoading();
			}
		};
		// Widgets and data load as soon as the view exists, without waiting for the fragment to
		// become visible.
		initWidget();
		initData();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Map<String, Object> maps = new HashMap<String, Object>();
		// Sends an analytics event with an empty attribute map on every resume.
		MobclickAgent.onEventObject(getActivity(), "17", maps);
	}

	@Override
	public void initWidget() {
		loadingview_search = view.findViewById(R.id.loadingview_search);
		tagview = (TagListView) view.findViewById(R.id.tagview);
		mtagHotMessage = (TagListView) view.findViewById(R.id.mtagHotMessage);
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		tagview.measure(w, h);
		tagviewWidth = tagview.getMeasuredWidth();
		mtagHotMessage.measure(w, h);
		// This second assignment overwrites the first. tagviewWidth therefore starts as the hot
		// row's width until calculationTagview measures the history row.
		tagviewWidth = mtagHotMessage.getMeasuredWidth();
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		// Full display width in pixels; it is the basis of the history-row limit in
		// callBackSuccess.
		screenWidth = wm.getDefaultDisplay().getWidth();
		mEtKeywordSearch = (AutoCompleteTextView) view
				.findViewById(R.id.mEtKeywordSearch);
		final TextView mtvSearch = (TextView) view.findViewById(R.id.mtvSearch);
		mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
		mRefreshLayout.setOnRefreshListener(this);
		mtvSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Searches whatever text the field holds at click time, then hides the keyboard.
				mOtherPagerManager.showLoading();
				searchMsg(false, mEtKeywordSearch.getText().toString());
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEtKeywordSearch.getWindowToken(),
						0);
			}
		});
		mEtKeywordSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field drops the results and shows loadingview_search again;
				// callBackSuccess and onClickTagview hide that panel.
				if (s.length() <= 0) {
					mItemList.clear();
					notifyDataSetChanged();
					loadingview_search.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	@Override
	public void initData() {
		// getMsg returns an empty string when no history was saved, so parsing is skipped on first
		// use.
		if (!TextUtils.isEmpty(getMsg(getActivity()))) {
			Log.i("pony_log", getMsg(getActivity()));
			mListTag = mGson.fromJson(getMsg(getActivity()),
					new TypeToken<List<Tag>>() {
					}.getType());
			tagview.setTags(mListTag, this);
		}
		// Hot tags are requested on every view creation.
		listPhoneSearchMessage(false);
	}

	@Override
	public ArrayList<BaseItem> getItems() {
		return mItemList;
	}

	@Override
	protected int getResourceId() {
		return R.layout.fragment_search_changan;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRefresh() {
		// No data is requested on pull. After one second the spinner stops and the footer is
		// marked finished. The Handler binds to the looper of the thread that calls onRefresh, so
		// the Runnable runs on that thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
				mRefreshLayout.setRefreshing(false);
			}
		}, 1000);
	}

	/**
	 * Plain keyword query. It shares action id 1 with searchTypeMsg, so both replies go through
	 * the same branch of callBackSuccess.
	 */
	private void searchMsg(boolean isShow, String searchMsg) {
		AjaxParams params = new AjaxParams();
		params.put("action_flag", StringEncrypt.encrypt("queryVideo"));
		params.put("searchMsg", searchMsg);
		httpPost("http://203.0.113.10/UniversityAdministration/servlet/VideoAction",
				params, 1, isShow, "正在登录...");
	}

	/**
	 * Query for a hot tag: a different action flag plus the current user id.
	 */
	private void searchTypeMsg(boolean isShow, String searchMsg) {
		AjaxParams params = new AjaxParams();
		params.put("action_flag", StringEncrypt.encrypt("changAnHotSearch"));
		params.put("searchMsg", searchMsg);
		params.put("userId", MemberUserUtils.getUid(getActivity()));
		httpPost("http://203.0.113.10/UniversityAdministration/servlet/VideoAction",
				params, 1, isShow, "正在登录...");
	}

	private void listPhoneSearchMessage(boolean isShow) {
		AjaxParams params = new AjaxParams();
		params.put("action_flag",
				StringEncrypt.encrypt("listPhoneSearchMessage"));
		httpPost("http://203.0.113.10/UniversityAdministration/servlet/VideoAction",
				params, 2, isShow, "正在登录...");
	}

	@Override
	protected void callBackSuccess(ResponseEntry entry, int actionId) {
		super.callBackSuccess(entry, actionId);
		// The loading page is hidden for every reply, even when the data is empty.
		mOtherPagerManager.hideLoading();
		switch (actionId) {
		case 1:
			if (entry.getData() != null
					&& !TextUtils.isEmpty(entry.getData())) {
				loadingview_search.setVisibility(View.GONE);
				Log.i("pony_log", "wo de shuju");
				Tag tagFlag = new Tag();
				// The history entry comes from the field text, not from the query argument.
				// onClickTagview writes the tag title into the field before searching, so a tapped
				// tag, hot ones included, is recorded too.
				tagFlag.setTitle(mEtKeywordSearch.getText().toString());
				// Titles must match exactly; a repeated query leaves the history unchanged and
				// unsaved.
				boolean flag = false;
				if (mListTag.size() > 0) {
					for (int i = 0; i < mListTag.size(); i++) {
						if (mListTag.get(i).getTitle()
								.equals(tagFlag.getTitle())) {
							flag = true;
						}
					}
				}
				if (!flag) {
					// New queries go in at index 0, so trimming from the end keeps the most recent
					// ones.
					mListTag.add(0, tagFlag);
					tagview.setTags(mListTag, this);
					// The limit counts 8 pixels per tag on top of the measured width and compares
					// the total with 1.8 screen widths. For example, on a 1080-pixel screen the
					// limit is 1944, so 10 tags stay only while the row measures at most 1864.
					calculationTagview();
					// drop the oldest history tags until the row fits
					while (tagviewWidth + mListTag.size() * 8 > screenWidth * 1.8) {
						mListTag.remove(mListTag.size() - 1);
						tagview.setTags(mListTag, this);
						calculationTagview();
					}
					saveHistoryTags(mListTag);
				}
				// The result list is rebuilt from scratch on each reply, so earlier results never
				// mix with new ones.
				if (mItemList.size() > 0) {
					mItemList.clear();
				}
				if (listResultVideo.size() > 0) {
					listResultVideo.clear();
				}
				if (listResultPresentation.size() > 0) {
					listResultPresentation.clear();
				}
				SearchResultModel searchResultModel = mGson.fromJson(
						entry.getData(), SearchResultModel.class);
				listResultVideo = searchResultModel.getVideoMessage();
				// Each section gets a header item only when it has records; topic items also
				// receive their index.
				if (listResultVideo.size() > 0) {
					ImageTipItem recomItem = new ImageTipItem("视频预览信息");
					mItemList.add(recomItem);
					for (int i = 0; i < listResultVideo.size(); i++) {

						MainVideoItem usTopItem = new MainVideoItem(
								listResultVideo.get(i), getActivity());
						mItemList.add(usTopItem);
					}
				}
				listResultTopic = searchResultModel.getTopicMessage();
				if (listResultTopic.size() > 0) {
					ImageTipItem recomItem = new ImageTipItem("需求定论信息");
					mItemList.add(recomItem);
					for (int i = 0; i < listResultTopic.size(); i++) {

						GuideStoryItem eventItem = new GuideStoryItem(
								listResultTopic.get(i), getActivity(), i);
						mItemList.add(eventItem);
					}
				}
				notifyDataSetChanged();
			}
			break;
		case 2:
			if (entry.getData() != null
					&& !TextUtils.isEmpty(entry.getData())) {
				// each hot-search record {searchMsg, userId} becomes a hot tag (state "2")
				List<Map<String, String>> listHot = mGson.fromJson(entry.getData(),
						new TypeToken<List<Map<String, String>>>() {
						}.getType());
				// The hot row is replaced, not appended to, on each reply.
				mListHotTag.clear();
				for (Map<String, String> hot : listHot) {
					Tag hotTag = new Tag();
					hotTag.setTitle(hot.get("searchMsg"));
					hotTag.setTagState("2");
					mListHotTag.add(hotTag);
				}
				mtagHotMessage.setTags(mListHotTag, this);
			}
			break;
		}
	}

	/**
	 * Measures the history row with no size constraint, so the width is what the row asks for when
	 * unbounded. callBackSuccess calls it after each setTags.
	 */
	public void calculationTagview() {
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		tagview.measure(w, h);
		tagviewWidth = tagview.getMeasuredWidth();
	}

	public void setMsg(Context context, String msg) {
		final SharedPreferences preferences = context.getSharedPreferences(
				"msg", Context.MODE_PRIVATE);
		// commit() writes synchronously, so the history is stored before the method returns.
		preferences.edit().putString("save_msg", msg).commit();
	}

	public String getMsg(Context context) {
		final SharedPreferences preferences = context.getSharedPreferences(
				"msg", Context.MODE_PRIVATE);
		return preferences.getString("save_msg", "");
	}

	private void saveHistoryTags(List<Tag> list_msg) {
		SaveTagMessage(list_msg);
	}

	private void SaveTagMessage(List<Tag> list) {
		// Serialises the whole list and overwrites the single saved string; nothing is merged with
		// earlier saves.
		String gsonString = GsonTools.createGsonString(list);
		setMsg(getActivity(), gsonString);
	}

	public void deltMsg(Context context) {
		final SharedPreferences preferences = context.getSharedPreferences(
				"msg", Context.MODE_PRIVATE);
		// Clears every key in the msg preferences file, not only save_msg, then empties the
		// history row.
		preferences.edit().clear().commit();
		mListTag.clear();
		tagview.setTags(mListTag, getAllowEnterTransitionOverlap());
	}

	@Override
	public void onClickTagview(Tag tag) {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEtKeywordSearch.getWindowToken(), 0);
		mEtKeywordSearch.setText(tag.getTitle());
		mEtKeywordSearch.setSelection(mEtKeywordSearch.getText().length());
		loadingview_search.setVisibility(View.GONE);
		mOtherPagerManager.showLoading();
		Log.i("pony_log", tag.getTagState());
		if (tag.getTagState().equals("2")) {
			searchTypeMsg(false, tag.getTitle());
		} else {
			searchMsg(false, tag.getTitle());
		}
	}
}
