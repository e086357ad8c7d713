/*
 * Builds the home feed. It is a list that starts with fixed header sections (search, banner
 * carousel, category picker, comic and book shelves) and then has video rows, and it supports
 * pull-to-refresh and load-more. The first load and every refresh call listMainPhone, whose
 * combined reply fills the banner, video, comic and book fields before paraseData builds the
 * headers and the first video page. Load-more calls listVideoMessage instead, and its reply holds
 * videos only, which are appended below. Both replies arrive in callBackSuccess, told apart by the
 * action id. The isLoadMore and hasRefresh flags decide whether paraseData rebuilds the headers,
 * clears old rows or just appends.
 */
package com.bratatix.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.bratatix.R;
import com.bratatix.app.UniversityApplication;
import com.bratatix.base.BaseItem;
import com.bratatix.base.ListItemFragment;
import com.bratatix.base.LoadMoreListView;
import com.bratatix.base.OtherPageManager;
import com.bratatix.item.BookListItem;
import com.bratatix.item.ComicListItem;
import com.bratatix.item.IndexVideoItem;
import com.bratatix.item.PaperTypeItem;
import com.bratatix.item.SearchGameItem;
import com.bratatix.item.TopBannerItem;
import com.bratatix.item.WordsItem;
import com.bratatix.model.BannerModel;
import com.bratatix.model.BookModel;
import com.bratatix.model.ComicModel;
import com.bratatix.model.MainComicAndBookModel;
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.VideoModel;
import com.bratatix.swipeRefreshLayout.SwipeRefreshLayout;
import com.bratatix.util.CommonUtil;
import com.bratatix.util.ToastUtil;
import com.xci.encrypt.StringEncrypt;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 首页列表
 */
public class PaperFragment extends ListItemFragment implements SwipeRefreshLayout.OnRefreshListener {
    private View view;
    private ArrayList<BaseItem> mItemList = new ArrayList<>();
    /**
     * Banner copies with full image URLs, which feed the TopBannerItem; they are rebuilt whenever
     * the header sections are.
     */
    private ArrayList<BannerModel> mListBanner = new ArrayList<>();
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Every video page received since the last refresh; callBackSuccess uses its size to tell "no
     * more pages" from "nothing at all".
     */
    List<VideoModel> listAllVideo = new ArrayList<>();
    List<VideoModel> listVideo = new ArrayList<>();
    /**
     * These four lists are replaced by each combined reply, and paraseData reads them to build the
     * header sections.
     */
    List<BannerModel> listBanner = new ArrayList<>();
    List<ComicModel> listComic = new ArrayList<>();
    List<BookModel> listBook = new ArrayList<>();
    private boolean canRequestData = true;
    private boolean hasRefresh = false;
    private OtherPageManager mOtherPagerManager;
    /**
     * One-based page number, sent with page size PAGECOUNT: after the first page, load-more asks
     * for page 2 of 5 videos.
     */
    private int PAGEINDEX = 1;
    private int PAGECOUNT = 5;
    private String ERROR_DESC = "0";
    private boolean isLoadMore = false;
    boolean resetFag = false;
    private static final int REQUEST_LIST = 0x1;
    private static final int USER_AND_LIST=0x2;
    // Fragment初始化数据是否完成标记
    private boolean isPrepared;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        mOtherPagerManager = new OtherPageManager(view, R.id.refresh_layout) {
            @Override
            public void onNetErrorRetry() {
                super.onNetErrorRetry();
                mOtherPagerManager.showLoading();
            }
        };
        // Unlike lazily loaded fragments, this one starts loading as soon as its view is created.
        initWidget();
        initData();

        return view;
    }


    /**
     * 初始化控件
     */
    @Override
    public void initWidget() {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        // The loading view stays until callBackSuccess hides it or paraseData replaces it with the
        // empty page.
        mOtherPagerManager.showLoading();
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // The first load uses the combined request, so the header sections have their data before
        // any videos are added.
        listMainPhone(false);
    }

    /**
     * 获取当前列表
     *
     * @return 列表
     */
    @Override
    public ArrayList<BaseItem> getItems() {
        return mItemList;
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_main;
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        if (!CommonUtil.checkNet(UniversityApplication.getInstance())) {
            mRefreshLayout.setRefreshing(false);
            ToastUtil.ShowCentre(getActivity(), getString(R.string.err_net_toast));
        } else {
            if (canRequestData) {
                ERROR_DESC = "0";
                // Refresh goes back to page 1 and to the combined request, so headers and videos
                // are both rebuilt; hasRefresh clears what was shown.
                hasRefresh = true;
                PAGEINDEX = 1;
                isLoadMore = false;
                listMainPhone(false);
            }
        }
    }

    @Override
    /**
     * 上拉加载
     */
    public void onLoadMore(View view) {
        if (!CommonUtil.checkNet(UniversityApplication.getInstance())) {
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.ERROR);
            ToastUtil.ShowCentre(getActivity(), getString(R.string.err_net_toast));
        } else {
            if (canRequestData) {
                super.onLoadMore(view);
                hasRefresh = false;
                isLoadMore = true;
                // The page is advanced before the request; only videos are fetched, so the header
                // sections stay as they are.
                PAGEINDEX++;
                listVideoMessage(false);
                // The footer is set to NONERESULT at once, and callBackSuccess sets it to LOADEND
                // when the page holds videos.
                mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
            }
        }
    }

    /**
     * 获取顶部横幅区域
     *
     * @return 横幅区域,不可见时为null
     */
    public Rect getBannerRect() {
        try {
            // Returns a rect only while the first row is visible and the fragment is attached, and
            // null otherwise or on an exception.
            if (mListView != null && (mListView.getFirstVisiblePosition() == 0)
                    && getActivity() != null) {
                int mViewPagerWidth = UniversityApplication.getInstance().getResources()
                        .getDisplayMetrics().widthPixels;
                // The banner height is half the screen width plus 36 dp: 1080 pixels wide gives
                // 1080*4/8 = 540 pixels plus the converted 36 dp.
                int mViewPagerHeight = mViewPagerWidth * 4 / 8 + CommonUtil.dip2px(getActivity(), 36);
                return new Rect(0, 0, mViewPagerWidth, mViewPagerHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    //////////////////////////////////////处理item数据/////////////////////////////////////

    /**
     * 首页所有
     * @param isShow 是否显示加载框
     */
    private void listMainPhone(boolean isShow) {
        AjaxParams params = new AjaxParams();
        // Sends the action name through StringEncrypt.encrypt; the reply is routed to the
        // USER_AND_LIST branch.
        params.put("action_flag", StringEncrypt.encrypt("listPaperMainPhone"));
        params.put("page", "" + PAGEINDEX);
        params.put("size", "" + PAGECOUNT);
        httpPost("http://203.0.113.1/UniversityAdministration/servlet/VideoAction", params, USER_AND_LIST, isShow, "正在...");
    }

    /**
     * 获取全部帖子
     * @param isShow 是否显示加载框
     */
    private void listVideoMessage(boolean isShow) {
        AjaxParams params = new AjaxParams();
        params.put("action_flag", StringEncrypt.encrypt("listVideoMessage"));
        params.put("page", "" + PAGEINDEX);
        params.put("size", "" + PAGECOUNT);
        // Tagged REQUEST_LIST, so the reply is parsed as a plain list of videos.
        httpPost("http://203.0.113.1/UniversityAdministration/servlet/VideoAction", params, REQUEST_LIST, isShow, "正在...");
    }

    @Override
    protected void callBackSuccess(ResponseEntry entry, int actionId) {
        super.callBackSuccess(entry, actionId);
        switch (actionId) {
            case REQUEST_LIST: {
                mRefreshLayout.setRefreshing(false);
                mOtherPagerManager.hideLoading();
                // Parsing happens only when the reply has a non-empty message.
                if (null != entry.getRepMsg() && !TextUtils.isEmpty(entry.getRepMsg())) {
                    List<VideoModel> list_result = mGson.fromJson(entry.getData(), new TypeToken<List<VideoModel>>() {
                    }.getType());
                    if (list_result.size() > 0) {
                        paraseData(list_result, false);
                        mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
                        mRefreshLayout.setRefreshing(false);
                    } else {
                        // If earlier videos exist, an empty page just ends load-more; if none
                        // exist, the empty page replaces the list.
                        if (listAllVideo.size() > 0) {
                            mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
                        } else {
                            mRefreshLayout.setRefreshing(false);
                            mOtherPagerManager.hideLoading();
                            mOtherPagerManager.showEmptyPage("为啥一个人都不关注!");
                        }
                    }
                }
            }
            break;
            case USER_AND_LIST:
            {
                mRefreshLayout.setRefreshing(false);
                mOtherPagerManager.hideLoading();
                // Unlike REQUEST_LIST, the footer is marked LOADEND before any parsing, and an
                // empty video list is left for paraseData to handle.
                mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
                if (null != entry.getRepMsg() && !TextUtils.isEmpty(entry.getRepMsg())) {
                    MainComicAndBookModel mainIndexModel = mGson.fromJson(entry.getData(), MainComicAndBookModel.class);
                    // The fields must be assigned before paraseData is called, because it builds
                    // the banner, comic and book sections from them.
                    listBanner = mainIndexModel.getBannerMessage();
                    listVideo = mainIndexModel.getVideoMessage();
                    listComic = mainIndexModel.getComicMessage();
                    listBook = mainIndexModel.getBookMessage();
                    paraseData(listVideo, false);
                }
            }
            break;
        }
        // Called after every reply, so the refresh layout's rect follows the current scroll
        // position.
        mRefreshLayout.setNoneInterceptRect(getBannerRect());
        notifyDataSetChanged();
    }

    @Override
    protected void callBackAllFailure(String strMsg, int actionId) {
        super.callBackAllFailure(strMsg, actionId);
        ToastUtil.show(getActivity(), strMsg);
    }

    /**
     * 处理列表数据
     *
     * @param list_result 当前列表
     */
    private void paraseData(List<VideoModel> list_result, boolean fromNet) {
        // reset() runs only on the first call made by this fragment.
        if (!resetFag) {
            reset();
            resetFag = true;
        }
        if (fromNet) {
            mItemList.clear();
        }
        // mListBanner is cleared along with the rows; otherwise a refresh would add the banner
        // copies to the previous ones.
        if (hasRefresh) {
            listAllVideo.clear();
            mItemList.clear();
            mListBanner.clear();
        }
        try {
            // Headers are built on the first load and on refresh, when isLoadMore is false;
            // load-more pages only add video rows.
            if (!isLoadMore) {
                SearchGameItem searchGameItem = new SearchGameItem("搜索信息");
                mItemList.add(searchGameItem);

                // Each banner is copied field by field; its image path gets a fixed server prefix
                // and its tip is turned into a string by concatenation.
                for (int i = 0; i < listBanner.size(); i++) {
                    BannerModel bannerBean = new BannerModel();
                    bannerBean.setBannerTitle(listBanner.get(i).getBannerTitle());
                    bannerBean.setBannerMessage(listBanner.get(i).getBannerMessage());
                    bannerBean.setBannerTime(listBanner.get(i).getBannerTime());
                    bannerBean.setBannerId(listBanner.get(i).getBannerId());
                    bannerBean.setBannerType(listBanner.get(i).getBannerType());
                    bannerBean.setBannerNumber(listBanner.get(i).getBannerNumber());
                    bannerBean.setBannerTip("" + listBanner.get(i).getBannerTip());
                    bannerBean.setBannerImage("http://203.0.113.1/university/" + listBanner.get(i).getBannerImage());
                    mListBanner.add(bannerBean);
                }
                TopBannerItem topBannerItem = new TopBannerItem(mListBanner);
                mItemList.add(topBannerItem);

                // Each section is a WordsItem title row followed by the item it introduces, added
                // in display order.
                WordsItem traPersonTopItem = new WordsItem("爱好分类", R.mipmap.icon_xuanze);
                mItemList.add(traPersonTopItem);
                PaperTypeItem scenChoiceItemOne = new PaperTypeItem(getActivity());
                mItemList.add(scenChoiceItemOne);


                WordsItem newswordItem = new WordsItem("今日更新漫画", R.mipmap.icon_newss);
                mItemList.add(newswordItem);
                ComicListItem comicListItemOne = new ComicListItem(listComic);
                mItemList.add(comicListItemOne);

                WordsItem bookwordItem = new WordsItem("今日更新小说", R.mipmap.icon_newss);
                mItemList.add(bookwordItem);
                BookListItem bookListItem = new BookListItem(listBook);
                mItemList.add(bookListItem);

            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The load-more listener is attached only once a page returns videos; an empty page marks
        // the footer NONERESULT.
        if (list_result.size() > 0) {
            listAllVideo.addAll(list_result);
            mListView.setOnloadMoreListenser(this);
        } else {
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
        }
        for (int i = 0; i < list_result.size(); i++) {
            // Video rows always go after whatever is already in mItemList: after the headers on a
            // first load, after earlier pages on load-more.
            mItemList.add(new IndexVideoItem(list_result.get(i), null));
        }
        mRefreshLayout.setNoneInterceptRect(getBannerRect());
        mRefreshLayout.setRefreshing(false);
        // Posted to the UI thread, which needs an attached fragment; it shows the empty page only
        // if no rows, headers included, were built.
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
