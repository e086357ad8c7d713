package com.bratatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.listener.DealSearchListner;
import com.bratatix.model.Tag;
import com.bratatix.util.CommonUtil;

import java.util.List;

/**
 * Shows one tag view per Tag title, wrapping to a new line when a line is full. Measured with an
 * unspecified width it lays all tags on one line, which the search screens use to trim history.
 */
public class TagListView extends ViewGroup {
	private final int mSpace;
	private DealSearchListner mListener;

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// An 8dp gap is used both between tags on a line and between lines.
		mSpace = CommonUtil.dip2px(context, 8);
	}

	/**
	 * A click on a tag calls listener.onClickTagview with that tag.
	 */
	public void setTags(List<Tag> tags, DealSearchListner listener) {
		mListener = listener;
		showTags(tags);
	}

	/**
	 * Shows the tags with the listener set before; b is not used by these tags.
	 */
	public void setTags(List<Tag> tags, boolean b) {
		showTags(tags);
	}

	private void showTags(List<Tag> tags) {
		// Each call replaces every tag shown before.
		removeAllViews();
		for (final Tag tag : tags) {
			TextView tagView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tag_item, this, false);
			tagView.setText(tag.getTitle());
			tagView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is read at click time, so it can be null when no listener was
					// ever set.
					if (mListener != null) {
						mListener.onClickTagview(tag);
					}
				}
			});
			addView(tagView);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an UNSPECIFIED width no line ever fills, so all tags stay on one line and the width
		// is their total.
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			// A tag moves down only if its line already holds one, so a tag wider than the line
			// still gets a line to itself. Example: with a line of 300, tags of 120 and a gap of
			// 16, x goes 0, 136, 272, and the third tag wraps.
			if (x > 0 && x + w > maxLineWidth) {
				x = 0;
				y += lineHeight + mSpace;
				lineHeight = 0;
			}
			// usedWidth is x + w, so it never counts the gap that trails the last tag.
			usedWidth = Math.max(usedWidth, x + w);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
			x += w + mSpace;
		}
		int width = usedWidth + getPaddingLeft() + getPaddingRight();
		int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
		// Under UNSPECIFIED the total is kept as is; otherwise resolveSize keeps it within an
		// AT_MOST bound or takes the EXACTLY size.
		setMeasuredDimension(widthMode == MeasureSpec.UNSPECIFIED ? width : resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			// Lines must break here as they did in onMeasure, or tags fall outside the measured
			// height.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + mSpace;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + child.getMeasuredHeight());
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
			x += w + mSpace;
		}
	}
}
