/*
 * Shows a video catalogue screen as a list of rows, with a keyword search over it. onCreateView
 * builds the widgets and asks for the first page with action id 3. That response fills the section
 * lists (banner, most liked, most played, Android, JavaWeb) and passes its plain video batch to
 * paraseData, which turns everything into mItemList rows. Pull-to-refresh resets paging and
 * repeats that request, and load-more asks for the next page with action id 1. Typing in the
 * search box sends action id 9, whose results go into a separate ListView; callBackSuccess routes
 * every response by its action id.
 */
package com.bratatix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.bratatix.R;
import com.bratatix.adapter.ChoiceAdapter;
import com.bratatix.adapter.VideoSearchAdapter;
import com.bratatix.app.UniversityApplication;
import com.bratatix.base.BaseItem;
import com.bratatix.base.ListItemFragment;
import com.bratatix.base.LoadMoreListView;
import com.bratatix.base.OtherPageManager;
import com.bratatix.item.BannerVideoTipItem;
import com.bratatix.item.IndexVideoItem;
import com.bratatix.item.TipItem;
import com.bratatix.item.TopBannerItem;
import com.bratatix.model.BannerBean;
import com.bratatix.model.BannerModel;
import com.bratatix.model.ListImageBean;
import com.bratatix.model.PaperModel;
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.TopicModel;
import com.bratatix.model.TypeModel;
import com.bratatix.model.VideoMainListModel;
import com.bratatix.model.VideoModel;
import com.bratatix.swipeRefreshLayout.SwipeRefreshLayout;
import com.bratatix.ui.main.CreatShareActivity;
import com.bratatix.ui.main.VideoPlayMessageActivity;
import com.bratatix.updatesoft.DialogTipCodeMsg;
import com.bratatix.util.CommonUtil;
import com.bratatix.util.CustomToast;
import com.bratatix.util.ToastUtil;
import com.xci.encrypt.StringEncrypt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import net.tsz.afinal.http.AjaxParams;

/**
 * List fragment that also listens for swipe refresh and is registered as an Observer; rows come
 * from getItems, and load-more events arrive through onLoadMore.
 */
public class VideoAllListFragment extends ListItemFragment implements
        SwipeRefreshLayout.OnRefreshListener, Observer {
    /**
     * Spinner for pull-to-refresh; every success and failure path for the list requests sets it
     * back to not refreshing.
     */
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Action id for load-more responses; the first page uses the literal 3 and search uses 9.
     */
    private static final int REQUEST_LIST = 1;
    private static final int USER_AND_LIST = 2;
    ChoiceAdapter choiceAdapter;
    /**
     * Set after the first paraseData call so that reset() runs at most once for this fragment
     * instance.
     */
    boolean resetFag = false;
    /**
     * Set to true at the end of onCreateView; setlazyLoad does nothing until then because the
     * views do not exist yet.
     */
    private int lastVisibleItemPosition = 0;
    private boolean isPrepared;
    private View view;
    private String flag = "";
    /**
     * Rows handed to the list through getItems; paraseData appends headers, banners and video
     * pairs here in display order.
     */
    private ArrayList<BaseItem> mItemList = new ArrayList<BaseItem>();
    private ArrayList<BannerBean> mList = new ArrayList<BannerBean>();
    private ArrayList<ListImageBean> mListImage = new ArrayList<ListImageBean>();
    private List<PaperModel> list_result = new ArrayList<PaperModel>();
    private List<TopicModel> list_result_top = new ArrayList<TopicModel>();
    private boolean canRequestData = true;
    /**
     * True after a pull-to-refresh, so the next paraseData clears old rows and data; a load-more
     * sets it back to false.
     */
    private boolean hasRefresh = false;
    /**
     * 1-based page number sent as "page"; refresh resets it to 1 and each load-more adds one
     * before the request.
     */
    private int PAGEINDEX = 1;
    /**
     * Page size sent as "size" on both list requests.
     */
    private int PAGECOUNT = 10;
    private String ERROR_DESC = "0";
    /**
     * When true, paraseData only appends plain video rows and skips rebuilding the banner and
     * section blocks.
     */
    private boolean isLoadMore = false;
    private LinearLayout mllShowType;//显示分类
    private EditText edit_search;//搜索框
    private ListView mlvSearchParper;

    public static Fragment newInstance() {
        return new VideoAllListFragment();
    }

    private OtherPageManager mOtherPagerManager;
    /**
     * Plain video entries collected across pages; only a refresh clears it.
     */
    private ArrayList<VideoModel> hotTopicsDatas = new ArrayList<VideoModel>();
    /**
     * Latest search results; the search list's click handler reads from it by position, so it must
     * match the adapter that is shown.
     */
    List<VideoModel> list_result_search = new ArrayList<VideoModel>();
    List<TypeModel> list_result_type;
    /**
     * Section lists filled from the first-page response (action 3) and read by paraseData when it
     * builds the top blocks.
     */
    List<VideoModel> javaCode = new ArrayList<VideoModel>();
    List<VideoModel> androidCode = new ArrayList<VideoModel>();
    List<VideoModel> playCode = new ArrayList<VideoModel>();
    List<VideoModel> likeCode = new ArrayList<VideoModel>();
    List<VideoModel> bannerMessage = new ArrayList<VideoModel>();
    /**
     * Banner models rebuilt from bannerMessage on every non-load-more parse.
     */
    private ArrayList<BannerModel> mListBanner = new ArrayList<BannerModel>();

    /**
     * Creates the view through the base class, marks it prepared and loads the first page.
     * initWidget replaces the manager built here straight away, so its retry, which only shows
     * loading, is soon overwritten.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        isPrepared = true;
        mOtherPagerManager = new OtherPageManager(view, R.id.refresh_layout) {
            @Override
            public void onNetErrorRetry() {
                super.onNetErrorRetry();
                mOtherPagerManager.showLoading();
            }
        };
        // Widgets must be bound before initData, because the request callbacks use mRefreshLayout
        // and mOtherPagerManager.
        initWidget();
        initData();
        return view;
    }

    /**
     * Lazy-load hook: it runs only once the view exists and the fragment is visible, and it
     * rebuilds only when no rows exist yet, so showing the fragment again does not send a second
     * request.
     */
    @Override
    protected void setlazyLoad() {
        super.setlazyLoad();
        Log.i("app_log", "111isPrepared:" + isPrepared + ",isVisible:"
                + isVisible);
        if (!isPrepared || !isVisible) {
            return;
        }
        Log.i("app_log", "my_code");
        if (mItemList.size() == 0) {
            initWidget();
            initData();
        }
    }

    @Override
    public void initWidget() {
        // On a network-error retry this manager sends the first-page request again, using
        // PAGEINDEX as it stands, and then shows the loading page.
        mOtherPagerManager = new OtherPageManager(view, R.id.refresh_layout) {
            @Override
            public void onNetErrorRetry() {
                super.onNetErrorRetry();
                listVideoAllPhone(false);
                mOtherPagerManager.showLoading();
            }
        };
        Glide.with(getActivity()).load(R.drawable.icon_fgg_no_net)
                .into(mOtherPagerManager.onSetNetImg());
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mllShowType = (LinearLayout) view.findViewById(R.id.mllShowType);
        edit_search = (EditText) view.findViewById(R.id.edit_search);
        mOtherPagerManager.showLoading();
        // Load-more events reach onLoadMore and swipes reach onRefresh.
        mListView.setOnloadMoreListenser(this);
        mRefreshLayout.setOnRefreshListener(this);
        mListView.setScrollingCacheEnabled(false);
        mListView.setScrollContainer(false);
        mListView.setSmoothScrollbarEnabled(true);
        mlvSearchParper = (ListView) view.findViewById(R.id.mListMessage);
        // Tapping a search result first shows a confirmation dialog; only its OK button opens
        // playback.
        mlvSearchParper.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, final int position, long id) {
                final DialogTipCodeMsg dialogTipCodeMsg = new DialogTipCodeMsg(getActivity());
                dialogTipCodeMsg.Show();
                dialogTipCodeMsg.submit_ok().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogTipCodeMsg.Close();
                        Intent intent = new Intent(getActivity(), VideoPlayMessageActivity.class);
                        // The position is captured when the row is tapped and read from
                        // list_result_search when OK is pressed, so a new search that arrives in
                        // between can change which entry is sent.
                        intent.putExtra("msg", list_result_search.get(position));
                        getActivity().startActivity(intent);
                    }
                });
            }
        });
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Every edit with non-empty text sends its own search request and shows the result
            // panel; clearing the box only hides the panel and leaves the old results in place.
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    mllShowType.setVisibility(View.VISIBLE);
                    listSearchVideoPhone(false, editable.toString());
                } else {
                    mllShowType.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows the loading page and asks for the first page, which arrives as action 3.
     */
    @Override
    public void initData() {
        mOtherPagerManager.showLoading();
        listVideoAllPhone(false);
    }

    @Override
    public ArrayList<BaseItem> getItems() {
        return mItemList;
    }

    /**
     * Layout resource id supplied to the base fragment.
     */
    @Override
    protected int getResourceId() {
        return R.layout.fragment_paperlist_message;
    }

    /**
     * Only the create-topic button is handled; it opens the share-creation screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mivCreateTopic:
                Intent intentWeiXin = new Intent(getActivity(),
                        CreatShareActivity.class);
                startActivity(intentWeiXin);
                break;
        }

    }

    /**
     * Without network it stops the spinner and shows a toast. Otherwise it resets paging to page
     * 1, sets hasRefresh so paraseData clears old rows, and clears isLoadMore so the section
     * blocks are rebuilt.
     */
    @Override
    public void onRefresh() {
        if (!CommonUtil.checkNet(UniversityApplication.getInstance())) {
            mRefreshLayout.setRefreshing(false);
            ToastUtil.ShowCentre(getActivity(), getString(R.string.err_net_toast));
        } else {
            if (canRequestData) {
                ERROR_DESC = "0";
                hasRefresh = true;
                PAGEINDEX = 1;
                isLoadMore = false;
                listVideoAllPhone(false);
            }
        }
    }

    /**
     * Moves to the next page before the request, so after the first page the first load-more asks
     * for page 2, size 10. Without network the footer is set to ERROR and PAGEINDEX is left
     * unchanged.
     */
    @Override
    public void onLoadMore(View view) {
        if (CommonUtil.checkNet(UniversityApplication.getInstance())) {
            if (canRequestData) {
                super.onLoadMore(view);
                hasRefresh = false;
                isLoadMore = true;
                PAGEINDEX++;
                listVideoMorePhone(false);
            }
        } else {
            // Puts the footer into its error state so the user can try again.
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.ERROR);
            ToastUtil.ShowCentre(getActivity(), getString(R.string.err_net_toast));
        }
    }

    /**
     * Starts analytics page tracking under "19"; onPause ends it, so the two must stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i("app_log", "onResume");
        //友盟统计
        Map<String, Object> map = new HashMap<String, Object>();
        // Event attribute map sent together with event "19".
        map.put("infor", "main");
        MobclickAgent.onEventObject(getActivity(), "19", map);
        MobclickAgent.onPageStart("19");
        MobclickAgent.onEvent(getActivity(), "19");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("app_log", "onPause");
        //友盟统计
        MobclickAgent.onPageEnd("19");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("app_log", "onDestroy");
    }

    /**
     * First-page request; the action_flag value is encrypted before it is sent, and the response
     * is routed as action 3.
     */
    private void listVideoAllPhone(boolean isShow) {
        AjaxParams params = new AjaxParams();
        params.put("action_flag", StringEncrypt.encrypt("listVideoAllPhone"));
        params.put("page", PAGEINDEX + "");
        params.put("size", PAGECOUNT + "");
        // Arguments are URL, parameters, action id, whether to show progress, and the progress
        // text.
        httpPost(
                "http://203.0.113.10/UniversityAdministration/servlet/VideoAction",
                params, 3, isShow, "正在...");
    }

    /**
     * Next-page request with the current PAGEINDEX; the response is routed as REQUEST_LIST.
     */
    private void listVideoMorePhone(boolean isShow) {
        AjaxParams params = new AjaxParams();
        params.put("action_flag", StringEncrypt.encrypt("listVideoMorePhone"));
        params.put("page", PAGEINDEX + "");
        params.put("size", PAGECOUNT + "");
        httpPost(
                "http://203.0.113.10/UniversityAdministration/servlet/VideoAction",
                params, REQUEST_LIST, isShow, "正在...");

    }

    /**
     * Search request carrying only the typed text, without paging; the response is routed as
     * action 9.
     */
    private void listSearchVideoPhone(boolean isShow, String searchInfor) {
        AjaxParams params = new AjaxParams();
        params.put("action_flag", StringEncrypt.encrypt("listSearchVideoPhone"));
        params.put("searchInfor", searchInfor + "");
        httpPost(
                "http://203.0.113.10/UniversityAdministration/servlet/VideoAction",
                params, 9, isShow, "正在登录...");
    }

    /**
     * Routes each response by action id. Each branch parses only when getRepMsg is non-empty, and
     * every response, whatever its id, ends with notifyDataSetChanged.
     */
    @Override
    protected void callBackSuccess(ResponseEntry entry, int actionId) {
        super.callBackSuccess(entry, actionId);
        switch (actionId) {
            // Load-more response: a JSON array of videos. An empty page marks the footer as
            // NONERESULT, and then the footer and spinner are cleared either way.
            case REQUEST_LIST:
                if (entry.getRepMsg() != null
                        && !TextUtils.isEmpty(entry.getRepMsg())) {
                    List<VideoModel> list_result_load_more = mGson
                            .fromJson(
                                    entry.getData(),
                                    new TypeToken<List<VideoModel>>() {
                                    }.getType());
                    if (list_result_load_more.size() > 0) {
                        paraseData(list_result_load_more, false);
                    } else {
                        onLoadMoreEnd(view, LoadMoreListView.LoadStatus.NONERESULT);
                    }
                    mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
                    mRefreshLayout.setRefreshing(false);

                }
                break;
            // First-page or refresh response. Loading state is cleared first, so even an empty
            // getRepMsg removes the loading page.
            case 3:
                mRefreshLayout.setRefreshing(false);
                mOtherPagerManager.hideLoading();
                mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
                if (entry.getRepMsg() != null
                        && !TextUtils.isEmpty(entry.getRepMsg())) {
                    VideoMainListModel mainIndexModel = mGson.fromJson(
                            entry.getData(),
                            VideoMainListModel.class);
                    // These lists must be assigned before paraseData, because it reads them to
                    // build the section blocks.
                    javaCode = mainIndexModel.getJavaCode();
                    androidCode = mainIndexModel.getAndroidCode();
                    playCode = mainIndexModel.getPlayCode();
                    likeCode = mainIndexModel.getLikeCode();
                    bannerMessage = mainIndexModel.getBannerMessage();
                    List<VideoModel> codeMore = mainIndexModel.getCodeMore();
                    // Both calls pass false, so fromNet never clears the rows here; clearing on
                    // refresh depends on hasRefresh.
                    paraseData(codeMore, false);
                }
                break;
            //搜索视频的请求数据
            case 9:
                // A new adapter is set for each result set, so the search list always shows the
                // latest response; an empty getRepMsg only shows a toast.
                if (entry.getRepMsg() != null
                        && !TextUtils.isEmpty(entry.getRepMsg())) {
                    list_result_search = mGson
                            .fromJson(
                                    entry.getData(),
                                    new TypeToken<List<VideoModel>>() {
                                    }.getType());
                    VideoSearchAdapter videoSearchAdapter = new VideoSearchAdapter(
                            getActivity(), list_result_search);
                    mlvSearchParper.setAdapter(videoSearchAdapter);

                } else {

                    CustomToast.showToast(getActivity(), "亲：已经到最底部了!");
                }
                break;
        }
        notifyDataSetChanged();
    }

    /**
     * Shows the server's message text as a toast and leaves the list as it is.
     */
    @Override
    protected void callBackAllFailure(String strMsg, int actionId) {
        super.callBackAllFailure(strMsg, actionId);
        CustomToast.showToast(getActivity(), strMsg);
    }

    /**
     * Transport failure: it stops the spinner and swaps in the network-error page, whose retry
     * sends the first-page request again.
     */
    @Override
    protected void callBackFailure(Throwable t, int errorNo, String strMsg,
                                   int actionId) {
        super.callBackFailure(t, errorNo, strMsg, actionId);
        mRefreshLayout.setRefreshing(false);
        mOtherPagerManager.hideLoading();
        mOtherPagerManager.showNetError();

    }

    @Override
    public void update(Observable observable, Object data) {
    }

    /**
     * Rebuilds or extends mItemList. The first call runs reset() once. A refresh clears old data,
     * non-load-more calls rebuild the top sections, and then video rows are added two per row for
     * the batch. Failing steps are caught so the rows built so far are still shown.
     */
    private void paraseData(List<VideoModel> list_result, boolean fromNet) {
        if (!resetFag) {
            reset();
            resetFag = true;
        }
        // Every call in this class passes false, so this clear does not run.
        if (fromNet) {
            mItemList.clear();
        }
        // After a refresh both the collected videos and the rows are dropped, so the new page
        // replaces them instead of being added after them.
        if (hasRefresh) {
            hotTopicsDatas.clear();
            mItemList.clear();
        }
        // A non-empty batch re-arms load-more; an empty one marks the footer as having no results.
        if (list_result.size() > 0) {
            hotTopicsDatas.addAll(list_result);
            mListView.setOnloadMoreListenser(this);
        } else {
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
        }

        try {
            // The top sections are built only for first-page or refresh data; load-more pages just
            // add video rows after them.
            if (!isLoadMore) {
                mListBanner.clear();
                // Each banner video becomes a BannerModel of type "videoType", with its image file
                // name prefixed by the server's image folder.
                for (int i = 0; i < bannerMessage.size(); i++) {
                    BannerModel bannerBean = new BannerModel();
                    bannerBean.setBannerTitle(bannerMessage.get(i).getVideoTitle());
                    bannerBean.setBannerType("videoType");
                    bannerBean.setBannerId(bannerMessage.get(i).getVideoId());
                    bannerBean.setBannerMessage(bannerMessage.get(i).getVideoFile());
                    bannerBean.setBannerNumber(bannerMessage.get(i).getVideoNumber());
                    bannerBean.setBannerImage("http://203.0.113.10/university/videoImg/"
                            + bannerMessage.get(i).getVideoImage());
                    mListBanner.add(bannerBean);
                }
                TopBannerItem topBannerItem = new TopBannerItem(mListBanner);
                mItemList.add(topBannerItem);
                TipItem loveItem = new TipItem("最受喜爱", R.mipmap.icon_newss);
                mItemList.add(loveItem);

                try {
                    // Pairs videos into two-column rows: five liked videos give rows (0,1), (2,3)
                    // and (4,null), so an odd count leaves the right cell null.
                    for (int i = 0; i < likeCode.size(); i += 2) {
                        try {
                            VideoModel mLefthotopic = likeCode.get(i);
                            VideoModel mRightHotopic = null;
                            if (i + 1 < likeCode.size()) {
                                mRightHotopic = likeCode.get(i + 1);
                            }
                            IndexVideoItem mSessionAndPlanItem = new IndexVideoItem(mLefthotopic, mRightHotopic) {
                                @Override
                                public void callParent(Object o, int position) {
                                    super.callParent(o, position);
                                }
                            };
                            mItemList.add(mSessionAndPlanItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                TipItem duoItem = new TipItem("播放最多", R.mipmap.icon_newss);
                mItemList.add(duoItem);
                try {
                    for (int i = 0; i < playCode.size(); i += 2) {
                        try {
                            VideoModel mLefthotopic = playCode.get(i);
                            VideoModel mRightHotopic = null;
                            if (i + 1 < playCode.size()) {
                                mRightHotopic = playCode.get(i + 1);
                            }
                            IndexVideoItem mSessionAndPlanItem = new IndexVideoItem(mLefthotopic, mRightHotopic) {
                                @Override
                                public void callParent(Object o, int position) {
                                    super.callParent(o, position);
                                }
                            };
                            mItemList.add(mSessionAndPlanItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // If androidCode or javaCode is empty, get(0) throws. The catch below then
                    // skips every header and row after that point, but the rows already added
                    // stay.
                    TipItem androidTip = new TipItem("Android", R.mipmap.icon_newss);
                    mItemList.add(androidTip);
                    // The first Android video is shown as a wide banner, so pairing starts at
                    // index 1: five videos give banner 0 and then rows (1,2) and (3,4).
                    BannerVideoTipItem androidBanner = new BannerVideoTipItem(androidCode.get(0));
                    mItemList.add(androidBanner);
                    for (int i = 1; i < androidCode.size(); i += 2) {
                        try {
                            VideoModel mLefthotopic = androidCode.get(i);
                            VideoModel mRightHotopic = null;
                            if (i + 1 < androidCode.size()) {
                                mRightHotopic = androidCode.get(i + 1);
                            }
                            IndexVideoItem mSessionAndPlanItem = new IndexVideoItem(mLefthotopic, mRightHotopic) {
                                @Override
                                public void callParent(Object o, int position) {
                                    super.callParent(o, position);
                                }
                            };
                            mItemList.add(mSessionAndPlanItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    TipItem javaTip = new TipItem("JavaWeb", R.mipmap.icon_newss);
                    mItemList.add(javaTip);
                    BannerVideoTipItem javaBanner = new BannerVideoTipItem(javaCode.get(0));
                    mItemList.add(javaBanner);
                    for (int i = 1; i < javaCode.size(); i += 2) {
                        try {
                            VideoModel mLefthotopic = javaCode.get(i);
                            VideoModel mRightHotopic = null;
                            if (i + 1 < javaCode.size()) {
                                mRightHotopic = javaCode.get(i + 1);
                            }
                            IndexVideoItem mSessionAndPlanItem = new IndexVideoItem(mLefthotopic, mRightHotopic) {
                                @Override
                                public void callParent(Object o, int position) {
                                    super.callParent(o, position);
                                }
                            };
                            mItemList.add(mSessionAndPlanItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // Header placed above the paged video rows that are added below.
                    TipItem listItem = new TipItem("视频列表", R.mipmap.icon_newss);
                    mItemList.add(listItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The loop bound is the collected hotTopicsDatas, but the rows are read from this batch.
        // With 20 collected and a batch of 10, i=0..8 adds five rows, and i=10..18 throws
        // out-of-range and is caught on each pass, adding nothing.
        for (int i = 0; i < hotTopicsDatas.size(); i += 2) {
            try {
                VideoModel mLefthotopic = list_result.get(i);
                VideoModel mRightHotopic = null;
                if (i + 1 < list_result.size()) {
                    mRightHotopic = list_result.get(i + 1);
                }
                IndexVideoItem mSessionAndPlanItem = new IndexVideoItem(mLefthotopic, mRightHotopic) {
                    @Override
                    public void callParent(Object o, int position) {
                        super.callParent(o, position);
                    }
                };
                mItemList.add(mSessionAndPlanItem);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Chooses between the list and the empty page on the UI thread and then refreshes the
        // adapter.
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
