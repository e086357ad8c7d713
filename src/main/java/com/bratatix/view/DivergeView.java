package com.bratatix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.bratatix.tbs.BezierUtil;

import java.util.ArrayList;
import java.util.Random;

/**
 * Praise bubbles: each startDiverges call sends the provider's bitmap for that object from the
 * bottom centre to the end point along a quadratic Bezier curve, fading out on the way.
 */
public class DivergeView extends View {
	private static final long DURATION = 2000;
	private final ArrayList<Bubble> mBubbles = new ArrayList<Bubble>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Random mRandom = new Random();
	private PointF mEndPoint;
	private DivergeViewProvider mProvider;

	public DivergeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEndPoint(PointF endPoint) {
		mEndPoint = endPoint;
	}

	public void setDivergeViewProvider(DivergeViewProvider provider) {
		mProvider = provider;
	}

	/**
	 * @param obj passed to the provider to get the bubble's bitmap
	 */
	public void startDiverges(Object obj) {
		Bubble bubble = new Bubble();
		bubble.obj = obj;
		bubble.start = SystemClock.uptimeMillis();
		// The control point swings the curve to a random side.
		bubble.control = new PointF(mRandom.nextFloat() * getWidth(), getHeight() / 2f);
		mBubbles.add(bubble);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mProvider == null || mEndPoint == null) {
			mBubbles.clear();
			return;
		}
		long now = SystemClock.uptimeMillis();
		PointF startPoint = new PointF(getWidth() / 2f, getHeight());
		for (int i = mBubbles.size() - 1; i >= 0; i--) {
			Bubble bubble = mBubbles.get(i);
			float t = (now - bubble.start) / (float) DURATION;
			Bitmap bitmap = mProvider.getBitmap(bubble.obj);
			if (t >= 1 || bitmap == null) {
				mBubbles.remove(i);
				continue;
			}
			PointF p = BezierUtil.CalculateBezierPointForQuadratic(t, startPoint, bubble.control, mEndPoint);
			mPaint.setAlpha((int) (255 * (1 - t)));
			canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight(), mPaint);
		}
		if (!mBubbles.isEmpty()) {
			invalidate();
		}
	}

	private static class Bubble {
		Object obj;
		long start;
		PointF control;
	}

	/**
	 * Gives the bitmap of a bubble.
	 */
	public interface DivergeViewProvider {
		Bitmap getBitmap(Object obj);
	}
}
