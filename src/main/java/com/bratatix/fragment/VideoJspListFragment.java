/*
 * Shows a paged list of videos from a server, with a search box whose results appear in a second
 * list. The list request (REQUEST_LIST) carries PAGEINDEX and PAGECOUNT: pull-to-refresh resets to
 * page 1, and load-more moves to the next page. callBackSuccess sends each page to paraseData,
 * which turns it into rows in mItemList. A page that is not a load-more also gets a header block
 * built from its first videos. Search requests (action id 9) go out one at a time, tracked by
 * searchSent, and fill their own ListView; tapping a result opens the play screen for that video.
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
import com.bratatix.item.BannerTipItem;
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

public class VideoJspListFragment extends ListItemFragment implements
        SwipeRefreshLayout.OnRefreshListener , Observer {
    /**
     * Action id for the paged video list; searches use the literal id 9 instead.
     */
    private static final int REQUEST_LIST = 1;
    private static final int USER_AND_LIST = 2;
    /**
     * Set once paraseData has called reset(), so reset runs only for the first page parsed in this
     * fragment's life.
     */
    boolean resetFag = false;
    private int lastVisibleItemPosition = 0;
    ChoiceAdapter choiceAdapter;
    private String flag = "";
    private OtherPageManager mOtherPagerManager;
    private ArrayList<BaseItem> mItemList = new ArrayList<>();
    private ArrayList<BannerBean> mList = new ArrayList<>();
    private ArrayList<ListImageBean> mListImage = new ArrayList<>();
    private List<PaperModel> list_result = new ArrayList<>();
    private List<TopicModel> list_result_top = new ArrayList<>();
    /**
     * Guards refresh and load-more; no shown code sets it to false.
     */
    private boolean canRequestData = true;
    /**
     * True after a pull-to-refresh, so the next paraseData clears the old rows and videos before
     * adding page 1.
     */
    private boolean hasRefresh = false;
    /**
     * One-based page number sent with each list request; load-more increments it before sending.
     */
    private int PAGEINDEX = 1;
    /**
     * Videos asked for per page.
     */
    private int PAGECOUNT = 10;
    private String ERROR_DESC = "0";
    /**
     * True for load-more pages, which skip the banner and header rows and only append video rows.
     */
    private boolean isLoadMore = false;
    /**
     * Every video received since the last refresh, across all pages; paraseData uses its size to
     * bound the row loop.
     */
    private ArrayList<VideoModel> hotTopicsDatas = new ArrayList<>();
    /**
     * Last search results; the click listener indexes it by row, and it is replaced together with
     * the search adapter so positions match.
     */
    List<VideoModel> list_result_search = new ArrayList<>();
    /** The text of the search whose reply is awaited, or null when none is out. */
    private String searchSent;
    private ArrayList<BannerModel> mListBanner = new ArrayList<BannerModel>();
    private View view;

    List<TypeModel> list_result_type;

    public static Fragment newInstance() {
        return new VideoJspListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // isPrepared stays false: this view is wired and loaded right here, and setlazyLoad would
        // add a second text watcher and a second request when the page becomes visible.
        view = super.onCreateView(inflater, container, savedInstanceState);
        isPrepared = false;
        // initWidget replaces this manager right away with one whose retry also asks for the list
        // again.
        mOtherPagerManager = new OtherPageManager(view, R.id.refresh_layout) {
            @Override
            public void onNetErrorRetry() {
                super.onNetErrorRetry();
                mOtherPagerManager.showLoading();
            }
        };
        initWidget();
        // A view built anew after a load shows the rows already loaded instead of asking again.
        if (mItemList.size() == 0) {
            initData();
        } else {
            mOtherPagerManager.hideLoading();
            notifyDataSetChanged();
        }
        return view;
    }

    @Override
    protected void setlazyLoad() {
        super.setlazyLoad();
        Log.i("pony_log", "111isPrepared:" + isPrepared + ",isVisible:" + isVisible);

        // Lazy loading waits until the view is built and the fragment is visible; onCreateView
        // loads each view itself and leaves isPrepared false, so nothing is added here.
        if (!isPrepared || !isVisible) {
            return;
        }
        Log.i("pony_log", "my_code");

        if (mItemList.size() == 0) {
            initWidget();
            initData();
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
        // Fills the manager's no-network image view, shown by showNetError when a list request
        // fails.
        Glide.with(getActivity()).load(R.drawable.icon_fgg_no_net).into(mOtherPagerManager.onSetNetImg());

        mRefreshLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.refresh_layout);
        mllShowType = (LinearLayout) view.findViewById(R.id.mllShowType);
        edit_search = (EditText) view.findViewById(R.id.edit_search);
        mOtherPagerManager.showLoading();
        // The fragment is its own load-more and refresh listener, so onLoadMore and onRefresh
        // below drive paging.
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
                // Hands the tapped VideoModel to the play screen under the "msg" key.
                intent.putExtra("msg", list_result_search.get(position));
                getActivity().startActivity(intent);
            }
        });
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text is searched one request at a time, so responses cannot arrive out of order:
                // text typed while a search is out is sent when its reply comes. Clearing the text
                // only hides the panel and keeps the last adapter.
                if (s.toString().length() > 0) {
                    mllShowType.setVisibility(View.VISIBLE);
                    if (searchSent == null) {
                        listSearchVideoPhone(false, s.toString());
                    }
                } else {
                    mllShowType.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Shows the loading view, then asks for the current page; PAGEINDEX is still 1 on a first
        // load.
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
            // The create-topic button opens the share creation screen.
            case R.id.mivCreateTopic: //主题
                Intent intentWeiXin = new Intent(getActivity(), CreatShareActivity.class);
                startActivity(intentWeiXin);
                break;
            default:
                break;
        }
    }


    @Override
    public void onRefresh() {
        // With no network, the spinner is stopped and a toast shown without any request, so the
        // rows on screen stay.
        if (!CommonUtil.checkNet(UniversityApplication.getInstance())) {
            mRefreshLayout.setRefreshing(false);
            ToastUtil.ShowCentre(getActivity(), getString(R.string.err_net_toast));
            return;
        }

        if (canRequestData) {
            // Refresh goes back to page 1 with isLoadMore off, so paraseData rebuilds the header
            // block, and hasRefresh on, so it drops the old rows first.
            ERROR_DESC = "0";
            hasRefresh = true;
            PAGEINDEX = 1;
            isLoadMore = false;
            listGuideLodaMore(false);
        }
    }


    private LinearLayout mllShowType;
    private EditText edit_search;
    private ListView mlvSearchParper;
    private SwipeRefreshLayout mRefreshLayout;
    private boolean isPrepared;

    @Override
    public void onLoadMore(View view) {
        // Without network the footer is put into its error state and the page number is left
        // unchanged.
        if (CommonUtil.checkNet(UniversityApplication.getInstance())) {
            if (canRequestData) {
                super.onLoadMore(view);
                hasRefresh = false;
                isLoadMore = true;
                // The page number moves forward before the request, e.g. from 1 to 2 for the
                // second load-more call after a refresh.
                PAGEINDEX++;
                listGuideLodaMore(false);
            }

        } else {
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.ERROR);
            ToastUtil.ShowCentre(getActivity(), getString(R.string.err_net_toast));
        }
    }


    /**
     * 统计的Fragment的使用场景
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i("pony_log", "onResume");
        Map<String, Object> map = new HashMap<>();
        // Records an analytics event with an empty attribute map on every resume.
        MobclickAgent.onEventObject(getActivity(), "8", map);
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
     * Posts a request for one page of videos; the reply comes back to callBackSuccess with
     * REQUEST_LIST. Every caller passes isShow as false.
     */
    private void listGuideLodaMore(boolean isShow) {
        AjaxParams params = new AjaxParams();
        params.put("action_flag", StringEncrypt.encrypt("listVideoFlagPhone"));
        params.put("page", PAGEINDEX + "");
        params.put("size", PAGECOUNT + "");
        params.put("videoFlag", "java");
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/VideoAction", params, REQUEST_LIST, isShow, "正在...");

    }

    private void listSearchVideoPhone(boolean isShow, String searchInfor) {
        AjaxParams params = new AjaxParams();
        params.put("action_flag", StringEncrypt.encrypt("listSearchVideoPhone"));
        params.put("searchInfor", searchInfor + "");
        // Stored before posting, so afterTextChanged sends nothing more until the reply or failure
        // clears it.
        searchSent = searchInfor;
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/VideoAction", params, 9, isShow, "正在登录...");

    }


    @Override
    protected void callBackSuccess(ResponseEntry entry, int actionId) {
        super.callBackSuccess(entry, actionId);
        switch (actionId) {
            case REQUEST_LIST:
                // Each list reply stops the refresh spinner, hides the loading view and closes the
                // load-more footer before anything is parsed.
                mRefreshLayout.setRefreshing(false);
                mOtherPagerManager.hideLoading();
                mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
                // A reply with an empty message is not parsed, and no rows are added.
                if (entry.getRepMsg() != null && !TextUtils.isEmpty(entry.getRepMsg())) {
                    List<VideoModel> list_result_load_more = mGson.fromJson(entry.getData(),
                            new TypeToken<List<VideoModel>>() {
                            }.getType());

                    // An empty page ends load-more instead of building rows.
                    if (list_result_load_more.size() > 0) {
                        paraseData(list_result_load_more, false);
                    } else {
                        onLoadMoreEnd(view, LoadMoreListView.LoadStatus.NONERESULT);
                    }
                }
                break;
            case 9:
                // A reply for text no longer in the box is dropped and the box's text is searched.
                String sent = searchSent;
                searchSent = null;
                if (!edit_search.getText().toString().equals(sent)) {
                    if (edit_search.length() > 0) {
                        listSearchVideoPhone(false, edit_search.getText().toString());
                    }
                    break;
                }
                if (entry.getRepMsg() != null && !TextUtils.isEmpty(entry.getRepMsg())) {
                    list_result_search = mGson.fromJson(entry.getData(),
                            new TypeToken<List<VideoModel>>() {
                            }.getType());
                    VideoSearchAdapter videoSearchAdapter = new VideoSearchAdapter(getActivity(), list_result_search);
                    mlvSearchParper.setAdapter(videoSearchAdapter);
                } else {
                    CustomToast.showToast(getActivity(), "亲：已经到最底部了!");
                }
                break;
        }

        // Runs after either action, including a dropped search reply.
        notifyDataSetChanged();
    }

    @Override
    protected void callBackAllFailure(String strMsg, int actionId) {
        super.callBackAllFailure(strMsg, actionId);
        // A failed search clears searchSent so the next keystroke can search again.
        if (actionId == 9) {
            searchSent = null;
        }
        CustomToast.showToast(getActivity(), strMsg);

    }

    @Override
    protected void callBackFailure(Throwable t, int errorNo, String strMsg,
                                   int actionId) {

        // A failed search only shows its toast: the list stays in view, with no error page whose
        // retry would load the list again on top of the rows shown. A failed list request swaps
        // the page for the network-error image; the spinner, the load-more footer and the loading
        // view are cleared first.
        super.callBackFailure(t, errorNo, strMsg, actionId);
        if (actionId == 9) {
            return;
        }
        mRefreshLayout.setRefreshing(false);
        mListView.finishLoadMore(LoadMoreListView.LoadStatus.ERROR);
        mOtherPagerManager.hideLoading();
        mOtherPagerManager.showNetError();  //显示网络错误图片


    }


    @Override
    public void update(Observable observable, Object data) {

    }

    // 处理服务器返回的引导界面的数据
    @SuppressWarnings("unchecked")
    private void paraseData(List<VideoModel> list_result, boolean fromNet) {
        // reset() is called only once, before the first page is parsed.
        if (!resetFag) {
            reset();
            resetFag = true;
        }

        // Every shown caller passes false, so this clear does not run from here.
        if (fromNet) {
            mItemList.clear();
        }

        // After a refresh, both the accumulated videos and the rows start over, so page 1 replaces
        // what was shown.
        if (hasRefresh) {
            hotTopicsDatas.clear();
            mItemList.clear();
        }

        if (list_result.size() > 0) {
            // Each non-empty page is appended to the running total, and the load-more listener is
            // set again so paging can go on.
            hotTopicsDatas.addAll(list_result);
            mListView.setOnloadMoreListenser(this);
        } else {
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
        }

        try {
            // 轮播图
            if (!isLoadMore) {
                mListBanner.clear();
                // The first three videos of the page become banner slides. With fewer than three,
                // get throws and the outer catch skips the whole header block.
                for (int i = 0; i < 3; i++) {
                    BannerModel banner = new BannerModel();
                    banner.setBannerTitle(list_result.get(i).getVideoTitle());
                    banner.setBannerType("banner");
                    banner.setBannerNumber(list_result.get(i).getVideoNumber());
                    banner.setBannerImage(
                            "http://203.0.113.10/university/videoImg/" +
                                    list_result.get(i).getVideoImage()
                    );
                    mListBanner.add(banner);
                }

                TopBannerItem topBannerItem = new TopBannerItem(mListBanner);
                mItemList.add(topBannerItem);

                // 最受喜爱
                TipItem loveItem = new TipItem("最受喜爱", R.mipmap.icon_newss);
                mItemList.add(loveItem);

                try {
                    // Two rows, pairing videos 0 and 1, then 2 and 3; each pair has its own try,
                    // so a missing left video drops only that row.
                    for (int i = 0; i < 4; i += 2) {
                        try {
                            VideoModel mLefthotopic = list_result.get(i);
                            VideoModel mRightHotopic = null;
                            if (i + 1 < list_result.size()) {
                                mRightHotopic = list_result.get(i + 1);
                            }
                            IndexVideoItem mSessionAndPlanItem = new IndexVideoItem(mLefthotopic, mRightHotopic) {
                                @Override
                                public void callParent(Object object, int position) {
                                    super.callParent(object, position);
                                }
                            };
                            mItemList.add(mSessionAndPlanItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    TipItem duoItem = new TipItem("播放最多", R.mipmap.icon_newss);
                    mItemList.add(duoItem);
                    // Needs at least seven videos in the page. With fewer, the exception goes to
                    // the enclosing catch, which skips this item, the second pair rows and the
                    // last header.
                    BannerTipItem topItem = new BannerTipItem("http://203.0.113.10/university/videoImg/" + list_result.get(6).getVideoImage(), "paper");
                    mItemList.add(topItem);

                    // Repeats the same index pairs 0-1 and 2-3 under the second header.
                    for (int i = 0; i < 4; i += 2) {
                        try {
                            VideoModel mLefthotopic = list_result.get(i);
                            VideoModel mRightHotopic = null;
                            if (i + 1 < list_result.size()) {
                                mRightHotopic = list_result.get(i + 1);
                            }
                            IndexVideoItem mSessionAndPlanItem = new IndexVideoItem(mLefthotopic, mRightHotopic) {
                                @Override
                                public void callParent(Object object, int position) {
                                    super.callParent(object, position);
                                }
                            };
                            mItemList.add(mSessionAndPlanItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    TipItem listItem = new TipItem("视频列表", R.mipmap.icon_newss);
                    mItemList.add(listItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // The loop bound is the running total, but videos are read from this page only, so indices
        // past the page throw and are skipped. With ten per page, the second page gives 20 in the
        // total: i from 0 to 8 adds five rows, and i from 10 to 18 adds none. An odd-sized page
        // ends with a row whose right side is null.
        for (int i = 0; i < hotTopicsDatas.size(); i += 2) {
            try {
                VideoModel mLefthotopic = list_result.get(i);
                VideoModel mRightHotopic = null;
                if (i + 1 < list_result.size()) {
                    mRightHotopic = list_result.get(i + 1);
                }
                IndexVideoItem mSessionAndPlanItem = new IndexVideoItem(mLefthotopic, mRightHotopic) {
                    @Override
                    public void callParent(Object object, int position) {
                        super.callParent(object, position);
                    }
                };
                mItemList.add(mSessionAndPlanItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The empty page is shown only when no rows exist at all. A first page of ten yields 14
        // rows: banner, header, two pairs, header, banner tip, two pairs, header and five pairs.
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
