/*
 * Shows a paged list of discussion topics and lets the user like or unlike them. Pages come from a
 * topic servlet by HTTP POST. The first page, and each pull-to-refresh, returns both top and
 * ordinary topics; later pages return ordinary ones only. Every reply reaches callBackSuccess
 * keyed by an action id. paraseData turns replies into rows in mItemList (a title row, one row per
 * top topic, a divider, then one row per ordinary topic), while hotTopicsDatas holds the ordinary
 * topics in the same order. Like taps store the topic in itemTopicModel and update its count when
 * the reply arrives, and Observer updates replace single rows in place.
 */
package com.bratatix.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.bratatix.R;
import com.bratatix.base.BaseItem;
import com.bratatix.base.ListItemFragment;
import com.bratatix.base.LoadMoreListView;
import com.bratatix.base.OtherPageManager;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.item.ImageTipItem;
import com.bratatix.item.LineItem;
import com.bratatix.item.ThisEventItem;
import com.bratatix.item.ThisRecommendPersonItem;
import com.bratatix.item.TopicItem;
import com.bratatix.listener.TopicPriaseListner;
import com.bratatix.model.BannerBean;
import com.bratatix.model.GuideTopicModel;
import com.bratatix.model.ListImageBean;
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.TopicModel;
import com.bratatix.model.VideoModel;
import com.bratatix.observable.MeUIObservable;
import com.bratatix.swipeRefreshLayout.SwipeRefreshLayout;
import com.bratatix.ui.topic.CreatTopicActivity;
import com.bratatix.util.CommonUtil;
import com.bratatix.util.CustomToast;
import com.bratatix.util.ToastUtil;
import com.xci.encrypt.StringEncrypt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import net.tsz.afinal.http.AjaxParams;

/**
 * Acts as its own refresh, load-more, observer and like listener; the inherited mListView, mGson,
 * httpPost and callBack hooks carry the requests and their replies.
 */
public class TopicFragment extends ListItemFragment implements SwipeRefreshLayout.OnRefreshListener, Observer, TopicPriaseListner {
    private View view;
    /**
     * Set after the first parse so that reset() of the base list runs only once.
     */
    boolean resetFag = false;
    private int lastVisibleItemPosition = 0;// 标记上次滑动位置
    private boolean isPrepared;
    private OtherPageManager mOtherPagerManager;
    private SwipeRefreshLayout mRefreshLayout;
    private Button mivCreateTopic;

    private String flag = "";
    private ArrayList<BaseItem> mItemList = new ArrayList<BaseItem>();
    private ArrayList<BannerBean> mList = new ArrayList<BannerBean>();
    private ArrayList<ListImageBean> mListImage = new ArrayList<ListImageBean>();

    private String[] scenic_array = {
            "http://img1.mydrivers.com/img/20150605/s_38b4f82e6c3d427694c161c0f4423d0d.jpg",
            "http://img1.mydrivers.com/img/20150605/s_eafae60f488f42f681ec7ab31ada62b8.jpg"};
    private static final int REQUEST_LIST = 1; //不含有下拉刷新的数据列表
    /**
     * Action id of the first-page request, whose reply carries both top and ordinary topics;
     * REQUEST_LIST answers the later pages.
     */
    private static final int USER_AND_LIST = 2;

    /**
     * Ordinary and top topics of the latest first-page reply; the size of list_result_top also
     * fixes where ordinary rows start in mItemList.
     */
    private List<TopicModel> list_result = new ArrayList<TopicModel>();
    private List<TopicModel> list_result_top = new ArrayList<TopicModel>();
    private List<VideoModel> list_video = new ArrayList<VideoModel>();
    private boolean canRequestData = true;
    /**
     * Stays true until a load-more clears it, so every first-page parse while it is set empties
     * the lists first.
     */
    private boolean hasRefresh = false; //是否下拉刷新
    /**
     * 1-based page sent to the server with PAGECOUNT rows per page; reset to 1 on refresh and
     * raised before each load-more request.
     */
    private int PAGEINDEX = 1;
    private int PAGECOUNT = 10;
    private String ERROR_DESC = "0";
    private boolean isLoadMore = false; //是否为加载更多
    /**
     * Ordinary topics of every page loaded so far, in display order; topic i sits at mItemList
     * index list_result_top.size() + i + 2.
     */
    private ArrayList<TopicModel> hotTopicsDatas = new ArrayList<TopicModel>();
    /**
     * Topic of the like or unlike request in flight; the reply handlers for actions 3 and 9 read
     * it.
     */
    private TopicModel itemTopicModel;
    private Boolean isAlreadyInvokedLazyLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The superclass inflates the layout given by getResourceId; the page manager shows
        // loading, error and empty states over refresh_layout.
        view = super.onCreateView(inflater, container, savedInstanceState);
        mOtherPagerManager = new OtherPageManager(view, R.id.refresh_layout) {
            @Override
            public void onNetErrorRetry() {
                super.onNetErrorRetry();
                loadData(false);
                mOtherPagerManager.showLoading();
            }

        };
        // The view is ready now, but setlazyLoad still waits for isVisible, so data loads once the
        // fragment is both created and shown, whichever comes last.
        isPrepared = true;
        setlazyLoad();
        return view;
    }


    @Override
    protected void setlazyLoad() {
        super.setlazyLoad();
        Log.i("app_log", "111isPrepared:" + isPrepared + ",isVisible:" + isVisible);
        if (!isPrepared || !isVisible) {
            return;
        }
        Log.i("app_log", "my_code");
        // Only a pass with no rows yet sets up the widgets and requests data; later visits keep
        // the list as it is.
        if (mItemList.size() == 0) {
            initWidget();
            initData();
        }
    }

    public TopicFragment() {
    }


    @Override
    public void initWidget() {
        mOtherPagerManager.showLoading();
        // Glide loads the no-network picture into the image view of the error page.
        Glide.with(getActivity()).load(R.drawable.icon_fgg_no_net).into(mOtherPagerManager.onSetNetImg());
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mivCreateTopic = (Button) view.findViewById(R.id.mivCreateTopic);
        mivCreateTopic.setOnClickListener(this);
        mOtherPagerManager.showLoading();
        // Load-more and pull-to-refresh both call back into this fragment.
        mListView.setOnloadMoreListenser(this);
        mRefreshLayout.setOnRefreshListener(this);
        mListView.setScrollingCacheEnabled(false);
        mListView.setScrollContainer(false);
        mListView.setSmoothScrollbarEnabled(true);
    }

    @Override
    public void initData() {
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
        Intent intentWeiXin;
        switch (v.getId()) {
            // The create-topic button opens CreatTopicActivity.
            case R.id.mivCreateTopic:
                intentWeiXin = new Intent(getActivity(), CreatTopicActivity.class);
                startActivity(intentWeiXin);
                break;
        }
    }

    /**
     * Shared by the permission request and its result check; other request codes go to the
     * superclass.
     */
    private static final int MY_REQUEST_CODE = 1;


    //检测权限是否可用
    public void testPremissions() {

        // When writing to external storage is not granted, asks for camera and internet access;
        // the answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.INTERNET},
                    MY_REQUEST_CODE);
        }
    }

    //接受申请结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == MY_REQUEST_CODE) {
            // Asks again, now including storage, only when the first listed permission was refused
            // and storage write is still not granted.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.INTERNET},
                        MY_REQUEST_CODE);
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onRefresh() {
        //检查网络
        if (!CommonUtil.checkNet(getActivity())) {
            mRefreshLayout.setRefreshing(false);
            ToastUtil.ShowCentre(getActivity(), getString(R.string.err_net_toast));
            return;
        }
        // A refresh restarts from page 1 in first-page mode, so paraseData clears the old rows and
        // rebuilds the header rows.
        if (canRequestData) {
            ERROR_DESC = "0";
            hasRefresh = true;
            PAGEINDEX = 1;
            isLoadMore = false;
            loadData(false);
        }
    }

    @Override
    public void onLoadMore(View view) {
        // Without a network the footer shows an error and PAGEINDEX is not raised, so the next
        // attempt asks for the same page.
        if (!CommonUtil.checkNet(getActivity())) {
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.ERROR);
            ToastUtil.ShowCentre(getActivity(), getString(R.string.err_net_toast));
            return;
        }
        if (!canRequestData) {
            return;
        }
        super.onLoadMore(view);
        hasRefresh = false;
        isLoadMore = true;
        // Example: after the first page (1) this asks for page 2 of 10 rows.
        PAGEINDEX++;
        listGuideLodaMore(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Map<String, Object> map = new HashMap<String, Object>();
        // Reports a Umeng analytics event named "3" with no attributes each time the fragment
        // resumes.
        MobclickAgent.onEventObject(getActivity(), "3", map);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("app_log", "onDestroy");
    }

    private void loadData(boolean isShow) {
        AjaxParams params = new AjaxParams();
        // The action flag is passed through StringEncrypt before sending; userId comes from the
        // stored member.
        params.put("action_flag", StringEncrypt.encrypt("guide"));
        params.put("page", PAGEINDEX + "");
        params.put("size", PAGECOUNT + "");
        params.put("topicState", "1");
        params.put("userId", MemberUserUtils.getUid(getActivity()));

        // The reply is handled under USER_AND_LIST in callBackSuccess.
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/TopicAction", params, USER_AND_LIST, isShow, "正在...");
    }


    private void listGuideLodaMore(boolean isShow) {
        AjaxParams params = new AjaxParams();
        params.put("action_flag", StringEncrypt.encrypt("listGuideLodaMore"));
        params.put("page", PAGEINDEX + "");
        params.put("size", PAGECOUNT + "");
        params.put("topicState", "1");
        params.put("userId", MemberUserUtils.getUid(getActivity()));
        // Same parameters as loadData but a different action, answered under REQUEST_LIST with
        // ordinary topics only.
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/TopicAction", params, REQUEST_LIST, isShow, "正在...");
    }

    /**
     * 发起点赞请求
     */

    private void priaseOkData(boolean isShow, TopicModel guideModel) {
        AjaxParams params = new AjaxParams();
        params.put("action_flag", "addMessage");
        params.put("praiseTopicId", guideModel.getTopicId());
        params.put("praiseUserName", MemberUserUtils.getName(getActivity()));
        params.put("praiseUserId", MemberUserUtils.getUid(getActivity()));
        // Action id 3: on success the stored topic's count goes up by one and a work-score entry
        // follows.
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/PraiseAction", params, 3, isShow, "正在...");
    }

    /**
     * 发起取消点赞请求
     */
    private void priaseNoData(boolean isShow, TopicModel guideModel) {
        AjaxParams params = new AjaxParams();
        params.put("action_flag", "deleteMessage");
        params.put("praiseTopicId", guideModel.getTopicId());
        params.put("praiseUserId", MemberUserUtils.getUid(getActivity()));
        // Action id 9: on success the stored topic's count goes down by one; no score entry is
        // sent.
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/PraiseAction", params, 9, isShow, "正在...");
    }


    private void addSignTopic(boolean isShow) {
        // Dates the score entry with today's day in year-month-day form.
        SimpleDateFormat dfWork = new SimpleDateFormat("yyyy-MM-dd");

        AjaxParams params = new AjaxParams();
        params.put("action_flag", "addMessage");
        params.put("workScoreUserId", MemberUserUtils.getUid(getActivity()));
        // Records one point for the current user against a fixed story id; success comes back as
        // action 30.
        params.put("workScoreStoryId", "17");
        params.put("scoreNumber", "1");
        params.put("workScoreTime", dfWork.format(new Date()));
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/WorkScoreAction", params, 30, isShow, "正在...");
    }

    @Override
    protected void callBackSuccess(ResponseEntry entry, int actionId) {
        super.callBackSuccess(entry, actionId);
        switch (actionId) {
            case REQUEST_LIST:
                Log.i("app_log", "" + entry.getData());
                // An empty or missing body adds no rows, but the load-more footer and the refresh
                // spinner are stopped either way.
                if (entry.getData() != null && !TextUtils.isEmpty(entry.getData())) {
                    // A non-empty JSON array of topics is appended as a further page; an empty
                    // array marks the footer as having no result.
                    List<TopicModel> list_result_load_more = mGson.fromJson(entry.getData(), new TypeToken<List<TopicModel>>() {
                    }.getType());
                    if (list_result_load_more.size() > 0) {
                        paraseData(list_result_load_more, false);

                    } else {
                        onLoadMoreEnd(view, LoadMoreListView.LoadStatus.NONERESULT);
                    }

                }
                mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
                mRefreshLayout.setRefreshing(false);
                break;

            case USER_AND_LIST:
                // The spinners stop before parsing, so a reply that fails the check below still
                // leaves the page usable.
                mRefreshLayout.setRefreshing(false);
                mOtherPagerManager.hideLoading();
                mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
                // The body is parsed only when a response message and data are present; otherwise
                // only the spinners are stopped.
                if (entry.getRepMsg() != null && !TextUtils.isEmpty(entry.getRepMsg()) && !TextUtils.isEmpty(entry.getData())) {
                    // The reply object carries ordinary topics in topicMsg and top topics in
                    // topicTopMsg; both replace the previous lists before rows are rebuilt.
                    GuideTopicModel guideTopicModel = mGson.fromJson(entry.getData(), GuideTopicModel.class);
                    list_result = guideTopicModel.getTopicMsg();
                    list_result_top = guideTopicModel.getTopicTopMsg();
                    paraseData(list_result, false);
                }
                break;
            case 3:
                int pariseOkNumber = 0;
                // Looks up the liked topic's position in hotTopicsDatas by id; the last match
                // wins.
                for (int i = 0; i < hotTopicsDatas.size(); i++) {
                    if (hotTopicsDatas.get(i).getTopicId().equals(itemTopicModel.getTopicId())) {
                        pariseOkNumber = i;
                    }
                }
                // Example: a count of 4 becomes 5 and the liked state turns on, then the model is
                // written back at the found position.
                int countOK = itemTopicModel.getPraiseCountMsg() + 1;
                itemTopicModel.setPraiseCountMsg(countOK);
                itemTopicModel.setPraiseState(true);
                hotTopicsDatas.set(pariseOkNumber, itemTopicModel);
                notifyDataSetChanged();
                // A successful like also posts a work-score entry, whose reply is action 30.
                addSignTopic(false);
                break;
            case 9:
                int pariseNoNumber = 0;
                for (int i = 0; i < hotTopicsDatas.size(); i++) {
                    if (hotTopicsDatas.get(i).getTopicId().equals(itemTopicModel.getTopicId())) {
                        pariseNoNumber = i;
                    }
                }
                // Example: a count of 5 becomes 4 and the liked state turns off.
                int countNo = itemTopicModel.getPraiseCountMsg() - 1;
                itemTopicModel.setPraiseCountMsg(countNo);
                itemTopicModel.setPraiseState(false);
                hotTopicsDatas.set(pariseNoNumber, itemTopicModel);
                notifyDataSetChanged();
                break;
            case 30:
                // Tells MeUIObservable subscribers that the score changed.
                MeUIObservable.getInstance().notifyStepChange("ok");
                break;
        }

        // Runs after every action id, so ids with no case still refresh the adapter.
        notifyDataSetChanged();
    }


    @Override
    protected void callBackAllFailure(String strMsg, int actionId) {
        super.callBackAllFailure(strMsg, actionId);
        // Shows the given message as a toast, whatever the action.
        CustomToast.showToast(getActivity(), strMsg);

    }

    @Override
    protected void callBackFailure(Throwable t, int errorNo, String strMsg, int actionId) {
        super.callBackFailure(t, errorNo, strMsg, actionId);
        // On a request failure the spinner and loading view give way to the network-error page,
        // whose retry calls loadData.
        mRefreshLayout.setRefreshing(false);
        mOtherPagerManager.hideLoading();
        mOtherPagerManager.showNetError();
    }


    @Override
    public void update(Observable observable, Object data) {

        // The observed data is cast to TopicModel; a getTopicIsTop of "0" marks an ordinary topic,
        // and any other value a top one.
        TopicModel guideStoryModel = (TopicModel) data;
        if (guideStoryModel.getTopicIsTop().equals("0")) {
            Log.i("app_log", "posNumber:" + guideStoryModel.getPosNumber());
            Log.i("app_log", "guideStoryModel:" + guideStoryModel.getTopicUserName());
            int postion_hottopic = 0;
            for (int i = 0; i < hotTopicsDatas.size(); i++) {
                if (hotTopicsDatas.get(i).getTopicId().equals(guideStoryModel.getTopicId())) {
                    postion_hottopic = i;
                }

            }
            // Ordinary rows come after the title row, the top rows and the divider. Example: 3 top
            // topics and hot index 4 give 3 + 4 + 2 = 9.
            int changePos = list_result_top.size() + postion_hottopic + 2;
            // The row at that index is replaced by a new TopicItem built from the updated model;
            // no row is added or removed.
            TopicItem eventItem = new TopicItem(guideStoryModel, getActivity(), postion_hottopic, this);
            mItemList.set(changePos, eventItem);
            notifyDataSetChanged();
        } else {
            Log.i("app_log", "posNumber:" + guideStoryModel.getPosNumber());
            Log.i("app_log", "guideStoryModel:" + guideStoryModel.getTopicUserName());
            int postion_hottopic = 0;
            for (int i = 0; i < list_result_top.size(); i++) {
                if (list_result_top.get(i).getTopicId().equals(guideStoryModel.getTopicId())) {
                    postion_hottopic = i;
                }

            }
            // Top rows start right after the title row at index 0, so top index 2 is list row 3.
            int changePos = postion_hottopic + 1;

            ThisEventItem eventItem = new ThisEventItem(guideStoryModel, getActivity(), postion_hottopic);
            mItemList.set(changePos, eventItem);
            notifyDataSetChanged();
        }
    }

    private void paraseData(final List<TopicModel> list_result, boolean fromNet) {
        // The base list state is reset on the first parse only.
        if (!resetFag) {
            reset();
            resetFag = true;
        }
        if (fromNet) {
            mItemList.clear();
        }
        // After a refresh both the topic list and the rows are emptied, so the new first page
        // replaces everything.
        if (hasRefresh) {
            hotTopicsDatas.clear();
            mItemList.clear();
        }

        // Non-empty pages are appended to hotTopicsDatas and load-more is armed again; an empty
        // page marks the footer as having no result.
        if (list_result.size() > 0) {
            hotTopicsDatas.addAll(list_result);
            mListView.setOnloadMoreListenser(TopicFragment.this);
        } else {
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
        }


        try {
            // Header rows (title, one per top topic, divider) are added only on a first-page
            // parse, so later pages append beneath the existing rows.
            if (!isLoadMore) {
                ImageTipItem topicTip = new ImageTipItem("故事列表");
                mItemList.add(topicTip);
                for (int i = 0; i < list_result_top.size(); i++) {
                    ThisEventItem thisEventItem = new ThisEventItem(list_result_top.get(i), getActivity(), i);
                    mItemList.add(thisEventItem);
                }
                LineItem lineItem = new LineItem();
                mItemList.add(lineItem);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Example: with 10 topics held before and 10 new ones, hotTopicsDatas has 20 and the loop
        // runs i = 10 to 19.
        try {
            // Adds the rows of the newest page, each with its position among all pages loaded.
            for (int i = hotTopicsDatas.size() - list_result.size(); i < hotTopicsDatas.size(); i++) {
                try {
                    TopicItem eventItem = new TopicItem(hotTopicsDatas.get(i), getActivity(), i, this);
                    mItemList.add(eventItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The empty check and the adapter refresh run on the UI thread; an empty mItemList shows
        // the no-more-posts page.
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
     * Appends a recommended-person row built with a null model.
     */
    private void showRemPerson() {
        try {
            ThisRecommendPersonItem thisRecommendPersonItem = new ThisRecommendPersonItem(null);
            mItemList.add(thisRecommendPersonItem);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setPriaseOk(TopicModel guideStoryModel) {
        // The topic is kept so the action 3 handler can update it; the request runs without a
        // progress display.
        itemTopicModel = guideStoryModel;
        priaseOkData(false, guideStoryModel);
    }

    @Override
    public void setPriaseNo(TopicModel guideStoryModel) {
        // The topic is kept so the action 9 handler can update it.
        itemTopicModel = guideStoryModel;
        priaseNoData(false, guideStoryModel);
    }

    @Override
    public void setCollectOk(TopicModel guideStoryModel) {

    }

    @Override
    public void setCollectNo(TopicModel guideStoryModel) {

    }
}
