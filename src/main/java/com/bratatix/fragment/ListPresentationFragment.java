/*
 * Shows a paged list of presentations fetched by POST, with pull-to-refresh and loading of further
 * pages at the end of the list. The first load, a refresh and a load-more each set the paging
 * fields (PAGEINDEX, hasRefresh, isLoadMore) and then call listPresentationMessage. The response
 * returns through callBackSuccess or callBackAllFailure, routed by REQUEST_LIST. paraseData turns
 * the models into rows in mItemList, which the base class reads through getItems. getBannerRect
 * tells the refresh layout which top area not to intercept touches in.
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
import com.bratatix.item.PresentationItem;
import com.bratatix.item.SearchItem;
import com.bratatix.item.WordsItem;
import com.bratatix.model.BannerBean;
import com.bratatix.model.BannerModel;
import com.bratatix.model.PresentationModel;
import com.bratatix.model.ResponseEntry;
import com.bratatix.swipeRefreshLayout.SwipeRefreshLayout;
import com.bratatix.ui.main.PresentationListActivity;
import com.bratatix.util.CommonUtil;
import com.bratatix.util.CustomToast;
import com.bratatix.util.ToastUtil;
import com.xci.encrypt.StringEncrypt;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * Description: 演讲列表页 有下拉刷新 上拉加载更多
 */
public class ListPresentationFragment extends ListItemFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Rows the list shows: after a first load or a refresh, a search row and a heading row come
     * first, then one PresentationItem per model.
     */
    private ArrayList<BaseItem> mItemList = new ArrayList<BaseItem>();
    private ArrayList<BannerBean> mList = new ArrayList<BannerBean>();
    private View view;
    private OtherPageManager mOtherPagerManager;// 缺省页管理类
    private SwipeRefreshLayout mRefreshLayout;//下拉刷新
    /**
     * Every model received since the last refresh, without header rows; when a page comes back
     * empty, a non-empty list here means "no more results" instead of the empty page.
     */
    List<PresentationModel> listAllPersentation = new ArrayList<>();

    /**
     * Action id given to httpPost and matched in callBackSuccess to route the list response.
     */
    private static final int REQUEST_LIST = 1;
    private static final int USER_AND_LIST = 2;
    private boolean isPrepared;

    private BannerModel bannerModel;


    private String[] banner_array = {"https://timgsa.baidu" +
            ".com/timg?image&quality=80&size=b9999_10000&sec=1558527107567&di=23dc32fc9ecbef164db6de56f3f83a43&imgtype=0&src=http%3A%2F%2Fimg.mp.itc.cn%2Fupload%2F20160617%2F6f66eec6e01d4582a09c4a9f297ed925_th.jpg",
            "https://timgsa.baidu" +
                    ".com/timg?image&quality=80&size=b9999_10000&sec=1559207776621&di=55d84ddce9832242575e0bcca436c311&imgtype=0&src=http%3A%2F%2Fwww.51pptmoban.com%2Fd%2Ffile%2F2017%2F04%2F06%2F4227f31f45ed02447462f3a0752e28d2.jpg",
            "https://timgsa.baidu" +
                    ".com/timg?image&quality=80&size=b9999_10000&sec=1558526994627&di=ad18dfb24514acbb6dc1f5dba614a61b&imgtype=0&src=http%3A%2F%2Fwww.51pptmoban.com%2Fd%2Ffile%2F2015%2F01%2F19%2Ffaf8e2df50be75169f10c0c30d611749.jpg"};
    private boolean canRequestData = true;
    private boolean hasRefresh = false;
    /**
     * 1-based page asked for next: refresh sets it to 1, load-more increments it before the
     * request, and a failed load-more takes the increment back.
     */
    private int PAGEINDEX = 1;
    /**
     * Rows asked for per page, sent as the size parameter.
     */
    private int PAGECOUNT = 10;
    private String ERROR_DESC = "0";// 返回错误代码描述
    /**
     * Tells paraseData to keep the existing rows and skip the header rows, and tells
     * callBackAllFailure to roll back the page.
     */
    private boolean isLoadMore = false;
    private PresentationListActivity presentationListActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        // On retry the default-page manager shows the loading page and requests the current
        // PAGEINDEX again without changing any paging state.
        mOtherPagerManager = new OtherPageManager(view, R.id.refresh_layout) {
            @Override
            public void onNetErrorRetry() {
                super.onNetErrorRetry();
                mOtherPagerManager.showLoading();
                listPresentationMessage(false);
            }
        };
        // initWidget must come first, since the request started in initData reports back through
        // mRefreshLayout.
        initWidget();
        initData();
        return view;
    }

    @Override
    public void onRefresh() {
        if (!CommonUtil.checkNet(getActivity())) { // 没有网时
            mRefreshLayout.setRefreshing(false);
            ToastUtil.ShowCentre(getActivity(), getString(R.string.err_net_toast));
        } else {
            if (canRequestData) {
                ERROR_DESC = "0";
                // hasRefresh makes paraseData clear both lists, so page 1 replaces the rows
                // instead of extending them; isLoadMore false makes it add the header rows again.
                hasRefresh = true;
                PAGEINDEX = 1;
                isLoadMore = false;
                listPresentationMessage(false);
            }
        }

    }

    @Override
    public void onLoadMore(View view) {
        if (CommonUtil.checkNet(getActivity())) {
            if (canRequestData) {
                super.onLoadMore(view);
                hasRefresh = false;
                isLoadMore = true;
                // The page advances before the request: after page 1 has loaded, reaching the end
                // asks for page 2 with size 10, and its rows are appended below.
                PAGEINDEX++;
                listPresentationMessage(false);
            }
        } else {
            // Without network no request is sent and PAGEINDEX is unchanged; the footer shows the
            // error state.
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.ERROR);
            ToastUtil.ShowCentre(getActivity(), getString(R.string.err_net_toast));
        }


    }

    @Override
    public void initWidget() {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        // The host must be a PresentationListActivity, or this cast throws ClassCastException.
        presentationListActivity = (PresentationListActivity) getActivity();
        bannerModel = presentationListActivity.recommendData();
        mOtherPagerManager.showLoading();
        listPresentationMessage(false);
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
     * Description: 获取Banner的坐标，用以控制滑动事件
     */
    public Rect getBannerRect() {
        try {
            if (mListView != null
                    && mListView.getFirstVisiblePosition() == 0
                    && getActivity() != null) {
                int mViewPagerWidth = UniversityApplication.getInstance()
                        .getResources().getDisplayMetrics().widthPixels;
                // Height is half the screen width plus CommonUtil.dip2px of 36; with a width of
                // 1080, 1080 * 4 / 8 gives 540 before that offset is added.
                int mViewPagerHeight = mViewPagerWidth * 4 / 8 + CommonUtil.dip2px(getActivity(), 36.0F);
                return new Rect(0, 0, mViewPagerWidth, mViewPagerHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the first row is scrolled away, the fragment has no activity, or anything
        // above throws; callers pass it straight to setNoneInterceptRect.
        return null;
    }

    private void listPresentationMessage(boolean isShow) {
        AjaxParams params = new AjaxParams();
        // The action name goes through StringEncrypt before sending; page and size go as plain
        // decimal strings.
        params.put("action_flag", StringEncrypt.encrypt("listPhonePresentation"));
        params.put("page", "" + PAGEINDEX);
        params.put("size", "" + PAGECOUNT);

        // isShow and the message are handed to httpPost; the reply comes back through the
        // callbacks with REQUEST_LIST.
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/VideoAction", params, REQUEST_LIST, isShow, "正在...");
    }

    @Override
    protected void callBackSuccess(ResponseEntry entry, int actionId) {
        super.callBackSuccess(entry, actionId);
        List<PresentationModel> list_result = null;
        switch (actionId) {
            case REQUEST_LIST:
                // Any list response ends the spinner and the loading page, even one that carries
                // no data.
                mRefreshLayout.setRefreshing(false);
                mOtherPagerManager.hideLoading();
                // A null or empty response message leaves the rows as they are; only the steps
                // after the switch then run.
                if (null != entry.getRepMsg() && !TextUtils.isEmpty(entry.getRepMsg())) {
                    list_result = mGson.fromJson(entry.getData(), new TypeToken<List<PresentationModel>>() {
                    }.getType());
                    // 加载数据
                    if (list_result != null && list_result.size() > 0) {
                        paraseData(list_result, false);
                        mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
                        mRefreshLayout.setRefreshing(false);
                    } else {
                        // For an empty page, earlier results mean the footer shows NONERESULT, and
                        // PAGEINDEX keeps the number of that empty page.
                        if (listAllPersentation.size() > 0) {
                            mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
                        } else {
                            mRefreshLayout.setRefreshing(false);
                            mOtherPagerManager.hideLoading();
                            mOtherPagerManager.showEmptyPage("为啥一个人都不关注!");
                        }

                    }
                }
                break;
        }
        // Recomputed after every response, since the rows and the scroll position may have
        // changed.
        mRefreshLayout.setNoneInterceptRect(getBannerRect());
        notifyDataSetChanged();
    }

    @Override
    protected void callBackAllFailure(String strMsg, int actionId) {
        super.callBackAllFailure(strMsg, actionId);
        CustomToast.showToast(getActivity(), strMsg);
        // A failed request ends the spinner and the loading page; a failed load-more gives back
        // its page number and keeps the listener, so scrolling to the end again retries it.
        mRefreshLayout.setRefreshing(false);
        mOtherPagerManager.hideLoading();
        if (isLoadMore) {
            PAGEINDEX--;
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.ERROR);
        }
    }

    /**
     * Set on the first parse so that reset() runs only once for this fragment instance.
     */
    boolean resetFag = false;

    private void paraseData(List<PresentationModel> list_result, boolean fromNet) {

        if (!resetFag) {
            reset();
            resetFag = true;
        }
        if (fromNet) {
            mItemList.clear();
        }
        // hasRefresh stays true until a load-more clears it, so every parse after a refresh, a
        // retry included, starts from empty lists.
        if (hasRefresh) {
            listAllPersentation.clear();
            mItemList.clear();
        }
        try {
            // 首次加载或者刷新时，显示搜索栏及列表标题
            if (!isLoadMore) {
                SearchItem searchItem = new SearchItem("搜索信息");
                mItemList.add(searchItem);
                WordsItem newswordItem = new WordsItem("视频列表信息", R.mipmap.icon_newss);
                mItemList.add(newswordItem);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The load-more listener is attached only once a page with results has arrived, so
        // reaching the end does nothing before that.
        if (list_result.size() > 0) {
            listAllPersentation.addAll(list_result);
            mListView.setOnloadMoreListenser(this);
        } else {
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
        }
        // A model whose row cannot be built is logged and skipped, and the rest of the page is
        // still added. For example, a refresh returning 10 models leaves 12 rows and 10 stored
        // models; a next page of 10 makes that 22 and 20.
        for (int i = 0; i < list_result.size(); i++) {
            try {
                PresentationItem presentationItem = new PresentationItem(list_result.get(i), getActivity());
                mItemList.add(presentationItem);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        mRefreshLayout.setNoneInterceptRect(getBannerRect());
        mRefreshLayout.setRefreshing(false);
        // The final step runs on the UI thread. The size check counts the header rows, so after a
        // first load or refresh the loading page is hidden even when no presentation row was
        // added.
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
