/*
 * Pages through code-file records fetched from a server and shows them as a pull-to-refresh list
 * with load-more. The view is created first, then setlazyLoad binds the refresh layout and
 * requests page one once the fragment is both prepared and visible. Refresh resets to page one,
 * and load-more steps PAGEINDEX forward. Each request goes through listCodeMessage, and replies
 * return through callBackSuccess, which parses the JSON and hands the models to paraseData to
 * append as list items. The flags hasRefresh and isLoadMore decide whether paraseData clears the
 * lists, and whether a failed request rolls the page back.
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

public class CodeAspFragment extends ListItemFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Action id given to httpPost and matched again in callBackSuccess to recognise the list
     * reply.
     */
    private static final int REQUEST_LIST = 0x01;
    private static final int USER_AND_LIST = 0x02;

    /**
     * Set only after the view and OtherPageManager exist, because setlazyLoad reaches initWidget,
     * which dereferences view.
     */
    private boolean isPrepared;

    private View view;
    /**
     * Adapter rows returned by getItems, while listAllCode keeps the raw models; callBackSuccess
     * uses listAllCode.size() to choose between "end of data" and the empty page.
     */
    private ArrayList<BaseItem> mItemList = new ArrayList<BaseItem>();

    private OtherPageManager mOtherPagerManager;
    private SwipeRefreshLayout mRefreshLayout;

    List<CodeFileModel> listAllCode = new ArrayList<CodeFileModel>();
    /**
     * Both onRefresh and onLoadMore do nothing unless this is true.
     */
    private boolean canRequestData = true;
    /**
     * True after a pull-to-refresh and false after a load-more, so the next parsed batch replaces
     * the list instead of being appended.
     */
    private boolean hasRefresh = false;
    /**
     * One-based page number sent as "page", with PAGECOUNT rows per page; after two load-mores
     * from a fresh start it is 3, requesting page 3 of size 5.
     */
    private int PAGEINDEX = 1;
    private int PAGECOUNT = 5;
    private String ERROR_DESC = "0";
    /**
     * Lets callBackAllFailure know the last request was a load-more, whose page increment must be
     * undone.
     */
    private boolean isLoadMore = false;
    /**
     * Makes paraseData call reset() only on its first batch.
     */
    boolean resetFag = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = super.onCreateView(inflater, container, savedInstanceState);


        // Wraps the refresh layout with loading, error and empty states; a retry shows loading
        // again and re-requests the current PAGEINDEX.
        mOtherPagerManager = new OtherPageManager(view, R.id.refresh_layout) {
            @Override
            public void onNetErrorRetry() {
                super.onNetErrorRetry();
                mOtherPagerManager.showLoading();
                listCodeMessage(false);
            }
        };
        isPrepared = true;
        // Called here too, so a fragment that is already visible when its view is built loads at
        // once; isPrepared must already be true or the check fails.
        setlazyLoad();
        return view;
    }

    @Override
    public void initWidget() {

        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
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
        Log.i("app_log", "onResume");
        Map<String, Object> map = new HashMap<String, Object>();
        // Sends an analytics event with an empty property map on every resume.
        MobclickAgent.onEventObject(getActivity(),
                "9", map);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // Without a network the spinner is stopped and the page state is left untouched, so the
        // next refresh starts from the same values.
        if (!CommonUtil.checkNet(UniversityApplication.getInstance())) {
            mRefreshLayout.setRefreshing(false);
            ToastUtil.ShowCentre(getActivity(), getString(R.string.err_net_toast));
            return;
        }
        if (canRequestData) {
            // Back to page one, marked as a refresh so paraseData clears the old rows before
            // adding the new ones.
            ERROR_DESC = "0";
            hasRefresh = true;
            PAGEINDEX = 1;
            isLoadMore = false;
            listCodeMessage(false);
        }
    }

    @Override
    public void onLoadMore(final View view) {
        if (!CommonUtil.checkNet(UniversityApplication.getInstance())) {
            // With no network the footer ends in ERROR and PAGEINDEX is not advanced.
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.ERROR);
            ToastUtil.ShowCentre(getActivity(), getString(R.string.err_net_toast));
            return;
        }
        if (canRequestData) {
            super.onLoadMore(view);
            hasRefresh = false;
            isLoadMore = true;
            // Advanced before the request; if it fails, callBackAllFailure sets it back, for
            // example 2 becomes 3 and then returns to 2.
            PAGEINDEX = PAGEINDEX + 1;
            listCodeMessage(false);
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
        }
    }


    /**
     * get the banner area in which the refresh layout must not intercept touch events.
     */
    public Rect getBannerRect() {
        try {
            // Returns null once the list is scrolled past its first row, so the whole layout may
            // intercept touches again.
            if (mListView == null || mListView.getFirstVisiblePosition() != 0 || getActivity() == null) {
                return null;
            }
            int bannerWidth = UniversityApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
            // Integer maths gives half the screen width plus 36 dp; a 1080 px screen gives 540 px
            // plus the pixel value of 36 dp, and 1081 px also gives 540.
            int bannerHeight = bannerWidth * 4 / 8 + CommonUtil.dip2px(getActivity(), 36.0F);
            return new Rect(0, 0, bannerWidth, bannerHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the current page and size; isShow and the message are passed on to httpPost.
     */
    private void listCodeMessage(boolean isShow) {
        AjaxParams params = new AjaxParams();
        params.put("action_flag", StringEncrypt.encrypt("listCodePhoneMessage"));
        params.put("page", PAGEINDEX + "");
        params.put("size", PAGECOUNT + "");
        params.put("codeType", "3");
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/VideoAction", params,
                REQUEST_LIST, isShow, "正在...");
    }

    @Override
    protected void callBackSuccess(ResponseEntry entry, int actionId) {
        super.callBackSuccess(entry, actionId);
        switch (actionId) {
            case REQUEST_LIST:
                mRefreshLayout.setRefreshing(false);
                mOtherPagerManager.hideLoading();
                // A reply with a null or empty repMsg is not parsed, but the spinner and loading
                // page have already been cleared above.
                if (entry.getRepMsg() != null && !TextUtils.isEmpty(entry.getRepMsg())) {
                    // The TypeToken keeps the generic element type, so Gson builds CodeFileModel
                    // objects rather than plain maps.
                    List<CodeFileModel> list_result = mGson.fromJson(entry.getData(), new TypeToken<List<CodeFileModel>>() {
                    }.getType());
                    if (list_result != null && list_result.size() > 0) {
                        paraseData(list_result, false);
                        mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
                        mRefreshLayout.setRefreshing(false);
                    } else if (listAllCode.size() > 0) {
                        mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
                    } else {
                        mRefreshLayout.setRefreshing(false);
                        mOtherPagerManager.hideLoading();
                        mOtherPagerManager.showEmptyPage("为啥一个人都不关注!");
                    }
                }
                break;
        }
        // Recomputed after every success, because new rows can change the first visible position
        // that getBannerRect checks.
        mRefreshLayout.setNoneInterceptRect(getBannerRect());
        notifyDataSetChanged();
    }

    @Override
    protected void callBackAllFailure(String strMsg, int actionId) {
        super.callBackAllFailure(strMsg, actionId);
        CustomToast.showToast(getActivity(), strMsg);
        // A failed request ends the spinner and the loading page; a failed load-more gives its page back.
        mRefreshLayout.setRefreshing(false);
        mOtherPagerManager.hideLoading();
        if (isLoadMore) {
            PAGEINDEX = PAGEINDEX - 1;
        }
    }


    /**
     * Appends the loaded code files to the list and refreshes the page.
     */
    private void paraseData(List<CodeFileModel> list_result, boolean fromNet) {
        /**
         * 此处对原来的数据进行重置
         */
        if (resetFag == false) {
            // reset() runs once per fragment instance, before the first batch is added.
            reset();
            resetFag = true;
        }
        if (fromNet) {
            mItemList.clear();
        }
        // After a pull-to-refresh both the models and the rows are dropped, so page one replaces
        // the earlier list.
        if (hasRefresh) {
            listAllCode.clear();
            mItemList.clear();
        }
        try {
            if (!isLoadMore) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list_result.size() > 0) {
            listAllCode.addAll(list_result);
            // The load-more listener is registered again whenever a non-empty batch arrives.
            mListView.setOnloadMoreListenser(this);
        } else {
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
        }

        // One row per model; if building a row throws, that model is skipped and the rest are
        // still added.
        for (int i = 0; i < list_result.size(); i++) {
            try {
                CodeAndroidListItem codeItem = new CodeAndroidListItem(
                        list_result.get(i), getActivity());
                mItemList.add(codeItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //扩大广告区域
        mRefreshLayout.setNoneInterceptRect(getBannerRect());
        mRefreshLayout.setRefreshing(false);
        // The empty-page decision and the adapter refresh are posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The empty page appears only if no rows exist after appending, so an empty later
                // page keeps the existing list on screen.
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
        Log.i("app_log", "111isPrepared:" + isPrepared + ",isVisible:" + isVisible);
        // Both flags are required; with no rows yet the first page is requested, otherwise the
        // widgets are rebound and the existing rows are redrawn without a network call.
        if (isPrepared && isVisible) {
            Log.i("app_log", "my_code");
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
