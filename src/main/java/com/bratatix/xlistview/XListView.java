package com.bratatix.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list view the app's lists are built on. Pulling to refresh is done by the enclosing
 * SwipeRefreshLayout and loading more by LoadMoreListView's footer, so it adds nothing to ListView.
 */
public class XListView extends ListView {

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * All three ListView constructors are kept, so the view can be built from code, XML or a
	 * style.
	 */
	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
