package com.bratatix.view;

/**
 * 启动图接口
 * 
 */
public interface ILauncherView {
	/**
	 * 跳转到主界面
	 */
	void gotoMain();
}
