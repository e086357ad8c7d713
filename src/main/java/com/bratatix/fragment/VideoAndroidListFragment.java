/*
 * Shows a paged list of Android videos under a pull-to-refresh layout, plus a search box whose
 * matches appear in a second list. Loading is lazy: setlazyLoad waits until the view exists and
 * the tab is visible, then wires the widgets and asks for page one. List replies come back through
 * callBackSuccess with REQUEST_LIST and are turned into header rows and two-video rows by
 * paraseData. Search replies come back with action 9 and replace the second list's adapter. The
 * page number and the refresh and load-more flags are shared fields, set before each request and
 * read when its reply is parsed.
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
import com.bratatix.item.IndexVideoItem;
import com.bratatix.item.TipItem;
import com.bratatix.model.BannerBean;
import com.bratatix.model.ListImageBean;
import com.bratatix.model.PaperModel;
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.TopicModel;
import com.bratatix.model.TypeModel;
import com.bratatix.model.VideoModel;
import com.bratatix.swipeRefreshLayout.SwipeRefreshLayout;
import com.bratatix.ui.main.VideoPlayMessageActivity;
import com.bratatix.ui.main.CreatShareActivity;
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
 * Acts as the refresh listener for the swipe layout and the load-more listener for the list; both
 * are registered in initWidget.
 */
public class VideoAndroidListFragment extends ListItemFragment implements SwipeRefreshLayout.OnRefreshListener,
        Observer {
    ChoiceAdapter choiceAdapter;
    /**
     * Set after the first parse, so reset() runs only once per fragment instance.
     */
    boolean resetFag = false;
    private int lastVisibleItemPosition = 0;
    private String flag = "";
    private ArrayList<BaseItem> mItemList = new ArrayList<>();

    private SwipeRefreshLayout mRefreshLayout;
    private ArrayList<BannerBean> mList = new ArrayList<BannerBean>();

    private ArrayList<ListImageBean> mListImage = new ArrayList<ListImageBean>();
    private List<PaperModel> list_result = new ArrayList<>();
    private List<TopicModel> list_result_top = new ArrayList<>();

    /**
     * Guards refresh and load-more: both skip their request while this is false.
     */
    private boolean canRequestData = true;
    /**
     * True after a pull-to-refresh until the next load-more; while it is true, a parsed page
     * replaces all rows instead of appending to them.
     */
    private boolean hasRefresh = false;

    /**
     * Page number sent to the server, starting at 1. Refresh resets it to 1 and each load-more
     * adds 1 before its request, so the second load-more asks for page 3.
     */
    private int PAGEINDEX = 1;
    private int PAGECOUNT = 10;
    private String ERROR_DESC = "0";
    /**
     * When true, the parsed page is appended without section headers.
     */
    private boolean isLoadMore = false;
    private static final int REQUEST_LIST = 1;
    private static final int USER_AND_LIST = 2;
    /**
     * Every video received since the last refresh; its size bounds the final row-building loop in
     * paraseData.
     */
    private ArrayList<VideoModel> hotTopicsDatas = new ArrayList<>();
    /**
     * Rows of the current search adapter. The click handler indexes this list by list position, so
     * it must be replaced together with the adapter.
     */
    List<VideoModel> list_result_search = new ArrayList<>();
    /** The text of the search whose reply is awaited, or null when none is out. */
    private String searchSent;
    /**
     * True from view creation until the first setlazyLoad call that runs while visible.
     */
    private boolean isPrepared;
    List<TypeModel> list_result_type;
    private LinearLayout mllShowType;
    private EditText edit_search;
    private ListView mlvSearchParper;

    private View view;
    private OtherPageManager mOtherPagerManager;


    public static Fragment newInstance() {
        return new VideoAndroidListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = super.onCreateView(inflater, container, savedInstanceState);

        // Used while the tab is still hidden; its retry only shows the spinner. initWidget
        // replaces it with a manager whose retry asks for the list again.
        mOtherPagerManager = new OtherPageManager(view, R.id.refresh_layout) {
            @Override
            public void onNetErrorRetry() {
                super.onNetErrorRetry();
                mOtherPagerManager.showLoading();
            }
        };

        isPrepared = true;
        setlazyLoad();
        return view;
    }

    @Override
    protected void setlazyLoad() {

        super.setlazyLoad();

        Log.i("pony_log", "111isPrepared:" + isPrepared + ",isVisible:" + isVisible);
        // isVisible comes from the base class; a hidden tab defers all widget setup and loading to
        // a later call.
        if (!isPrepared || !isVisible) {
            return;
        }

        Log.i("pony_log", "my_code");

        // Runs once per view: showing the tab again adds no second text watcher and sends no
        // second request (a failed first load is retried from the error page). A view built anew
        // after a load gets its widgets and shows the rows already loaded.
        isPrepared = false;
        initWidget();
        if (mItemList.size() == 0) {
            initData();
        } else {
            mOtherPagerManager.hideLoading();
            notifyDataSetChanged();
        }
    }

    @Override
    public void initWidget() {
        mOtherPagerManager = new OtherPageManager(view, R.id.refresh_layout) {
            @Override
            public void onNetErrorRetry() {
                super.onNetErrorRetry();
                listGuideLodaMore(false);
                mOtherPagerManager.showLoading();
            }
        };

        // Gives the network-error page its picture. It must follow the manager's creation, because
        // it loads into that manager's image view.
        Glide.with(getActivity()).load(R.drawable.icon_fgg_no_net).into(mOtherPagerManager.onSetNetImg());

        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);


        mllShowType = (LinearLayout) view.findViewById(R.id.mllShowType);
        edit_search = (EditText) view.findViewById(R.id.edit_search);

        mOtherPagerManager.showLoading();

        // These listeners route back to onLoadMore and onRefresh below.
        mListView.setOnloadMoreListenser(this);
        mRefreshLayout.setOnRefreshListener(this);

        mListView.setScrollingCacheEnabled(false);
        mListView.setScrollContainer(false);
        mListView.setSmoothScrollbarEnabled(true);

        mlvSearchParper = (ListView) view.findViewById(R.id.mListMessage);
        mlvSearchParper.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), VideoPlayMessageActivity.class);
                // Passes the whole model under "msg", the same key VideoDetailFragment uses when
                // it opens the play screen.
                intent.putExtra("msg", list_result_search.get(position));
                getActivity().startActivity(intent);
            }
        });


        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text is searched one request at a time, so responses cannot arrive out of order:
                // text typed while a search is out is sent when its reply comes. Clearing the box
                // only hides the panel and keeps the last results in the list.
                if (editable.toString().length() > 0) {
                    mllShowType.setVisibility(View.VISIBLE);
                    if (searchSent == null) {
                        listSearchVideoPhone(false, editable.toString());
                    }
                } else {
                    mllShowType.setVisibility(View.GONE);

                }

            }
        });

    }

    /**
     * Requests the first page; the loading page stays up until callBackSuccess or callBackFailure
     * hides it.
     */
    @Override
    public void initData() {
        mOtherPagerManager.showLoading();
        listGuideLodaMore(false);
    }


    @Override
    public ArrayList<BaseItem> getItems() {
        return mItemList;
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_paperlist_message;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The create-topic id opens the share screen; any other id is ignored.
            case R.id.mivCreateTopic:
                Intent intentWeiXin = new Intent(getActivity(), CreatShareActivity.class);
                startActivity(intentWeiXin);
                break;
        }
    }

    /**
     * Without a network the spinner stops at once and no request goes out. Otherwise the page
     * resets to 1, and hasRefresh makes paraseData replace the rows instead of appending to them.
     */
    @Override
    public void onRefresh() {
        if (!CommonUtil.checkNet(UniversityApplication.getInstance())) {
            mRefreshLayout.setRefreshing(false);
            ToastUtil.ShowCentre(getActivity(), getString(R.string.err_net_toast));
            return;
        }
        if (canRequestData) {
            ERROR_DESC = "0";
            hasRefresh = true;
            PAGEINDEX = 1;
            isLoadMore = false;
            listGuideLodaMore(false);
        }

    }

    /**
     * Offline, the footer is marked as an error and the page number is left alone. Otherwise the
     * page is advanced before the request, so the reply for page 2 is appended without headers.
     */
    @Override
    public void onLoadMore(View view) {
        if (!CommonUtil.checkNet(UniversityApplication.getInstance())) {
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.ERROR);
            ToastUtil.ShowCentre(getActivity(), getString(R.string.err_net_toast));
            return;
        }
        if (canRequestData) {
            super.onLoadMore(view);
            hasRefresh = false;
            isLoadMore = true;
            PAGEINDEX += 1;
            listGuideLodaMore(false);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("pony_log", "onResume");

        // Reports analytics event "7" with no attributes on every resume, so each return to this
        // screen counts.
        Map<String, Object> map = new HashMap<String, Object>();
        MobclickAgent.onEventObject(getActivity(), "7", map);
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
    }


    /**
     * Asks for one page of the video list using the shared PAGEINDEX and PAGECOUNT; the reply is
     * routed back as REQUEST_LIST. isShow and the message go to the base class's request helper.
     */
    private void listGuideLodaMore(boolean isShow) {
        AjaxParams params = new AjaxParams();
        params.put("action_flag", StringEncrypt.encrypt("listVideoFlagPhone"));
        params.put("page", "" + PAGEINDEX);
        params.put("size", "" + PAGECOUNT);
        params.put("videoFlag", "android");
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/VideoAction", params, REQUEST_LIST, isShow, "正在...");
    }

    /**
     * Marks searchInfor as outstanding before posting, so afterTextChanged holds back further text
     * until callBackSuccess or callBackAllFailure clears searchSent. The reply is routed back as
     * action 9.
     */
    private void listSearchVideoPhone(boolean isShow, String searchInfor) {
        AjaxParams params = new AjaxParams();
        params.put("action_flag", StringEncrypt.encrypt("listSearchVideoPhone"));
        params.put("searchInfor", "" + searchInfor);
        searchSent = searchInfor;
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/VideoAction", params, 9, isShow, "正在登录...");
    }

    @Override
    protected void callBackSuccess(ResponseEntry entry, int actionId) {
        super.callBackSuccess(entry, actionId);

        switch (actionId) {
            case REQUEST_LIST:
                // Every list reply, even an empty one, stops the spinner, hides the loading page
                // and ends the footer's loading state before anything is parsed.
                mRefreshLayout.setRefreshing(false);
                mOtherPagerManager.hideLoading();
                mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
                // With no reply message nothing is parsed, and the rows stay as they were.
                if (entry.getRepMsg() == null || TextUtils.isEmpty(entry.getRepMsg())) {
                    break;
                }

                List<VideoModel> list_result_load_more = mGson.fromJson(entry.getData(), new TypeToken<List<VideoModel>>() {
                }.getType());
                // An empty page ends the footer instead of calling paraseData, so an empty reply
                // leaves the existing rows in place, even after a refresh.
                if (list_result_load_more.size() > 0) {
                    paraseData(list_result_load_more, false);
                } else {
                    onLoadMoreEnd(view, LoadMoreListView.LoadStatus.NONERESULT);
                }
                break;
            case 9:
                // A reply for text no longer in the box is dropped and the box's text is searched.
                String sent = searchSent;
                searchSent = null;
                // For example, with "a" sent and "ab" typed meanwhile, the reply for "a" is
                // dropped and "ab" is sent. If the box was cleared instead, nothing is sent.
                if (!edit_search.getText().toString().equals(sent)) {
                    if (edit_search.length() > 0) {
                        listSearchVideoPhone(false, edit_search.getText().toString());
                    }
                    break;
                }
                if (entry.getRepMsg() == null || TextUtils.isEmpty(entry.getRepMsg())) {
                    CustomToast.showToast(getActivity(), "亲：已经到最底部了!");
                    break;
                }
                list_result_search = mGson.fromJson(entry.getData(), new TypeToken<List<VideoModel>>() {
                }.getType());
                VideoSearchAdapter videoSearchAdapter = new VideoSearchAdapter(getActivity(), list_result_search);
                mlvSearchParper.setAdapter(videoSearchAdapter);
                break;

        }
        // Runs for every action, including a dropped search reply.
        notifyDataSetChanged();

    }

    /**
     * Clearing searchSent on a failed search lets the next keystroke send a new search.
     */
    @Override
    protected void callBackAllFailure(String strMsg, int actionId) {
        super.callBackAllFailure(strMsg, actionId);
        if (actionId == 9) {
            searchSent = null;
        }
        CustomToast.showToast(getActivity(), strMsg);
    }

    @Override
    protected void callBackFailure(Throwable t, int errorNo, String strMsg, int actionId) {
        super.callBackFailure(t, errorNo, strMsg, actionId);
        // A failed search only shows its toast: the list stays in view, with no error page whose
        // retry would load the list again on top of the rows shown.
        if (actionId == 9) {
            return;
        }
        // A failed list request stops the pull spinner, ends the load-more footer and swaps the
        // loading page for the network-error page. That page's retry asks for the list again.
        mRefreshLayout.setRefreshing(false);
        mListView.finishLoadMore(LoadMoreListView.LoadStatus.ERROR);
        mOtherPagerManager.hideLoading();
        mOtherPagerManager.showNetError();

    }


    @Override
    public void update(Observable observable, Object data) {

    }

    /**
     * Turns a page of videos into list rows. Each row pairs two videos, with the right one null
     * when the pair runs past the end of the page. For example, a page of 5 pairs (0,1), (2,3) and
     * (4,null).
     */
    private void paraseData(List<VideoModel> list_result, boolean fromNet) {

        if (!resetFag) {
            reset();
            resetFag = true;
        }
        // fromNet drops only the existing rows; hasRefresh drops both the rows and the videos
        // gathered so far.
        if (fromNet) {
            mItemList.clear();
        }
        if (hasRefresh) {
            hotTopicsDatas.clear();
            mItemList.clear();
        }

        // A non-empty page registers the load-more listener again, so the footer can fire once
        // more.
        if (list_result.size() > 0) {

            hotTopicsDatas.addAll(list_result);
            mListView.setOnloadMoreListenser(this);
        } else {
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
        }

        try {

            // Headers and leading pairs are added only for a first page or a refresh, since both
            // leave isLoadMore false.
            if (!isLoadMore) {
                TipItem loveItem = new TipItem("最受喜爱", R.mipmap.icon_newss);
                mItemList.add(loveItem);

                // Takes indices 0 to 3 of this page as two rows. A page of 3 gives (0,1) and
                // (2,null); a page of 1 gives (0,null), then an IndexOutOfBoundsException that the
                // catch swallows.
                for (int i = 0; i < 4; i += 2) {
                    try {
                        final VideoModel mLefthotopic = list_result.get(i);
                        VideoModel mRightHotopic = null;
                        if (i + 1 < list_result.size()) {
                            mRightHotopic = list_result.get(i + 1);
                        }
                        IndexVideoItem mSessionAndPlanItem = new IndexVideoItem(mLefthotopic, mRightHotopic)
                        {
                            @Override
                            public void callParent(Object object, int clickId) {
                                super.callParent(object, clickId);
                            }

                        };
                        mItemList.add(mSessionAndPlanItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                TipItem duoItem = new TipItem("播放最多", R.mipmap.icon_newss);
                mItemList.add(duoItem);

                try {
                    for (int i = 0; i < 4; i += 2) {
                        try {
                            final VideoModel mLefthotopic = list_result.get(i);
                            VideoModel mRightHotopic = null;
                            if (i + 1 < list_result.size()) {
                                mRightHotopic = list_result.get(i + 1);
                            }
                            IndexVideoItem mSessionAndPlanItem = new IndexVideoItem(mLefthotopic, mRightHotopic)
                            {
                                @Override
                                public void callParent(Object object, int clickId) {
                                    super.callParent(object, clickId);
                                }

                            };
                            mItemList.add(mSessionAndPlanItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // After this third header the first page has header, pairs, header, pairs,
                    // header, followed by the rows from the loop below.
                    TipItem listItem = new TipItem("播放最多", R.mipmap.icon_newss);
                    mItemList.add(listItem);

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        } catch (Exception e) {
            e.printStackTrace();


        }

        // Steps i by 2 while it is below the gathered video count, pairing list_result[i] with
        // list_result[i+1]. An index past this page throws, and the catch skips that row.
        for (int i = 0; i < hotTopicsDatas.size(); i += 2) {
            try {
                final VideoModel mLefthotopic = list_result.get(i);
                VideoModel mRightHotopic = null;
                if (i + 1 < list_result.size()) {
                    mRightHotopic = list_result.get(i + 1);
                }
                IndexVideoItem mSessionAndPlanItem = new IndexVideoItem(mLefthotopic, mRightHotopic)
                {
                    @Override
                    public void callParent(Object object, int clickId) {
                        super.callParent(object, clickId);
                    }

                };
                mItemList.add(mSessionAndPlanItem);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // On the UI thread, shows the empty page when no rows exist, otherwise hides the loading
        // page, then redraws the list.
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
