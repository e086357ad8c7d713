package com.bratatix.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratatix.R;

import java.util.Random;

/**
 * A layer over a page on which addLove floats a heart from the bottom centre to a random point
 * at the top, along a cubic Bezier curve, fading out, then removes it.
 */
public class LoveLayout extends RelativeLayout {
	private static final long DURATION = 3000;
	private final Random mRandom = new Random();

	public LoveLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addLove() {
		final ImageView love = new ImageView(getContext());
		love.setImageResource(R.drawable.widgets_love);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_HORIZONTAL);
		params.addRule(ALIGN_PARENT_BOTTOM);
		addView(love, params);

		int w = getWidth();
		int h = getHeight();
		// The new view is not laid out yet, so its size comes from the drawable. That width is
		// used for both axes, so the heart is taken as square.
		int size = love.getDrawable().getIntrinsicWidth();
		PointF start = new PointF((w - size) / 2f, h - size);
		// Math.max(1, ...) keeps nextInt's bound positive when the layout is no wider than the
		// heart or has no size yet. nextInt throws on a bound of 0 or less.
		PointF end = new PointF(mRandom.nextInt(Math.max(1, w - size)), 0);
		// The first control point is three quarters down and the second a quarter down, so the
		// path bends sideways on its way up.
		PointF control1 = new PointF(mRandom.nextInt(Math.max(1, w)), h * 3 / 4f);
		PointF control2 = new PointF(mRandom.nextInt(Math.max(1, w)), h / 4f);
		ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(control1, control2), start, end);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				PointF p = (PointF) animation.getAnimatedValue();
				love.setX(p.x);
				love.setY(p.y);
				// Alpha follows the animation's fraction: 1 at the start, 0 at the end.
				love.setAlpha(1 - animation.getAnimatedFraction());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				// Each heart removes its own view, so finished hearts do not pile up in the
				// layout.
				removeView(love);
			}
		});
		animator.start();
	}
}
