/*
 * Logging contract with five levels named v, d, i, w and e; each takes a tag and message,
 * optionally a Throwable, and returns an int.
 */
package com.bratatix.photo.log;

/**
 * 组件内部定义的日志接口，各个实现的日志框架都要实现这个接口
 */
public interface Logger {

	int v(String tag, String msg);

	int d(String tag, String msg);

	int i(String tag, String msg);

	int w(String tag, String msg);

	int e(String tag, String msg);

	int v(String tag, String msg, Throwable e);

	int d(String tag, String msg, Throwable e);

	int i(String tag, String msg, Throwable e);

	int w(String tag, String msg, Throwable e);

	int e(String tag, String msg, Throwable e);

}
