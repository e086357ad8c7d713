/*
 * Declares one callback that receives the index of the selected carousel page.
 */
package com.bratatix.view;

/**
 * 轮播图对应的选中接口
 * 
 */
public interface ICarousePagerSelectView {
	void carouseSelect(int index);
}
