/*
 * Shows one comic's detail page as a list: a header row, a section title row, then one row per
 * chapter entry from the server. `initWidget` takes the `ComicModel` from the hosting
 * `ComicInforActivity`, and `manhuaInfor` builds a GET URL from that model's url and sends it with
 * action id 3. `callBackSuccess` parses the response header and the entry list, and `paraseData`
 * rebuilds `mItemList`, which `getItems` hands to the base list. Loading starts from
 * `onCreateView` or `setlazyLoad`, and each starts it only while no rows are held. Pull-to-refresh
 * resets the paging state and re-sends the same request, and the retry button on the network-error
 * page does the same.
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
import com.bratatix.item.ComicInforItem;
import com.bratatix.item.ComicListTopItem;
import com.bratatix.item.WordsItem;
import com.bratatix.model.ComicInforModel;
import com.bratatix.model.ComicModel;
import com.bratatix.model.ComicTopInforModel;
import com.bratatix.model.ResponseEntry;
import com.bratatix.observable.TopicDataObservable;
import com.bratatix.swipeRefreshLayout.SwipeRefreshLayout;
import com.bratatix.ui.main.CreatShareActivity;
import com.bratatix.ui.paper.ComicInforActivity;
import com.bratatix.util.CommonUtil;
import com.bratatix.util.CustomToast;
import com.bratatix.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * A list fragment that also handles pull-to-refresh and load-more, and registers with
 * `TopicDataObservable` while resumed, although its `update` does nothing.
 */
public class ComicInforFragment extends ListItemFragment implements
        SwipeRefreshLayout.OnRefreshListener, Observer {
    private SwipeRefreshLayout mRefreshLayout;
    private int lastVisibleItemPosition = 0;
    private String flag = "";
    /**
     * The rows shown by the base list, returned by `getItems` and rebuilt by `paraseData`; its
     * emptiness decides whether `onCreateView` and `setlazyLoad` start a load.
     */
    private ArrayList<BaseItem> mItemList = new ArrayList<BaseItem>();
    private View view;
    private boolean isLoadMore = false;
    ChoiceAdapter choiceAdapter;
    /**
     * Checked by `onRefresh` and `onLoadMore` before they act.
     */
    private boolean canRequestData = true;
    /**
     * Set by `onRefresh` so the next `paraseData` clears the old rows before adding new ones;
     * `onLoadMore` sets it back to false.
     */
    private boolean hasRefresh = false;// 是否需要刷新数据
    /**
     * Reset to 1 on refresh and raised by one on each load-more.
     */
    private int PAGEINDEX = 1;
    private int PAGECOUNT = 10;
    private String ERROR_DESC = "0";
    private ArrayList<ComicInforModel> comicInforDatas = new ArrayList<ComicInforModel>();// 热门话题集合
    private String choiceTopicTypeMessage = "-1";

    private OtherPageManager mOtherPagerManager; // 缺省无网无数据

    private Button mivCreateTopic;

    private ComicInforActivity comicInforActivity;
    /**
     * Comes from the host activity; its url goes into the request and it is handed to every entry
     * row.
     */
    ComicModel comicModel;

    /**
     * Set once the root view exists, so `setlazyLoad` never builds widgets before `view` is
     * assigned.
     */
    private boolean isPrepared;

    private static final int REQUEST_LIST = 0x01;
    private static final int USER_AND_LIST = 0x02;

    /**
     * Header data parsed in `callBackSuccess`; it must be set before `paraseData`, which builds
     * the top row from it.
     */
    ComicTopInforModel comicTopInforModel;

    /**
     * The base class inflates the layout from `getResourceId`; widgets and data are set up only
     * while the list is still empty.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        isPrepared = true;
        if (mItemList.size() == 0) {
            initWidget();
            initData();
        }
        return view;
    }

    @Override
    public void initWidget() {
        // The cast requires this fragment to be hosted by `ComicInforActivity`, and `comicModel`
        // must be set before any request is built.
        comicInforActivity = (ComicInforActivity) getActivity();
        comicModel = comicInforActivity.recommendData();
        // On retry from the network-error page, the request is sent again and the loading page is
        // shown.
        mOtherPagerManager = new OtherPageManager(view, R.id.refresh_layout) {
            @Override
            public void onNetErrorRetry() {

                super.onNetErrorRetry();
                manhuaInfor(false);
                mOtherPagerManager.showLoading();
            }
        };

        // Puts the no-network drawable into the image view that the page manager exposes for its
        // error state.
        Glide.with(getActivity()).load(R.drawable.icon_fgg_no_net)
                .into(mOtherPagerManager.onSetNetImg());

        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mivCreateTopic = (Button) view.findViewById(R.id.mivCreateTopic);

        mivCreateTopic.setOnClickListener(this);
        mOtherPagerManager.showLoading();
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
        return this.mItemList;
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_list_message;
    }

    /**
     * Only the create button is handled; it opens the share-creation screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mivCreateTopic:
                Intent intentWeiXin = new Intent(getActivity(),
                        CreatShareActivity.class);
                startActivity(intentWeiXin);
                break;

            default:
                break;
        }
    }

    /**
     * Without a network it stops the spinner and shows a toast. Otherwise it resets the paging
     * fields and re-requests; `hasRefresh` makes the next parse drop the old rows.
     */
    @Override
    public void onRefresh() {
        if (!CommonUtil.checkNet(UniversityApplication.getInstance())) {
            mRefreshLayout.setRefreshing(false);
            ToastUtil.ShowCentre(getActivity(), getString(R.string.err_net_toast));
        } else if (canRequestData) {
            //实现网络请求...
            ERROR_DESC = "0";
            hasRefresh = true;
            PAGEINDEX = 1;
            isLoadMore = false;
            manhuaInfor(false);
        }

    }

    /**
     * With a network it raises the page index and then marks the load as ended right away; this
     * method sends no request itself.
     */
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
                PAGEINDEX = PAGEINDEX + 1;
                mRefreshLayout.setRefreshing(false);
                mOtherPagerManager.hideLoading();
                mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
            }
        }
    }

    /**
     * `Observable.addObserver` skips an observer it already holds, so repeated resumes do not
     * register twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i("pony_log", "onResume");
        TopicDataObservable.getInstance().addObserver(this);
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
        TopicDataObservable.getInstance().deleteObserver(this);
    }

    /**
     * Action id 3 routes the reply to the matching case in `callBackSuccess`; `isShow` and the
     * text are passed to `httpGet` with it.
     */
    private void manhuaInfor(boolean isShow) {

        Log.i("pony_log", "请求参数：http://api.pingcc.cn/?mhurl1="+comicModel.getUrl());
        String url = "http://api.pingcc.cn/?mhurl1="+comicModel.getUrl();
        httpGet(url, 3, isShow, "正在加载...");

    }

    /**
     * For action 3 it first stops the refresh spinner, the loading page and the load-more footer.
     * It parses only when the reply message is non-empty: the header from `getDataInfor` and the
     * entry list from `getData`.
     */
    @Override
    protected void callBackSuccess(ResponseEntry entry, int actionId) {
        super.callBackSuccess(entry, actionId);
        switch (actionId) {
            case 3:
                mRefreshLayout.setRefreshing(false);
                mOtherPagerManager.hideLoading();
                mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
                if (entry.getRepMsg() != null
                        && !TextUtils.isEmpty(entry.getRepMsg())) {
                    comicTopInforModel = mGson.fromJson(
                            entry.getDataInfor(),
                            ComicTopInforModel.class);
                    Log.i("pony_log", entry.getData());
                    listResultComicInforModel = mGson.fromJson(entry.getData(),
                            new TypeToken<List<ComicInforModel>>() {
                            }.getType());
                    paraseData(listResultComicInforModel, false);
                }
                break;
            default:
                break;
        }
        // Runs for every action id, including ones with no case.
        notifyDataSetChanged();
    }

    @Override
    protected void callBackAllFailure(String strMsg, int actionId) {
        super.callBackAllFailure(strMsg, actionId);
        CustomToast.showToast(getActivity(), strMsg);
    }

    /**
     * Shows the network-error page, whose retry calls `manhuaInfor` again.
     */
    @Override
    protected void callBackFailure(Throwable t, int errorNo, String strMsg,
                                   int actionId) {
        super.callBackFailure(t, errorNo, strMsg, actionId);
        mRefreshLayout.setRefreshing(false);
        mOtherPagerManager.hideLoading();
        mOtherPagerManager.showNetError();
    }

    /**
     * Makes `paraseData` call `reset()` only before its first parse.
     */
    boolean resetFag = false;

    @Override
    public void update(Observable observable, Object data) {

    }

    protected boolean isVisible;
    List<ComicInforModel> listResultComicInforModel = new ArrayList<ComicInforModel>();

    /**
     * Order: a one-time reset, then clearing when `fromNet` or `hasRefresh` is set, then the
     * header row, the title row, and one row per entry. For example, 12 entries give 14 rows.
     */
    private void paraseData(List<ComicInforModel> list_result, boolean fromNet) {
        if (!resetFag) {
            reset();
            resetFag = true;
        }
        if (fromNet) {
            mItemList.clear();
        }
        if (hasRefresh) {
            comicInforDatas.clear();
            mItemList.clear();
        }
        ComicListTopItem comicListTopItem = new ComicListTopItem(comicTopInforModel);
        mItemList.add(comicListTopItem);

        WordsItem newswordItem = new WordsItem("漫画选集", R.mipmap.icon_newss);
        mItemList.add(newswordItem);
        try {
            for (int i = 0; i < list_result.size(); i++) {
                // A failing entry is skipped and the rest are still added; the outer catch covers
                // a failing loop, such as a null list.
                try {
                    ComicInforItem eventItem = new ComicInforItem(list_result.get(i), comicModel);
                    mItemList.add(eventItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posts the page-state change and the adapter refresh to the UI thread.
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

    /**
     * Loads only once the view exists and `isVisible` is true, and only while no rows are held, so
     * becoming visible again does not reload.
     */
    @Override
    protected void setlazyLoad() {
        super.setlazyLoad();
        Log.i("pony_log", "111isPrepared:" + isPrepared + ",isVisible:" + isVisible);
        if (isPrepared && isVisible) {
            Log.i("pony_log", "my_code");
            if (mItemList.size() == 0) {
                initWidget();
                initData();
            }
        }
    }
}
