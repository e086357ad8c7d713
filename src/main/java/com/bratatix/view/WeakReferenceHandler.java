/*
 * Handler that forwards each message to a Callback it holds only weakly, so pending messages do
 * not keep the callback reachable. After the callback is collected, messages are dropped without
 * effect.
 */
package com.bratatix.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakReferenceHandler extends Handler {
	private WeakReference<Callback> mWeakReferCallBack;

	/**
	 * Without a Looper argument, the handler binds to the calling thread's looper.
	 */
	public WeakReferenceHandler(Callback callBack) {
		mWeakReferCallBack = new WeakReference<Callback>(callBack);
	}

	public WeakReferenceHandler(Looper looper, Callback callBack) {
		super(looper);
		mWeakReferCallBack = new WeakReference<Callback>(callBack);

	}

	@Override
	public void handleMessage(Message msg) {
		Callback callback = mWeakReferCallBack.get();
		if (callback != null) {
			callback.handleMessage(msg);
		}
	}

}
