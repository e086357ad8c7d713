/*
 * Shows one topic in detail followed by its reviews, and sends praise, collect, review and score
 * requests for that topic. `initData` takes the `TopicModel` from `HomeTopicActivity`.
 * `loadtTopicData` adds a detail row, which is given this fragment as its listener, and a title
 * row, then posts for the review list (action 8) and appends its results. The listener callbacks
 * store the touched model in `clickGuideStoryModel` and post with distinct action ids, which
 * `callBackSuccess` switches on. Review text arrives from `TopicReviewObservable` through
 * `update`. A successful review post (action 6) inserts the new review below the two fixed rows
 * and posts a score entry (action 30), which notifies `MeUIObservable`. A praise change (actions 1
 * and 9) is re-broadcast through `TopicDataObservable`.
 */
package com.bratatix.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.bratatix.R;
import com.bratatix.adapter.CommentInfoListAdapter;
import com.bratatix.base.BaseItem;
import com.bratatix.base.ListItemFragment;
import com.bratatix.base.OtherPageManager;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.item.GuideStoryDetailItem;
import com.bratatix.item.ImageTipItem;
import com.bratatix.item.ReviewItem;
import com.bratatix.listener.DealReplyListner;
import com.bratatix.listener.LikeListner;
import com.bratatix.listener.TopicPriaseListner;
import com.bratatix.model.CommentInfo;
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.ReviewTopicModel;
import com.bratatix.model.TopicModel;
import com.bratatix.model.UserModel;
import com.bratatix.observable.MeUIObservable;
import com.bratatix.observable.TopicDataObservable;
import com.bratatix.observable.TopicReviewObservable;
import com.bratatix.swipeRefreshLayout.SwipeRefreshLayout;
import com.bratatix.ui.topic.HomeTopicActivity;
import com.bratatix.util.CustomToast;
import com.bratatix.view.LoveLayout;
import com.xci.encrypt.StringEncrypt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.tsz.afinal.http.AjaxParams;

/**
 * A list fragment for a single topic that acts as the listener for reply, like, praise and collect
 * events, and observes `TopicReviewObservable`.
 */
public class HomeTopicFragment extends ListItemFragment implements SwipeRefreshLayout.OnRefreshListener, DealReplyListner, LikeListner, TopicPriaseListner, Observer {
    private static final int REQUEST_LIST = 1;
    private static final int USER_AND_LIST = 2;
    private SwipeRefreshLayout mRefreshLayout;
    private ArrayList<BaseItem> mItemList = new ArrayList<BaseItem>();
    private ArrayList<CommentInfo> commentInfos = new ArrayList<CommentInfo>();
    private CommentInfoListAdapter commentInfoListAdapter;
    private View view;
    private boolean canRequestData = true;
    private boolean hasRefresh = false;// 是否需要刷新数据
    private int PAGEINDEX = 1;
    private int PAGECOUNT = 20;
    private String ERROR_DESC = "0";
    private boolean isLoadMore = false;
    /**
     * The `LoveLayout` found by `R.id.container`; `onLike` calls `addLove` on it.
     */
    private LoveLayout mAnimationContainer;
    private OtherPageManager mOtherPagerManager; // 缺省无网无数据

    /**
     * The topic on screen; its id is sent with the review-list request and the review post. It is
     * set in `initData` before any request.
     */
    private TopicModel mGuideStoryModel;

    private HomeTopicActivity homeTopicActivity;
    /**
     * Built by `reviewData` before posting, so action 6 can show the new review without fetching
     * the list again.
     */
    private ReviewTopicModel reviewTopicModel;

    /**
     * Builds the widgets and then the data each time the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        initWidget();
        initData();
        return view;
    }

    @Override
    public void initWidget() {
        // The retry override only calls the base behaviour.
        mOtherPagerManager = new OtherPageManager(view, R.id.refresh_layout) {

            @Override
            public void onNetErrorRetry() {
                super.onNetErrorRetry();
            }
        };

        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mAnimationContainer = (LoveLayout) view.findViewById(R.id.container);
        // 给下拉刷新控件注册一个监听器
        mRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * The cast requires the host to be `HomeTopicActivity`. This must run after `initWidget`,
     * because `loadtTopicData` uses the page manager.
     */
    @Override
    public void initData() {
        homeTopicActivity = (HomeTopicActivity) getActivity();
        mGuideStoryModel = homeTopicActivity.topicData();
        loadtTopicData(mGuideStoryModel);
    }

    @Override
    public ArrayList<BaseItem> getItems() {
        return this.mItemList;
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_topic;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Refresh and load-more only stop the spinner and hide the loading page; no data is fetched
     * again.
     */
    @Override
    public void onRefresh() {
        mRefreshLayout.setRefreshing(false);
        mOtherPagerManager.hideLoading();
    }

    @Override
    public void onLoadMore(View view) {
        mRefreshLayout.setRefreshing(false);
        mOtherPagerManager.hideLoading();
    }

    /**
     * `Observable.addObserver` ignores an observer it already holds, so repeated resumes register
     * this fragment once.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i("pony_log", "onResume");
        TopicReviewObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TopicReviewObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("pony_log", "onPause");
    }

    /**
     * Rows 0 and 1 are always the detail row and the title row; reviews follow from index 2, which
     * the action 6 insert relies on.
     */
    private void loadtTopicData(TopicModel guideStoryModel) {
        mOtherPagerManager.hideLoading();
        GuideStoryDetailItem eventItem = new GuideStoryDetailItem(guideStoryModel, getActivity(),this);
        mItemList.add(eventItem);
        ImageTipItem sceItem = new ImageTipItem("故事评论");
        mItemList.add(sceItem);

        loadReviewData(true);
    }

    @Override
    public void intoUserPage(int postion, int uid) {

    }

    @Override
    public void onLike(boolean flag) {
        mAnimationContainer.addLove();
    }

    /**
     * The action flag goes through `StringEncrypt.encrypt`; action id 8 routes the reply to the
     * review-list case.
     */
    private void loadReviewData(boolean isshow) {
        AjaxParams params = new AjaxParams();
        params.put("action_flag", StringEncrypt.encrypt("listTopicMessage"));
        params.put("reviewTopicId", mGuideStoryModel.getTopicId());
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/ReviewAction", params, 8, isshow, "正在...");
    }

    /**
     * Adds a collect record for the current user (action 10). The action flag here is plain text,
     * unlike in the review requests.
     */
    private void collectOkData(boolean isshow, TopicModel guideStoryModel) {
        AjaxParams params = new AjaxParams();
        params.put("action_flag", "addMessage");
        params.put("collectTopicId", guideStoryModel.getTopicId());
        params.put("collectUserName", MemberUserUtils.getName(getActivity()));
        params.put("collectUserId", MemberUserUtils.getUid(getActivity()));
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/CollectAction",
                params, 10, isshow, "正在...");

    }

    /**
     * Removes the current user's collect record (action 20).
     */
    private void collectNoData(boolean isshow, TopicModel guideStoryModel) {
        AjaxParams params = new AjaxParams();
        params.put("action_flag", "deleteMessage");
        params.put("collectTopicId", guideStoryModel.getTopicId());
        params.put("collectUserId", MemberUserUtils.getUid(getActivity()));
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/CollectAction",
                params, 20, isshow, "正在...");

    }


    /**
     * Adds a praise record (action 1), which in `callBackSuccess` marks the model as praised.
     */
    private void priaseOkData(boolean isshow, TopicModel guideStoryModel) {

        AjaxParams params = new AjaxParams();
        params.put("action_flag", "addMessage");
        params.put("praiseTopicId", guideStoryModel.getTopicId());
        params.put("praiseUserName", MemberUserUtils.getName(getActivity()));
        params.put("praiseUserId", MemberUserUtils.getUid(getActivity()));
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/PraiseAction",
                params, 1, isshow, "正在...");

    }

    /**
     * Removes a praise record (action 9), which in `callBackSuccess` clears the praise state.
     */
    private void priaseNoData(boolean isshow, TopicModel guideStoryModel) {

        AjaxParams params = new AjaxParams();
        params.put("action_flag", "deleteMessage");
        params.put("praiseTopicId", guideStoryModel.getTopicId());
        params.put("praiseUserId", MemberUserUtils.getUid(getActivity()));
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/PraiseAction",
                params, 9, isshow, "正在...");

    }

    /**
     * Reads the stored user bean for the icon and fills a local model with the text, user, topic
     * id and a "yyyy-MM-dd HH:mm:ss" timestamp. It then posts the same fields with an encrypted
     * action flag as action 6.
     */
    private void reviewData(boolean isshow, String reviewMessage) {

        UserModel mUser = (UserModel) MemberUserUtils.getBean(getActivity(), "user_messgae");

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        reviewTopicModel = new ReviewTopicModel();
        reviewTopicModel.setReviewContent(reviewMessage);
        reviewTopicModel.setReviewUserName(MemberUserUtils.getName(getActivity()));
        reviewTopicModel.setReviewUserId(MemberUserUtils.getUid(getActivity()));
        reviewTopicModel.setReviewTopicId(mGuideStoryModel.getTopicId());
        reviewTopicModel.setReviewTime(df.format(new Date()));
        reviewTopicModel.setTopicUserIcon(mUser.getUserImg());

        AjaxParams params = new AjaxParams();
        params.put("action_flag", StringEncrypt.encrypt("addTopicMessage"));
        params.put("reviewUserId", MemberUserUtils.getUid(getActivity()));
        params.put("reviewUserName", MemberUserUtils.getName(getActivity()));
        params.put("reviewContent", reviewMessage);
        params.put("reviewTopicId", mGuideStoryModel.getTopicId());

        httpPost("http://203.0.113.10/UniversityAdministration/servlet/ReviewAction", params, 6, isshow, "正在...");
    }

    /**
     * Posts a score entry of 1 for the current user, stamped with the day only ("yyyy-MM-dd"), as
     * action 30.
     */
    private void addSignTopic(boolean isshow) {
        SimpleDateFormat dfWork = new SimpleDateFormat("yyyy-MM-dd");
        AjaxParams params = new AjaxParams();
        params.put("action_flag", "addMessage");
        params.put("workScoreUserId", MemberUserUtils.getUid(getActivity()));
        params.put("workScoreStoryId", "16");
        params.put("scoreNumber", "1");
        params.put("workScoreTime", dfWork.format(new Date()));
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/WorkScoreAction", params, 30, isshow, "正在...");

    }

    /**
     * The model from the latest listener callback. Replies for actions 1 and 9 update this model,
     * so a reply is applied to whichever click came last.
     */
    private TopicModel clickGuideStoryModel;

    /**
     * Each of the four callbacks stores the model first so that the reply handler can find it,
     * then posts without a progress display.
     */
    @Override
    public void setCollectOk(TopicModel guideStoryModel) {
        clickGuideStoryModel = guideStoryModel;
        collectOkData(false, guideStoryModel);
    }

    @Override
    public void setCollectNo(TopicModel guideStoryModel) {
        clickGuideStoryModel = guideStoryModel;
        collectNoData(false, guideStoryModel);
    }

    @Override
    public void setPriaseOk(TopicModel guideStoryModel) {
        clickGuideStoryModel = guideStoryModel;
        priaseOkData(false, guideStoryModel);
    }

    @Override
    public void setPriaseNo(TopicModel guideStoryModel) {
        clickGuideStoryModel = guideStoryModel;
        priaseNoData(false, guideStoryModel);
    }

    /**
     * Each notification posts a new review; `data` must be a String, or the cast throws.
     */
    @Override
    public void update(Observable observable, Object data) {
        reviewData(true, (String) data);
        Log.i("pony_log", (String) data);
    }


    @Override
    protected void callBackSuccess(ResponseEntry entry, int actionId) {
        super.callBackSuccess(entry, actionId);
        switch (actionId) {
            // `Integer.valueOf` throws `NumberFormatException` if the count text is not a number.
            // The model gets the host's position number before being broadcast, so observers can
            // tell which entry changed.
            case 1:
                CustomToast.showToast(getActivity(), entry.getRepMsg());
                clickGuideStoryModel.setPraiseState(true);
                int praiseCount = Integer.valueOf(clickGuideStoryModel.getPraiseCountMsg()) + 1;
                notifyDataSetChanged();
                clickGuideStoryModel.setPosNumber(homeTopicActivity.posNumberData());
                TopicDataObservable.getInstance().notifyStepChange(clickGuideStoryModel);
                break;

            case 9:
                CustomToast.showToast(getActivity(), entry.getRepMsg());
                clickGuideStoryModel.setPraiseState(false);
                int praiseCountNo = Integer.valueOf(clickGuideStoryModel.getPraiseCountMsg()) - 1;
                notifyDataSetChanged();
                clickGuideStoryModel.setPosNumber(homeTopicActivity.posNumberData());
                TopicDataObservable.getInstance().notifyStepChange(clickGuideStoryModel);
                break;

            // Only non-empty data is parsed, and each review is appended after the existing rows.
            // Any exception, such as malformed JSON, is swallowed and skips the refresh, so the
            // list stays as it was.
            case 8:
                try {
                    if (entry.getData() != null
                            && !TextUtils.isEmpty(entry.getData())) {
                        List<ReviewTopicModel> list_result = mGson.fromJson(
                                entry.getData(),
                                new TypeToken<List<ReviewTopicModel>>() {
                                }.getType());
                        for (int i = 0; i < list_result.size(); i++) {
                            ReviewItem reviewItem = new ReviewItem(list_result.get(i));
                            mItemList.add(reviewItem);
                        }
                    }
                    notifyDataSetChanged();
                } catch (Exception e) {

                }
                break;

            // Sends the score request, then inserts the review built in `reviewData` at index 2,
            // so it shows right below the fixed rows. For example, reviews at 2–4 shift to 3–5.
            case 6:
                addSignTopic(false);
                CustomToast.showToast(getActivity(), entry.getRepMsg());
                ReviewItem reviewItem = new ReviewItem(reviewTopicModel);
                mItemList.add(2, reviewItem);
                notifyDataSetChanged();
                break;

            // Collect replies only show the message and refresh the list; the model is not changed
            // here.
            case 10:
                CustomToast.showToast(getActivity(), entry.getRepMsg());
                notifyDataSetChanged();
                break;

            case 20:
                CustomToast.showToast(getActivity(), entry.getRepMsg());
                notifyDataSetChanged();
                break;

            // Tells `MeUIObservable` observers that the score was recorded.
            case 30:
                MeUIObservable.getInstance().notifyStepChange("ok");
                break;
            default:
                break;
        }
    }

    /**
     * Shows the server's failure message for any action.
     */
    @Override
    protected void callBackAllFailure(String strMsg, int actionId) {
        super.callBackAllFailure(strMsg, actionId);
        CustomToast.showToast(getActivity(), strMsg);
    }
}
