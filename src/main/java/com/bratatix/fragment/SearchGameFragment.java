/*
 * Runs a comic search screen: a typed keyword, a tapped history tag or a tapped hot tag sends a
 * request, and callBackSuccess handles each reply according to the action id given with that
 * request. A successful search rebuilds the list rows and records the keyword as a history tag.
 * History tags are trimmed to fit the width, saved as JSON in the "msg" preferences under
 * "save_msg", and reloaded in initData. initData also asks the server for the hot-search list.
 * mListTag is shared by the restore step, the search-success step and deltMsg, so all three edit
 * the same history.
 */
package com.bratatix.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.bratatix.R;
import com.bratatix.adapter.TagBaseAdapter;
import com.bratatix.base.BaseItem;
import com.bratatix.base.ListItemFragment;
import com.bratatix.base.LoadMoreListView;
import com.bratatix.base.OtherPageManager;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.item.ComicSearchTopItem;
import com.bratatix.item.ImageTipItem;
import com.bratatix.listener.DealSearchListner;
import com.bratatix.model.ComicModel;
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.Tag;
import com.bratatix.swipeRefreshLayout.SwipeRefreshLayout;
import com.bratatix.util.GsonTools;
import com.bratatix.view.TagListView;
import com.xci.encrypt.StringEncrypt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

/**
 * Passes itself to both tag views through setTags, so taps on history and hot tags both reach
 * onClickTagview.
 */
public class SearchGameFragment extends ListItemFragment implements SwipeRefreshLayout.OnRefreshListener, DealSearchListner {

    private TagBaseAdapter mAdapter;
    /**
     * Rows backing the base list; cleared when the box is emptied and rebuilt on each successful
     * search.
     */
    private ArrayList<BaseItem> mItemList = new ArrayList<BaseItem>();
    private AutoCompleteTextView mEtKeywordSearch;
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * History tags, newest first.
     */
    private List<Tag> mListTag = new ArrayList<>();
    /**
     * Rebuilt from scratch on each hot-search reply.
     */
    private List<Tag> mListHotTag = new ArrayList<>();
    private View view;

    private TagListView tagview;
    /**
     * Natural width of the tag view last measured; the trimming loop compares it with screenWidth.
     */
    private int tagviewWidth;
    private int screenWidth;
    private TagListView mtagHotMessage;

    /**
     * Loading and error overlay over refresh_layout; shown before each request and hidden at the
     * start of callBackSuccess.
     */
    private OtherPageManager mOtherPagerManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeps the root view from the base class, because every findViewById below runs on it; it
        // must be set before initWidget.
        view = super.onCreateView(inflater, container, savedInstanceState);
        // A retry after a network error also shows the loading overlay again, on top of the base
        // behaviour.
        mOtherPagerManager = new OtherPageManager(view, R.id.refresh_layout) {
            @Override
            public void onNetErrorRetry() {
                super.onNetErrorRetry();
                mOtherPagerManager.showLoading();
            }
        };
        // initWidget must come first, because initData calls setTags on tagview.
        initWidget();
        initData();
        return view;
    }

    @Override
    public void initWidget() {
        loadingview_search = view.findViewById(R.id.loadingview_search);
        tagview = (TagListView) view.findViewById(R.id.tagview);
        mtagHotMessage = (TagListView) view.findViewById(R.id.mtagHotMessage);
        // An UNSPECIFIED spec of size 0 lets each view measure its full content width, not a width
        // capped by its parent.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        tagview.measure(w, h);
        tagviewWidth = tagview.getMeasuredWidth();
        mtagHotMessage.measure(w, h);
        // The hot tag view is measured second, so tagviewWidth holds its width until
        // calculationTagview measures tagview again.
        tagviewWidth = mtagHotMessage.getMeasuredWidth();

        WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Width in pixels; the tag trimming compares against it.
        screenWidth = wm.getDefaultDisplay().getWidth();
        mEtKeywordSearch = (AutoCompleteTextView) view
                .findViewById(R.id.mEtKeywordSearch);
        TextView mtvSearch = (TextView) view.findViewById(R.id.mtvSearch);

        mRefreshLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);

        // Shows the overlay, searches the box text as it is (empty text too), then hides the
        // keyboard.
        mtvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mOtherPagerManager.showLoading();
                searchMsg(false, mEtKeywordSearch.getText().toString());
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        mEtKeywordSearch.getWindowToken(), 0);
            }
        });

        mEtKeywordSearch.addTextChangedListener(new TextWatcher() {
                                                    @Override
                                                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                                    }

                                                    @Override
                                                    public void beforeTextChanged(CharSequence s,
                                                                                  int i, int i1, int i2) {
                                                    }

                                                    @Override
                                                    public void afterTextChanged(Editable editable) {
                                                        // An emptied search box drops the current rows from
                                                        // the list and shows the empty-search view again.
                                                        if (editable.length() <= 0) {
                                                            mItemList.clear();
                                                            notifyDataSetChanged();
                                                            loadingview_search.setVisibility(View.VISIBLE);
                                                        }
                                                    }
                                                }
        );

    }

    @Override
    public void initData() {
        // getMsg returns "" when nothing has been saved, so on a first run no JSON is parsed and
        // the history view keeps its default.
        if (!TextUtils.isEmpty(getMsg(getActivity()))) {
            Log.i("app_log", getMsg(getActivity()));
            // Reads the JSON array that SaveTagMessage wrote.
            mListTag = mGson.fromJson(getMsg(getActivity()), new TypeToken<List<Tag>>() {
            }.getType());
            tagview.setTags(mListTag, this);
        }
        // Fetches the hot-search list on every creation; its reply goes to action 2.
        listPhoneSearchMessage(false);
    }

    @Override
    public ArrayList<BaseItem> getItems() {
        // Returns the live list, so clearing or adding rows and then calling notifyDataSetChanged
        // changes what is shown.
        return mItemList;
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_searchgame_changan;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // Sends no request: after 1000 ms on the creating thread's looper it only marks load-more
        // ended and stops the spinner.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
                mRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    /**
     * 请求搜索
     */
    private void searchMsg(boolean isShow,String searchMsg) {
        AjaxParams params = new AjaxParams();
        // Uri.encode percent-encodes the keyword, so spaces, '&' or Chinese text can't break the
        // query; the reply is handled as action 1.
        httpGet("http://api.pingcc.cn/?mhname="+Uri.encode(searchMsg),1,isShow,"正在加载...");

    }

    private void searchTypeMsg(boolean isShow,String searchMsg) {
      AjaxParams  params = new AjaxParams();
        // The action name goes through StringEncrypt.encrypt before it is sent; action id 1 means
        // the reply is treated like a plain search.
        params.put("action_flag", StringEncrypt.encrypt("changAnHotSearch"));
        params.put("searchMsg", searchMsg);
        params.put("userId", MemberUserUtils.getUid(getActivity()));
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/VideoAction", params,1,isShow,"正在登录...");

    }

    private void listPhoneSearchMessage(boolean isShow) {
        AjaxParams params = new AjaxParams();
        params.put("action_flag", StringEncrypt.encrypt("listPhoneSearchMessage"));
        // Action id 2 routes the reply to the hot-search branch.
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/VideoAction", params,2,isShow,"正在登录...");
    }

    @Override
    protected void callBackSuccess(ResponseEntry entry, int actionId) {
        super.callBackSuccess(entry, actionId);
        mOtherPagerManager.hideLoading();
        switch (actionId) {
            case 1://1是搜索
                // A null or empty payload changes nothing: the rows and the history stay as they
                // were.
                if (entry.getData() != null && !TextUtils.isEmpty(entry.getData())) {
                    loadingview_search.setVisibility(View.GONE);
                    Log.i("app_log", "wo de shuju");
                    Tag tagFlag = new Tag();
                    // The title comes from the box text at reply time; tag taps fill the box
                    // before sending, so the title matches the request.
                    tagFlag.setTitle(mEtKeywordSearch.getText().toString());
                    boolean flag = false;
                    if (mListTag.size() > 0) {
                        for (int i = 0; i < mListTag.size(); i++) {
                            // Exact, case-sensitive match on the title; a single match marks the
                            // keyword as already in history.
                            if (mListTag.get(i).getTitle().equals(tagFlag.getTitle())) {
                                flag = true;
                            }
                        }
                    }
                    if (!flag) {
                        // A new keyword goes to the front, so trimming from the end drops the
                        // oldest tags first.
                        mListTag.add(0, tagFlag);
                        tagview.setTags(mListTag, this);
                        calculationTagview();
                        // Each tag adds 8 px of slack. With screenWidth 1080 the limit is 1944;
                        // for 10 tags measured at 1900, 1900+80=1980 is over the limit, so the
                        // last tag is removed and the view is measured again until the sum fits.
                        while (tagviewWidth + mListTag.size() * 8 > screenWidth * 1.8) {
                            mListTag.remove(mListTag.size() - 1);
                            tagview.setTags(mListTag, this);
                            calculationTagview();
                        }
                        // History is saved only when a new tag was added.
                        saveHistoryTags(mListTag);
                    }
                    if (mItemList.size() > 0) {
                        mItemList.clear();
                    }

                    if(listResultManHuaNews.size()>0){
                        listResultManHuaNews.clear();
                    }
                    // The old results are replaced by the comics parsed from the reply's JSON
                    // array.
                    listResultManHuaNews = mGson.fromJson(entry.getData(), new TypeToken<List<ComicModel>>() {
                    }.getType());
                    // The header tip row is added only when at least one comic came back;
                    // otherwise the list stays empty after the clear.
                    if (listResultManHuaNews.size() > 0) {
                        ImageTipItem recomItem = new ImageTipItem(
                                "漫画预览信息");
                        mItemList.add(recomItem);

                        for (int i = 0; i < listResultManHuaNews.size(); i++) {
                            ComicSearchTopItem usTopItem = new ComicSearchTopItem(
                                    listResultManHuaNews.get(i));
                            mItemList.add(usTopItem);
                        }
                    }
                    notifyDataSetChanged();
                }
                break;
            case 2://2是热门搜索
                // Each hot-search record {searchMsg, userId} becomes a tag titled with its text; a tap
                // on it searches the comics by that text like a history tag.
                if (entry.getData() != null && !TextUtils.isEmpty(entry.getData())) {
                    List<Map<String, String>> listHot = mGson.fromJson(entry.getData(), new TypeToken<List<Map<String, String>>>() {
                    }.getType());
                    mListHotTag.clear();
                    for (Map<String, String> hot : listHot) {
                        Tag hotTag = new Tag();
                        hotTag.setTitle(hot.get("searchMsg"));
                        mListHotTag.add(hotTag);
                    }
                    mtagHotMessage.setTags(mListHotTag, this);
                }
                break;
            // Stops both spinners and, when repMsg is non-empty, stores the parsed comics;
            // mItemList is not rebuilt in this branch.
            case 3:
                mRefreshLayout.setRefreshing(false);
                mOtherPagerManager.hideLoading();
                mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
                if (entry.getRepMsg() != null && !TextUtils.isEmpty(entry.getRepMsg())) {
                    Log.i("app_log", "------:" + entry.getData());
                    listResultManHuaNews = mGson.fromJson(entry.getData(), new TypeToken<List<ComicModel>>() {
                    }.getType());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Measures only the history view again; it must run after each setTags so the trimming loop
     * sees the current width.
     */
    public void calculationTagview() {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        tagview.measure(w, h);
        tagviewWidth = tagview.getMeasuredWidth();
    }

    /**
     * commit writes to disk synchronously before returning.
     */
    public void setMsg(Context context, String msg) {
        SharedPreferences preferences = context.getSharedPreferences(
                "msg", Context.MODE_PRIVATE);
        preferences.edit().putString("save_msg", msg).commit();

    }

    /**
     * The default of "" is what initData checks for to skip restoring.
     */
    public String getMsg(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "msg", Context.MODE_PRIVATE);
        return preferences.getString("save_msg", "");
    }

    private void saveHistoryTags(List<Tag> list_msg) {
        SaveTagMessage(list_msg);
    }

    // 保存数据
    private void SaveTagMessage(List<Tag> list) {
        // Writes the list as a JSON array that initData reads back with TypeToken<List<Tag>>.
        String gsonString = GsonTools.createGsonString(list);

        setMsg(getActivity(), gsonString);

    }

    /**
     * 删除全部数据
     */
    public void deltMsg(Context context) {
        // Clears the whole "msg" preferences file, not just "save_msg", and then empties the
        // in-memory history.
        SharedPreferences preferences = context.getSharedPreferences(
                "msg", Context.MODE_PRIVATE);
        preferences.edit().clear().commit();
        mListTag.clear();
        tagview.setTags(mListTag, getAllowEnterTransitionOverlap());
    }

    @Override
    public void onClickTagview(Tag tag) {
        // Hides the keyboard, puts the tag text in the box with the cursor at its end, then shows
        // the overlay before searching.
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
                mEtKeywordSearch.getWindowToken(), 0);
        // setText triggers afterTextChanged; a non-empty title does not clear the rows.
        mEtKeywordSearch.setText(tag.getTitle());
        mEtKeywordSearch.setSelection(mEtKeywordSearch.getText().length());
        loadingview_search.setVisibility(View.GONE);
        mOtherPagerManager.showLoading();
        Log.i("app_log",tag.getTagState());
        // A tag whose state is "2" goes through the hot-search post; any other state uses the
        // plain keyword search.
        if (tag.getTagState().equals("2")) {
            searchTypeMsg(false, tag.getTitle());
        } else {
            searchMsg(false, tag.getTitle());
        }
    }

    /**
     * View shown while the box is empty; hidden when results arrive or a tag is tapped.
     */
    View loadingview_search;
    /**
     * The comics parsed from the latest action 1 or action 3 reply.
     */
    List<ComicModel> listResultManHuaNews = new ArrayList<ComicModel>();
}
