/*
 * Evaluator for PointF property animations that places a point on a cubic Bézier curve. The
 * animator supplies the start and end points, and the constructor fixes the two control points.
 */
package com.bratatix.view;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 自定义贝塞尔曲线计值器
 * 
 */
public class BezierEvaluator implements TypeEvaluator<PointF> {

	private PointF point1;
	private PointF point2;

	public BezierEvaluator(PointF point1, PointF point2) {
		this.point1 = point1;
		this.point2 = point2;
	}

	@Override
	public PointF evaluate(float fraction, PointF point0, PointF point3) {
		PointF point = new PointF();
		// Uses cubic Bernstein weights. At fraction 0.5 they are 1/8, 3/8, 3/8 and 1/8. Fraction 0
		// returns point0's coordinates and fraction 1 returns point3's. Each call returns a new
		// PointF.
		point.x = point0.x * (1 - fraction) * (1 - fraction) * (1 - fraction)
				+ 3 * point1.x * fraction * (1 - fraction) * (1 - fraction)
				+ 3 * point2.x * fraction * fraction * (1 - fraction)
				+ point3.x * fraction * fraction * fraction;
		point.y = point0.y * (1 - fraction) * (1 - fraction) * (1 - fraction)
				+ 3 * point1.y * fraction * (1 - fraction) * (1 - fraction)
				+ 3 * point2.y * fraction * fraction * (1 - fraction)
				+ point3.y * fraction * fraction * fraction;
		return point;
	}
}
