/*
 * Lazily creates one shared Observable on the first getInstance call and hands out that same
 * instance afterwards.
 */
package com.bratatix.observable;

import java.util.Observable;

/***
 * 
 *         <p>
 *         观察者模式：提醒我修改界面
 *         </p>
 */
public class ImUIObservable extends Observable {
	private static ImUIObservable instance = null;

	public static ImUIObservable getInstance() {
		if (instance == null) {
			instance = new ImUIObservable();
		}
		return instance;
	}

	/**
	 * 消息改变时，通知观察者
	 */
	public void notifyStepChange(String msg) {
		// Needed because Observable skips notifying unless it is marked changed.
		setChanged();
		notifyObservers(msg);
	}

}
