package com.bratatix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.bratatix.R;

/**
 * A corner label: a triangle filling the top right corner with a short text along its edge.
 * The text and colours come from the attributes primaryText, primaryTextColor and triangleColor.
 */
public class TriangleLabelView extends View {
	private final Paint mTrianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private String mText;

	public TriangleLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TriangleLabelView);
		mText = a.getString(R.styleable.TriangleLabelView_primaryText);
		mTextPaint.setColor(a.getColor(R.styleable.TriangleLabelView_primaryTextColor, Color.WHITE));
		mTrianglePaint.setColor(a.getColor(R.styleable.TriangleLabelView_triangleColor, Color.RED));
		// Recycle only after every attribute is read; the array must not be used after this.
		a.recycle();
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		// The size is 11sp: scaledDensity follows the user's font size setting.
		mTextPaint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		mPath.reset();
		// The triangle runs top left, top right, bottom right, so its right angle is the top right
		// corner and its long edge is the diagonal.
		mPath.moveTo(0, 0);
		mPath.lineTo(w, 0);
		mPath.lineTo(w, h);
		mPath.close();
		canvas.drawPath(mPath, mTrianglePaint);
		if (mText != null) {
			// The text runs at 45 degrees across the middle of the triangle.
			canvas.save();
			// Turning 45 degrees about the centre lays the text parallel to the diagonal.
			canvas.rotate(45, w / 2f, h / 2f);
			// In the turned frame, up by h/4 points towards the top right corner, into the
			// triangle. Adding half the text size lowers the baseline, so the middle of the text
			// sits there.
			canvas.drawText(mText, w / 2f, h / 2f - (h / 4f) + mTextPaint.getTextSize() / 2, mTextPaint);
			canvas.restore();
		}
	}
}
