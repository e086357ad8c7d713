/*
 * Fills a pull-to-refresh list with book sections from the same servlet, posting the
 * listBookNvMessage action. The view is created first and marked ready, and the load then waits
 * until the fragment is visible and its list is empty. callBackSuccess reads the Gson-parsed
 * MainBookModel and passes its book sections to paraseData. paraseData rebuilds mItemList, the
 * list that getItems returns, as a header per section followed by that section's books, and then
 * picks the loading or empty page. Every callback touches mRefreshLayout, which only initWidget
 * assigns, so the lazy load must happen before any response arrives.
 */
package com.bratatix.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratatix.R;
import com.bratatix.app.UniversityApplication;
import com.bratatix.base.BaseItem;
import com.bratatix.base.ListItemFragment;
import com.bratatix.base.LoadMoreListView;
import com.bratatix.base.OtherPageManager;
import com.bratatix.item.BookOnlineListItem;
import com.bratatix.item.WordsItem;
import com.bratatix.model.BannerModel;
import com.bratatix.model.BookMainModel;
import com.bratatix.model.MainBookModel;
import com.bratatix.model.ResponseEntry;
import com.bratatix.swipeRefreshLayout.SwipeRefreshLayout;
import com.bratatix.util.CommonUtil;
import com.bratatix.util.ToastUtil;
import com.xci.encrypt.StringEncrypt;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class BookNvFragment extends ListItemFragment implements SwipeRefreshLayout.OnRefreshListener {

    private OtherPageManager mOtherPagerManager;
    private static final int REQUEST_LIST = 1;
    private static final int USER_AND_LIST = 2;
    /**
     * Becomes true in onCreateView before setlazyLoad is called; loading requires this together
     * with the inherited isVisible flag.
     */
    private boolean isPrepared;
    private View view;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * 帖子数据的list
     */
    private ArrayList<BaseItem> mItemList = new ArrayList<BaseItem>();
    /**
     * Emptied alongside mItemList when a refreshed response is parsed.
     */
    private ArrayList<BannerModel> mListBanner = new ArrayList<BannerModel>();
    private boolean canRequestData = true;
    /**
     * Set by onRefresh so that the following paraseData call empties the list first; onLoadMore is
     * the only place that clears it.
     */
    private boolean hasRefresh = false;
    /**
     * Starts at 1, goes back to 1 on refresh and grows on load-more; the posted parameters do not
     * include it.
     */
    private int PAGEINDEX = 1;
    private int PAGECOUNT = 5;
    private String ERROR_DESC = "0";
    private boolean isLoadMore = false;
    List<BannerModel> listBanner = new ArrayList<>();
    List<BookMainModel> listBook = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        isPrepared = true;
        // After the default retry handling, the error page gives way to the loading page.
        mOtherPagerManager = new OtherPageManager(view, R.id.refresh_layout) {
            @Override
            public void onNetErrorRetry() {
                super.onNetErrorRetry();
                mOtherPagerManager.showLoading();
            }
        };
        // Handles a fragment that is already visible at the moment its view is built.
        setlazyLoad();
        return view;
    }

    @Override
    protected void setlazyLoad() {
        super.setlazyLoad();
        Log.i("pony_log", "111isPrepared:" + isPrepared + ",isVisible:" + isVisible);
        // The list must also be empty, so showing the fragment again after data has loaded does
        // not fetch and rebuild it.
        if (isPrepared && isVisible) {
            Log.i("pony_log", "my_code");
            if (mItemList.size() == 0) {
                initWidget();
                initData();
            }
        }
    }

    @Override
    public void initWidget() {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        // The refresh listener is attached only during the first lazy load.
        mRefreshLayout.setOnRefreshListener(this);
        // The loading page remains until a success callback or paraseData hides it.
        mOtherPagerManager.showLoading();
    }

    @Override
    public void initData() {
        listMainPhone(false);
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
    public void onClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // With no network the refresh indicator is turned off right away and a toast explains why.
        if (!CommonUtil.checkNet(UniversityApplication.getInstance())) {
            mRefreshLayout.setRefreshing(false);
            ToastUtil.ShowCentre(getActivity(), getString(R.string.err_net_toast));
            return;
        }
        // Resetting to page 1 with hasRefresh set makes the coming parse replace the current
        // items.
        if (canRequestData) {
            ERROR_DESC = "0";
            hasRefresh = true;
            PAGEINDEX = 1;
            isLoadMore = false;
            listMainPhone(false);
        }

    }

    @Override
    public void onLoadMore(View view) {
        if (!CommonUtil.checkNet(UniversityApplication.getInstance())) {
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.ERROR);
            ToastUtil.ShowCentre(getActivity(), getString(R.string.err_net_toast));
            return;
        }
        // The page number is bumped and the footer is finished with NONERESULT immediately;
        // nothing is requested, and paraseData builds no items while isLoadMore is true.
        if (canRequestData) {
            super.onLoadMore(view);
            hasRefresh = false;
            isLoadMore = true;
            PAGEINDEX++;
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
        }
    }

    /**
     * Guards the single call to the inherited reset() made on this instance's first parsed
     * response.
     */
    boolean resetFag = false;

    public android.graphics.Rect getBannerRect() {
        try {
            // Null comes back when the list is scrolled past its first row, when the fragment is
            // detached, or when an exception is caught.
            if (mListView != null && mListView.getFirstVisiblePosition() == 0 && getActivity() != null) {
                int mViewPagerWidth = UniversityApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
                // With a 720 px wide screen: 720 * 4 / 8 = 360, plus 36dp as converted by dip2px;
                // the division truncates toward zero.
                int mViewPagerHeight = mViewPagerWidth * 4 / 8 + CommonUtil.dip2px(getActivity(), 36f);
                return new android.graphics.Rect(0, 0, mViewPagerWidth, mViewPagerHeight);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 请求网络列表数据
     */
    private void listMainPhone(boolean showDialog) {
        String URL = "http://203.0.113.10/UniversityAdministration/servlet/BookAction";
        AjaxParams params = new AjaxParams();
        // action_flag, encrypted by StringEncrypt.encrypt, is the single parameter, and the action
        // name is what sets this list apart from the other book list.
        params.put("action_flag", StringEncrypt.encrypt("listBookNvMessage"));// 处理Action
        // Tagged with USER_AND_LIST so that callBackSuccess routes the reply; both callers pass
        // false for showDialog.
        httpPost(URL, params, USER_AND_LIST, showDialog, "正在...");
    }

    @Override
    protected void callBackSuccess(ResponseEntry response, int requestID) {
        super.callBackSuccess(response, requestID);
        switch (requestID) {
            case USER_AND_LIST:
                // The refresh spinner, loading page and footer are reset before the message check,
                // so an empty reply still clears them.
                mRefreshLayout.setRefreshing(false);
                mOtherPagerManager.hideLoading();
                mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);

                // Items are only rebuilt when the response message is present and non-empty.
                if (response.getRepMsg() != null && !TextUtils.isEmpty(response.getRepMsg())) {

                    MainBookModel mainIndexModel = mGson.fromJson(response.getData(),
                            MainBookModel.class);
                    // listBanner keeps the banner part; paraseData receives just the book
                    // sections.
                    listBanner = mainIndexModel.getBannerMessage();
                    listBook = mainIndexModel.getBookMessage();
                    paraseData(listBook, false);
                }


                break;
        }
        // Executed for any request id, so the area passed to setNoneInterceptRect follows the
        // list's current scroll state.
        mRefreshLayout.setNoneInterceptRect(getBannerRect());
        notifyDataSetChanged();
    }


    @Override
    protected void callBackAllFailure(String strMsg, int requestID) {
        super.callBackAllFailure(strMsg, requestID);
        // The base class supplies the failure text, which is shown as a toast.
        ToastUtil.show(getActivity(), strMsg);
    }

    private void paraseData(List<BookMainModel> list_result, boolean isFirst) {
        if (!resetFag) {
            reset();
            resetFag = true;
        }
        // Always false from callBackSuccess, which leaves clearing to the hasRefresh branch.
        if (isFirst) {
            mItemList.clear();
        }
        if (hasRefresh) {
            mItemList.clear();
            mListBanner.clear();
        }
        try {
            // When isLoadMore is set, the reply adds nothing to the list.
            if (!isLoadMore) {
                // Two sections holding 4 and 1 books yield 1 + 4 + 1 + 1 = 7 entries, with headers
                // and books interleaved in reply order.
                for (int i = 0; i < list_result.size(); i++) {
                    try {
                        WordsItem bookwordItem = new WordsItem(list_result.get(i).getBookType(), R.mipmap.icon_newss);
                        mItemList.add(bookwordItem);
                        for (int j = 0; j < list_result.get(i).getBookLists().size(); j++) {
                            BookOnlineListItem bookListItem = new BookOnlineListItem(list_result.get(i).getBookLists().get(j));
                            mItemList.add(bookListItem);
                        }

                    } catch (Exception ex) {
                        // A failure inside one section leaves what was already added for it and
                        // moves on to the next section.
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (list_result.size() > 0) { //网络返回帖子大于0 赋予上拉加载监听器
            mListView.setOnloadMoreListenser(this);
        } else {
            // With no sections the footer is marked NONERESULT and load-more stays unregistered.
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
        }
        mRefreshLayout.setNoneInterceptRect(getBannerRect());
        mRefreshLayout.setRefreshing(false);
        // Runs on the UI thread: a non-empty list hides the loading page, an empty one shows the
        // empty page, and then the adapter is notified.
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
