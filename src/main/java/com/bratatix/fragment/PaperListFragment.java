/*
 * Shows a paged list of papers under a banner and fixed headed sections, plus a live search panel
 * above it. initData, onRefresh and onLoadMore set PAGEINDEX, hasRefresh and isLoadMore, then post
 * listGuideLodaMore. Its reply, under REQUEST_LIST, is parsed into PaperModel rows, and paraseData
 * turns them into the BaseItem entries that the base list shows through getItems. Text typed in
 * the search box goes out through listSearchPaperPhone under action id 9, and searchSent lets only
 * one search be out at a time. A search reply fills mlvSearchParper, and tapping a result opens a
 * web view with that paper.
 */
package com.bratatix.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.bratatix.adapter.PaperSearchAdapter;
import com.bratatix.app.UniversityApplication;
import com.bratatix.base.BaseItem;
import com.bratatix.base.ListItemFragment;
import com.bratatix.base.LoadMoreListView;
import com.bratatix.base.OtherPageManager;
import com.bratatix.item.BannerTipItem;
import com.bratatix.item.PaperListItem;
import com.bratatix.item.TipItem;
import com.bratatix.model.BannerBean;
import com.bratatix.model.ListImageBean;
import com.bratatix.model.PaperModel;
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.TopicModel;
import com.bratatix.model.TypeModel;
import com.bratatix.swipeRefreshLayout.SwipeRefreshLayout;
import com.bratatix.ui.WebViewActivity;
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
 * 
 * <一句话功能简述>应用主要界面
 * 
 */
public class PaperListFragment extends ListItemFragment implements SwipeRefreshLayout.OnRefreshListener,
                                                            Observer
{
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Search result panel, made visible while the search box has text and hidden when the box is
     * cleared.
     */
    private LinearLayout mllShowType;
    private EditText edit_search;
    private ListView mlvSearchParper;
    List<TypeModel> list_result_type;
    /** 当前可见ListView最后一个子控件位置 */
    private int lastVisibleItemPosition = 0;
    private String flag = "";
    private View view;
    /**
     * Rows shown by the list, handed out through getItems and rebuilt by paraseData; they outlive
     * the view, so onCreateView can show them again without a new request.
     */
    private ArrayList<BaseItem> mItemList = new ArrayList<BaseItem>();
    private ArrayList<BannerBean> mList = new ArrayList<BannerBean>();
    private ArrayList<ListImageBean> mListImage = new ArrayList<ListImageBean>();
    private List<PaperModel> list_result = new ArrayList<PaperModel>();
    private List<TopicModel> list_result_top = new ArrayList<TopicModel>();

    private boolean canRequestData = true;
    /**
     * Set by onRefresh and cleared by onLoadMore; while it is set, paraseData drops the stored
     * papers and rows before adding the new page.
     */
    private boolean hasRefresh = false;
    private OtherPageManager mOtherPagerManager;
    /**
     * Page number sent as "page", starting at 1. Refresh resets it to 1 and each load-more raises
     * it before the request, so after two load-mores the request asks for page 3 with a size of
     * 10.
     */
    private int PAGEINDEX = 1;
    private int PAGECOUNT = 10;
    private String ERROR_DESC = "0";
    /**
     * When true, paraseData only appends paper rows and skips the banner and section headers; a
     * refresh sets it false so that block is built again.
     */
    private boolean isLoadMore = false;

    /**
     * Papers received so far across pages; cleared on refresh and grown by each non-empty page,
     * and its size bounds the row loop in paraseData.
     */
    private ArrayList<PaperModel> hotTopicsDatas = new ArrayList<PaperModel>();
    private String choiceTopicTypeMessage = "-1"; // 区分商家，信息、同好、问题的id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // Every new view gets its widgets and listeners; the first request is sent only while
        // mItemList is empty, and a view built anew after data arrived shows the loaded items.
        view = super.onCreateView(inflater, container, savedInstanceState);
        isPrepared = true;
        initWidget();
        if (mItemList.size() == 0)
        {
            initData();
        }
        else
        {
            mOtherPagerManager.hideLoading();
            notifyDataSetChanged();
        }
        return view;
    }

    @Override
    public void initWidget()
    {
        // Overlay for the loading, empty and network-error states; its retry sends the list
        // request again for the current PAGEINDEX and shows the spinner.
        mOtherPagerManager = new OtherPageManager(view, R.id.refresh_layout)
        {
            @Override
            public void onNetErrorRetry()
            {
                super.onNetErrorRetry();
                listGuideLodaMore(false);
                mOtherPagerManager.showLoading();

            }
        };
        // The no-network picture is loaded into the overlay's image view once, while the widgets
        // are set up.
        Glide.with(getActivity()).load(R.drawable.icon_fgg_no_net)
                .into(mOtherPagerManager.onSetNetImg());
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mllShowType = (LinearLayout) view.findViewById(R.id.mllShowType);
        edit_search = (EditText) view.findViewById(R.id.edit_search);

        mOtherPagerManager.showLoading();
        // The fragment itself handles both load-more on the main list and pull-to-refresh.
        mListView.setOnloadMoreListenser(this);
        mRefreshLayout.setOnRefreshListener(this);
        mListView.setScrollingCacheEnabled(false);
        mListView.setScrollContainer(false);
        mListView.setSmoothScrollbarEnabled(true);
        mlvSearchParper = (ListView) view.findViewById(R.id.mListMessage);
        mlvSearchParper.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The position indexes list_result_search, the same list the current search
                // adapter was built from, so the tapped row and the paper sent match.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("msg", list_result_search.get(position));
                getActivity().startActivity(intent);
            }
        });
        edit_search.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Non-empty text is searched, one request at a time so replies cannot arrive out of
                // order: text typed while a search is out is sent when its reply comes. Clearing
                // the box only hides the result panel and keeps the old results.
                if (editable.toString().length() > 0)
                {
                    mllShowType.setVisibility(View.VISIBLE);
                    if (searchSent == null)
                    {
                        listSearchPaperPhone(false, editable.toString());
                    }
                }
                else {
                    mllShowType.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initData()
    {
        // On first creation PAGEINDEX is still 1, so this asks for the first page.
        mOtherPagerManager.showLoading();
        listGuideLodaMore(false);
    }

    @Override
    public ArrayList<BaseItem> getItems()
    {
        return mItemList;
    }

    @Override
    protected int getResourceId()
    {
        return R.layout.fragment_paperlist_message;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.mivCreateTopic:
            Intent intentWeiXin = new Intent(getActivity(), CreatShareActivity.class);
            startActivity(intentWeiXin);
            break;
        }
    }

    @Override
    public void onRefresh()
    {
        // Offline, the spinner is stopped at once, because no reply will come to stop it.
        if (!CommonUtil.checkNet(UniversityApplication.getInstance()))
        {
            mRefreshLayout.setRefreshing(false);
            ToastUtil.ShowCentre(getActivity(), getString(R.string.err_net_toast));
        }
        else
        {
            // A refresh goes back to page 1 and sets hasRefresh, so paraseData replaces the rows
            // instead of appending to them.
            if (canRequestData)
            {
                ERROR_DESC = "0";
                hasRefresh = true;
                PAGEINDEX = 1;
                isLoadMore = false;
                listGuideLodaMore(false);
            }
        }
    }

    @Override
    public void onLoadMore(View view)
    {
        if (CommonUtil.checkNet(UniversityApplication.getInstance()))
        {
            if (canRequestData)
            {
                super.onLoadMore(view);
                hasRefresh = false;
                isLoadMore = true;
                // The page number is raised before the request; the rows of the reply are appended
                // after the rows already shown.
                PAGEINDEX = PAGEINDEX + 1;
                listGuideLodaMore(false);
            }
        }
        else
        {
            // Offline, PAGEINDEX is left as it is, so a later load-more asks for the same page.
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.ERROR);
            ToastUtil.ShowCentre(getActivity(), getString(R.string.err_net_toast));
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Log.i("pony_log", "onResume");
        // Analytics events under the key "4" are recorded on each resume; onPageStart here is
        // paired with onPageEnd in onPause.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("infor", "main");
        MobclickAgent.onEventObject(getActivity(), "4", map);
        MobclickAgent.onPageStart("4");
        MobclickAgent.onEvent(getActivity(), "4");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Log.i("pony_log", "onPause");
        MobclickAgent.onPageEnd("4");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.i("pony_log", "onDestroy");
    }

    private void listGuideLodaMore(boolean isShow)
    {
        AjaxParams params = new AjaxParams();
        // The action name is encrypted with StringEncrypt before sending, and page and size are
        // sent as decimal strings; the reply returns under REQUEST_LIST.
        params.put("action_flag", StringEncrypt.encrypt("paperListLodaMore"));
        params.put("page", "" + PAGEINDEX);
        params.put("size", "" + PAGECOUNT);
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/VideoAction", params, REQUEST_LIST, isShow, "正在...");
    }

    private void listSearchPaperPhone(boolean isShow, String searchInfor)
    {
        AjaxParams params = new AjaxParams();
        params.put("action_flag", StringEncrypt.encrypt("listSearchPaperPhone"));
        params.put("searchInfor", "" + searchInfor);
        // searchSent is set before posting, so afterTextChanged sends nothing more until the reply
        // handler clears it; the reply returns under action id 9.
        searchSent = searchInfor;
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/VideoAction", params, 9, isShow, "正在登录...");
    }

    /**
     * Action id that ties list requests to their replies; the search uses the literal 9.
     */
    private static final int REQUEST_LIST = 1;
    private static final int USER_AND_LIST = 2;
    ChoiceAdapter choiceAdapter;

    @Override
    protected void callBackSuccess(ResponseEntry entry, int actionId)
    {
        super.callBackSuccess(entry, actionId);
        switch (actionId)
        {
        case REQUEST_LIST:
            // The spinner, loading page and load-more footer are reset before any check, so a
            // reply with an empty RepMsg or no papers still leaves the UI idle.
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
            mRefreshLayout.setRefreshing(false);
            mOtherPagerManager.hideLoading();
            if (entry.getRepMsg() != null && !TextUtils.isEmpty(entry.getRepMsg()))
            {

                // Gson parses the data as a JSON array of PaperModel; the TypeToken keeps the
                // generic element type.
                List<PaperModel> list_result_load_more = mGson.fromJson(entry.getData(),
                        new TypeToken<List<PaperModel>>()
                        {
                        }.getType());

                // An empty page ends paging with NONERESULT.
                if (list_result_load_more.size() > 0)
                {
                    // local is false, so the existing rows are kept or cleared according to
                    // hasRefresh and isLoadMore.
                    paraseData(list_result_load_more, false);
                }
                else
                {
                    onLoadMoreEnd(view, LoadMoreListView.LoadStatus.NONERESULT);
                }
            }
            break;
        case 9:
            // A reply for text no longer in the box is dropped and the box's text is searched.
            String sent = searchSent;
            searchSent = null;
            if (!edit_search.getText().toString().equals(sent))
            {
                if (edit_search.length() > 0)
                {
                    listSearchPaperPhone(false, edit_search.getText().toString());
                }
                break;
            }
            if (entry.getRepMsg() != null && !TextUtils.isEmpty(entry.getRepMsg()))
            {
                // The results replace the panel's adapter. An empty result still gets an empty
                // adapter, so old rows disappear, and a not-found toast is shown.
                list_result_search = mGson.fromJson(entry.getData(),
                        new TypeToken<List<PaperModel>>()
                        {
                        }.getType());
                if(list_result_search.size()==0){
                    CustomToast.showToast(getActivity(), "您搜索的论文信息不存在");
                    mlvSearchParper.setAdapter(new PaperSearchAdapter(getActivity(), list_result_search));
                }else{
                    PaperSearchAdapter paperSearchAdapter=new PaperSearchAdapter(getActivity(), list_result_search);
                    mlvSearchParper.setAdapter(paperSearchAdapter);
                }
            }
            else
            {
                // A reply without RepMsg leaves the previous search rows in place.
                CustomToast.showToast(getActivity(), "亲：已经到最底部了!");
            }
            break;
        }
        // Runs for both actions, so the main list shows any rows that paraseData added.
        notifyDataSetChanged();
    }

    List<PaperModel> list_result_search = new ArrayList<PaperModel>();
    /** The text of the search whose reply is awaited, or null when none is out. */
    private String searchSent;

    @Override
    protected void callBackAllFailure(String strMsg, int actionId)
    {
        super.callBackAllFailure(strMsg, actionId);
        if (actionId == 9)
        {
            // Clearing searchSent lets the next keystroke send a new search; while it stays set,
            // typing sends no query.
            searchSent = null;
        }
        CustomToast.showToast(getActivity(), strMsg);
    }

    /**
     * Makes reset() run only once, on the first page that is parsed.
     */
    boolean resetFag = false;

    @Override
    protected void callBackFailure(Throwable t, int errorNo, String strMsg, int actionId)
    {
        super.callBackFailure(t, errorNo, strMsg, actionId);
        // A failed search only shows its toast: the list stays in view, with no error page whose
        // retry would load the list again on top of the rows shown.
        if (actionId == 9)
        {
            return;
        }
        // For list requests, the spinner, the footer and the loading overlay are cleared, and the
        // network-error page is shown; its retry asks for PAGEINDEX again.
        mRefreshLayout.setRefreshing(false);
        mListView.finishLoadMore(LoadMoreListView.LoadStatus.ERROR);
        mOtherPagerManager.hideLoading();
        mOtherPagerManager.showNetError();
    }

    @Override
    public void update(Observable observable, Object data)
    {
    }

    @SuppressWarnings("unchecked")
    private void paraseData(List<PaperModel> listmessage, boolean local)
    {
        if (!resetFag)
        {
            reset();
            resetFag = true;
        }
        if (local)
        {
            mItemList.clear();
        }
        // A refresh clears the stored papers and the rows together, so a refresh after three pages
        // leaves only the rows of the new first page.
        if (hasRefresh)
        {
            hotTopicsDatas.clear();
            mItemList.clear();
        }
        if (listmessage.size() > 0)
        {
            hotTopicsDatas.addAll(listmessage);
            // A non-empty page registers the load-more listener again, so paging carries on.
            mListView.setOnloadMoreListenser(this);
        }
        else
        {
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
        }
        try
        {
            // The banner, the "most viewed" header with the page's first three papers, the "most
            // downloaded" header with its first five, and the list header are added only when not
            // loading more, which means on the first load and on refresh.
            if (!isLoadMore)
            {
                BannerTipItem topBannerItem = new BannerTipItem(
                        "http://203.0.113.10/university/icon_lunwen.jpg", "paper");
                mItemList.add(topBannerItem);
                TipItem liulanItem = new TipItem("浏览最多", R.mipmap.icon_newss);
                mItemList.add(liulanItem);
                // When the page has fewer papers than the loop count, get throws and the catch
                // skips that row, so a page of two papers gives two rows here.
                for (int index = 0; index < 3; index++)
                {
                    try
                    {
                        PaperListItem eventItem = new PaperListItem(listmessage.get(index),
                                getActivity());
                        mItemList.add(eventItem);

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                TipItem xiazaiItem = new TipItem("下载最多", R.mipmap.icon_newss);
                mItemList.add(xiazaiItem);
                for (int index = 0; index < 5; index++)
                {
                    try
                    {
                        PaperListItem eventItem = new PaperListItem(listmessage.get(index),
                                getActivity());
                        mItemList.add(eventItem);

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                TipItem newsnewItem = new TipItem("论文列表信息", R.mipmap.icon_newss);
                mItemList.add(newsnewItem);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Walks indexes up to the number of stored papers but takes each paper from the current
        // page, and indexes past the page's end are skipped by the catch. For example, on page 2
        // with 10 new papers and 20 stored, this appends the 10 new papers.
        for (int i = 0; i < hotTopicsDatas.size(); i++)
        {
            try
            {
                PaperListItem eventItem = new PaperListItem(listmessage.get(i), getActivity());
                mItemList.add(eventItem);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        // Posted to the UI thread: an empty row list shows the empty page, and otherwise the
        // overlay is hidden before the list is refreshed.
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (mItemList.size() > 0)
                {
                    mOtherPagerManager.hideLoading();
                }
                else
                {
                    mOtherPagerManager.showEmptyPage("暂无更多帖子");
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Set once the view exists; in this class the two flags are only read for logging in
     * setlazyLoad.
     */
    private boolean isPrepared;
    private boolean isVisible;

    @Override
    protected void setlazyLoad()
    {
        super.setlazyLoad();
        Log.i("pony_log", "111isPrepared:" + isPrepared + ",isVisible:" + isVisible);
        if (isPrepared && isVisible)
        {
            Log.i("pony_log", "my_code");
        }
    }
}
