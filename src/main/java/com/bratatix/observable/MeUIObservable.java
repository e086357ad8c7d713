/*
 * Shared Observable, created on the first getInstance call; ImageActivity calls
 * notifyStepChange("ok") on it after a successful avatar update.
 */
package com.bratatix.observable;

import java.util.Observable;

/***
 *         <p>
 *         观察者模式：提醒我修改界面
 *         </p>
 */
public class MeUIObservable extends Observable {
	private static MeUIObservable instance = null;

	public static MeUIObservable getInstance() {
		if (instance == null) {
			instance = new MeUIObservable();
		}
		return instance;
	}

	/**
	 * 消息改变时，通知观察者
	 */
	public void notifyStepChange(String msg) {
		// Without setChanged, notifyObservers returns silently.
		setChanged();
		notifyObservers(msg);
	}

}
