/*
 * Shows the signed-in user's orders in a paged list with pull-to-refresh and load-more, and loads
 * them only once the fragment's view is created and it is visible. onCreateView and setlazyLoad
 * together make sure that both conditions hold. initData then asks for page 1, and onRefresh and
 * onLoadMore change the paging state before asking again. Every reply comes back through
 * callBackSuccess, which hands non-empty pages to paraseData. paraseData wraps each order in an
 * OrderOkListItem, adds it to mItemList (the list that getItems returns) and refreshes the
 * adapter.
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
import com.bratatix.R;
import com.bratatix.app.UniversityApplication;
import com.bratatix.base.BaseItem;
import com.bratatix.base.ListItemFragment;
import com.bratatix.base.LoadMoreListView;
import com.bratatix.base.OtherPageManager;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.item.OrderOkListItem;
import com.bratatix.model.OrderFileModel;
import com.bratatix.model.ResponseEntry;
import com.bratatix.swipeRefreshLayout.SwipeRefreshLayout;
import com.bratatix.util.CommonUtil;
import com.bratatix.util.CustomToast;
import com.bratatix.util.ToastUtil;
import com.xci.encrypt.StringEncrypt;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class OrderOkFragment extends ListItemFragment implements SwipeRefreshLayout.OnRefreshListener {
    private View view;
    private ArrayList<BaseItem> mItemList = new ArrayList<>();
    private SwipeRefreshLayout mRefreshLayout;
    List<OrderFileModel> listAllOrder = new ArrayList<>();
    /**
     * Both onRefresh and onLoadMore check this before they send a request.
     */
    private boolean canRequestData = true;
    /**
     * Set by pull-to-refresh and cleared by load-more, so paraseData replaces the list instead of
     * appending while it is true.
     */
    private boolean hasRefresh = false;
    private OtherPageManager mOtherPagerManager;
    /**
     * One-based page number sent to the server, with PAGECOUNT as the page size: the first
     * load-more asks for page 2 of 5 rows.
     */
    private int PAGEINDEX = 1;
    private int PAGECOUNT = 5;
    private String ERROR_DESC = "0";
    private boolean isLoadMore = false;
    boolean resetFag = false;
    private static final int REQUEST_LIST = 0x1;
    private static final int USER_AND_LIST=0x2;
    private boolean isPrepared;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        mOtherPagerManager = new OtherPageManager(view, R.id.refresh_layout) {
            @Override
            public void onNetErrorRetry() {
                super.onNetErrorRetry();
                mOtherPagerManager.showLoading();
            }
        };
        // This must be set before setlazyLoad runs, or the visibility check would return early and
        // nothing would load.
        isPrepared = true;
        setlazyLoad();
        return view;
    }
    @Override
    protected void setlazyLoad() {
        super.setlazyLoad();
        Log.i("pony_log","111isPrepared:"+isPrepared+",isVisible:"+isVisible);
        // Loading needs a created view (isPrepared) and a visible fragment (isVisible from the
        // base class).
        if (!isPrepared || !isVisible) {
            return;
        }
        Log.i("pony_log","my_code");
        // Loading only while the list is empty stops a fragment that becomes visible again from
        // re-fetching and duplicating its rows.
        if(mItemList.size()==0){
            initWidget();
            initData();
        }
    }
    /**
     * 初始化控件
     */
    @Override
    public void initWidget() {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        mOtherPagerManager.showLoading();
        // The request is asynchronous; its result arrives in callBackSuccess under REQUEST_LIST.
        listOrderPhoneMessage(false);
    }

    /**
     * 获取当前列表
     * @return  列表
     */
    @Override
    public ArrayList<BaseItem> getItems() {
        return mItemList;
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_order_infor;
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
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // With no network the spinner is stopped and a toast is shown, and no request is sent.
        if(!CommonUtil.checkNet(UniversityApplication.getInstance())){
            mRefreshLayout.setRefreshing(false);
            ToastUtil.ShowCentre(getActivity(),getString(R.string.err_net_toast));
        }else {
            if (canRequestData) {
                ERROR_DESC = "0";
                hasRefresh = true;
                // Refresh always restarts at page 1, and hasRefresh makes paraseData drop the rows
                // already shown.
                PAGEINDEX = 1;
                isLoadMore = false;
                listOrderPhoneMessage(false);
            }
        }
    }
    @Override
    /**
     * 上拉加载
     */
    public void onLoadMore(View view) {
        if (!CommonUtil.checkNet(UniversityApplication.getInstance()))
        {
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.ERROR);
            ToastUtil.ShowCentre(getActivity(),getString(R.string.err_net_toast));
        } else {
            if (canRequestData)
            {
                super.onLoadMore(view);
                hasRefresh = false;
                isLoadMore = true;
                // The page is advanced before the request, so the request carries the new page
                // number.
                PAGEINDEX++;
                listOrderPhoneMessage(false);
                // The footer is marked NONERESULT right away; callBackSuccess sets it to LOADEND
                // if the page then returns rows.
                mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
            }
        }
    }

    /**
     * 获取顶部横幅区域
     * @return 横幅区域,不可见时为null
     */
    public Rect getBannerRect() {
        try {
            // A rect is produced only while the first row is on screen and the fragment is
            // attached; otherwise, or if any exception is thrown, the method returns null.
            if (mListView != null && (mListView.getFirstVisiblePosition() == 0)
                    && getActivity() != null) {
                int mViewPagerWidth = UniversityApplication.getInstance().getResources()
                        .getDisplayMetrics().widthPixels;
                // Integer math: on a 1080-pixel-wide screen, 1080*4/8 = 540 pixels, plus 36 dp
                // converted by CommonUtil.dip2px.
                int mViewPagerHeight = mViewPagerWidth * 4 / 8 + CommonUtil.dip2px(getActivity(), 36);
                return new Rect(0, 0, mViewPagerWidth, mViewPagerHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    //////////////////////////////////////处理item数据/////////////////////////////////////
    /**
     * 获取订单列表
     * @param isShow 是否显示加载框
     */
    private void listOrderPhoneMessage(boolean isShow) {
        AjaxParams params = new AjaxParams();
        // The action name goes through StringEncrypt.encrypt before it is sent, and the paging and
        // user fields go as plain strings.
        params.put("action_flag", StringEncrypt.encrypt("listOrderPhoneMessage"));
        params.put("page",""+PAGEINDEX);
        params.put("size",""+PAGECOUNT);
        params.put("payOrderState","2");
        params.put("payOrderUserId", MemberUserUtils.getUid(getActivity()));
        httpPost("http://203.0.113.1/UniversityAdministration/servlet/PayAction", params, REQUEST_LIST, isShow, "正在...");
    }

    @Override
    protected void callBackSuccess(ResponseEntry entry, int actionId) {
        super.callBackSuccess(entry, actionId);
        switch (actionId)
        {
            case REQUEST_LIST: {
                mRefreshLayout.setRefreshing(false);
                mOtherPagerManager.hideLoading();
                // Rows are parsed only when the reply has a non-empty message, so a reply without
                // one just clears the spinners.
                if (null != entry.getRepMsg() && !TextUtils.isEmpty(entry.getRepMsg())) {
                    List<OrderFileModel> list_result = mGson.fromJson(entry.getData(), new TypeToken<List<OrderFileModel>>() {}.getType());
                    // An empty page means the end of the data if orders were already loaded; with
                    // nothing loaded at all, the empty page is shown instead.
                    if (list_result.size() > 0) {
                        paraseData(list_result, false);
                        mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
                        mRefreshLayout.setRefreshing(false);
                    } else {
                        if (listAllOrder.size() > 0) {
                            mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
                        } else {
                            mRefreshLayout.setRefreshing(false);
                            mOtherPagerManager.hideLoading();
                            mOtherPagerManager.showEmptyPage("订单数据不存在!");
                        }
                    }
                }
            }
                break;
        }
        // This runs after every callback, so the refresh layout gets a rect that matches the
        // current scroll position.
        mRefreshLayout.setNoneInterceptRect(getBannerRect());
        notifyDataSetChanged();
    }

    @Override
    protected void callBackAllFailure(String strMsg, int actionId) {
        super.callBackAllFailure(strMsg, actionId);
        CustomToast.showToast(getActivity(), strMsg);
    }

    /**
     * 处理列表数据
     *
     * @param list_result 当前列表
     */
    private void paraseData(List<OrderFileModel> list_result, boolean fromNet) {
        // reset() runs once, on the first page this fragment parses.
        if (!resetFag) {
            reset();
            resetFag = true;
        }
        if (fromNet) {
            mItemList.clear();
        }
        // After a refresh, both the stored orders and the displayed items are cleared, so page 1
        // replaces the old list.
        if (hasRefresh) {
            listAllOrder.clear();
            mItemList.clear();
        }
        try {
            if (!isLoadMore) {
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The load-more listener is attached only after a page that has rows.
        if (list_result.size() > 0) {
            listAllOrder.addAll(list_result);
            mListView.setOnloadMoreListenser(this);
        } else {
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
        }
        for (int i = 0; i < list_result.size(); i++) {
            // Each item is built inside its own try, so an order whose item fails to build is
            // skipped and the rest still appear.
            try {
                OrderOkListItem usTopItem = new OrderOkListItem(list_result.get(i), getActivity());
                mItemList.add(usTopItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mRefreshLayout.setNoneInterceptRect(getBannerRect());
        mRefreshLayout.setRefreshing(false);
        // The loading or empty view and the adapter are updated on the UI thread; this needs the
        // fragment to be attached, because getActivity() is dereferenced.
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
