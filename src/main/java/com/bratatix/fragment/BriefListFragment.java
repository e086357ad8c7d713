/*
 * Shows a paged list of talk entries fetched from a server, topped by a banner row and a heading
 * row. A search box sends typed text to the same server and shows the matches in a second list;
 * tapping a match opens it in a web page. Swipe refresh restarts at page one and load-more asks
 * for the next page. All replies arrive in callBackSuccess or the failure callbacks, which tell
 * the requests apart by action id: REQUEST_LIST for the list and 9 for search. Only one search is
 * out at a time, and a reply is used only if the box still holds the text that was sent.
 */
package com.bratatix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.bratatix.R;
import com.bratatix.adapter.ChoiceAdapter;
import com.bratatix.adapter.XuanJiangSearchAdapter;
import com.bratatix.app.UniversityApplication;
import com.bratatix.base.BaseItem;
import com.bratatix.base.ListItemFragment;
import com.bratatix.base.LoadMoreListView;
import com.bratatix.base.OtherPageManager;
import com.bratatix.item.BannerTipItem;
import com.bratatix.item.TipItem;
import com.bratatix.item.XuanJiangListItem;
import com.bratatix.model.BannerBean;
import com.bratatix.model.ListImageBean;
import com.bratatix.model.PaperModel;
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.TopicModel;
import com.bratatix.model.XuanJiangModel;
import com.bratatix.swipeRefreshLayout.SwipeRefreshLayout;
import com.bratatix.ui.WebViewNetActivity;
import com.bratatix.ui.main.CreatShareActivity;
import com.bratatix.util.CommonUtil;
import com.bratatix.util.CustomToast;
import com.bratatix.util.ToastUtil;
import com.xci.encrypt.StringEncrypt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import net.tsz.afinal.http.AjaxParams;

/**
 * Gives its base class the rows through getItems and the layout through getResourceId, and listens
 * for swipe refresh and load-more on its own views.
 */
public class BriefListFragment extends ListItemFragment
		implements SwipeRefreshLayout.OnRefreshListener, Observer {
	/** 请求标识 */
	private static final int REQUEST_LIST = 1;
	private static final int USER_AND_LIST = 2;
	ChoiceAdapter choiceAdapter;
	/**
	 * SwipeRefreshLayout下拉刷新控件
	 */
	private SwipeRefreshLayout mRefreshLayout;
	/** page管理 */
	private OtherPageManager mOtherPagerManager;
	private int lastVisibleItemPosition = 0;
	private String flag = "";
	/**
	 * 数据列表
	 */
	private ArrayList<BaseItem> mItemList = new ArrayList<BaseItem>();
	private ArrayList<BannerBean> mList = new ArrayList<BannerBean>();
	private ArrayList<ListImageBean> mListImage = new ArrayList<ListImageBean>();

	private List<PaperModel> list_result = new ArrayList<PaperModel>();
	private List<TopicModel> list_result_top = new ArrayList<TopicModel>();
	private View view;

	/** 是否可以请求数据 */
	private boolean canRequestData = true;
	/** 是否刷新 */
	private boolean hasRefresh = false;

	/**
	 * Pages are counted from 1. Refresh sets this to 1 and each load-more adds 1 before the
	 * request, so the second page is asked for with page=2 and size=10.
	 */
	private int PAGEINDEX = 1;
	private int PAGECOUNT = 10;

	private String ERROR_DESC = "0";

	/** 加载更多添加数据 */
	private boolean isLoadMore = false;
	/**
	 * Every model received since the last refresh, in arrival order; only a refresh reply clears
	 * it.
	 */
	private ArrayList<XuanJiangModel> xuanJiangDatas = new ArrayList<XuanJiangModel>();
	private ListView mlvSearchParper;
	private EditText edit_search;
	private LinearLayout mllShowType;
	private boolean isPrepared;
	private boolean isVisible;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base view must exist first, because initWidget looks up every widget inside it.
		view = super.onCreateView(inflater, container, savedInstanceState);
		isPrepared = true;
		// 初始化界面: every new view gets its widgets and listeners
		initWidget();
		// 不是第一次创建，不需要初始化网络数据: the new view shows the items already loaded
		if (mItemList.size() == 0) {
			// 初始化数据
			initData();
		} else {
			mOtherPagerManager.hideLoading();
			notifyDataSetChanged();
		}
		return view;
	}

	@Override
	public void initWidget() {

		// Retry asks again for the page now held in PAGEINDEX, so after a failed load-more the
		// same page is requested again and isLoadMore stays set.
		mOtherPagerManager = new OtherPageManager(view, R.id.refresh_layout) {
			@Override
			public void onNetErrorRetry() {
				super.onNetErrorRetry();
				listXuanJiangMessage(false);
				mOtherPagerManager.showLoading();
			}
		};

		Glide.with(BriefListFragment.this.getActivity())
				.load(R.drawable.icon_fgg_no_net)
				.into(mOtherPagerManager.onSetNetImg());
		mRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.refresh_layout);
		mllShowType=(LinearLayout)view.findViewById(R.id.mllShowType);
		edit_search=(EditText)view.findViewById(R.id.edit_search);
		edit_search.setHint("请输入大学名称搜索");
		mOtherPagerManager.showLoading();
		mListView.setOnloadMoreListenser(this);
		mRefreshLayout.setOnRefreshListener(this);
		mListView.setScrollingCacheEnabled(false);
		mListView.setScrollContainer(false);
		mListView.setSmoothScrollbarEnabled(true);
		// The search results use their own ListView and adapter, apart from the paged mListView
		// rows.
		mlvSearchParper=(ListView)view.findViewById(R.id.mListMessage);
		mlvSearchParper.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), WebViewNetActivity.class);
				// The position indexes the list last handed to the adapter, because the same reply
				// that replaces list_result_search also sets the adapter.
				intent.putExtra("model", list_result_search.get(position));
				getActivity().startActivity(intent);
			}
		});
		edit_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Empty text hides the search panel but keeps the last adapter. A search still out
				// gets its reply, finds the text changed, and sends nothing.
				if(editable.toString().length()>0){
					mllShowType.setVisibility(View.VISIBLE);
					// One search at a time, so replies cannot arrive out of order: text typed
					// while a search is out is sent when its reply comes.
					if (searchSent == null) {
						listSearchXuanJiangPhone(false, editable.toString());
					}
				}else{
					mllShowType.setVisibility(View.GONE);
				}

			}
		});

	}

	@Override
	public void initData() {
		mOtherPagerManager.showLoading();
		listXuanJiangMessage(false);
	}

	@Override
	public void update(Observable observable, Object data) {

	}

	@Override
	public ArrayList<BaseItem> getItems() {
		return mItemList;
	}

	@Override
	protected int getResourceId() {
		return R.layout.fragment_paperlist_message;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mivCreateTopic:
			Intent intentWeiXin = new Intent(getActivity(),
					CreatShareActivity.class);
			startActivity(intentWeiXin);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Without a network the spinner stops and no request goes out, so the page number and
		// flags stay as they were.
		if (!CommonUtil.checkNet(UniversityApplication.getInstance())) {
			mRefreshLayout.setRefreshing(false);
			ToastUtil.ShowCentre(getActivity(),
					getString(R.string.err_net_toast));
			return;
		}
		if (canRequestData) {
			ERROR_DESC = "0";
			hasRefresh = true;
			// Going back to page one with hasRefresh set makes paraseData drop every stored row
			// before it adds the reply.
			PAGEINDEX = 1;
			isLoadMore = false;
			listXuanJiangMessage(false);
		}
	}

	@Override
	public void onLoadMore(View view) {
		if (!CommonUtil.checkNet(UniversityApplication.getInstance())) {
			mListView.finishLoadMore(LoadMoreListView.LoadStatus.ERROR);
			ToastUtil.ShowCentre(getActivity(),
					getString(R.string.err_net_toast));
			return;
		}
		if (canRequestData) {
			// The page number moves on before the request, and isLoadMore stops paraseData from
			// adding the banner and heading rows again.
			super.onLoadMore(view);
			hasRefresh = false;
			isLoadMore = true;
			PAGEINDEX++;
			listXuanJiangMessage(false);
		}
	}

	boolean resetFag = false;

	@Override
	public void onResume() {
		super.onResume();
		Log.i("pony_log", "onResume");

		Map<String, Object> map = new HashMap<String, Object>();
		// Sends an analytics event with an empty map each time the fragment resumes.
		MobclickAgent.onEventObject(getActivity(), "14", map);

	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("pony_log", "onPause");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("pony_log", "onDestroy");
	}

	/**
	 * <p>
	 * 选讲列表获取
	 * </p>
	 */
	private void listXuanJiangMessage(boolean isShow) {
		AjaxParams params = new AjaxParams();
		params.put("action_flag",
				StringEncrypt.encrypt("xuanjiangListLodaMore"));
		// Page and size go to the server as decimal strings.
		params.put("page", PAGEINDEX + "");
		params.put("size", PAGECOUNT + "");
		httpPost("http://203.0.113.10/UniversityAdministration/servlet/VideoAction", params, REQUEST_LIST, isShow, "正在...");
	}
	List<XuanJiangModel> list_result_search = new ArrayList<XuanJiangModel>();
	/** The text of the search whose reply is awaited, or null when none is out. */
	private String searchSent;
	/***
	 * 搜索选讲请求
	 *
	 * @param isShow
	 */
	private void listSearchXuanJiangPhone(boolean isShow,String searchInfor) {
		AjaxParams params = new AjaxParams();
		params.put("action_flag",
				StringEncrypt.encrypt("listSearchXuanJiangHuiPhone"));
		params.put("searchInfor", searchInfor + "");
		// Stored before the post so the reply can be checked against the box's text when it
		// arrives.
		searchSent = searchInfor;
		httpPost("http://203.0.113.10/UniversityAdministration/servlet/VideoAction", params, 9, isShow, "正在登录...");

	}

	@Override
	protected void callBackSuccess(ResponseEntry entry, int actionId) {
		super.callBackSuccess(entry, actionId);
		switch (actionId) {
		case REQUEST_LIST:
			// Every list reply ends the refresh spinner, the loading page and the load-more
			// footer, whatever the data holds.
			mRefreshLayout.setRefreshing(false);
			mOtherPagerManager.hideLoading();
			mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
			// An empty repMsg leaves the reply unused and the rows unchanged.
			if (entry.getRepMsg() != null
					&& !TextUtils.isEmpty(entry.getRepMsg())) {
				List<XuanJiangModel> list_result_load_more = mGson.fromJson(
						entry.getData(),
						new TypeToken<List<XuanJiangModel>>() {
						}.getType());
				Log.i("pony_log", list_result_load_more.size() + "number");
				if (list_result_load_more.size() > 0) {
					paraseData(list_result_load_more, false);
				} else {
					// An empty page marks the footer with no results and changes no rows.
					onLoadMoreEnd(view, LoadMoreListView.LoadStatus.NONERESULT);
				}

			}

			break;
	case 9://搜索界面
		// A reply for text no longer in the box is dropped and the box's text is searched.
		String sent = searchSent;
		// Cleared first so a resend below can record its own text. For example, "a" was sent and
		// the box now reads "ab": the reply for "a" is dropped and "ab" is sent.
		searchSent = null;
		if (!edit_search.getText().toString().equals(sent)) {
			if (edit_search.length() > 0) {
				listSearchXuanJiangPhone(false, edit_search.getText().toString());
			}
			break;
		}
		if (entry.getRepMsg() != null
				&& !TextUtils.isEmpty(entry.getRepMsg())) {
			list_result_search = mGson.fromJson(
					entry.getData(),
					new TypeToken<List<XuanJiangModel>>() {
					}.getType());
			// An empty result still gets a new adapter, so earlier matches vanish along with the
			// toast.
			if(list_result_search.size()==0){
				CustomToast.showToast(getActivity(), "您搜索的照片信息不存在");
				mlvSearchParper.setAdapter(new XuanJiangSearchAdapter(getActivity(), list_result_search));
			}else{
				XuanJiangSearchAdapter xuanJiangSearchAdapter = new XuanJiangSearchAdapter(
						getActivity(), list_result_search);
				mlvSearchParper.setAdapter(xuanJiangSearchAdapter);
			}


		} else {
			CustomToast.showToast(getActivity(),"亲：已经到最底部了!");
		}
		break;

		default:
			break;
		}
		// Runs after every success, search replies included.
		notifyDataSetChanged();
	}

	@Override
	protected void callBackAllFailure(String strMsg, int actionId) {
		super.callBackAllFailure(strMsg, actionId);
		if (actionId == 9) {
			// Without clearing this, searchSent would stay set and afterTextChanged would never
			// send another search.
			searchSent = null;
		}
		CustomToast.showToast(getActivity(), strMsg);
	}

	@Override
	protected void callBackFailure(Throwable t, int errorNo, String strMsg,
			int actionId) {
		super.callBackFailure(t, errorNo, strMsg, actionId);
		// A failed search only shows its toast: the list stays in view, with no error page whose
		// retry would load the list again on top of the rows shown.
		if (actionId == 9) {
			return;
		}
		// A failed list request stops both loading signs and shows the network error page, whose
		// retry reloads the current page.
		mRefreshLayout.setRefreshing(false);
		mListView.finishLoadMore(LoadMoreListView.LoadStatus.ERROR);
		mOtherPagerManager.hideLoading();
		mOtherPagerManager.showNetError();
	}

	/***
	 * 解析数据 并加载数据到相应视图
	 **/

	private void paraseData(List<XuanJiangModel> list_result, boolean fromNet) {

		// reset runs only once in the fragment's life, before the first rows are built.
		if (!resetFag) { 
			reset();
			resetFag = true;
		}
		if (fromNet) {
			mItemList.clear();
		}
		// A refresh reply clears both the stored models and the rows, so the list is rebuilt from
		// this page alone.
		if (hasRefresh) {
			xuanJiangDatas.clear();
			mItemList.clear();
		}
		if (list_result.size() > 0) {
			xuanJiangDatas.addAll(list_result);
			// 设置上拉刷新控件的尾布局
			mListView.setOnloadMoreListenser(this);
		}else {
			mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
		}
		try {
			// The banner and heading are added only when this is not a load-more reply, so they
			// lead the list: a first load gives banner, heading, then the rows.
			if(!isLoadMore){
				BannerTipItem topBannerItem = new BannerTipItem("http://203.0.113.10/university/zhaopinbanner.jpg", "job");
				mItemList.add(topBannerItem);
				TipItem newsnewItem = new TipItem("宣讲会信息",
						R.mipmap.icon_newss);
				mItemList.add(newsnewItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 0; i < xuanJiangDatas.size(); i++) {
			try {
				XuanJiangListItem xuanJiangListItem = new XuanJiangListItem(
						list_result.get(i));
				mItemList.add(xuanJiangListItem);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The empty check and the adapter update run on the UI thread, once mItemList is fully
		// built.
		getActivity().runOnUiThread(new Runnable() {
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

	@Override
	protected void setlazyLoad() {
		super.setlazyLoad();
		Log.i("pony_log", "111isPrepared:" + isPrepared + ",isVisible:" + isVisible);
		// Stops here unless the view has been created and isVisible is set.
		if (!isPrepared || !isVisible) {
			return;
		}
		Log.i("pony_log", "my_code");
	}
}
