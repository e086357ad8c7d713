/*
 * Shows today's work messages for the current user as a header row followed by one row per
 * message. onCreateView builds the page manager, then wires the refresh layout and sends the
 * request. callBackSuccess rebuilds mItemList from the reply, and a failure swaps in the
 * network-error page, whose retry sends the request again. Pull-to-refresh does not fetch again;
 * each Observer notification reaches update, which re-sends the same request.
 */
package com.bratatix.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.bratatix.R;
import com.bratatix.base.BaseItem;
import com.bratatix.base.ListItemFragment;
import com.bratatix.base.LoadMoreListView;
import com.bratatix.base.OtherPageManager;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.item.ImageTipItem;
import com.bratatix.item.WorkTypeItem;
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.StoryModel;
import com.bratatix.swipeRefreshLayout.SwipeRefreshLayout;
import com.bratatix.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.tsz.afinal.http.AjaxParams;

public class MyWorkFragment extends ListItemFragment implements
        SwipeRefreshLayout.OnRefreshListener, Observer {
    private static final String Tag = "TravelsFragment";
    private OtherPageManager mOtherPagerManager;
    private View view;
    private SwipeRefreshLayout mRefreshLayout;
    private ArrayList<BaseItem> mItemList = new ArrayList<BaseItem>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        // Built before initWidget and initData because both of them use mOtherPagerManager.
        mOtherPagerManager = new OtherPageManager(view, R.id.refresh_layout) {
            @Override
            public void onNetErrorRetry() {
                super.onNetErrorRetry();
                mOtherPagerManager.showLoading();
                loadData(false, "");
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
        // Glide loads the no-network drawable into the image view returned by onSetNetImg.
        Glide.with(getActivity()).load(R.drawable.icon_fgg_no_net).into(mOtherPagerManager.onSetNetImg());
    }

    @Override
    public void initData() {
        mOtherPagerManager.showLoading();
        loadData(false, "");

    }

    @Override
    public ArrayList<BaseItem> getItems() {
        return mItemList;
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_imfriend;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        // No request is sent: after 1000 ms the footer is marked finished and the spinner stopped,
        // and the rows stay as they were.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
                mRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    private void loadData(boolean isShow, String msg) {
        // queryDate is the current day in the device's default time zone, formatted as
        // year-month-day with dashes.
        SimpleDateFormat dfWork = new SimpleDateFormat("yyyy-MM-dd");
        AjaxParams params = new AjaxParams();
        // The action name is sent as a plain string here, and storyType is fixed at 2.
        params.put("action_flag", "listMyWorkMessage");
        params.put("storyType", "2");
        params.put("userId", MemberUserUtils.getUid(getActivity()));
        params.put("queryDate", dfWork.format(new Date()));
        // Action id 2 is passed, but callBackSuccess in this class does not read actionId.
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/SignAction", params,
                2, isShow, "正在...");
    }

    @Override
    protected void callBackSuccess(ResponseEntry entry, int actionId) {
        super.callBackSuccess(entry, actionId);
        mOtherPagerManager.hideLoading();
        // With a null or empty message the current rows are kept and the adapter is not notified.
        if (entry.getRepMsg() != null && !TextUtils.isEmpty(entry.getRepMsg())) {
            List<StoryModel> list_result = mGson.fromJson(
                    entry.getData(), new TypeToken<List<StoryModel>>() {
                    }.getType());

            // Clearing first makes each reload from update or retry replace the rows instead of
            // adding a second copy; three messages give four rows, with the header first.
            mItemList.clear();
            ImageTipItem recomm = new ImageTipItem("每日任务");
            mItemList.add(recomm);

            for (int i = 0; i < list_result.size(); i++) {

                WorkTypeItem workTypeItem = new WorkTypeItem(list_result.get(i));
                mItemList.add(workTypeItem);
            }

            notifyDataSetChanged();
        }

    }

    @Override
    protected void callBackAllFailure(String strMsg, int actionId) {
        super.callBackAllFailure(strMsg, actionId);
        ToastUtil.show(getActivity(), strMsg);
    }

    @Override
    protected void callBackFailure(Throwable t, int errorNo, String strMsg, int actionId) {
        super.callBackFailure(t, errorNo, strMsg, actionId);
        mRefreshLayout.setRefreshing(false);
        mOtherPagerManager.hideLoading();
        mOtherPagerManager.showNetError();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Every notification re-sends the whole request, and the list is rebuilt through
        // callBackSuccess.
        loadData(false, "");
    }

}
