package com.bratatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

import com.bratatix.model.SelectImageItem;

/**
 * A row of cells made from an adapter of SelectImageItem, for a horizontal scroll view. The
 * cells are made again on each setGridAdapter call, so it is called after the data changes.
 */
public class GridLayout extends LinearLayout {

	public GridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * A click on a cell reports its position and its item to the listener.
	 */
	public void setGridAdapter(final Adapter adapter, final ImageItemClickListner listener) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View cell = adapter.getView(i, null, this);
			cell.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.imageItemClick(position, (SelectImageItem) adapter.getItem(position));
					}
				}
			});
			addView(cell);
		}
	}
}
