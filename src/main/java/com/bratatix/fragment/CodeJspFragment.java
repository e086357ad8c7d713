/*
 * Loads code entries page by page into a pull-to-refresh list and turns each entry into a row.
 * setlazyLoad starts the first request once the view exists and the fragment is visible. onRefresh
 * resets to page one and onLoadMore advances the page, and both go through listCodeMessage.
 * Replies come back in callBackSuccess, which parses a CodeFileModel array and passes it to
 * paraseData to fill listAllCode and mItemList, the rows that getItems gives out. The flags
 * hasRefresh and isLoadMore, set by the two gestures, decide whether old rows are dropped and
 * whether a failure rolls the page number back.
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
import com.umeng.analytics.MobclickAgent;
import com.bratatix.R;
import com.bratatix.app.UniversityApplication;
import com.bratatix.base.BaseItem;
import com.bratatix.base.ListItemFragment;
import com.bratatix.base.LoadMoreListView;
import com.bratatix.base.OtherPageManager;
import com.bratatix.item.CodeAndroidListItem;
import com.bratatix.model.CodeFileModel;
import com.bratatix.model.ResponseEntry;
import com.bratatix.swipeRefreshLayout.SwipeRefreshLayout;
import com.bratatix.util.CommonUtil;
import com.bratatix.util.CustomToast;
import com.bratatix.util.ToastUtil;
import com.xci.encrypt.StringEncrypt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

public class CodeJspFragment extends ListItemFragment implements
        SwipeRefreshLayout.OnRefreshListener {
    private View view;
    /**
     * 获取列表列表
     */
    private static final int REQUEST_LIST = 1;
    private static final int USER_AND_LIST = 2;
    /**
     * 加载更多，下拉列表列表
     */
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * 数据列表
     */
    private ArrayList<BaseItem> mItemList = new ArrayList<BaseItem>();
    /**
     * All models received across pages, cleared only after a refresh; callBackSuccess checks its
     * size to tell an empty later page from an empty first load.
     */
    List<CodeFileModel> listAllCode = new ArrayList<CodeFileModel>();
    /**
     * 请求页面数据的开关
     */
    private boolean canRequestData = true;

    /**
     * 是否刷新
     */
    private boolean hasRefresh = false;
    private OtherPageManager mOtherPagerManager;

    /**
     * 当前访问页数
     */
    private int PAGEINDEX = 1;
    /**
     * 每页访问条目数
     */
    private int PAGECOUNT = 5;
    /**
     * 错误码
     */
    private String ERROR_DESC = "0";
    /**
     * True after onLoadMore and false after onRefresh; callBackAllFailure reads it to give back
     * the page that onLoadMore added.
     */
    private boolean isLoadMore = false;
    /**
     * Lets paraseData call the base class reset() once, before the first page it adds.
     */
    boolean resetFag = false;
    /**
     * Set in onCreateView; setlazyLoad loads nothing until this and isVisible are both true.
     */
    private boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        // Retry from the network-error page shows loading again and repeats the request for the
        // current PAGEINDEX.
        mOtherPagerManager = new OtherPageManager(view, R.id.refresh_layout) {
            @Override
            public void onNetErrorRetry() {
                super.onNetErrorRetry();
                mOtherPagerManager.showLoading();
                listCodeMessage(false);
            }
        };
        // Marked prepared before setlazyLoad so that a fragment already visible loads here; an
        // invisible one returns from setlazyLoad without loading.
        isPrepared = true;
        setlazyLoad();
        return view;
    }

    @Override
    public void initWidget() {
        mRefreshLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        mOtherPagerManager.showLoading();
        listCodeMessage(false);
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
        Log.i("pony_log", "onResume");
        Map<String, Object> map = new HashMap<>();
        MobclickAgent.onEventObject(getActivity(), "8", map);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // With no network the spinner is stopped and a toast is shown; no request is sent.
        if (!CommonUtil.checkNet(UniversityApplication.getInstance())) {
            mRefreshLayout.setRefreshing(false);
            ToastUtil.ShowCentre(getActivity(),
                    getString(R.string.err_net_toast));
        } else if (canRequestData) {
            // A refresh restarts at page one; hasRefresh makes paraseData drop the old models and
            // rows when the reply arrives, and isLoadMore false keeps a failure from lowering
            // PAGEINDEX.
            ERROR_DESC = "0";
            hasRefresh = true;
            PAGEINDEX = 1;
            isLoadMore = false;
            listCodeMessage(false);
        }
    }

    @Override
    public void onLoadMore(View view) {
        if (CommonUtil.checkNet(UniversityApplication.getInstance())) {
            if (canRequestData) {
                super.onLoadMore(view);
                hasRefresh = false;
                isLoadMore = true;
                // Example: with pages 1 and 2 shown, PAGEINDEX becomes 3 and the request asks for
                // page 3 at size 5; callBackAllFailure sets it back to 2 if the request fails.
                PAGEINDEX = PAGEINDEX + 1;
                listCodeMessage(false);
                mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
            }
        } else {
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.ERROR);
            ToastUtil.ShowCentre(getActivity(),
                    getString(R.string.err_net_toast));
        }
    }

    /**
     * 根据列表第一项判断图片位置
     */
    public Rect getBannerRect() {
        try {
            if (mListView != null
                    && mListView.getFirstVisiblePosition() == 0
                    && getActivity() != null) {
                // Example: on a 1080-pixel-wide screen the height is 1080 * 4 / 8 = 540 plus 36 dp
                // converted to pixels.
                int mViewPagerWidth = UniversityApplication.getInstance()
                        .getResources().getDisplayMetrics().widthPixels;// 宽
                // 高=头部图片的高+距离头部图片距离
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
     * 获取视频列表数据
     *
     * @param isShow
     */
    private void listCodeMessage(boolean isShow) {
        // The form carries the action name passed through StringEncrypt.encrypt, the 1-based page
        // from PAGEINDEX, the size from PAGECOUNT and codeType fixed at 2; the reply returns to
        // callBackSuccess or callBackAllFailure tagged REQUEST_LIST.
        AjaxParams params = new AjaxParams();
        params.put("action_flag",
                StringEncrypt.encrypt("listCodePhoneMessage"));
        params.put("page", "" + PAGEINDEX);
        params.put("size", "" + PAGECOUNT);
        params.put("codeType", "2");
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/VideoAction", params, REQUEST_LIST,
                isShow, "正在...");
    }

    @Override
    protected void callBackSuccess(ResponseEntry entry, int actionId) {
        super.callBackSuccess(entry, actionId);
        switch (actionId) {
            case REQUEST_LIST:
                // 请求列表数据
                mRefreshLayout.setRefreshing(false);
                mOtherPagerManager.hideLoading();
                // A reply with a null or empty message adds no rows; the spinner and loading page
                // are already cleared above.
                if (entry.getRepMsg() != null
                        && !TextUtils.isEmpty(entry.getRepMsg())) {
                    // Data is read as a JSON array of CodeFileModel.
                    List<CodeFileModel> list_result = mGson.fromJson(
                            entry.getData(),
                            new TypeToken<List<CodeFileModel>>() {
                            }.getType());
                    // An empty (or missing) page after earlier pages only ends load-more; an empty
                    // first load shows the empty page.
                    if (list_result != null && list_result.size() > 0) {
                        paraseData(list_result, false);
                        mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
                        mRefreshLayout.setRefreshing(false);
                    } else {
                        if (listAllCode.size() > 0) {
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
        // Runs for every action id: the swipe layout gets the area it must not intercept, which is
        // null once the first row has scrolled away, and the rows are redrawn.
        mRefreshLayout.setNoneInterceptRect(getBannerRect());
        notifyDataSetChanged();
    }

    @Override
    protected void callBackAllFailure(String strMsg, int actionId) {
        super.callBackAllFailure(strMsg, actionId);
        CustomToast.showToast(getActivity(), strMsg);
        // A failed request ends the spinner and the loading page; a failed load-more gives back
        // the page number it advanced.
        mRefreshLayout.setRefreshing(false);
        mOtherPagerManager.hideLoading();
        // Example: a load-more from page 2 raised PAGEINDEX to 3; after a failure it is 2 again,
        // so the next load-more asks for page 3 once more.
        if (isLoadMore) {
            PAGEINDEX = PAGEINDEX - 1;
        }
    }

    private void paraseData(List<CodeFileModel> list_result, boolean fromNet) {
        if (!resetFag) {
            reset();
            resetFag = true;
        }

        if (fromNet) {
            mItemList.clear();
        }
        // hasRefresh stays true until the next load-more, so every page-one reply after a refresh
        // replaces all models and rows.
        if (hasRefresh) {
            listAllCode.clear();
            mItemList.clear();
        }
        // This class makes the fragment the list's load-more listener only here, after a non-empty
        // page.
        if (list_result.size() > 0) {
            listAllCode.addAll(list_result);
            mListView.setOnloadMoreListenser(this);
        } else {
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
        }
        for (int i = 0; i < list_result.size(); i++) {
            try {
                // A model whose row cannot be built is logged and skipped, so mItemList can hold
                // fewer entries than listAllCode.
                CodeAndroidListItem codeItem = new CodeAndroidListItem(list_result.get(i), getActivity());
                mItemList.add(codeItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mRefreshLayout.setNoneInterceptRect(getBannerRect());
        mRefreshLayout.setRefreshing(false);
        // Posted to the UI thread: with rows present the loading page is hidden, otherwise the
        // empty page is shown, and the adapter is redrawn.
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

    @Override
    protected void setlazyLoad() {
        super.setlazyLoad();
        Log.i("pony_log", "111isPrepared:" + isPrepared + "," + "isVisible:" + isVisible);
        if (!isPrepared || !isVisible) {
            return;
        } else {
            Log.i("pony_log", "my_code");
            // The first visible time builds the widgets and loads; later visits find the widgets
            // again (the view may be a new one) and only redraw the items already held.
            if (mItemList.size() == 0) {
                initWidget();
                initData();
            } else {
                initWidget();
                notifyDataSetChanged();
            }
        }
    }
}
