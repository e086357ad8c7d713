/*
 * Shows one comic's images as a list. The comic comes from the hosting ComicImageActivity through
 * recommendData, and manhuaInfor requests its image data by the comic's URL. callBackSuccess
 * parses the reply under action id 3 into ComicImageModel objects, which paraseData wraps as
 * ComicImageItem rows in mItemList, the list getItems gives out. Widgets and the first request are
 * set up from onCreateView, or from setlazyLoad, only while mItemList is empty. The fragment stays
 * registered with TopicDataObservable from onResume to onDestroy, and its button opens
 * CreatShareActivity.
 */
package com.bratatix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.bratatix.R;
import com.bratatix.adapter.ChoiceAdapter;
import com.bratatix.app.UniversityApplication;
import com.bratatix.base.BaseItem;
import com.bratatix.base.ListItemFragment;
import com.bratatix.base.LoadMoreListView;
import com.bratatix.base.OtherPageManager;
import com.bratatix.item.ComicImageItem;
import com.bratatix.model.ComicImageModel;
import com.bratatix.model.ComicInforModel;
import com.bratatix.model.ResponseEntry;
import com.bratatix.observable.TopicDataObservable;
import com.bratatix.swipeRefreshLayout.SwipeRefreshLayout;
import com.bratatix.ui.main.CreatShareActivity;
import com.bratatix.ui.paper.ComicImageActivity;
import com.bratatix.util.CommonUtil;
import com.bratatix.util.CustomToast;
import com.bratatix.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ComicImageFragment extends ListItemFragment implements
        SwipeRefreshLayout.OnRefreshListener, Observer {
    private View view;
    /**
     * 获取列表列表
     */
    private static final int REQUEST_LIST = 1;
    private static final int USER_AND_LIST = 2;
    /**
     * 加载更多，下拉刷新列表
     */
    private SwipeRefreshLayout mRefreshLayout;
    private Button mivCreateTopic;
    /**
     * Host activity, cast in initWidget, so this fragment must be placed in a ComicImageActivity
     * or the cast fails.
     */
    private ComicImageActivity comicImageActivity;
    /**
     * Comic whose URL manhuaInfor appends to the request; initWidget must set it before any
     * request, including a retry.
     */
    ComicInforModel comicInforModel;
    boolean resetFag = false;
    private int lastVisibleItemPosition = 0;
    private String flag = "";
    /**
     * 数据列表
     */
    private ArrayList<BaseItem> mItemList = new ArrayList<BaseItem>();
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
    private int PAGECOUNT = 10;
    /**
     * 错误码
     */
    private String ERROR_DESC = "0";
    private boolean isLoadMore = false;
    private ArrayList<ComicInforModel> comicInforDatas = new ArrayList<ComicInforModel>();
    ChoiceAdapter choiceAdapter;
    private String choiceTopicTypeMessage = "-1";
    private boolean isPrepared;
    protected boolean isVisible;
    /**
     * Last parsed reply, replaced as a whole on each success that carries a message; null if the
     * data is JSON null.
     */
    List<ComicImageModel> listResultComicImageModel = new ArrayList<ComicImageModel>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        isPrepared = true;
        // Setup and the request run only while no rows are held, so a view re-created after rows
        // exist sends no new request.
        if (mItemList.size() == 0) {
            initWidget();
            initData();
        }
        return view;
    }

    @Override
    public void initWidget() {
        comicImageActivity = (ComicImageActivity) getActivity();
        // recommendData from the host supplies the comic that every request uses.
        comicInforModel = comicImageActivity.recommendData();
        mOtherPagerManager = new OtherPageManager(view, R.id.refresh_layout) {
            @Override
            public void onNetErrorRetry() {
                super.onNetErrorRetry();
                // Retry from the network-error page repeats the image request and shows the
                // loading page again.
                manhuaInfor(false);
                mOtherPagerManager.showLoading();
            }
        };
        // Glide puts the no-network picture into the image view OtherPageManager exposes for its
        // error page.
        Glide.with(getActivity()).load(R.drawable.icon_fgg_no_net).into(mOtherPagerManager.onSetNetImg());
        mRefreshLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.refresh_layout);
        mivCreateTopic = (Button) view.findViewById(R.id.mivCreateTopic);
        // Taps on this button reach onClick, which opens CreatShareActivity.
        mivCreateTopic.setOnClickListener(this);
        mOtherPagerManager.showLoading();
        // The list's load-more calls and the swipe layout's refresh calls both come to this
        // fragment.
        mListView.setOnloadMoreListenser(this);
        mRefreshLayout.setOnRefreshListener(this);
        mListView.setScrollingCacheEnabled(false);
        mListView.setScrollContainer(false);
        mListView.setSmoothScrollbarEnabled(true);
    }

    @Override
    public void initData() {
        mOtherPagerManager.showLoading();
        manhuaInfor(false);
    }

    @Override
    public ArrayList<BaseItem> getItems() {
        return mItemList;
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_list_message;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mivCreateTopic:// 发布
                Intent intentWeiXin = new Intent(getActivity(),
                        CreatShareActivity.class);
                startActivity(intentWeiXin);

                break;
        }
    }

    @Override
    public void onRefresh() {
        // With no network only the spinner stops and a toast is shown.
        if (!CommonUtil.checkNet(UniversityApplication.getInstance())) {
            mRefreshLayout.setRefreshing(false);
            ToastUtil.ShowCentre(getActivity(),
                    getString(R.string.err_net_toast));
        } else if (canRequestData) {
            ERROR_DESC = "0";
            hasRefresh = true;
            PAGEINDEX = 1;
            isLoadMore = false;
            mRefreshLayout.setRefreshing(false);
            mOtherPagerManager.hideLoading();
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
        }
    }

    @Override
    public void onLoadMore(View view) {
        if (CommonUtil.checkNet(UniversityApplication.getInstance())) {
            if (canRequestData) {
                super.onLoadMore(view);
                hasRefresh = false;
                isLoadMore = true;
                PAGEINDEX = PAGEINDEX + 1;
                mRefreshLayout.setRefreshing(false);
                mOtherPagerManager.hideLoading();
                mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
            }
        } else {
            // Without a network the footer shows its error state and PAGEINDEX is left unchanged.
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.ERROR);
            ToastUtil.ShowCentre(getActivity(),
                    getString(R.string.err_net_toast));

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("pony_log", "onResume");
        // Added on each resume and removed only in onDestroy, so the fragment stays registered
        // while paused.
        TopicDataObservable.getInstance().addObserver(this);// 添加 观察者
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("pony_log", "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("pony_log", "onDestroy");
        TopicDataObservable.getInstance().deleteObserver(this);// 删除 观察者
    }

    /**
     * 获取漫画图片信息
     *
     * @param isShow
     */
    private void manhuaInfor(boolean isShow) {
        // Sent with action id 3, the only case callBackSuccess handles; isShow and the message go
        // to the base class httpGet.
        httpGet("http://api.pingcc.cn/?mhurl2=" + comicInforModel.getUrl(), 3, isShow,
                "正在加载...");
    }

    @Override
    protected void callBackSuccess(ResponseEntry entry, int actionId) {
        super.callBackSuccess(entry, actionId);
        switch (actionId) {
            case 3:
                // The spinner, loading page and footer are closed before parsing, whether or not
                // the reply carries a message.
                mRefreshLayout.setRefreshing(false);
                mOtherPagerManager.hideLoading();
                mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
                // A reply with a null or empty message leaves the rows as they are.
                if (entry.getRepMsg() != null
                        && !TextUtils.isEmpty(entry.getRepMsg())) {
                    Log.i("pony_log",entry.getData());
                    // Data must be a JSON array of ComicImageModel.
                    listResultComicImageModel = mGson.fromJson(entry.getData(),
                            new TypeToken<List<ComicImageModel>>() {
                            }.getType());
                    //漫画图片信息列表
                    paraseData(listResultComicImageModel, false);
                }
                break;
        }
        // Redraws after every reply, whatever its action id.
        notifyDataSetChanged();
    }

    @Override
    protected void callBackAllFailure(String strMsg, int actionId) {
        super.callBackAllFailure(strMsg, actionId);
        CustomToast.showToast(getActivity(), strMsg);
    }

    @Override
    protected void callBackFailure(Throwable t, int errorNo, String strMsg,
                                   int actionId) {
        // Unlike callBackAllFailure, this path switches to the network-error page, whose retry
        // handler calls manhuaInfor again.
        super.callBackFailure(t, errorNo, strMsg, actionId);
        mRefreshLayout.setRefreshing(false);
        mOtherPagerManager.hideLoading();
        mOtherPagerManager.showNetError();
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    /**
     * 解析数据
     */
    private void paraseData(List<ComicImageModel> list_result, boolean fromNet) {
        // The base class reset() runs once, before the first page is added.
        if (!resetFag) {
            reset();
            resetFag = true;
        }
        if (fromNet) {
            mItemList.clear();
        }

        // hasRefresh is set by onRefresh and cleared by onLoadMore; while it is true, each reply
        // replaces all rows.
        if (hasRefresh) {
            comicInforDatas.clear();
            mItemList.clear();
        }
        try {
            // A model whose row cannot be built is logged and skipped; the outer catch covers the
            // loop itself, such as a null list_result, keeping the rows added so far.
            for (int i = 0; i < list_result.size(); i++) {
                try {
                    ComicImageItem eventItem = new ComicImageItem(list_result.get(i));
                    mItemList.add(eventItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted to the UI thread: rows present hide the loading page, none shows the empty page,
        // then the adapter is redrawn.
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
            // When rows already exist nothing is done, not even a redraw.
            if (mItemList.size() == 0) {
                initWidget();
                initData();
            }
        }
    }
}
