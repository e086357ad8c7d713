/*
 * Static helpers that evaluate a point on a quadratic or cubic Bezier curve at parameter t, each
 * returning a new PointF.
 */
package com.bratatix.tbs;

import android.graphics.PointF;

/***
 * @desc:贝塞尔曲线工具类
 */
public class BezierUtil {
	/***
	 * 计算二次贝塞尔曲线点
	 * 
	 * @param t
	 * @param start
	 * @param control
	 * @param end
	 * @return
	 */
	public static PointF CalculateBezierPointForQuadratic(float t,
			PointF start, PointF control, PointF end) {
		PointF point = new PointF();
		// Weights are (1-t)², 2t(1-t) and t²; t is not clamped. With t=0.5, start (0,0), control
		// (10,20) and end (20,0), the result is (10,10).
		float temp = 1 - t;
		point.x = (float) (Math.pow(temp, 2) * start.x + 2 * t * temp * control.x
				+ Math.pow(t, 2) * end.x);
		point.y = (float) (Math.pow(temp, 2) * start.y + 2 * t * temp * control.y
				+ Math.pow(t, 2) * end.y);
		return point;
	}

	/***
	 * 计算三次贝塞尔曲线上的点
	 * 
	 * @param t
	 * @param start
	 * @param control1
	 * @param control2
	 * @param end
	 * @return
	 */
	public static PointF CalculateBezierPointForCubic(float t, PointF start,
			PointF control1, PointF control2, PointF end) {
		PointF point = new PointF();
		// Bernstein weights are (1-t)³, 3t(1-t)², 3t²(1-t) and t³; at t=0.5 they are 1/8, 3/8, 3/8
		// and 1/8, and t=0 returns start exactly.
		float temp = 1 - t;
		point.x = (float) (start.x * Math.pow(temp, 3) + 3 * control1.x * t
				* Math.pow(temp, 2) + 3 * control2.x * Math.pow(t, 2) * temp + end.x
				* Math.pow(t, 3));
		point.y = (float) (start.y * Math.pow(temp, 3) + 3 * control1.y * t
				* Math.pow(temp, 2) + 3 * control2.y * Math.pow(t, 2) * temp + end.y
				* Math.pow(t, 3));
		return point;
	}
}
