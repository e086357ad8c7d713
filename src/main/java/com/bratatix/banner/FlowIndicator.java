/*
 * Draws a centered row of round dots, one per page, with the dot at `mIndex` painted in the
 * selected color over the unselected ones. The banner supplies the count and current index.
 * `move`, `moveNext` and `movePrevious` shift the index with wrap-around, while `mDegree` slides
 * the selected dot by a fraction of one step.
 */
package com.bratatix.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class FlowIndicator extends View {
	private static final String TAG = "FlowIndicator";
	private int mIndex = 0;
	private int mSize = 0;
	private float mRadius = 10;
	private float mSpace = 10;
	private float mDegree = 0;
	private int mSelectedColor = Color.DKGRAY;
	private int mUnSelectedColor = Color.WHITE;

	public FlowIndicator(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public FlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.TRANSPARENT);
	}

	public FlowIndicator(Context context) {
		this(context, null);
	}

	public void setSize(int size) {
		this.mSize = size;
	}

	public void setCurrent(int index) {
		this.mIndex = index;
		invalidate();
	}

	public void setRadius(int px) {
		this.mRadius = px;
	}

	public void setSpace(int px) {
		this.mSpace = px;
	}

	/**
	 * Exactly 1 or -1 commits a whole step and resets the offset. A fractional value such as 0.5
	 * only draws the highlight halfway toward the next dot.
	 */
	public void move(float degree) {
		this.mDegree = degree;
		if (1 == degree) {
			moveNext();
			mDegree = 0;
		} else if (-1 == degree) {
			movePrevious();
			mDegree = 0;
		}
		invalidate();
	}

	public void moveNext() {
		// With 4 dots at index 3, the index becomes 4 % 4 = 0.
		mIndex = ++mIndex % mSize;
		invalidate();
	}

	public void movePrevious() {
		mIndex--;
		if (mIndex < 0)
			mIndex = mSize + mIndex;
		invalidate();
	}

	public void setSelectedColor(int color) {
		this.mSelectedColor = color;
	}

	public void setUnSelectedColor(int color) {
		this.mUnSelectedColor = color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn for one page or none.
		if (mSize > 1) {
			Paint paint = new Paint();
			paint.setColor(Color.BLUE);
			paint.setAntiAlias(true);
			super.onDraw(canvas);
			// Left edge of the centered row: for width 100, radius 6, space 10 and 3 dots, the row
			// spans 36+20=56, so x=22.
			float x = (getWidth() - (2 * mRadius * mSize + mSpace * (mSize - 1))) / 2;
			int height = getHeight() - getPaddingBottom() - getPaddingTop();

			for (int i = 0; i < mSize; i++) {
				paint.setColor(mUnSelectedColor);
				canvas.drawCircle(x + mRadius + i * (mSpace + mRadius + mRadius),
						getHeight() / 2, mRadius, paint);
			}
			paint.setColor(mSelectedColor);
			float targetDegree = mDegree;
			// The offset is dropped at the ends so the highlight never slides beyond the first or
			// last dot.
			if (mDegree > 0 && mIndex >= mSize - 1) {
				targetDegree = 0;
			}
			if (mDegree < 0 && mIndex <= 0) {
				targetDegree = 0;
			}
			canvas.drawCircle(x + mRadius + (mIndex + targetDegree)
					* (mSpace + mRadius + mRadius), getHeight() / 2, mRadius,
					paint);
		}
	}
}
