/*
 * Fetches pages of code entries with httpPost and turns each result into a CodeAndroidListItem
 * row. setlazyLoad fetches only once isPrepared and isVisible are both true and no rows exist yet;
 * if rows exist it just redraws. Pull-to-refresh sets PAGEINDEX back to 1 and sets hasRefresh so
 * the next result replaces the rows, while load-more advances PAGEINDEX so the result is appended.
 * Every result comes back in callBackSuccess under REQUEST_LIST.
 */
package com.bratatix.fragment;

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
import com.bratatix.item.CodeAndroidListItem;
import com.bratatix.model.CodeFileModel;
import com.bratatix.model.ResponseEntry;
import com.bratatix.swipeRefreshLayout.SwipeRefreshLayout;
import com.bratatix.util.CommonUtil;
import com.bratatix.util.CustomToast;
import com.bratatix.util.ToastUtil;
import com.xci.encrypt.StringEncrypt;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * Android tab of CodeMainFragment: pages through code entries of codeType "1", five per request,
 * like its siblings CodeJspFragment ("2") and CodeAspFragment ("3"); loads once the tab is both
 * created and visible.
 */
public class CodeAndroidFragment extends ListItemFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The action id passed to httpPost and matched again in callBackSuccess.
     */
    private static final int REQUEST_LIST = 1;
    private View view;
    private SwipeRefreshLayout mRefreshLayout;
    private OtherPageManager mOtherPagerManager;
    private ArrayList<BaseItem> mItemList = new ArrayList<BaseItem>();
    /**
     * The raw models, kept in step with mItemList; its size tells whether any page has loaded when
     * an empty page arrives.
     */
    List<CodeFileModel> listAllCode = new ArrayList<CodeFileModel>();
    /**
     * Set by onRefresh and cleared by onLoadMore; while it is true, paraseData drops the old rows
     * before adding new ones.
     */
    private boolean hasRefresh = false;
    /**
     * The 1-based page sent to the server; after two load-mores it is 3, at PAGECOUNT entries per
     * page.
     */
    private int PAGEINDEX = 1;
    private int PAGECOUNT = 5;
    /**
     * Makes reset() run only once, on the first non-empty result.
     */
    boolean resetFag = false;
    /**
     * Set only after the view and OtherPageManager exist, so setlazyLoad returns early until then.
     */
    private boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        // Wraps refresh_layout with loading, empty and error pages; a retry after a network error
        // shows the loading page again.
        mOtherPagerManager = new OtherPageManager(view, R.id.refresh_layout) {
            @Override
            public void onNetErrorRetry() {
                super.onNetErrorRetry();
                mOtherPagerManager.showLoading();
            }
        };
        isPrepared = true;
        setlazyLoad();
        return view;
    }

    @Override
    protected void setlazyLoad() {
        super.setlazyLoad();
        if (!isPrepared || !isVisible) {
            return;
        }
        // With no rows yet this is the first visible load, so it wires the refresh listener and
        // fetches; otherwise it only redraws the rows it has.
        if (mItemList.size() == 0) {
            initWidget();
            initData();
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public void initWidget() {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        // The loading page stays up until callBackSuccess hides it.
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
    public void onRefresh() {
        // When offline it stops the spinner and shows a toast, leaving PAGEINDEX and the rows
        // unchanged.
        if (!CommonUtil.checkNet(UniversityApplication.getInstance())) {
            mRefreshLayout.setRefreshing(false);
            ToastUtil.ShowCentre(getActivity(), getString(R.string.err_net_toast));
        } else {
            hasRefresh = true;
            // Goes back to the first page; hasRefresh makes paraseData replace the rows rather
            // than append.
            PAGEINDEX = 1;
            listCodeMessage(false);
        }
    }

    @Override
    public void onLoadMore(View view) {
        if (CommonUtil.checkNet(UniversityApplication.getInstance())) {
            super.onLoadMore(view);
            hasRefresh = false;
            // The page number is advanced before the request, so the result is the next page and
            // is appended.
            PAGEINDEX++;
            listCodeMessage(false);
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
        } else {
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.ERROR);
            ToastUtil.ShowCentre(getActivity(), getString(R.string.err_net_toast));
        }
    }

    private void listCodeMessage(boolean isShow) {
        AjaxParams params = new AjaxParams();
        // The action name is passed through StringEncrypt.encrypt before it is sent; codeType "1"
        // picks this tab's entries.
        params.put("action_flag", StringEncrypt.encrypt("listCodePhoneMessage"));
        params.put("page", "" + PAGEINDEX);
        params.put("size", "" + PAGECOUNT);
        params.put("codeType", "1");
        // Every call in this fragment passes isShow as false; the text is the progress message
        // used only when isShow is true.
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/VideoAction", params, REQUEST_LIST,
                isShow, "正在...");
    }

    @Override
    protected void callBackSuccess(ResponseEntry entry, int actionId) {
        super.callBackSuccess(entry, actionId);
        switch (actionId) {
            case REQUEST_LIST:
                // Both the refresh spinner and the loading page are cleared first, whatever the
                // result holds.
                mRefreshLayout.setRefreshing(false);
                mOtherPagerManager.hideLoading();
                // The data is parsed as a JSON array of CodeFileModel only when repMsg is
                // non-empty.
                if (entry.getRepMsg() != null && !TextUtils.isEmpty(entry.getRepMsg())) {
                    List<CodeFileModel> list_result = mGson.fromJson(entry.getData(),
                            new TypeToken<List<CodeFileModel>>() {
                            }.getType());
                    // Three cases: rows are appended; an empty page after earlier rows marks the
                    // end of the list; an empty first page shows the empty page.
                    if (list_result.size() > 0) {
                        paraseData(list_result);
                        mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
                    } else if (listAllCode.size() > 0) {
                        mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
                    } else {
                        mOtherPagerManager.showEmptyPage("为啥一个人都不关注!");
                    }
                }
                break;
        }
        // Redraws the list for every action id, not only REQUEST_LIST.
        notifyDataSetChanged();
    }

    @Override
    protected void callBackAllFailure(String strMsg, int actionId) {
        super.callBackAllFailure(strMsg, actionId);
        CustomToast.showToast(getActivity(), strMsg);
    }

    private void paraseData(List<CodeFileModel> list_result) {
        if (!resetFag) {
            reset();
            resetFag = true;
        }
        // After a refresh, old models and rows are dropped, so page 1 replaces the list.
        if (hasRefresh) {
            listAllCode.clear();
            mItemList.clear();
        }
        listAllCode.addAll(list_result);
        // The load-more listener is set only once some rows have arrived, so an empty list never
        // offers load-more.
        mListView.setOnloadMoreListenser(this);
        for (int i = 0; i < list_result.size(); i++) {
            mItemList.add(new CodeAndroidListItem(list_result.get(i), getActivity()));
        }
        mOtherPagerManager.hideLoading();
        notifyDataSetChanged();
    }
}
