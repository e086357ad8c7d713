/*
 * Shows a paged list of works fetched from a remote servlet, with pull-to-refresh and
 * scroll-to-load-more. onCreateView wires the widgets and immediately requests page 1. onRefresh
 * resets PAGEINDEX to 1 and sets hasRefresh, onLoadMore increments PAGEINDEX, and both then call
 * listGuideLodaMore. Replies arrive in callBackSuccess under REQUEST_LIST, where Gson parses them
 * into WorkModel objects and hands them to paraseData, which accumulates them in hotTopicsDatas
 * and builds IndexNewItem rows in mItemList, the list getItems returns to the base class.
 * callBackFailure replaces the loading view with a network-error page whose retry re-sends the
 * current page.
 */
package com.bratatix.fragment;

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
import com.bratatix.item.IndexNewItem;
import com.bratatix.model.BannerBean;
import com.bratatix.model.ListImageBean;
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.WorkModel;
import com.bratatix.swipeRefreshLayout.SwipeRefreshLayout;
import com.bratatix.util.CommonUtil;
import com.bratatix.util.ToastUtil;
import com.xci.encrypt.StringEncrypt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

/**
 * 论坛->最新列表
 */
public class NewsListFragment extends ListItemFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Root view returned by the base onCreateView; initWidget and onLoadMoreEnd use it, so it must
     * be assigned before initWidget runs.
     */
    private View view;
    private int lastVisibleItemPosition = 0;
    private String flag = "";
    private SwipeRefreshLayout mRefreshLayout;

    private ArrayList<BaseItem> mItemList = new ArrayList<>();
    private ArrayList<BannerBean> mList = new ArrayList<BannerBean>();
    private ArrayList<ListImageBean> mListImage = new ArrayList<ListImageBean>();
    /**
     * Action id passed to httpPost and matched again in callBackSuccess to route the reply.
     */
    private static final int REQUEST_LIST = 1;//请求列表
    private static final int USER_AND_LIST = 2;//请求个人信息和列表
    /**
     * Checked by onRefresh and onLoadMore before they change any paging state.
     */
    private boolean canRequestData = true;
    private boolean hasRefresh = false;
    /**
     * PAGEINDEX is a 1-based page number and PAGECOUNT the page size, sent as page and size. A
     * refresh sets the index to 1 and each load-more adds one, so three scrolls to the bottom
     * after a refresh request page 4 of 10 items.
     */
    private int PAGEINDEX = 1, PAGECOUNT = 10;
    private String ERROR_DESC = "0";
    private boolean isLoadMore = false;

    private boolean isPrepared;
    private OtherPageManager mOtherPagerManager;
    private ArrayList<WorkModel> hotTopicsDatas = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        initWidget();
        initData();
        return view;

    }

    @Override
    public void initWidget() {

        // Builds the loading, error and empty overlay over the refresh layout. Its retry re-sends
        // the current PAGEINDEX rather than resetting it, then shows the loading view again.
        mOtherPagerManager = new OtherPageManager(view, R.id.refresh_layout) {
            @Override
            public void onNetErrorRetry() {
                super.onNetErrorRetry();
                listGuideLodaMore(false);
                mOtherPagerManager.showLoading();
                //http连接失败后点击重试
            }
        };
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mOtherPagerManager.showLoading();
        // The fragment itself receives the footer's onLoadMore callbacks.
        mListView.setOnloadMoreListenser(this);
        mRefreshLayout.setOnRefreshListener(this);
        mListView.setScrollingCacheEnabled(false);
        mListView.setScrollContainer(false);
        mListView.setSmoothScrollbarEnabled(true);
    }

    @Override
    public void initData() {
        mOtherPagerManager.showLoading();
        listGuideLodaMore(false);
    }

    @Override
    public ArrayList<BaseItem> getItems() {
        return mItemList;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("app_log", "onResume");
        Map<String, Object> map = new HashMap<String, Object>();
        MobclickAgent.onEventObject(getActivity(), "15", map);
    }

    /**
     * Set on the first parse so that the base class's reset() runs only once per fragment
     * instance.
     */
    boolean resetFag = false;


    @Override
    protected int getResourceId() {
        return R.layout.fragment_topic;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topic_btn_new:

                break;
        }
    }

    @Override
    public void onRefresh() {
        // With no network the spinner stops at once and a toast is shown; the paging state is left
        // untouched.
        if (!CommonUtil.checkNet(UniversityApplication.getInstance())) {
            mRefreshLayout.setRefreshing(false);
            ToastUtil.ShowCentre(getActivity(), getString(R.string.err_net_toast));
        } else {
            if (canRequestData) {
                // hasRefresh makes the next paraseData clear both the accumulated works and the
                // rows before it appends page 1.
                ERROR_DESC = "0";
                hasRefresh = true;
                PAGEINDEX = 1;
                isLoadMore = false;
                listGuideLodaMore(false);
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
                // PAGEINDEX is advanced before the request is sent. hasRefresh is cleared so that
                // paraseData appends to the existing rows instead of replacing them.
                super.onLoadMore(view);
                hasRefresh = false;
                isLoadMore = true;
                PAGEINDEX++;
                listGuideLodaMore(false);
            }
        }
    }


    /*作品列表*/
    private void listGuideLodaMore(boolean onShow) {
        // Posts one page request: action_flag carries an encrypted action name, page and size come
        // from the paging fields, and the reply returns under REQUEST_LIST.
        AjaxParams params = new AjaxParams();
        params.put("action_flag", StringEncrypt.encrypt("workListLodaMore"));
        params.put("page", PAGEINDEX + "");
        params.put("size", PAGECOUNT + "");
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/VideoAction", params, REQUEST_LIST, onShow, "正在...");

    }

    @Override
    protected void callBackSuccess(ResponseEntry entry, int actionId) {
        super.callBackSuccess(entry, actionId);
        switch (actionId) {
            case REQUEST_LIST:
                // Every REQUEST_LIST reply stops the refresh spinner, hides the loading overlay
                // and marks the footer LOADEND before the body is inspected.
                mRefreshLayout.setRefreshing(false);
                mOtherPagerManager.hideLoading();
                mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
                // A missing or empty repMsg ends handling here without touching the list, although
                // notifyDataSetChanged below still runs.
                if (entry.getRepMsg() == null || TextUtils.isEmpty(entry.getRepMsg())) {
                    break;
                }
                List<WorkModel> list_result_load_more = mGson.fromJson(entry.getData(), new TypeToken<List<WorkModel>>() {
                }.getType());
                // An empty page is reported to the footer as NONERESULT and paraseData is not
                // called, so the clearing that hasRefresh triggers does not happen for it.
                if (list_result_load_more.size() > 0) {
                    paraseData(list_result_load_more, false);
                } else {
                    onLoadMoreEnd(view, LoadMoreListView.LoadStatus.NONERESULT);
                }
                break;
            default:
                break;
        }
        // Runs for every action id, including after the early break above.
        notifyDataSetChanged();
    }

    @Override
    protected void callBackAllFailure(String strMsg, int actionId) {
        super.callBackAllFailure(strMsg, actionId);
        ToastUtil.show(getActivity(), strMsg);
    }

    @Override
    protected void callBackFailure(Throwable t, int errorNo,
                                   String strMsg, int actionId) {
        // A transport failure stops the spinner, hides the loading view and shows the
        // network-error page, whose retry handler is defined in initWidget.
        super.callBackFailure(t, errorNo, strMsg, actionId);
        mRefreshLayout.setRefreshing(false);
        mOtherPagerManager.hideLoading();
        mOtherPagerManager.showNetError();
    }

    /*--解析数据--*/
    private void paraseData(final List<WorkModel> list_result, boolean fromNet) {
        // The only call site passes fromNet false, so rows are cleared only when hasRefresh is
        // set.
        if (!resetFag) {
            reset();
            resetFag = true;
        }
        if (fromNet) {
            mItemList.clear();
        }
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
            for (int i = 0; i < hotTopicsDatas.size(); i++) {
                try {

                    IndexNewItem newItem = new IndexNewItem(list_result.get(i), getActivity());
                    mItemList.add(newItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The final view update is posted to the UI thread. An empty mItemList shows the empty
        // page, otherwise the overlay is hidden, and then the adapter is refreshed.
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
