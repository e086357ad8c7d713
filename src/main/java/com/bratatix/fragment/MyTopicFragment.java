/*
 * Shows the current user's topics as a paged, pull-to-refresh list and keeps single rows in step
 * with topic changes pushed from elsewhere. The first load, every refresh and the error retry post
 * a request tagged USER_AND_LIST for page PAGEINDEX, while reaching the list end bumps PAGEINDEX
 * and posts one tagged REQUEST_LIST. callBackSuccess uses that tag to choose how the reply is
 * handled and hands the parsed topics to paraseData. paraseData appends them to hotTopicsDatas and
 * adds one MyTopicReplyItem per new topic to mItemList, which the base list shows through
 * getItems. update later replaces one row by topic id, so it relies on both lists keeping the same
 * order.
 */
package com.bratatix.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.reflect.TypeToken;
import com.bratatix.R;
import com.bratatix.app.UniversityApplication;
import com.bratatix.base.BaseItem;
import com.bratatix.base.ListItemFragment;
import com.bratatix.base.LoadMoreListView;
import com.bratatix.base.OtherPageManager;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.item.MyTopicReplyItem;
import com.bratatix.item.ThisRecommendPersonItem;
import com.bratatix.model.BannerBean;
import com.bratatix.model.ListImageBean;
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.StoryModel;
import com.bratatix.model.TopicModel;
import com.bratatix.observable.TopicDataObservable;
import com.bratatix.swipeRefreshLayout.SwipeRefreshLayout;
import com.bratatix.util.CommonUtil;
import com.bratatix.util.ToastUtil;
import com.xci.encrypt.StringEncrypt;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.tsz.afinal.http.AjaxParams;

public class MyTopicFragment extends ListItemFragment implements
        SwipeRefreshLayout.OnRefreshListener, Observer {
    private OtherPageManager mOtherPagerManager;
    private View view;
    private int lastVisibleItemPosition = 0;
    private String flag = "";
    private ArrayList<BaseItem> mItemList = new ArrayList<BaseItem>();

    private ArrayList<BannerBean> mList = new ArrayList<BannerBean>();
    private ArrayList<ListImageBean> mListImage = new ArrayList<ListImageBean>();
    private List<TopicModel> list_result = new ArrayList<TopicModel>();
    private List<StoryModel> list_story = new ArrayList<StoryModel>();
    /**
     * Action ids passed to httpPost and returned as actionId in callBackSuccess: REQUEST_LIST
     * marks a load-more page, USER_AND_LIST a first load or refresh.
     */
    private static final int REQUEST_LIST = 1;
    private static final int USER_AND_LIST = 2;
    private SwipeRefreshLayout mRefreshLayout;
    private Button mivCreateTopic;
    private boolean canRequestData = true;
    /**
     * Set by onRefresh and cleared by onLoadMore; while it is true, paraseData empties both lists
     * before appending, so a refresh replaces the rows instead of extending them.
     */
    private boolean hasRefresh = false;
    /**
     * One-based page number sent as the page parameter, with PAGECOUNT topics asked for per page;
     * reset to 1 on refresh and raised by one before each load-more request.
     */
    private int PAGEINDEX = 1;
    private int PAGECOUNT = 10;
    private String ERROR_DESC = "0";
    private boolean isLoadMore = false;
    private boolean isPrepared;
    /**
     * Topics behind the rows, kept at the same indexes as the MyTopicReplyItem entries in
     * mItemList; update depends on that match to find the row it replaces.
     */
    private ArrayList<TopicModel> hotTopicsDatas = new ArrayList<TopicModel>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        initWidget();
        initData();
        return view;
    }

    @Override
    public void initWidget() {
        // On retry the manager re-sends the first-load request with the current PAGEINDEX and
        // switches back to the loading view.
        mOtherPagerManager = new OtherPageManager(view, R.id.refresh_layout) {
            @Override
            public void onNetErrorRetry() {
                super.onNetErrorRetry();
                loadData(false);
                mOtherPagerManager.showLoading();
            }
        };
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mivCreateTopic = (Button) view.findViewById(R.id.mivCreateTopic);
        mivCreateTopic.setOnClickListener(this);
        mOtherPagerManager.showLoading();
        // The fragment is both the load-more and the refresh listener, so reaching the list end
        // and pulling down land in onLoadMore and onRefresh below.
        mListView.setOnloadMoreListenser(this);
        mRefreshLayout.setOnRefreshListener(this);
        mivCreateTopic.setVisibility(View.GONE);
        mListView.setScrollingCacheEnabled(false);
        mListView.setScrollContainer(false);
        mListView.setSmoothScrollbarEnabled(true);
    }

    @Override
    public void initData() {
        mOtherPagerManager.showLoading();
        loadData(false);
    }

    @Override
    public ArrayList<BaseItem> getItems() {
        return mItemList;
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_stroy;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                return;
        }
    }

    @Override
    public void onRefresh() {
        // With no network the spinner is stopped at once and a toast is shown, because no request
        // is sent whose reply could stop it.
        boolean checkNet = CommonUtil.checkNet(UniversityApplication
                .getInstance());
        if (!checkNet) {
            mRefreshLayout.setRefreshing(false);
            ToastUtil.ShowCentre(getActivity(),
                    getString(R.string.err_net_toast));
        } else {
            if (canRequestData) {
                ERROR_DESC = "0";
                hasRefresh = true;
                // Starts again from page one; hasRefresh makes paraseData drop the old rows when
                // the reply arrives.
                PAGEINDEX = 1;
                isLoadMore = false;
                loadData(false);
            }
        }
    }

    @Override
    public void onLoadMore(View view) {
        boolean checkNet = CommonUtil.checkNet(UniversityApplication
                .getInstance());
        if (!checkNet) {
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.ERROR);
            ToastUtil.ShowCentre(getActivity(),
                    getString(R.string.err_net_toast));
        } else {
            if (canRequestData) {
                super.onLoadMore(view);
                hasRefresh = false;
                isLoadMore = true;
                // The page advances before the request, e.g. from 1 to 2 after the first page, so
                // the call below asks for the next slice.
                PAGEINDEX++;
                listGuideLodaMore(false);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("pony_log", "onResume");
        Log.i("pony_log", MemberUserUtils.getTime(getActivity()));

        // Registered on each resume and removed only in onDestroy, so topic changes keep reaching
        // update while the fragment is paused.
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

    private void loadData(boolean isShow) {
        AjaxParams params = new AjaxParams();
        // Only the action name goes through StringEncrypt.encrypt; the other parameters are sent
        // as plain strings.
        params.put("action_flag", StringEncrypt.encrypt("MyTopic"));
        params.put("userId", MemberUserUtils.getUid(getActivity()));
        params.put("page", PAGEINDEX + "");
        params.put("size", PAGECOUNT + "");
        params.put("topicState", "1");
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/TopicAction", params, USER_AND_LIST,
                isShow, "正在...");
    }

    private void listGuideLodaMore(boolean isShow) {
        AjaxParams params = new AjaxParams();
        params.put("action_flag", StringEncrypt.encrypt("MylistGuideLodaMore"));
        params.put("userId", MemberUserUtils.getUid(getActivity()));
        params.put("page", PAGEINDEX + "");
        params.put("size", PAGECOUNT + "");
        params.put("topicState", "1");
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/TopicAction", params, REQUEST_LIST,
                isShow, "正在...");
    }


    @Override
    protected void callBackSuccess(ResponseEntry entry, int actionId) {
        super.callBackSuccess(entry, actionId);
        switch (actionId) {
            case REQUEST_LIST:
                // A null or empty message or body is taken to mean there is no further page: a
                // toast is shown and nothing is appended.
                if (entry.getRepMsg() == null || TextUtils.isEmpty(entry.getRepMsg()) || TextUtils.isEmpty(entry.getData())) {
                    ToastUtil.ShowCentre(getActivity(), "亲：已经到最底部了!");
                } else {
                    List<TopicModel> list_result_load_more = mGson.fromJson(
                            entry.getData(),
                            new TypeToken<List<TopicModel>>() {
                            }.getType());
                    paraseData(list_result_load_more, false);
                }
                // Whatever the reply holds, the loading view, the load-more footer and the refresh
                // spinner are all ended.
                mOtherPagerManager.hideLoading();
                mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
                mRefreshLayout.setRefreshing(false);
                break;
            case USER_AND_LIST:
                mRefreshLayout.setRefreshing(false);
                mOtherPagerManager.hideLoading();
                mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
                // With an empty message or body nothing is parsed and the previous rows stay as
                // they were.
                if (entry.getRepMsg() != null && !TextUtils.isEmpty(entry.getRepMsg()) && !TextUtils.isEmpty(entry.getData())) {
                    List<TopicModel> list_result_load_more = mGson
                            .fromJson(
                                    entry.getData(),
                                    new TypeToken<List<TopicModel>>() {
                                    }.getType());
                    // An empty first page shows the empty-page message instead of the list.
                    if (list_result_load_more.size() > 0) {
                        paraseData(list_result_load_more, false);
                    } else {
                        mRefreshLayout.setRefreshing(false);
                        mOtherPagerManager.hideLoading();
                        mOtherPagerManager
                                .showEmptyPage("为啥一个故事都不分享!");
                    }
                }
                break;
        }
        notifyDataSetChanged();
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
        // Any request failure stops the spinner and swaps in the network-error page, whose retry
        // calls loadData again.
        mOtherPagerManager.showNetError();
    }

    @Override
    public void update(Observable observable, Object data) {


        // The notification payload must be a TopicModel; any other object fails this cast.
        TopicModel guideStoryModel = (TopicModel) data;
        Log.i("pony_log", "posNumber:" + guideStoryModel.getPosNumber());
        Log.i("pony_log", "guideStoryModel:" + guideStoryModel.getTopicUserName());
        // The position starts at 0, and the loop keeps the last index whose topic id matches; with
        // ids A, B, C and an update for C it ends at 2.
        int postion_hottopic = 0;
        for (int i = 0; i < hotTopicsDatas.size(); i++) {
            if (hotTopicsDatas.get(i).getTopicId().equals(guideStoryModel.getTopicId())) {
                postion_hottopic = i;
            }
        }
        MyTopicReplyItem eventItem = new MyTopicReplyItem(guideStoryModel,
                getActivity(), postion_hottopic);
        // Puts a new item at that index in place, leaving the size of mItemList unchanged.
        mItemList.set(postion_hottopic, eventItem);
        notifyDataSetChanged();

    }

    /**
     * Makes the base class reset() run only once, on the first reply this fragment parses.
     */
    boolean resetFag = false;

    private void paraseData(List<TopicModel> list_result, boolean fromNet) {
        if (!resetFag) {
            reset();
            resetFag = true;
        }
        if (fromNet) {
            mItemList.clear();
        }
        // After a refresh both lists are emptied together so that their indexes stay aligned.
        if (hasRefresh) {
            hotTopicsDatas.clear();
            mItemList.clear();
        }

        // A non-empty page registers the load-more listener again; an empty one marks the footer
        // as having no more results.
        if (list_result.size() > 0) {
            hotTopicsDatas.addAll(list_result);
            mListView.setOnloadMoreListenser(this);
        } else {
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
        }

        // Only the newly appended tail becomes rows. With 10 topics already held and 10 new ones,
        // hotTopicsDatas grows to 20 and the loop covers indexes 10 to 19, giving each item its
        // own index. An empty page makes the loop run zero times.
        try {
            // topic
            for (int i = hotTopicsDatas.size() - list_result.size(); i < hotTopicsDatas.size(); i++) {
                // A failure while building one row is logged and that row is skipped, so the
                // remaining topics are still processed.
                try {
                    MyTopicReplyItem eventItem = new MyTopicReplyItem(
                            hotTopicsDatas.get(i), getActivity(), i);
                    mItemList.add(eventItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        // The choice between the empty page and the list, and the adapter refresh, are posted to
        // the activity's UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The empty page appears only when no row exists at all, not when just this page
                // came back empty.
                if (mItemList.size() > 0) {
                    mOtherPagerManager.hideLoading();
                } else {
                    mOtherPagerManager.showEmptyPage("暂无更多帖子");
                }
                notifyDataSetChanged();
            }
        });

    }

    private void showRemPerson() {
        try {

            ThisRecommendPersonItem thisRecommendPersonItem = new ThisRecommendPersonItem(
                    null);
            mItemList.add(thisRecommendPersonItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
