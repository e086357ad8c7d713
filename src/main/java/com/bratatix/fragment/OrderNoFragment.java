/*
 * Shows the current user's orders with payOrderState 1, five per page, with pull-to-refresh and
 * load-more. Loading is lazy: onCreateView only builds the overlay manager and marks the view
 * prepared. setlazyLoad wires the refresh layout and requests page 1 once the fragment is both
 * prepared and visible and still has no rows. Each request goes through listOrderPhoneMessage, and
 * callBackSuccess parses the reply into OrderFileModel objects. A non-empty page goes to
 * paraseData, which appends OrderNoListItem rows to mItemList. An empty page either sets the
 * footer to NONERESULT or shows the empty page, depending on what is already loaded.
 */
package com.bratatix.fragment;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.bratatix.item.OrderNoListItem;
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

/**
 * 个人中心待支付
 *
 */
public class OrderNoFragment extends ListItemFragment implements SwipeRefreshLayout.OnRefreshListener {
    private View view;
    private SwipeRefreshLayout mRefreshLayout;

    private ArrayList<BaseItem> mItemList = new ArrayList<>();
    /**
     * Every order received since the last refresh. When a page comes back empty, callBackSuccess
     * uses its size to choose between the NONERESULT footer and the empty page.
     */
    List<OrderFileModel> listAllOrder = new ArrayList<>();
    private static final int REQUEST_LIST = 1;//请求列表
    private static final int USER_AND_LIST = 2;//请求个人信息和列表
    private boolean canRequestData = true;
    private boolean hasRefresh = false;
    /**
     * The page size here is 5. A refresh sets PAGEINDEX to 1 and each load-more adds one, so after
     * two load-mores the request asks for page 3.
     */
    private int PAGEINDEX = 1, PAGECOUNT = 5;
    private String ERROR_DESC = "0";
    private boolean isLoadMore = false;
    /**
     * Set once onCreateView has a view and an overlay manager; setlazyLoad does nothing until both
     * this and the inherited isVisible are true.
     */
    private boolean isPrepared;
    private OtherPageManager mOtherPagerManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        // Retry shows the loading view and re-sends the current PAGEINDEX.
        mOtherPagerManager = new OtherPageManager(view, R.id.refresh_layout) {
            @Override
            public void onNetErrorRetry() {
                super.onNetErrorRetry();
                //item和http连接失败后点击重试
                mOtherPagerManager.showLoading();
                listOrderPhoneMessage(false);
            }
        };
        // Marks the view ready and tries the lazy load at once, which covers a fragment that is
        // already visible when its view is created.
        isPrepared = true;
        setlazyLoad();
        return view;
    }

    @Override
    protected void setlazyLoad() {
        super.setlazyLoad();
        Log.i("app_log", "111isPrepared:" + isPrepared + ",isVisible:" + isVisible);
        // If either flag is false, nothing is wired or loaded yet.
        if (!isPrepared || !isVisible) {
            return;
        } else {
            Log.i("app_log", "my_code");
            // Only an empty list triggers wiring and the first request, so becoming visible again
            // after data has arrived does not fetch page 1 again.
            if (mItemList.size() == 0) {
                initWidget();
                initData();
            }


        }
    }

    @Override
    public void initWidget() {
        // Runs from setlazyLoad, so pull-to-refresh is not connected until the first lazy load.
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        mOtherPagerManager.showLoading();
        listOrderPhoneMessage(false);
    }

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

    boolean resetFag = false;


    @Override
    public void onRefresh() {
        if (!CommonUtil.checkNet(UniversityApplication.getInstance())) {
            mRefreshLayout.setRefreshing(false);
            ToastUtil.ShowCentre(getActivity(), getString(R.string.err_net_toast));
        } else {
            if (canRequestData) {
                // hasRefresh makes the next reply clear the old orders and rows before showing
                // page 1, whether or not that page has rows.
                ERROR_DESC = "0";
                hasRefresh = true;
                PAGEINDEX = 1;
                isLoadMore = false;
                listOrderPhoneMessage(false);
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
                super.onLoadMore(view);
                hasRefresh = false;
                isLoadMore = true;
                PAGEINDEX++;
                listOrderPhoneMessage(false);
                // The footer is set to NONERESULT right after the request is sent; if the page has
                // rows, callBackSuccess later sets it to LOADEND.
                mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
            }
        }
    }


    /**
     * Returns a full-width rectangle starting at the top, with a height of half the screen width
     * plus 36dp, while the first list row is visible. It returns null otherwise, or when the list
     * or activity is missing. For a 1080-pixel-wide screen the height is 540 plus 36dp converted
     * to pixels. Each reply passes the result to setNoneInterceptRect.
     */
    public Rect getBannerRect() {
        try {
            if (mListView != null && mListView.getFirstVisiblePosition() == 0 && getActivity() != null) {
                final Resources resource = UniversityApplication.getInstance().getResources();
                final DisplayMetrics dm = resource.getDisplayMetrics();

                int mViewPagerWidth = dm.widthPixels;
                // Integer division truncates, so a width of 1081 gives 540.
                int mViewPagerHeight = mViewPagerWidth * 4 / 8;
                mViewPagerHeight = mViewPagerHeight + CommonUtil.dip2px(getActivity(), 36.0F);

                return new Rect(0, 0, mViewPagerWidth, mViewPagerHeight);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Requests one page of orders for the stored user id with payOrderState 1. isDialog is
     * forwarded to httpPost, and every reply comes back under REQUEST_LIST.
     */
    private void listOrderPhoneMessage(boolean isDialog) {
        AjaxParams params = new AjaxParams();
        params.put("action_flag", StringEncrypt.encrypt("listOrderPhoneMessage"));//待支付
        params.put("page", PAGEINDEX + "");
        params.put("size", PAGECOUNT + "");
        params.put("payOrderState", "1");
        params.put("payOrderUserId", MemberUserUtils.getUid(getActivity()));
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/PayAction", params, REQUEST_LIST, isDialog, "正在...");
    }

    @Override
    protected void callBackSuccess(ResponseEntry entry, int actionId) {
        super.callBackSuccess(entry, actionId);
        switch (actionId) {
            case REQUEST_LIST:
                mRefreshLayout.setRefreshing(false);
                mOtherPagerManager.hideLoading();
                // A missing or empty repMsg skips parsing, but the intercept rect and adapter
                // refresh below still run.
                if (entry.getRepMsg() == null || TextUtils.isEmpty(entry.getRepMsg())) {
                    break;
                }
                List<OrderFileModel> list_result = mGson.fromJson(entry.getData(), new TypeToken<List<OrderFileModel>>() {
                }.getType());
                // For a non-empty page, rows are appended, or replace everything after a refresh,
                // and the footer returns to LOADEND.
                if (list_result.size() > 0) {
                    paraseData(list_result, false);
                    mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
                    mRefreshLayout.setRefreshing(false);
                } else {
                    // An empty page after a refresh clears the old orders and rows, so the check
                    // below shows the empty page instead of the stale list. During load-more, the
                    // existing orders keep the footer at NONERESULT.
                    if (hasRefresh) {
                        listAllOrder.clear();
                        mItemList.clear();
                    }
                    if (listAllOrder.size() > 0) {
                        mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
                    } else {
                        mRefreshLayout.setRefreshing(false);
                        mOtherPagerManager.hideLoading();
                        mOtherPagerManager.showEmptyPage("订单数据不存在!");
                    }
                }
                break;
            default:
                break;
        }
        mRefreshLayout.setNoneInterceptRect(getBannerRect());
        notifyDataSetChanged();
    }

    @Override
    protected void callBackAllFailure(String strMsg, int actionId) {
        super.callBackAllFailure(strMsg, actionId);
        // This override only adds a toast; the refresh layout and overlay are left as they are.
        CustomToast.showToast(getActivity(), strMsg);
    }

    /*--解析数据--*/
    private void paraseData(List<OrderFileModel> list_result, boolean fromNet) {
        // The only call site passes fromNet false, so rows are cleared only when hasRefresh is
        // set. The base class's reset() runs once, on the first parse.
        if (!resetFag) {
            reset();
            resetFag = true;
        }
        if (fromNet) {
            mItemList.clear();
        }
        if (hasRefresh) {
            listAllOrder.clear();
            mItemList.clear();
        }
        try {
            if (isLoadMore) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (list_result.size() > 0) {
            listAllOrder.addAll(list_result);
            mListView.setOnloadMoreListenser(this);
        } else {
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
        }
        // Rows are built from this page only. A row whose constructor throws is logged and
        // skipped, which leaves mItemList shorter than listAllOrder.
        for (int i = 0; i < list_result.size(); i++) {
            try {
                OrderNoListItem orderNoListItem = new OrderNoListItem(list_result.get(i), getActivity());
                mItemList.add(orderNoListItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mRefreshLayout.setNoneInterceptRect(getBannerRect());
        mRefreshLayout.setRefreshing(false);

        // The final view update runs on the UI thread. An empty mItemList shows the empty page,
        // otherwise the overlay is hidden, and then the adapter is refreshed.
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
