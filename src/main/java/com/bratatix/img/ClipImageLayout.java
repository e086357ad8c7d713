/*
 * Puts a full-size ImageView under a dark mask that has a square cut-out frame. onSizeChanged sets
 * the frame from the view's width less 20dp on each side and centres it vertically. One Matrix
 * holds the image's scale and offset: fitImage resets it so the image covers the frame, a pinch
 * post-scales it around the fingers, and a one-finger drag post-translates it. clip() draws the
 * ImageView into a bitmap the size of the frame, so the result is in screen pixels, not bitmap
 * pixels.
 */
package com.bratatix.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Avatar cropping: the image can be moved and pinch-zoomed under a square frame, and clip()
 * returns the part of the image inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {
	private final ImageView mImageView;
	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private final Paint mMaskPaint = new Paint();
	private final Paint mBorderPaint = new Paint();
	/**
	 * 20dp in pixels; at density 2 this is 40.
	 */
	private final int mHorizontalPadding;
	/**
	 * Empty until the first onSizeChanged, and fitImage does nothing while it is empty.
	 */
	private final Rect mFrame = new Rect();
	private Bitmap mBitmap;
	/**
	 * The last touch point; each drag moves the image by the difference from it.
	 */
	private float mLastX;
	private float mLastY;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mHorizontalPadding = (int) (20 * density);
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mMaskPaint.setColor(Color.parseColor("#AA000000"));
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(density);
		setWillNotDraw(false);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// postScale builds on the current matrix, so zoom adds up over pinches and stays
				// centred on the focus point.
				mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
						detector.getFocusX(), detector.getFocusY());
				mImageView.setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	public void setImage(Bitmap bitmap) {
		mBitmap = bitmap;
		mImageView.setImageBitmap(bitmap);
		// Before the first layout the frame is empty and fitImage returns at once; onSizeChanged
		// fits the image later.
		fitImage();
	}

	/**
	 * @return the part of the image under the square frame, at screen size
	 */
	public Bitmap clip() {
		// With a 1080px-wide view and 40px padding, the output is 1000×1000.
		Bitmap out = Bitmap.createBitmap(mFrame.width(), mFrame.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		// Shifts the canvas so the frame's top-left corner lands at the bitmap origin; only the
		// ImageView is drawn, so the mask is left out.
		canvas.translate(-mFrame.left, -mFrame.top);
		mImageView.draw(canvas);
		return out;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// For w=1080, h=1920 and 40px padding: side is 1000, top is 460, and the frame is (40,460)
		// to (1040,1460).
		int side = w - 2 * mHorizontalPadding;
		int top = (h - side) / 2;
		mFrame.set(mHorizontalPadding, top, mHorizontalPadding + side, top + side);
		fitImage();
	}

	/**
	 * Scales the image so it just covers the frame, centred on it.
	 */
	private void fitImage() {
		if (mBitmap == null || mFrame.isEmpty()) {
			return;
		}
		// Takes the larger ratio so the shorter image side fills the frame and the other side
		// overhangs. A 2000×1000 bitmap in a 1000px frame gives ratios 0.5 and 1.0, so the scale
		// is 1.0.
		float scale = Math.max(mFrame.width() / (float) mBitmap.getWidth(),
				mFrame.height() / (float) mBitmap.getHeight());
		mMatrix.setScale(scale, scale);
		// Places the scaled image's centre on the frame's centre; in the example above, x = 540 -
		// 2000/2 = -460.
		mMatrix.postTranslate(mFrame.centerX() - mBitmap.getWidth() * scale / 2,
				mFrame.centerY() - mBitmap.getHeight() * scale / 2);
		mImageView.setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, so isInProgress is up to date for the move check
		// below.
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only one-finger moves outside a pinch pan the image, so a pinch does not also drag
			// it.
			if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				mImageView.setImageMatrix(mMatrix);
			}
			// The last point is updated on every move, even ignored ones, so panning after a pinch
			// starts from the current finger position.
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		}
		// Takes every event, so this view gets the whole gesture from the down event onward.
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Darkens everything outside the frame, then outlines the frame.
		canvas.drawRect(0, 0, getWidth(), mFrame.top, mMaskPaint);
		canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mMaskPaint);
		canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mMaskPaint);
		canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mMaskPaint);
		// The frame outline is drawn last, over the mask edges, with a 1dp white stroke.
		canvas.drawRect(mFrame, mBorderPaint);
	}
}
