/*
 * Lists the chapters of the book passed as a BookModel in "msg". initData fetches the chapter list
 * with the book's url as a query parameter. The reply's data, a JSON array of BookJiShuModel, is
 * wrapped into BookJiShuItem rows in mItemList. An inline BaseAdapter reads that list and lets
 * each item build its own row view. initWidget creates the adapter that the reply handler later
 * refreshes, so it runs before initData starts the request.
 */
package com.bratatix.ui.paper;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.bratatix.R;
import com.bratatix.base.BaseActivity;
import com.bratatix.base.BaseItem;
import com.bratatix.item.BookJiShuItem;
import com.bratatix.model.BookJiShuModel;
import com.bratatix.model.BookModel;
import com.bratatix.model.ResponseEntry;
import com.bratatix.util.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 小说章节列表：extra "msg" 中小说的各章（BookJiShuItem），点一章进入阅读。
 */
public class BookInforActivity extends BaseActivity {

    private ImageView mIvBack;
    private TextView mTvTitle;
    private ListView mlvChapter;
    private BookModel bookModel;
    /**
     * Backing list for the adapter; it is cleared and refilled on each successful reply but never
     * replaced, so the adapter always reads the current contents.
     */
    private ArrayList<BaseItem> mItemList = new ArrayList<BaseItem>();
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_infor);
        initWidget();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mIvBack:
                finish();
                break;
        }
    }

    @Override
    public void initWidget() {
        mIvBack = (ImageView) findViewById(R.id.mIvBack);
        mTvTitle = (TextView) findViewById(R.id.mTvTitle);
        mlvChapter = (ListView) findViewById(R.id.mlvChapter);
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(this);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mItemList.size();
            }

            @Override
            public Object getItem(int position) {
                return mItemList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                BaseItem item = mItemList.get(position);
                // Items are constructed with only their models, so the activity is handed to each
                // one here before its row view is built.
                item.setActivity(BookInforActivity.this);
                // convertView and the inflater are passed on, so the item builds or fills in its
                // own row.
                return item.onCreateView(convertView, getLayoutInflater());
            }
        };
        mlvChapter.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        bookModel = (BookModel) getIntent().getSerializableExtra("msg");
        mTvTitle.setText(bookModel.getName());
        // The book's url goes into the xsurl1 query parameter, and id 1 marks this reply in
        // callBackSuccess.
        httpGet("http://api.pingcc.cn/?xsurl1=" + bookModel.getUrl(), 1, true, "正在加载...");
    }

    @Override
    protected void callBackSuccess(ResponseEntry entry, int actionId) {
        super.callBackSuccess(entry, actionId);
        switch (actionId) {
            case 1:
                // Null or empty data leaves the current list and the screen unchanged.
                if (entry.getData() != null && !TextUtils.isEmpty(entry.getData())) {
                    List<BookJiShuModel> list_result = mGson.fromJson(entry.getData(),
                            new TypeToken<List<BookJiShuModel>>() {
                            }.getType());
                    // Cleared before refilling so that a repeated reply does not duplicate
                    // chapters.
                    mItemList.clear();
                    for (int i = 0; i < list_result.size(); i++) {
                        // Every chapter item also gets the book, so three chapters give three rows
                        // that share one BookModel.
                        mItemList.add(new BookJiShuItem(list_result.get(i), bookModel));
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void callBackAllFailure(String strMsg, int actionId) {
        super.callBackAllFailure(strMsg, actionId);
        // The failure message is shown as a toast.
        CustomToast.showToast(this, strMsg);
    }
}
