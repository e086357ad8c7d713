/*
 * Loads a page of mood articles with a POST request under action id 1 and shows them as list items
 * in a swipe-to-refresh list. When a response arrives, the JSON is parsed into AritcleModel
 * objects, and paraseData turns them into a header item, a title item and one MoodOneItem per
 * article. OtherPageManager switches between the loading and network-error views, and its retry
 * sends the same request again. Pulling to refresh only stops the spinner after a delay; it does
 * not ask for new data.
 */
package com.bratatix.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.bratatix.R;
import com.bratatix.base.BaseItem;
import com.bratatix.base.ListItemFragment;
import com.bratatix.base.LoadMoreListView;
import com.bratatix.base.OtherPageManager;
import com.bratatix.item.ImageTipItem;
import com.bratatix.item.MoodOneItem;
import com.bratatix.item.SearchItem;
import com.bratatix.model.AritcleModel;
import com.bratatix.model.BannerBean;
import com.bratatix.model.ResponseEntry;
import com.bratatix.swipeRefreshLayout.SwipeRefreshLayout;
import com.bratatix.util.ToastUtil;
import com.xci.encrypt.StringEncrypt;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class MoodFragment extends ListItemFragment implements SwipeRefreshLayout.OnRefreshListener{
	private View view;
	private SwipeRefreshLayout mRefreshLayout;
	private ArrayList<BaseItem> mItemList = new ArrayList<BaseItem>();
	private ArrayList<BannerBean> mList = new ArrayList<BannerBean>();
	/**
	 * These are sent as strings in the request, for example page "1" and size "10".
	 */
	private int PAGEINDEX = 1;
	private int PAGECOUNT = 10;
	private boolean hasRefresh = false;
	private OtherPageManager mOtherPagerManager;
	private boolean isPrepared;
	boolean resetFag = false;
	private ArrayList<AritcleModel> aritcleDatas = new ArrayList<AritcleModel>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = super.onCreateView(inflater, container, savedInstanceState);
		// This marks the view as built, so setlazyLoad can tell creation apart from visibility.
		isPrepared = true;
		 mOtherPagerManager = new OtherPageManager(view, R.id.refresh_layout) {
	            @Override
	            public void onNetErrorRetry() {
	                super.onNetErrorRetry();
	                mOtherPagerManager.showLoading();
	                loadRecommendData(false);
	            }
	        };
		initWidget();
		initData();
		
		return view;
	}
	
	@Override
	protected void setlazyLoad() {
		super.setlazyLoad();
		Log.i("pony_log", "111isPrepared:" + isPrepared
				+ ",isVisible:" + isVisible);
		// Refreshes the adapter only when the view exists, the page is visible and items are
		// already loaded; an empty list triggers no load here.
		if (isPrepared && isVisible) {
			Log.i("pony_log", "my_code");
			if (mItemList.size() == 0) {
				
			}else{
			   notifyDataSetChanged();
			}
		}
	}
	

	@Override
	public void initWidget() {
		mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
		mRefreshLayout.setOnRefreshListener(this);
	}

	@Override
	public void initData() {
		loadRecommendData(false);
	}
	


	private void loadRecommendData(boolean isShow){
		AjaxParams params=new AjaxParams();
		 // The action name goes through StringEncrypt before it is sent, while page and size are
		 // sent as plain text.
		 params.put("action_flag",StringEncrypt.encrypt("listAritclePhoneMessage"));
		 params.put("page", ""+PAGEINDEX);
		 params.put("size", ""+PAGECOUNT);
		httpPost("http://203.0.113.10/UniversityAdministration/servlet/VideoAction", params, 1, isShow, "正在...");	
	}

	@Override
	protected void callBackSuccess(ResponseEntry entry, int actionId) {
		super.callBackSuccess(entry, actionId);
     switch (actionId) {
		case 1:
			 mOtherPagerManager.hideLoading();
			 Log.i("pony_log", String.valueOf(entry.getData()));
			 // For an empty or null body the spinners are left as they are; only the adapter
			 // refresh after the switch still runs.
			 if (entry.getData() != null && !TextUtils.isEmpty(entry.getData())) {
				List<AritcleModel> list_result = mGson.fromJson(entry.getData(), new TypeToken<List<AritcleModel>>() {}.getType());
			 	    if(list_result.size()>0){
			 	    	 paraseData(list_result,false);
			 	    }else{
			 	    	// An empty JSON array shows the no-result footer instead of any items.
			 	    	onLoadMoreEnd(view,LoadMoreListView.LoadStatus.NONERESULT);
			 	    }
					 mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
				     mRefreshLayout.setRefreshing(false);
			 }
			break;
		default:
			break;
		}
     // This runs for every action id, including unhandled ones.
     notifyDataSetChanged();
	}


	@Override
	protected void callBackAllFailure(String strMsg, int actionId) {
		super.callBackAllFailure(strMsg, actionId);
		ToastUtil.show(getActivity(), strMsg);
	}
	@Override
	protected void callBackFailure(Throwable t, int errorNo, String strMsg,
			int actionId) {
		super.callBackFailure(t, errorNo, strMsg, actionId);
		// Any failure stops the pull spinner and replaces the loading view with the error view,
		// from which onNetErrorRetry can reload.
		mRefreshLayout.setRefreshing(false);
		mOtherPagerManager.hideLoading();
	    mOtherPagerManager.showNetError();
	}
 
	private void paraseData(List<AritcleModel> list_result ,boolean fromNet) {
		// reset() runs only once, on the first batch of data, because the flag then stays true.
		if (!resetFag) {
			reset();
			resetFag = true;
		}
		if (fromNet) {	
			mItemList.clear();
		}
		// When hasRefresh is set, both the article store and the shown items are cleared before
		// the new batch is added.
		if (hasRefresh) {
			aritcleDatas.clear();
			mItemList.clear();
		}
		if (list_result.size() > 0) {
			aritcleDatas.addAll(list_result);
			// The load-more listener is attached only after a batch that has at least one article.
			mListView.setOnloadMoreListenser(this);
		} else {		
			mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
		}
	    //绑定标题
	    SearchItem searchItem = new SearchItem("快乐开心每一天O(∩_∩)O");
		// The two header items come before the articles, so for 3 articles the list holds 5 items.
		mItemList.add(searchItem);
		ImageTipItem sceItem = new ImageTipItem("心情推荐");
		mItemList.add(sceItem);		
		for(int i=0;i<list_result.size();i++){
			MoodOneItem mood = new MoodOneItem(list_result.get(i),getActivity());
			mItemList.add(mood);
		}
	    notifyDataSetChanged();
	}

	@Override
	public ArrayList<BaseItem> getItems() {
		// This returns the same list paraseData fills, so its changes show after
		// notifyDataSetChanged.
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
	public void onRefresh() {
		// The Handler is tied to the current thread's looper, so the delayed Runnable resets the
		// footer and spinner on that thread after 1000 ms.
		new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					 mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
				     mRefreshLayout.setRefreshing(false);
				}
		}, 1000);
	}
	@Override
	public void onResume() {
		super.onResume();
		 Log.i("pony_log", "onResume");   
	}
	@Override
	public void onPause() {
		super.onPause();
		 Log.i("pony_log", "onPause");
	}

	

}
