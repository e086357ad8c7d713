/*
 * Shows a paged list of shared topics with pinned topics above them, plus a type filter that
 * narrows what the server returns. A first-page request returns both pinned and regular topics,
 * and each later page returns only regular topics, which are appended. callBackSuccess routes each
 * response by action id into paraseData. paraseData builds mItemList as a tip row, one row per
 * pinned topic, a divider line, then one row per regular topic, and after each parse it asks again
 * for the topic types that fill the filter list. Single-topic changes arrive through
 * TopicDataObservable and replace the matching row in place, which depends on that row order.
 * PAGEINDEX, hasRefresh and isLoadMore must be set before each request, because paraseData reads
 * them when the response comes back.
 */
package com.bratatix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.bratatix.R;
import com.bratatix.adapter.ChoiceAdapter;
import com.bratatix.app.UniversityApplication;
import com.bratatix.base.BaseItem;
import com.bratatix.base.ListItemFragment;
import com.bratatix.base.LoadMoreListView;
import com.bratatix.base.OtherPageManager;
import com.bratatix.item.GuideStoryItem;
import com.bratatix.item.ImageTipItem;
import com.bratatix.item.LineItem;
import com.bratatix.item.ThisEventItem;
import com.bratatix.model.BannerBean;
import com.bratatix.model.GuideTopicModel;
import com.bratatix.model.ListImageBean;
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.TopicModel;
import com.bratatix.model.TypeModel;
import com.bratatix.observable.TopicDataObservable;
import com.bratatix.swipeRefreshLayout.SwipeRefreshLayout;
import com.bratatix.ui.main.CreatShareActivity;
import com.bratatix.util.CommonUtil;
import com.bratatix.util.CustomToast;
import com.bratatix.util.ToastUtil;
import com.xci.encrypt.StringEncrypt;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.tsz.afinal.http.AjaxParams;

public class ShareFragment extends ListItemFragment implements
        SwipeRefreshLayout.OnRefreshListener, Observer {
    /**
     * Built when the type response arrives and null until then; onCreateView attaches it again to
     * the rebuilt filter list.
     */
    ChoiceAdapter choiceAdapter;
    /**
     * Topic types from the last type response; a filter click reads the type id at the clicked
     * position.
     */
    List<TypeModel> list_result_type;
    /**
     * Makes paraseData call reset() only on its first run.
     */
    boolean resetFag = false;
    private View view;
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Action ids that route responses in callBackSuccess: 1 is a next page and 2 is a first page
     * with pinned topics. The type request uses the literal 3.
     */
    private static final int REQUEST_LIST = 1;
    private static final int USER_AND_LIST = 2;
    private LinearLayout mllShowType;
    protected boolean isVisible;
    /**
     * Set once onCreateView has built the view; setlazyLoad loads only while both this and
     * isVisible hold.
     */
    private boolean isPrepared;

    private CheckBox mbtnShare;
    private Button mivCreateTopic;

    private ListView mlvChoice;

    private OtherPageManager mOtherPagerManager;


    private int lastVisibleItemPosition = 0;

    private String flag = "";
    private ArrayList<BaseItem> mItemList = new ArrayList<BaseItem>();
    private ArrayList<BannerBean> mList = new ArrayList<BannerBean>();
    private ArrayList<ListImageBean> mListImage = new ArrayList<ListImageBean>();
    /**
     * Regular topics of the last first-page response.
     */
    private List<TopicModel> list_result = new ArrayList<TopicModel>();
    /**
     * Pinned topics of the last first-page response; their count decides where regular rows start
     * in mItemList.
     */
    private List<TopicModel> list_result_top = new ArrayList<TopicModel>();
    /**
     * While false, pull-to-refresh and load-more send nothing.
     */
    private boolean canRequestData = true;
    /**
     * When true, paraseData drops all rows and accumulated topics before adding the new ones.
     */
    private boolean hasRefresh = false;
    /**
     * 1-based page sent with each request. Refresh and a filter pick set it to 1, and each
     * load-more raises it first, so starting from 1, two load-mores ask for pages 2 and 3.
     */
    private int PAGEINDEX = 1;
    private int PAGECOUNT = 10;
    private String ERROR_DESC = "0";
    /**
     * When true, paraseData appends topic rows without building the tip, pinned and divider rows
     * again.
     */
    private boolean isLoadMore = false;
    /**
     * Every regular topic loaded since the last refresh, in page order; update() finds a topic's
     * row from its index here.
     */
    private ArrayList<TopicModel> hotTopicsDatas = new ArrayList<>();
    /**
     * Type id sent as topicChoiceType; "-1" until a type is picked.
     */
    private String choiceTopicTypeMessage = "-1";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        isPrepared = true;
        // The view is rebuilt when the fragment returns, so its widgets are set up each time, but
        // data is only fetched while no rows exist. Otherwise the kept rows and types are shown.
        initWidget();
        if (mItemList.size() == 0) {
            initData();
        } else {
            // initWidget always shows the loading state, so it must be hidden here; the adapter is
            // attached again because mlvChoice is a new view.
            mOtherPagerManager.hideLoading();
            notifyDataSetChanged();
            mlvChoice.setAdapter(choiceAdapter);
        }

        return view;
    }

    @Override
    public void initWidget() {
        // The manager wraps the refresh layout and switches between loading, network-error and
        // empty states.
        mOtherPagerManager = new OtherPageManager(view, R.id.refresh_layout) {
            @Override
            public void onNetErrorRetry() {
                super.onNetErrorRetry();
                // Retry asks again for the page that failed, with the current type filter; after a
                // failed load-more its topics are appended to the rows kept.
                loadData(false);
                mOtherPagerManager.showLoading();
            }
        };
        //设置无网络提示图片
        Glide.with(getActivity())
                .load(R.drawable.icon_fgg_no_net).into(mOtherPagerManager.onSetNetImg());
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id
                .refresh_layout);

        mivCreateTopic = (Button) view.findViewById(R.id.mivCreateTopic);
        mbtnShare = (CheckBox) view.findViewById(R.id.mbtnShare);
        mllShowType = (LinearLayout) view.findViewById(R.id.mllShowType);

        mivCreateTopic.setOnClickListener(this);
        mOtherPagerManager.showLoading();
        // mListView comes from the base class; this fragment receives its onLoadMore calls.
        mListView.setOnloadMoreListenser(this);
        mRefreshLayout.setOnRefreshListener(this);
        mListView.setScrollingCacheEnabled(false);
        mListView.setScrollContainer(false);

        mListView.setSmoothScrollbarEnabled(true);


        mlvChoice = (ListView) view.findViewById(R.id.mListMessage);

        // Picking a type closes the panel and restarts as a refresh from page 1, so the first page
        // for the new filter replaces every row.
        mlvChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choiceTopicTypeMessage = list_result_type.get(position).getTypeId();
                mllShowType.setVisibility(View.GONE);
                // Unticking also fires the checked listener below, which hides the panel as well.
                mbtnShare.setChecked(false);
                ERROR_DESC = "0";
                hasRefresh = true;
                PAGEINDEX = 1;
                isLoadMore = false;
                loadData(false);
            }
        });
        // The type panel is visible only while the toggle is checked.
        mbtnShare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mllShowType.setVisibility(View.VISIBLE);
                } else {
                    mllShowType.setVisibility(View.GONE);
                }
            }
        });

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
        return R.layout.fragment_share_message;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mivCreateTopic:
                Intent intentWeiXin = new Intent(getActivity(), CreatShareActivity.class);
                startActivity(intentWeiXin);
                break;

        }
    }

    @Override
    public void onRefresh() {
        // Offline, the pull spinner is stopped at once, because no response will come to stop it.
        if (!CommonUtil.checkNet(UniversityApplication.getInstance())) {
            mRefreshLayout.setRefreshing(false);
            ToastUtil.ShowCentre(getActivity(), getString(R.string.err_net_toast));
            return;
        }
        if (canRequestData) {
            // Resetting to page 1 with hasRefresh set makes paraseData clear the old rows and
            // rebuild the header rows.
            ERROR_DESC = "0";
            hasRefresh = true;
            PAGEINDEX = 1;
            isLoadMore = false;
            loadData(false);
        }
    }

    @Override
    public void onLoadMore(View view) {
        if (CommonUtil.checkNet(UniversityApplication.getInstance())) {
            if (canRequestData) {
                // The page number is raised before the request, and that request carries the new
                // value.
                super.onLoadMore(view);
                hasRefresh = false;
                isLoadMore = true;
                PAGEINDEX = PAGEINDEX + 1;
                listGuideLodaMore(false);
            }
        } else {
            // Offline, the footer is put into its error state so it does not keep loading.
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.ERROR);
            ToastUtil.ShowCentre(getActivity(), getString(R.string.err_net_toast));
            return;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("pony_log", "onResume");
        // The registration lasts until onDestroy, so topic updates also arrive while the fragment
        // is paused.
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
        // The action name goes through StringEncrypt before sending. The response comes back under
        // USER_AND_LIST and holds both pinned and regular topics.
        params.put("action_flag", StringEncrypt.encrypt("shareTopicTop"));
        params.put("page", "" + PAGEINDEX);
        params.put("size", "" + PAGECOUNT);
        params.put("topicState", "2");
        params.put("topicChoiceType", choiceTopicTypeMessage);
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/TopicAction", params, USER_AND_LIST, isShow, "正在...");

    }

    /**
     * Same parameters as loadData but with a load-more action; the response comes back under
     * REQUEST_LIST and holds only regular topics.
     */
    private void listGuideLodaMore(boolean isShow) {

        AjaxParams params = new AjaxParams();
        params.put("action_flag", StringEncrypt.encrypt("shareTopicLodaMore"));
        params.put("page", "" + PAGEINDEX);
        params.put("size", "" + PAGECOUNT);
        params.put("topicState", "2");
        params.put("topicChoiceType", choiceTopicTypeMessage);
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/TopicAction", params, REQUEST_LIST, isShow, "正在...");

    }

    /**
     * Asks for the topic types under action id 3, which callBackSuccess turns into the filter
     * list.
     */
    private void listTypePhone(boolean isShow) {

        AjaxParams params = new AjaxParams();
        params.put("action_flag", StringEncrypt.encrypt("listTypePhone"));
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/VideoAction", params, 3, isShow, "正在登录...");
    }

    @Override
    protected void callBackSuccess(ResponseEntry entry, int actionId) {
        super.callBackSuccess(entry, actionId);

        switch (actionId) {
            case REQUEST_LIST:
                // An empty repMsg on a next-page request is treated as the end of the list.
                if (entry.getRepMsg() == null || TextUtils.isEmpty(entry.getRepMsg())) {
                    ToastUtil.ShowCentre(getActivity(), "亲：已经到最底部了!");
                } else {
                    List<TopicModel> list_result_load_more = mGson.fromJson(entry.getData(), new TypeToken<List<TopicModel>>() {
                    }.getType());
                    // With isLoadMore set, paraseData only appends the page's topic rows.
                    paraseData(list_result_load_more, false);
                    mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
                    mRefreshLayout.setRefreshing(false);
                }


                break;
            case USER_AND_LIST:
                // The refresh spinner, loading state and footer are stopped before parsing, so
                // they stop even when repMsg is empty.
                mRefreshLayout.setRefreshing(false);
                mOtherPagerManager.hideLoading();
                mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);

                if (entry.getRepMsg() != null && !TextUtils.isEmpty(entry.getRepMsg())) {
                    GuideTopicModel guideTopicModel = mGson.fromJson(entry.getData(), GuideTopicModel.class);
                    // Both lists are replaced, and update() uses them later to find rows.
                    list_result = guideTopicModel.getTopicMsg();
                    list_result_top = guideTopicModel.getTopicTopMsg();
                    paraseData(list_result, false);
                }
                break;
            case 3:
                if (entry.getRepMsg() == null || TextUtils.isEmpty(entry.getRepMsg())) {
                    ToastUtil.ShowCentre(getActivity(), "亲：已经到最底部了!");
                } else {
                    list_result_type = mGson.fromJson(entry.getData(), new TypeToken<List<TypeModel>>() {
                    }.getType());
                    // The adapter is rebuilt and attached each time the types arrive, and
                    // paraseData asks for them after every parse.
                    choiceAdapter = new ChoiceAdapter(getActivity(), list_result_type);
                    mlvChoice.setAdapter(choiceAdapter);

                }
                break;
        }
        // The list is redrawn after every action, including when nothing was parsed.
        notifyDataSetChanged();
    }

    @Override
    protected void callBackAllFailure(String strMsg, int actionId) {
        super.callBackAllFailure(strMsg, actionId);
        // Shows the server's message to the user as a toast.
        CustomToast.showToast(getActivity(), strMsg);
    }

    @Override
    protected void callBackFailure(Throwable t, int errorNo, String strMsg, int actionId) {
        super.callBackFailure(t, errorNo, strMsg, actionId);
        // On any failure the spinner stops and the network-error page is shown. Its retry asks
        // for the failed page again through loadData.
        mRefreshLayout.setRefreshing(false);
        mOtherPagerManager.hideLoading();
        mOtherPagerManager.showNetError();
    }

    @Override
    public void update(Observable observable, Object data) {
        // The posted data must be a TopicModel. Topics marked "0" are looked up among the regular
        // rows, and any other value among the pinned rows.
        TopicModel guideStoryModel = (TopicModel) data;
        if (guideStoryModel.getTopicIsTop().equals("0")) {
            Log.i("pony_log", "posNumber:" + guideStoryModel.getPosNumber());
            Log.i("pony_log", "guideStoryModel:" + guideStoryModel.getTopicUserName());
            int postion_hottopic = -1;
            // A topic this list does not show leaves no row to replace.
            for (int i = 0; i < hotTopicsDatas.size(); i++) {
                if (hotTopicsDatas.get(i).getTopicId().equals(guideStoryModel.getTopicId())) {
                    postion_hottopic = i;
                }
            }
            if (postion_hottopic < 0) {
                return;
            }
            // skip the tip item, the top items and the divider line
            int changePos = list_result_top.size() + postion_hottopic + 2;
            // The new row keeps the same position index as the row it replaces.
            GuideStoryItem eventItem = new GuideStoryItem(guideStoryModel, getActivity(), postion_hottopic);
            mItemList.set(changePos, eventItem);
            notifyDataSetChanged();
        } else {
            Log.i("pony_log", "posNumber:" + guideStoryModel.getPosNumber());
            Log.i("pony_log", "guideStoryModel:" + guideStoryModel.getTopicUserName());
            int postion_hottopic = -1;
            // If ids repeat, the last match wins.
            for (int i = 0; i < list_result_top.size(); i++) {
                if (list_result_top.get(i).getTopicId().equals(guideStoryModel.getTopicId())) {
                    postion_hottopic = i;
                }
            }
            if (postion_hottopic < 0) {
                return;
            }
            // skip the tip item
            int changePos = postion_hottopic + 1;
            ThisEventItem eventItem = new ThisEventItem(guideStoryModel, getActivity(), postion_hottopic);
            mItemList.set(changePos, eventItem);
            notifyDataSetChanged();
        }

    }

    private void paraseData(List<TopicModel> list_result, boolean fromNet) {
        if (!resetFag) {
            reset();
            resetFag = true;
        }
        // Every caller in this class passes false.
        if (fromNet)
            mItemList.clear();

        if (hasRefresh) {
            hotTopicsDatas.clear();
            mItemList.clear();
        }
        // A non-empty page registers load-more again, and an empty page puts the footer into its
        // no-result state.
        if (list_result.size() > 0) {
            hotTopicsDatas.addAll(list_result);
            mListView.setOnloadMoreListenser(this);
        } else {
            mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
        }


        try {
            // Header rows are built only for a first page or a refresh, from the pinned topics of
            // the last first-page response.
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


        try {
            for (int i = 0; i < list_result.size(); i++) {
                try {
                    // Rows are added for the topics of this page; each row's position is the
                    // topic's index among all accumulated hotTopicsDatas.
                    GuideStoryItem eventItem = new GuideStoryItem(list_result.get(i), getActivity(), hotTopicsDatas.size() - list_result.size() + i);
                    mItemList.add(eventItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Page state and the next request run on the UI thread. When no rows exist, the empty page
        // replaces the list, and the types are requested after each parse.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mItemList.size() > 0) {
                    mOtherPagerManager.hideLoading();
                } else {
                    mOtherPagerManager.showEmptyPage("暂无更多帖子");
                }

                notifyDataSetChanged();
                listTypePhone(false);
            }
        });
    }

    @Override
    protected void setlazyLoad() {
        super.setlazyLoad();
        Log.i("pony_log", "111isPrepared:" + isPrepared + ",isVisible:" + isVisible);
        // Loads only once the view is built, the page is visible, and no rows exist yet;
        // initWidget binds the widgets again before initData sends the first request.
        if (isPrepared && isVisible) {
            Log.i("pony_log", "my_code");
            if (mItemList.size() == 0) {
                initWidget();
                initData();
            }
        }
    }
}
