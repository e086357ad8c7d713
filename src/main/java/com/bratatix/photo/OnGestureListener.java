package com.bratatix.photo;

/**
 * 手势监听器，此监听器可用于监听三种手势：拖动、飞滑、缩放。
 */

public interface OnGestureListener {

    /**
     * 支持拖动手势
     *
     * @param dx 横向偏移量
     * @param dy 纵向偏移量
     */
    void onDrag(float dx, float dy);

    /**
     * 支持飞滑手势
     * @param startX 滑动开始位置x坐标
     * @param startY 滑动开始位置y坐标
     * @param velocityX x方向滑动初始速度
     * @param velocityY y方向滑动初始速度
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * 支持缩放手势
     *
     * @param scaleFactor 缩放因子
     * @param focusX      缩放中心点横坐标
     * @param focusY      缩放中心点纵坐标
     */
    void onScale(float scaleFactor, float focusX, float focusY);

}
