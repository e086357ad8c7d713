/*
 * An `XListView` that keeps a load-more footer and calls a `LoadMoreListener` when the scroll
 * state changes while the last row is visible. It sets its own scroll listener on the superclass
 * and forwards all events to any listener stored through its overridden `setOnScrollListener`. The
 * `state` field blocks a second load while one is running, until the caller reports the outcome
 * through `finishLoadMore`, which passes it to `onLoadMoreEnd`. Touch events can also be observed
 * before normal dispatch.
 */
package com.bratatix.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.bratatix.xlistview.XListView;

public class LoadMoreListView extends XListView {
	private static final String TAG="moreload";
	public enum LoadStatus{
		IDEL,LOADING, LOADEND, NONERESULT, ERROR ;
	}
	private OnDispatchTouchEvent mDispatchTouchEventListener;
	private ViewGroup mLoadMoreViewParent;
	private View mLoadMoreView;
	private AbsListView.OnScrollListener mScrollListener = null;
	private LoadMoreListener moreListener;
	/**
	 * Starts as `IDEL`; `LOADING` blocks further loads until `finishLoadMore` sets another status.
	 */
	private LoadStatus state = LoadStatus.IDEL;

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		onInit();
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onInit();
	}

	public LoadMoreListView(Context context) {
		super(context);
		onInit();
	}

	private void onInit() {
		// `super` is needed because this class's own `setOnScrollListener` only stores the
		// listener for forwarding.
		super.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (view == null || getAdapter() == null)
					return;
				// On a `ListView` with footers, `getAdapter()` returns the wrapping adapter, whose
				// count includes footer rows; with 10 items and one footer the count is 11 and a
				// load starts once position 10 is the last visible. The check runs on every scroll
				// state change.
				if (getLastVisiblePosition() == getAdapter().getCount() - 1
						&& state != LoadStatus.LOADING&& moreListener!=null) {
					Log.d(TAG, "BeginLoadMore  "  );
					beginLoad();
				}
				if (mScrollListener != null) {
					mScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (mScrollListener != null) {
					mScrollListener.onScroll(view, firstVisibleItem,
							visibleItemCount, totalItemCount);
				}
			}
		});
	}

	private void beginLoad() {
		// The state is set before the callback, so a scroll change raised during `onLoadMore`
		// cannot start a second load.
		state = LoadStatus.LOADING;
		if (mLoadMoreView != null)
			mLoadMoreView.setVisibility(View.VISIBLE);
		if (moreListener != null) {
			moreListener.onLoadMore(mLoadMoreView);
		}
	}

	/**
	 * 保存外部的滚动监听，由内部监听转发调用
	 * @param l
	 * 
	 */
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mScrollListener = l;
	}

	/**
	 * 设置 moreView<br>
	 * 默认处于不显示状态<br>
	 * 
	 * @param view
	 */
	public void setLoadMoreView(View view) {
		if (view == null) {
			// A null view is rejected with an `IllegalAccessError`.
			throw (new IllegalAccessError("can't add an null loadView"));
		}
		// The earlier wrapper is removed first so the list holds one load-more footer at a time.
		if (mLoadMoreViewParent != null) {
			removeFooterView(mLoadMoreViewParent);
		}
		mLoadMoreView = view;
		// The footer added to the list is the `FrameLayout` wrapper; visibility is toggled on the
		// inner view, so the footer row stays in the list.
		mLoadMoreViewParent = new FrameLayout(getContext());
		mLoadMoreViewParent.addView(mLoadMoreView);
		mLoadMoreView.setVisibility(View.INVISIBLE);
		addFooterView(mLoadMoreViewParent);
	}

	/**
	 * 删除 moreView
	 */
	public void removeLoadMoreView() {
		if (mLoadMoreViewParent != null) {
			removeFooterView(mLoadMoreViewParent);
		}
	}

	public View getLoadMoreView() {
		return mLoadMoreView;
	}

	/**
	 * 必须由外部调用 ，且只能调用此方法<br>
	 * 表示加载更多结束
	 * @param status 
	 */
	public void finishLoadMore(LoadStatus status) {
		// Any status other than `LOADING` lets the next scroll ending on the last row start a load
		// again.
		state = status;
		if (moreListener != null) {
			moreListener.onLoadMoreEnd(mLoadMoreView, state);
		}
		status = LoadStatus.IDEL;
	}

	public AbsListView.OnScrollListener getScrollListener() {
		return this.mScrollListener;
	}

	public interface LoadMoreListener {
		/**
		 * 加载更多中
		 */
		void onLoadMore(View view);

		/**
		 * 已结束加载更多
		 */
		void onLoadMoreEnd(View view , LoadStatus state);
	}

	/**
	 * 设置 加载更多数据监听
	 * 
	 * @param l
	 */
	public void setOnloadMoreListenser(LoadMoreListener l) {
		moreListener = l;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The listener only observes each event; it cannot consume it, and normal dispatch always
		// follows.
		if(mDispatchTouchEventListener!=null) {
			mDispatchTouchEventListener.onDispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	public void setDispatchTouchListener(OnDispatchTouchEvent listener) {
		this.mDispatchTouchEventListener = listener;
	}
	
	public interface OnDispatchTouchEvent {
		void onDispatchTouchEvent(MotionEvent ev);
	}
	
}
