/*
 * Shows news items from a server in a pull-to-refresh list, under a search row and a heading row.
 * onCreateView builds the loading/empty page manager and the refresh listener, then initData sends
 * listNewsMessage at once. onRefresh resets the page counter and sets hasRefresh before sending
 * the same request again. onLoadMore only raises the counter and ends the load-more state without
 * a request. Replies reach callBackSuccess under REQUEST_LIST, and a non-empty list goes to
 * paraseData, which clears stored data on refresh and then rebuilds the header and news rows.
 */
package com.bratatix.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.bratatix.item.NewsItem;
import com.bratatix.item.SearchItem;
import com.bratatix.item.WordsItem;
import com.bratatix.model.BannerBean;
import com.bratatix.model.NewsModel;
import com.bratatix.model.ResponseEntry;
import com.bratatix.swipeRefreshLayout.SwipeRefreshLayout;
import com.bratatix.util.CommonUtil;
import com.bratatix.util.CustomToast;
import com.bratatix.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class ListNewsFragment extends ListItemFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Rows handed to the list base class through getItems: search row, heading row, then NewsItem
     * rows.
     */
    private ArrayList<BaseItem> mItemList = new ArrayList<>();
    private ArrayList<BannerBean> mList = new ArrayList<BannerBean>();
    private View view;
    private boolean isPrepared;
    private OtherPageManager mOtherPagerManager;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * News stored across replies; an empty reply with stored news counts as the end of the list,
     * and an empty reply without stored news shows the empty view.
     */
    List<NewsModel> listAllNews = new ArrayList<>();
    private boolean canRequestData = true;
    private boolean hasRefresh = false;
    /**
     * Page counter that onRefresh sets to 1 and onLoadMore raises by one.
     */
    private int PAGEINDEX = 2;
    private int PAGECOUNT = 10;
    private static final int REQUEST_LIST = 1;
    private static final int USER_AND_LIST = 2;
    private String ERROR_DESC = "0";
    private boolean isLoadMore = false;
    boolean resetFag = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        // Wraps the refresh layout so loading and empty pages can cover it; after the base retry
        // handling, the loading view is shown again.
        mOtherPagerManager = new OtherPageManager(view, R.id.refresh_layout) {
            @Override
            public void onNetErrorRetry() {
                super.onNetErrorRetry();
                mOtherPagerManager.showLoading();
            }
        };
        initWidget();
        initData();
        return view;
    }

    @Override
    public void initWidget() {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        // Sends the first request right after the widgets are set up, so mRefreshLayout already
        // exists when the reply arrives.
        listNewsMessage(false);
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

    /**
     * 下拉刷新数据，同时取消加载更多的状态
     */
    @Override
    public void onRefresh() {
        // When offline, only the spinner is stopped and a toast shown, leaving the counter and
        // flags unchanged.
        if (!CommonUtil.checkNet(UniversityApplication.getInstance())) {
            mRefreshLayout.setRefreshing(false);
            ToastUtil.ShowCentre(getActivity(), getString(com.bratatix.R.string.err_net_toast));
            return;
        }
        if (canRequestData) {
            // hasRefresh makes the next paraseData call clear the stored news, rows and banners.
            ERROR_DESC = "0";
            hasRefresh = true;
            PAGEINDEX = 1;
            isLoadMore = false;
            listNewsMessage(false);
        }
    }

    /**
     * 无更多分页数据，直接结束加载更多
     */
    @Override
    public void onLoadMore(View view) {
        if (!CommonUtil.checkNet(UniversityApplication.getInstance())) {
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.ERROR);
            ToastUtil.ShowCentre(getActivity(), getString(com.bratatix.R.string.err_net_toast));
            return;
        }
        if (canRequestData) {
            super.onLoadMore(view);
            hasRefresh = false;
            isLoadMore = true;
            PAGEINDEX++;
            // Ends load-more with NONERESULT right away, since no request is sent here.
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
        }
    }

    /**
     * Returns the top band of the screen while the first row is visible, e.g. 1080 px wide gives
     * 540 px plus 36 dp in pixels; returns null when scrolled, detached, or on an exception.
     */
    public Rect getBannerRect() {
        try {
            if (mListView != null && mListView.getFirstVisiblePosition() == 0 && getActivity() != null) {
                int mViewPagerWidth = UniversityApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
                int mViewPagerHeight = mViewPagerWidth * 4 / 8 + CommonUtil.dip2px(getActivity(), 36);
                return new Rect(0, 0, mViewPagerWidth, mViewPagerHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 进入app获取消息列表
     */
    private void listNewsMessage(boolean isShow) {
        // Only the action name is sent, with no page or size parameters, to the same servlet as
        // the video list.
        AjaxParams params = new AjaxParams();
        params.put("action_flag", "newsMessagePhoneJson");
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/VideoAction", params, REQUEST_LIST, isShow, "正在...");
    }


    @Override
    protected void callBackSuccess(ResponseEntry entry, int actionId) {
        super.callBackSuccess(entry, actionId);
        switch (actionId) {
            case REQUEST_LIST:
                mRefreshLayout.setRefreshing(false);
                mOtherPagerManager.hideLoading();
                // The body is parsed as a list of NewsModel only when the response message is
                // non-empty.
                if (null != entry.getRepMsg() && !TextUtils.isEmpty(entry.getRepMsg())) {
                    List<NewsModel> list_result = mGson.fromJson(entry.getData(), new TypeToken<List<NewsModel>>() {
                    }.getType());
                    if (list_result.size() > 0) {
                        paraseData(list_result, false);
                        mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
                        mRefreshLayout.setRefreshing(false);
                    } else {
                        if (listAllNews.size() > 0) {
                            // 表示现有数据和新获取的数据没有区别，数据已经全部加载
                            mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
                        } else {
                            mRefreshLayout.setRefreshing(false);
                            mOtherPagerManager.hideLoading();
                            mOtherPagerManager.showEmptyPage("为啥一个人都不关注!");
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Runs after every action so the non-intercept area and the adapter match the current
        // state.
        mRefreshLayout.setNoneInterceptRect(getBannerRect());
        notifyDataSetChanged();
    }

    @Override
    protected void callBackAllFailure(String strMsg, int actionId) {
        super.callBackAllFailure(strMsg, actionId);
        CustomToast.showToast(getActivity(), strMsg);
    }

    private void paraseData(List<NewsModel> list_result, boolean fromNet) {
        // Makes reset() run only for the first reply handled.
        if (!resetFag) {
            reset();
            resetFag = true;
        }
        if (fromNet) {
            mItemList.clear();
        }

        // The banner list is cleared together with the news and rows on a refresh.
        if (hasRefresh) {
            listAllNews.clear();
            mItemList.clear();
            mList.clear();
        }

        // Both header rows are added on every call, whether or not isLoadMore is set; after a
        // refresh returning 10 news the list holds 12 rows.
        SearchItem searchItem = new SearchItem("搜索信息");
        mItemList.add(searchItem);
        WordsItem newswordItem = new WordsItem("问题列表", R.mipmap.icon_newss);
        mItemList.add(newswordItem);
        if (list_result.size() > 0) {
            listAllNews.addAll(list_result);
            mListView.setOnloadMoreListenser(this);
        } else {
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
        }

        for (int i = 0; i < list_result.size(); i++) {
            // If one NewsItem fails to build, only that row is skipped and the rest are still
            // added.
            try {
                NewsItem newsItem = new NewsItem(list_result.get(i), getActivity());
                mItemList.add(newsItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mRefreshLayout.setNoneInterceptRect(getBannerRect());
        mRefreshLayout.setRefreshing(false);
        // Posted to the UI thread; the empty view appears only when no rows exist, then the
        // adapter is refreshed.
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
