/*
 * Shows a paged list of videos from a server inside a pull-to-refresh list, with search and
 * heading rows above the video rows. onCreateView builds the loading/empty page manager and wires
 * the refresh listener, then initData reads a banner model from the host AchievementsListActivity
 * and posts the first page request. onRefresh goes back to page 1 and sets hasRefresh, while
 * onLoadMore moves to the next page and sets isLoadMore; both send listVideoMessage, whose reply
 * arrives in callBackSuccess under REQUEST_LIST. A non-empty reply goes to paraseData, which uses
 * those two flags to decide whether to clear the stored rows and whether to add the header rows
 * before adding one row per video. The host activity must be an AchievementsListActivity because
 * initData casts to it.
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
import com.bratatix.item.IndexVideoItem;
import com.bratatix.item.SearchItem;
import com.bratatix.item.WordsItem;
import com.bratatix.model.BannerModel;
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.VideoModel;
import com.bratatix.swipeRefreshLayout.SwipeRefreshLayout;
import com.bratatix.ui.main.AchievementsListActivity;
import com.bratatix.util.CommonUtil;
import com.bratatix.util.CustomToast;
import com.bratatix.util.ToastUtil;
import com.xci.encrypt.StringEncrypt;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class ListAchievementsFragment extends ListItemFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Rows handed to the list base class through getItems: optional search and heading rows, then
     * one IndexVideoItem per video, in page order.
     */
    private ArrayList<BaseItem> mItemList = new ArrayList<>();
    private View view;
    private boolean isPrepared;
    private OtherPageManager mOtherPagerManager;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Videos stored across all loaded pages; callBackSuccess checks it on an empty reply to tell
     * "no more pages" apart from "nothing at all".
     */
    List<VideoModel> listAllVideo = new ArrayList<>();
    private boolean canRequestData = true;
    private boolean hasRefresh = false;
    /**
     * One-based page number sent as "page", with PAGECOUNT sent as "size"; after two load-mores
     * from the start the request carries page=3, size=5.
     */
    private int PAGEINDEX = 1;
    private int PAGECOUNT = 5;
    private static final int REQUEST_LIST = 1;
    private static final int USER_AND_LIST = 2;
    private String ERROR_DESC = "0";
    private boolean isLoadMore = false;
    private BannerModel bannerModel;
    /**
     * Makes paraseData call reset() only for the first reply it handles.
     */
    boolean resetFag = false;
    private AchievementsListActivity achievementsListActivity;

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
        // Throws ClassCastException if the fragment is attached to any other activity type.
        achievementsListActivity = (AchievementsListActivity) getActivity();
        bannerModel = achievementsListActivity.recommendData();
        mOtherPagerManager.showLoading();
        listVideoMessage(false);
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
        // When offline, only the spinner is stopped and a toast shown, so the page counter and
        // flags keep their values.
        if (!CommonUtil.checkNet(UniversityApplication.getInstance())) {
            mRefreshLayout.setRefreshing(false);
            ToastUtil.ShowCentre(getActivity(), getString(com.bratatix.R.string.err_net_toast));
            return;
        }
        if (canRequestData) {
            // hasRefresh makes paraseData drop the stored videos and rows, and isLoadMore=false
            // makes it add the header rows again, so page 1 replaces the old list.
            ERROR_DESC = "0";
            hasRefresh = true;
            PAGEINDEX = 1;
            isLoadMore = false;
            listVideoMessage(false);
        }
    }

    @Override
    public void onLoadMore(View view) {
        if (!CommonUtil.checkNet(UniversityApplication.getInstance())) {
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.ERROR);
            ToastUtil.ShowCentre(getActivity(), getString(com.bratatix.R.string.err_net_toast));
            return;
        }
        if (canRequestData) {
            // The page number is raised before the request is sent, e.g. from 1 to 2, so the reply
            // belongs to the new page.
            super.onLoadMore(view);
            hasRefresh = false;
            isLoadMore = true;
            PAGEINDEX++;
            listVideoMessage(false);
            // Runs right after the request is sent, before any reply; callBackSuccess later sets
            // LOADEND when the page brings rows.
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
        }
    }

    /**
     * Returns the top band of the screen while the first row is visible. With a 1080 px wide
     * screen the height is 1080*4/8 = 540 px plus 36 dp in pixels. Returns null when the list is
     * scrolled, the fragment is detached, or an exception occurs.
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
    private void listVideoMessage(boolean isShow) {
        // The action name goes through StringEncrypt before sending, while page and size go as
        // plain decimal strings; REQUEST_LIST routes the reply to callBackSuccess and isShow is
        // passed to httpPost.
        AjaxParams params = new AjaxParams();
        params.put("action_flag", StringEncrypt.encrypt("listVideoMessage"));
        params.put("page", "" + PAGEINDEX);
        params.put("size", "" + PAGECOUNT);
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/VideoAction", params, REQUEST_LIST, isShow, "正在...");
    }

    @Override
    protected void callBackSuccess(ResponseEntry entry, int actionId) {
        super.callBackSuccess(entry, actionId);
        switch (actionId) {
            case REQUEST_LIST:
                mRefreshLayout.setRefreshing(false);
                mOtherPagerManager.hideLoading();
                // The body is parsed only when the response message is non-empty; otherwise the
                // spinner and loading view are still hidden but the list is left unchanged.
                if (null != entry.getRepMsg() && !TextUtils.isEmpty(entry.getRepMsg())) {
                    List<VideoModel> list_result = mGson.fromJson(entry.getData(), new TypeToken<List<VideoModel>>() {
                    }.getType());
                    if (list_result.size() > 0) {
                        paraseData(list_result, false);
                        mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
                        mRefreshLayout.setRefreshing(false);
                    } else {
                        // An empty page after earlier pages means the end was reached; an empty
                        // first page shows the empty view instead.
                        if (listAllVideo.size() > 0) {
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
        // Runs after every action, so the non-intercept area follows the current scroll position
        // and the adapter redraws.
        mRefreshLayout.setNoneInterceptRect(getBannerRect());
        notifyDataSetChanged();
    }

    @Override
    protected void callBackAllFailure(String strMsg, int actionId) {
        super.callBackAllFailure(strMsg, actionId);
        // Shows the failure message as a toast after the base class handles it.
        CustomToast.showToast(getActivity(), strMsg);
    }

    private void paraseData(List<VideoModel> list_result, boolean fromNet) {
        if (!resetFag) {
            reset();
            resetFag = true;
        }
        if (fromNet) {
            mItemList.clear();
        }

        // A refresh clears both lists so they hold only the new page.
        if (hasRefresh) {
            listAllVideo.clear();
            mItemList.clear();
        }
        try {
            // Header rows are added only when not loading more, e.g. a first page of 5 videos
            // gives 7 rows and a following page of 5 brings it to 12.
            if (!isLoadMore) {
                SearchItem searchItem = new SearchItem("搜索信息");
                mItemList.add(searchItem);
                WordsItem newswordItem = new WordsItem("视频列表信息", R.mipmap.icon_newss);
                mItemList.add(newswordItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The load-more listener is registered only once at least one video has arrived.
        if (list_result.size() > 0) {
            listAllVideo.addAll(list_result);
            mListView.setOnloadMoreListenser(this);
        } else {
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
        }
        // The fetched videos are kept in listAllVideo, and each one gets a row item after the
        // header rows.
        for (int i = 0; i < list_result.size(); i++) {
            mItemList.add(new IndexVideoItem(list_result.get(i), null));
        }
        mRefreshLayout.setNoneInterceptRect(getBannerRect());
        mRefreshLayout.setRefreshing(false);
        // Posted to the UI thread; the empty view appears only if no rows exist at all, and the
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
