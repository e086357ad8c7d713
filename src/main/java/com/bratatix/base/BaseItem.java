package com.bratatix.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

/**
 * One row of a ListItemFragment list: it builds its own view, and may take the row click.
 */
public abstract class BaseItem {

	/**
	 * Null until setActivity is called; getActivity returns whatever was last set.
	 */
	private Activity mActivity;
	protected int mPosition;

	public abstract View onCreateView(View convertView, LayoutInflater inflater);

	public void setActivity(Activity activity) {
		this.mActivity = activity;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public void setPosition(int position) {
		this.mPosition = position;
	}

	/** Whether the list hands the row click to onClick(Activity). */
	public boolean isInterceptClick() {
		return false;
	}

	/**
	 * Does nothing unless overridden.
	 */
	public void onClick(Activity activity) {
	}

	/** A message from a row to the screen that built it; the screen overrides it. */
	public void callParent(Object obj, int position) {
	}
}
