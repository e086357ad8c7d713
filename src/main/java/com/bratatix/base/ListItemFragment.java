/*
 * A base fragment for list screens whose rows are `BaseItem` objects supplied by the subclass
 * through `getItems()`. After `onCreateView` has created the `LoadMoreListView`, each
 * `notifyDataSetChanged` call copies the items into `mDatalist`. It then gives every distinct item
 * class a view-type index in `mDataMap` and binds the inner adapter, which asks each item to build
 * its own row view. The fragment also listens for item clicks, long clicks and scrolling on that
 * list, and as a load-more listener it updates the footer's hint text and progress view.
 */
package com.bratatix.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.model.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class ListItemFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener, LoadMoreListView.LoadMoreListener {
	private static final String tag="ListItemFragment";
	protected LoadMoreListView mListView;
	private ArrayList<BaseItem> mDatalist = new ArrayList<BaseItem>();
	private ListItemAdapter mAdapter;
	/**
	 * Number of row view types reported to the list, rewritten from `mDataMap.size()` on every
	 * `notifyDataSetChanged`.
	 */
	private int mTypeSize=1;
	private LayoutInflater mLayoutInflater;
	/**
	 * Maps an item's class name to its view-type index, assigned in order of first appearance; for
	 * items of classes A, B, A, C it holds A=0, B=1, C=2.
	 */
	HashMap<String,Integer> mDataMap = new HashMap<String,Integer>();
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		return false;
	}

	/**
	 * Any value set here lasts only until the next `notifyDataSetChanged`, which recomputes the
	 * count from the item classes.
	 */
	protected void setTypeSize(int typesize){
		this.mTypeSize=typesize;
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	class ListItemAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mDatalist!=null?mDatalist.size():0;
		}

		@Override
		public Object getItem(int position) {
			return mDatalist!=null?mDatalist.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public int getViewTypeCount() {
			// `ListView` needs at least one view type, so an empty list (map size 0, `mTypeSize`
			// 0) still reports 1.
			return mTypeSize>=1?mTypeSize:1;
		
		}
		
		@Override
		public int getItemViewType(int position) {
			int ret=0;
			if(ListItemFragment.this.mDatalist!=null){
				final BaseItem item =ListItemFragment.this.mDatalist.get(position);
				if(item!=null){
					// The type is looked up by the item's class name in the map built by
					// `notifyDataSetChanged`, so it falls in 0..`mTypeSize`-1.
					ret = ListItemFragment.this.mDataMap.get(item.getClass().getName());
				}
			}
			return ret;
		
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final BaseItem item =ListItemFragment.this.mDatalist.get(position);
			// The item gets its position and, when attached, the activity before it builds its
			// view, so `onCreateView` can use both.
			item.setPosition(position);
			if(ListItemFragment.this.getActivity()!=null){
				item.setActivity(ListItemFragment.this.getActivity());
			}
			// The recycled `convertView` is passed through; the list only offers rows of the same
			// view type, so an item gets back a row its own class built.
			View view=item.onCreateView(convertView, ListItemFragment.this.mLayoutInflater);
			// Only items that intercept clicks get a row click listener; the activity is checked
			// again at click time because the fragment may have been detached since binding.
			if(item.isInterceptClick()){
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(ListItemFragment.this.getActivity()!=null){
							item.onClick(ListItemFragment.this.getActivity());
						}
					}
				});
			}
			return view;
		}
		
	}
	/**
	 * 获取列表中要显示的所有item
	 * @return
	 */
	public abstract ArrayList<BaseItem> getItems();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Subclasses can swap the layout through `getResourceId` and `getListView`; the view found
		// must be a `LoadMoreListView` or the cast below fails.
		View rootview=inflater.inflate(getResourceId(), null);
		mLayoutInflater=inflater;
		// Dropping the adapter makes the next `notifyDataSetChanged` create a new one and attach
		// it to this newly inflated list view.
		mAdapter=null;
		this.mDatalist=new ArrayList<BaseItem>();
		mListView=(LoadMoreListView) getListView(rootview);
		mListView.setLoadMoreView(inflater.inflate(R.layout.xlistview_footer, null));
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setOnScrollListener(this);
		// The load-more footer starts hidden; subclasses call `setLoadMoreenable(true)` to show
		// it.
		setLoadMoreenable(false);
		return rootview;
	}
	//强制删除数据
	public void reset(){
		mDataMap.clear();
		mDatalist.clear();
		// With the adapter cleared, the next `notifyDataSetChanged` builds and sets a new adapter
		// even if the class-to-type map is unchanged.
		if(mAdapter!=null)
			mAdapter=null;
	}
	/**
	 * 设置是否需要加载更多的功能
	 * @param flag
	 */
	public void setLoadMoreenable( boolean flag){
		// Uses `mListView`, so it may only be called after `onCreateView`.
		mListView.getLoadMoreView().setVisibility(flag?View.VISIBLE:View.GONE);
	}
	public void notifyDataSetChanged() {
		mDatalist.clear();
		// The previous class-to-type map is kept to decide below whether the adapter must be
		// replaced.
		HashMap<String,Integer> oldMap = new HashMap<String,Integer>(mDataMap);
		mDataMap.clear();
		int index=0;
		// `ArrayList.clone` gives a shallow copy, so later changes to the subclass's list do not
		// alter the displayed rows until the next refresh.
		ArrayList<BaseItem> itemlist=(ArrayList<BaseItem>) getItems().clone();
		for(int i=0;itemlist!=null && itemlist.size()!=0 &&i<itemlist.size();i++){
			mDatalist.add(itemlist.get(i));
			if(!mDataMap.containsKey(itemlist.get(i).getClass().getName())){
				mDataMap.put(itemlist.get(i).getClass().getName(),index);
				index++;
			}
		}
		mTypeSize=mDataMap.size();
		// The adapter is created and attached once per view or reset, and again when the item
		// classes got other type indices, so the list recycles no row into another class's item.
		if(mAdapter==null || !mDataMap.equals(oldMap)){
			mAdapter = new ListItemAdapter();
			
			mListView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
	}

	protected int getResourceId() {
		return R.layout.base_listview_layout;
	}
	protected View getListView(View root){
		return root.findViewById(R.id.listview);
	}
	@Override
	public void onLoadMore(View view) {
		// Shows the loading hint and the footer's progress view while more data is fetched.
		TextView loadmoretext = (TextView) view
				.findViewById(R.id.xlistview_footer_hint_textview);
		loadmoretext.setText(R.string.xlistview_header_hint_loading);
		loadmoretext.setVisibility(View.VISIBLE);
		View load = ViewHolder.get(view, R.id.xlistview_footer);
		load.setVisibility(View.VISIBLE);
	}


	@Override
	public void onLoadMoreEnd(View view ,  LoadMoreListView.LoadStatus state) {
		TextView loadmoretext = (TextView) view
				.findViewById(R.id.xlistview_footer_hint_textview);
		
		// With no more results the hint changes and the progress view hides. Clearing the list's
		// load-more listener stops later scrolls to the end from starting another load.
		if(state==LoadMoreListView.LoadStatus.NONERESULT){
			loadmoretext.setText("没有更多内容");
			View load = ViewHolder.get(view, R.id.xlistview_footer);
			load.setVisibility(View.GONE);
			mListView.setOnloadMoreListenser(null);
		}else if(state==LoadMoreListView.LoadStatus.ERROR){
			loadmoretext.setText("网络出错");
			View load = ViewHolder.get(view, R.id.xlistview_footer);
			load.setVisibility(View.GONE);
			loadmoretext.setVisibility(View.GONE);
		}
	}

}
