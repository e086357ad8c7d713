/*
 * Shows a pull-to-refresh, paged list of topics headed by a banner row and a section tip, and lets
 * the user praise or unpraise a topic. The first page is fetched as USER_AND_LIST (topics plus
 * banner data), and later pages as REQUEST_LIST; both replies go through paraseData, which turns
 * TopicModel entries into rows in mItemList for the base list to show. PAGEINDEX, hasRefresh and
 * isLoadMore are set by onRefresh and onLoadMore before a request and read by paraseData when the
 * reply arrives, so they must be set before the loaders run. A praise tap stores the tapped model
 * in itemTopicModel, sends a request, and on success adjusts that topic's count in hotTopicsDatas;
 * a successful praise also posts a score record whose reply notifies MeUIObservable. update takes
 * changed TopicModel objects from an observable and replaces the matching row in place.
 */
package com.bratatix.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.bratatix.R;
import com.bratatix.app.UniversityApplication;
import com.bratatix.base.BaseItem;
import com.bratatix.base.ListItemFragment;
import com.bratatix.base.LoadMoreListView;
import com.bratatix.base.OtherPageManager;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.item.ThisEventItem;
import com.bratatix.item.ThisRecommendPersonItem;
import com.bratatix.item.TipItem;
import com.bratatix.item.TopBannerItem;
import com.bratatix.item.TopicItem;
import com.bratatix.listener.TopicPriaseListner;
import com.bratatix.model.BannerBean;
import com.bratatix.model.BannerModel;
import com.bratatix.model.ListImageBean;
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.TopicModel;
import com.bratatix.model.TopicTopMajorModel;
import com.bratatix.model.VideoModel;
import com.bratatix.model.WorkModel;
import com.bratatix.observable.MeUIObservable;
import com.bratatix.swipeRefreshLayout.SwipeRefreshLayout;
import com.bratatix.ui.SearchActivity;
import com.bratatix.ui.topic.CreatTopicActivity;
import com.bratatix.ui.user.LoginActivity;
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

public class MajorFragment extends ListItemFragment implements SwipeRefreshLayout.OnRefreshListener, Observer, TopicPriaseListner {
    /**
     * Switches the page between loading, empty, network-error and content states; its retry hook
     * reloads the first page.
     */
    private OtherPageManager mOtherPagerManager;
    /**
     * Root view from the base class. initWidget looks up every widget in it, and paraseData passes
     * it to onLoadMoreEnd.
     */
    private View view;

    public static Fragment newInstance() {
        return new MajorFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        // The anonymous subclass makes the network-error retry button refetch the first page and
        // put the loading state back.
        mOtherPagerManager = new OtherPageManager(view, R.id.refresh_layout) {
            @Override
            public void onNetErrorRetry() {
                super.onNetErrorRetry();
                loadData(false);
                mOtherPagerManager.showLoading();
            }
        };
        // Widgets are bound and the first page requested only while no rows exist yet, so
        // recreating a view that already has items does not fire a second first-page request.
        if (mItemList.size() == 0) {
            initWidget();
            initData();
        }
        return view;
    }

    @Override
    protected void setlazyLoad() {
        super.setlazyLoad();
        Log.i("pony_log", "111isPrepared:" + isPrepared + ",isVisible:" + isVisible);
        // Lazy loading acts only once both flags hold and the list is still empty. This mirrors
        // the guard in onCreateView, so whichever path comes first does the initial load.
        if (isPrepared && isVisible) {
            Log.i("pony_log", "my_code");
            if (mItemList.size() == 0) {
                initWidget();
                initData();
            }
        }
    }

    private SwipeRefreshLayout mRefreshLayout;
    private Button mivCreateTopic;
    private LinearLayout search_pre;

    @Override
    public void initWidget() {
        search_pre = (LinearLayout) view.findViewById(R.id.search_pre);
        // Glide loads the no-network picture into the image view that the page manager exposes for
        // its error state.
        Glide.with(getActivity()).load(R.drawable.icon_fgg_no_net).into(mOtherPagerManager.onSetNetImg());
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mivCreateTopic = (Button) view.findViewById(R.id.mivCreateTopic);
        mivCreateTopic.setOnClickListener(this);
        // The loading state stays up until a success or failure callback hides it.
        mOtherPagerManager.showLoading();
        // The fragment is the load-more listener. paraseData installs it again after each
        // non-empty page.
        mListView.setOnloadMoreListenser(this);
        mRefreshLayout.setOnRefreshListener(this);
        search_pre.setOnClickListener(this);
        mListView.setScrollingCacheEnabled(false);
        mListView.setScrollContainer(false);
        mListView.setSmoothScrollbarEnabled(true);
        mllShowType = (LinearLayout) view.findViewById(R.id.mllShowType);
        mlvSearchParper = (ListView) view.findViewById(R.id.mListMessage);
        // This anonymous listener is set after the fragment's own listener on the same view and
        // replaces it, so taps on the search bar open SearchActivity directly.
        search_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(intent);
            }
        });

    }

    @Override
    public void initData() {
        loadData(false);

    }

    @Override
    public ArrayList<BaseItem> getItems() {
        // Returns the same list that the loaders and update change in place, so a later
        // notifyDataSetChanged shows those changes.
        return mItemList;
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_stroy;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_pre:

                break;
            case R.id.mivCreateTopic:
                // Creating a topic needs a stored user id. An empty or null id sends the user to
                // the login screen instead.
                if (TextUtils.isEmpty(MemberUserUtils.getUid(getActivity()))) {
                    Intent intentReg = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intentReg);
                } else {
                    Intent intentWeiXin = new Intent(getActivity(), CreatTopicActivity.class);
                    startActivity(intentWeiXin);
                }
                break;
            default:
                break;
        }
    }

    private static final int MY_REQUEST_CODE = 1;

    /**
     * Asks for permissions only when write access to external storage is not yet granted. The
     * answer arrives in onRequestPermissionsResult under MY_REQUEST_CODE.
     */
    public void testPremissions() {
        int hasWriteContactsPermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.INTERNET},
                    MY_REQUEST_CODE);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case MY_REQUEST_CODE:

                // Only the first result is checked. When it is denied and storage access is still
                // missing, the request is made again with storage included. Other request codes go
                // to the superclass.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    int hasWriteContactsPermission = ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET},
                                MY_REQUEST_CODE);
                    }

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Makes sure paraseData calls reset() only once, on the first reply that reaches it.
     */
    boolean resetFag = false;

    private int lastVisibleItemPosition = 0;
    private String flag = "";

    @Override
    public void onRefresh() {
        // Without a network the spinner must be stopped here, because no request is sent and so no
        // callback would stop it.
        if (!CommonUtil.checkNet(getActivity())) {
            mRefreshLayout.setRefreshing(false);
            ToastUtil.ShowCentre(getActivity(), getString(R.string.err_net_toast));
        } else {
            // A refresh restarts at page 1 with hasRefresh set, which makes paraseData clear
            // topics, rows and banners before adding the new page. With isLoadMore false, the
            // banner and tip header rows are built again.
            if (canRequestData) {
                ERROR_DESC = "0";
                hasRefresh = true;
                PAGEINDEX = 1;
                isLoadMore = false;
                loadData(false);
            }
        }
    }

    @Override
    public void onLoadMore(View view) {
        // Load-more moves to the next page and clears hasRefresh so earlier rows are kept.
        // isLoadMore stays true until the next refresh, so later pages add no header rows.
        if (CommonUtil.checkNet(getActivity())) {
            if (canRequestData) {
                super.onLoadMore(view);
                hasRefresh = false;
                isLoadMore = true;
                PAGEINDEX++;

                listGuideLodaMore(false);
            }
        } else {
            // Marks the footer as failed because no request goes out without a network.
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.ERROR);
            ToastUtil.ShowCentre(getActivity(), getString(R.string.err_net_toast));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports an event and opens analytics page "2". onPause closes the same page name, so the
        // two calls stay paired.
        Map<String, Object> map = new HashMap<>();
        map.put("infor", "xuqiu");
        MobclickAgent.onEventObject(getActivity(), "2", map);
        MobclickAgent.onPageStart("2");
        MobclickAgent.onEvent(getActivity(), "2");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("2");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("pony_log", "onDestroy");
    }

    /**
     * Read by onRefresh and onLoadMore before they request data. Within this class it is only ever
     * read.
     */
    private boolean canRequestData = true;//是否能获取数据
    private boolean hasRefresh = false;//是否刷新了数据


    /**
     * One-based page number sent to the server. A refresh resets it to 1 and each load-more adds 1
     * before its request.
     */
    private int PAGEINDEX = 1;

    /**
     * Action ids passed to httpPost that come back to callBackSuccess to choose how the reply is
     * handled. The other requests use the literal ids 3, 9, 30 and 1001.
     */
    private static final int REQUEST_LIST = 1, USER_AND_LIST = 2;
    /**
     * Page size sent with every list request.
     */
    private int PAGECOUNT = 10;
    /**
     * Reset to "0" on each refresh. It is not read anywhere else in this class.
     */
    private String ERROR_DESC = "0";

    /**
     * Fetches the first page (topics plus banner data) as USER_AND_LIST. The action name goes
     * through StringEncrypt.encrypt, and page and size are sent as decimal strings.
     */
    private void loadData(boolean isShow) {
        AjaxParams params = new AjaxParams();
        params.put("action_flag", StringEncrypt.encrypt("listMajorTopPhone"));
        params.put("page", PAGEINDEX + "");
        params.put("size", PAGECOUNT + "");
        params.put("topicState", "1");
        params.put("userId", MemberUserUtils.getUid(getActivity()));
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/TopicAction", params, USER_AND_LIST, isShow, "正在...");

    }

    private boolean isLoadMore = false;

    /**
     * Fetches the next page of topics only, as REQUEST_LIST, using the PAGEINDEX that onLoadMore
     * has already advanced.
     */
    private void listGuideLodaMore(boolean isShow) {
        AjaxParams params = new AjaxParams();
        params.put("action_flag", StringEncrypt.encrypt("listGuideLodaMore"));
        params.put("page", PAGEINDEX + "");
        params.put("size", PAGECOUNT + "");
        params.put("topicState", "1");
        params.put("userId", MemberUserUtils.getUid(getActivity()));
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/TopicAction", params, REQUEST_LIST, isShow, "正在...");
    }

    /**
     * The topic whose praise request is in flight. Actions 3 and 9 read it when the reply comes
     * back, so a second tap before then replaces it.
     */
    private TopicModel itemTopicModel;

    /**
     * Sends a praise for the topic with the user's name and id. Its reply arrives as action 3.
     */
    private void priaseOkData(boolean isShow, TopicModel guideModel) {
        AjaxParams params = new AjaxParams();
        params.put("action_flag", "addMessage");
        params.put("praiseTopicId", guideModel.getTopicId());
        params.put("praiseUserName", MemberUserUtils.getName(getActivity()));
        params.put("praiseUserId", MemberUserUtils.getUid(getActivity()));
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/PraiseAction", params, 3, isShow, "正在...");
    }

    /**
     * Removes the user's praise from the topic. Its reply arrives as action 9.
     */
    private void priaseNoData(boolean isShow, TopicModel guideModel) {
        AjaxParams params = new AjaxParams();
        params.put("action_flag", "deleteMessage");
        params.put("praiseTopicId", guideModel.getTopicId());
        params.put("praiseUserId", MemberUserUtils.getUid(getActivity()));
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/PraiseAction", params, 9, isShow, "正在...");
    }

    /**
     * Records one score point for the user, dated today in yyyy-MM-dd form, against the fixed
     * story id "17". Its reply arrives as action 30.
     */
    private void addSignTopic(boolean isShow) {
        SimpleDateFormat dfWork = new SimpleDateFormat("yyyy-MM-dd");
        AjaxParams params = new AjaxParams();
        params.put("action_flag", "addMessage");
        params.put("workScoreUserId", MemberUserUtils.getUid(getActivity()));
        params.put("workScoreStoryId", "17");
        params.put("scoreNumber", "1");
        params.put("workScoreTime", dfWork.format(new Date()));
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/WorkScoreAction", params, 30, isShow, "正在...");

    }

    /**
     * Searches topics by free text. A reply as action 1001 replaces the whole list with the
     * matches.
     */
    private void listSearchTopicPhone(boolean isShow, String searchInfor) {
        AjaxParams params = new AjaxParams();
        params.put("action_flag", StringEncrypt.encrypt("listSearchTopicPhone"));
        params.put("searchInfor", searchInfor + "");
        params.put("userId", MemberUserUtils.getUid(getActivity()));
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/TopicAction", params, 1001, isShow, "正在登录...");

    }

    @Override
    protected void callBackSuccess(ResponseEntry entry, int actionId) {
        super.callBackSuccess(entry, actionId);
        switch (actionId) {
            case REQUEST_LIST:

                Log.i("pony_log", "" + entry.getData());
                // Null or empty data skips parsing. An empty parsed page marks the footer as
                // having no more results.
                if (entry.getData() != null && !TextUtils.isEmpty(entry.getData())) {
                    List<TopicModel> list_result_load_more = mGson.fromJson(entry.getData(), new TypeToken<List<TopicModel>>() {
                    }.getType());


                    if (list_result_load_more.size() > 0) {
                        paraseData(list_result_load_more, false);
                    } else {
                        onLoadMoreEnd(view, LoadMoreListView.LoadStatus.NONERESULT);
                    }
                }
                // The footer is closed and the spinner stopped after every page reply, whether it
                // parsed or not.
                mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
                mRefreshLayout.setRefreshing(false);


                break;

            case USER_AND_LIST:
                mRefreshLayout.setRefreshing(false);
                mOtherPagerManager.hideLoading();
                mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
                // Runs only when both the reply message and the data are non-empty. The data holds
                // a wrapper object carrying the topic list and the banner list, and listBanner
                // must be assigned before paraseData because that method reads it to build the
                // banner row.
                if (entry.getRepMsg() != null && !TextUtils.isEmpty(entry.getRepMsg()) && !TextUtils.isEmpty(entry.getData())) {
                    TopicTopMajorModel topicTopMajorModel = mGson.fromJson(entry.getData(),TopicTopMajorModel.class);
                    list_result = topicTopMajorModel.getTopicMsg();
                    listBanner = topicTopMajorModel.getBannerMessage();
                    paraseData(list_result, false);
                }
                break;
            case 3:
                int pariseOkNumber = 0;
                // Finds the index of the praised topic. If it matches more than once the last
                // index wins, and if nothing matches the index stays 0.
                for (int i = 0; i < hotTopicsDatas.size(); i++) {
                    if (hotTopicsDatas.get(i).getTopicId().equals(itemTopicModel.getTopicId())) {
                        pariseOkNumber = i;
                    }
                }
                // The count is updated on the stored model and then written back into the topic
                // list, so the row reflects the change without a reload. For example, a count of 4
                // becomes 5 and the state becomes praised.
                int countOK = itemTopicModel.getPraiseCountMsg() + 1;
                itemTopicModel.setPraiseCountMsg(countOK);
                itemTopicModel.setPraiseState(true);

                hotTopicsDatas.set(pariseOkNumber, itemTopicModel);

                notifyDataSetChanged();
                // Every successful praise also posts a score record.
                addSignTopic(false);
                break;

            case 9:

                int pariseNoNumber = 0;
                for (int i = 0; i < hotTopicsDatas.size(); i++) {
                    if (hotTopicsDatas.get(i).getTopicId().equals(itemTopicModel.getTopicId())) {
                        pariseNoNumber = i;
                    }
                }
                // The reverse of action 3: a count of 5 becomes 4 and the praised state is
                // cleared.
                int countNo = itemTopicModel.getPraiseCountMsg() - 1;
                itemTopicModel.setPraiseCountMsg(countNo);
                itemTopicModel.setPraiseState(false);

                hotTopicsDatas.set(pariseNoNumber, itemTopicModel);

                notifyDataSetChanged();

                break;

            case 30:
                // The score record was accepted, so observers of the user's screen are told with
                // the value "ok".
                MeUIObservable.getInstance().notifyStepChange("ok");
                break;

            case 1001:
                // Search results replace every row. An empty result leaves the list as it was and
                // only shows a toast, and a missing reply message shows the end-of-list toast
                // instead.
                if (entry.getRepMsg() != null && !TextUtils.isEmpty(entry.getRepMsg())) {
                    list_result_search = mGson.fromJson(entry.getData(), new TypeToken<List<TopicModel>>() {
                    }.getType());
                    if (list_result_search.size() == 0) {
                        CustomToast.showToast(getActivity(), "您搜索的信息不存在");
                    } else {
                        try {
                            mItemList.clear();
                            for (int i = 0; i < list_result_search.size(); i++) {
                                try {
                                    // A row that fails to build is skipped, and the remaining
                                    // results are still added.
                                    TopicItem eventItem = new TopicItem(list_result_search.get(i), getActivity(), i, this);
                                    mItemList.add(eventItem);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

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

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    CustomToast.showToast(getActivity(), "亲：已经到最底部了!");

                }

                break;

            default:
                break;
        }
        // After every reply the refresh layout gets the current banner area again, which is null
        // once the list is scrolled past its first row.
        mRefreshLayout.setNoneInterceptRect(getBannerRect());
        notifyDataSetChanged();


    }

    @Override
    protected void callBackAllFailure(String strMsg, int actionId) {
        super.callBackAllFailure(strMsg, actionId);
        // Shows the failure message supplied by the base class.
        CustomToast.showToast(getActivity(), strMsg);
    }

    @Override
    protected void callBackFailure(Throwable t, int errorNo, String strMsg, int actionId) {
        super.callBackFailure(t, errorNo, strMsg, actionId);
        // The spinner and loader are cleared before the error page is shown, so its retry button
        // (onNetErrorRetry) is the way to request the first page again.
        mRefreshLayout.setRefreshing(false);
        mOtherPagerManager.hideLoading();
        //没有网络 加载失败
        mOtherPagerManager.showNetError();
    }

    @Override
    public void update(Observable observable, Object data) {
        // The data must be a TopicModel. A topIsTop value of "0" marks an ordinary topic in
        // hotTopicsDatas, and any other value is looked up in list_result_top.
        TopicModel guideStoryModel = (TopicModel) data;
        if (guideStoryModel.getTopicIsTop().equals("0")) {
            Log.i("pony_log", "posNumber:" + guideStoryModel.getPosNumber());
            Log.i("pony_log", "guideStoryModel:" + guideStoryModel.getTopicUserName());
            int postion_hottopic = 0;
            for (int i = 0; i < hotTopicsDatas.size(); i++) {
                if (hotTopicsDatas.get(i).getTopicId().equals(guideStoryModel.getTopicId())) {
                    postion_hottopic = i;
                }
            }
            // Maps a topic index to its row. Rows 0 and 1 are the banner and tip that paraseData
            // adds first, followed by the top-list rows, so with an empty top list, topic 3 sits
            // at row 0 + 3 + 2 = 5.
            int changePos = list_result_top.size() + postion_hottopic + 2;
            TopicItem eventItem = new TopicItem(guideStoryModel, getActivity(), postion_hottopic, this);
            mItemList.set(changePos, eventItem);
            notifyDataSetChanged();
        } else {
            Log.i("pony_log", "posNumber:" + guideStoryModel.getPosNumber());
            Log.i("pony_log", "guideStoryModel:" + guideStoryModel.getTopicUserName());
            int postion_hottopic = 0;
            for (int i = 0; i < list_result_top.size(); i++) {
                if (list_result_top.get(i).getTopicId().equals(guideStoryModel.getTopicId())) {
                    postion_hottopic = i;
                }
            }
            // Top-list topics start after the single banner row at index 0, so top topic 2 is row
            // 3.
            int changePos = postion_hottopic + 1;
            ThisEventItem eventItem = new ThisEventItem(guideStoryModel, getActivity(), postion_hottopic);
            mItemList.set(changePos, eventItem);
            notifyDataSetChanged();
        }

    }


    /**
     * Every topic received since the last refresh, in display order. Each TopicItem's index points
     * into this list.
     */
    private ArrayList<TopicModel> hotTopicsDatas = new ArrayList<>();

    /**
     * Banner data from the latest first-page reply, read by paraseData when it builds the banner
     * row.
     */
    List<WorkModel> listBanner = new ArrayList<>();
    /**
     * Appends one page of topics as rows. The fromNet argument clears only the rows, while
     * hasRefresh clears topics, rows and banners. Header rows are added only when isLoadMore is
     * false.
     */
    private void paraseData(List<TopicModel> list_result, boolean fromNet) {
        if (!resetFag) {
            reset();
            resetFag = true;
        }
        if (fromNet) {
            mItemList.clear();
        }
        if (hasRefresh) {
            hotTopicsDatas.clear();
            mItemList.clear();
            mListBanner.clear();
        }
        // A non-empty page re-arms load-more, and an empty one marks the footer as having no
        // results.
        if (list_result.size() > 0) {
            hotTopicsDatas.addAll(list_result);
            mListView.setOnloadMoreListenser(this);
        } else {
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
        }

        try {
            Log.i("pony_log", "isLoadMore:" + isLoadMore);
            Log.i("pony_log", "listBanner:" + listBanner.size());
            if (!isLoadMore) {
                for (int i = 0; i < listBanner.size(); i++) {
                    BannerModel bannerBean = new BannerModel();
                    bannerBean.setBannerTitle(listBanner.get(i).getNewsworkTitle());
                    bannerBean.setBannerMessage(listBanner.get(i).getNewsworkInfor());
                    // Each banner's image path is joined to a fixed server base address.
                    bannerBean.setBannerImage("http://203.0.113.10/university/" + listBanner.get(i).getNewsworkFengMian());
                    bannerBean.setBannerType("workType");
                    bannerBean.setBannerArrImages(listBanner.get(i).getNewsworkImg());
                    mListBanner.add(bannerBean);
                }
                Log.i("pony_log", "mListBanner:" + mListBanner.size());
                TopBannerItem topBannerItem = new TopBannerItem(mListBanner);
                mItemList.add(topBannerItem);
                TipItem newsnewItem = new TipItem("帖子列表",
                        R.mipmap.icon_newss);
                mItemList.add(newsnewItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Builds rows only for the topics just appended. With 10 topics already held and 10
            // new ones, hotTopicsDatas has 20 and the loop runs for i from 10 to 19, with i being
            // the topic's overall index.
            for (int i = hotTopicsDatas.size() - list_result.size(); i < hotTopicsDatas.size(); i++) {
                try {
                    TopicItem eventItem = new TopicItem(hotTopicsDatas.get(i),
                            getActivity(), i, this);

                    mItemList.add(eventItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The empty page is shown when no rows exist after parsing, and otherwise the loader is
        // hidden. Both run on the UI thread.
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
     * Appends a recommended-person row built with null data.
     */
    private void showRemPerson() {
        try {
            ThisRecommendPersonItem thisRecommendPersonItem = new ThisRecommendPersonItem(
                    null);
            mItemList.add(thisRecommendPersonItem);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void setPriaseOk(TopicModel guideStoryModel) {
        // The tapped topic is stored before the request so the reply handler for action 3 or 9 can
        // find it.
        itemTopicModel = guideStoryModel;
        priaseOkData(false, guideStoryModel);

    }

    @Override
    public void setPriaseNo(TopicModel guideStoryModel) {
        itemTopicModel = guideStoryModel;
        priaseNoData(false, guideStoryModel);

    }

    @Override
    public void setCollectOk(TopicModel guideStoryModel) {

    }

    @Override
    public void setCollectNo(TopicModel guideStoryModel) {

    }

    private LinearLayout mllShowType;
    private ListView mlvSearchParper;

    private String[] scenic_array = new String[]{
            "http://img1.mydrivers.com/img/20150605/s_38b4f82e6c3d427694c161c0f4423d0d.jpg",
            "http://img1.mydrivers.com/img/20150605/s_eafae60f488f42f681ec7ab31ada62b8.jpg",
    };


    private ArrayList<BannerBean> mList = new ArrayList<>();
    private ArrayList<ListImageBean> mListImage = new ArrayList<>();
    private List<TopicModel> list_result = new ArrayList<>();



    private List<TopicModel> list_result_top = new ArrayList<>();
    private List<VideoModel> list_video = new ArrayList<>();
    private ArrayList<BaseItem> mItemList = new ArrayList<>();

    private ArrayList<BannerModel> mListBanner = new ArrayList<>();
    private boolean isPrepared;
    private Boolean isAlreadyInvokedLazyLoad = false;

    List<TopicModel> list_result_search = new ArrayList<>();


    /**
     * Gives the banner's screen area while the list's first row is visible: the screen width by
     * width * 4 / 8 plus 36 dp. For a 1080-pixel-wide screen that is 540 plus 36 dp, or 648 pixels
     * at a density of 3. It returns null when the list is scrolled, the view is missing, the
     * fragment is detached, or an exception is caught.
     */
    public Rect getBannerRect() {
        try {
            if (mListView != null) {
                if (mListView.getFirstVisiblePosition() == 0) {
                    if (getActivity() != null) {
                        int mViewPagerWidth = UniversityApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
                        int mViewPagerHeight = mViewPagerWidth * 4 / 8 + CommonUtil.dip2px(getActivity(), 36);

                        return new Rect(0, 0, mViewPagerWidth, mViewPagerHeight);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
