/*
 * Single Observable built on the first getInstance call; each notifyStepChange call passes its
 * message string to every registered observer.
 */
package com.bratatix.observable;

import java.util.Observable;

/***
 *         <p>
 *         观察者模式：提醒我修改界面
 *         </p>
 */
public class UpdateTypeIsOpenObservable extends Observable {
	private static UpdateTypeIsOpenObservable instance = null;

	public static UpdateTypeIsOpenObservable getInstance() {
		if (instance == null) {
			instance = new UpdateTypeIsOpenObservable();
		}
		return instance;
	}

	/**
	 * 消息改变时，通知观察者
	 */
	public void notifyStepChange(String msg) {
		// Sets the changed flag that notifyObservers checks before delivering.
		setChanged();
		notifyObservers(msg);
	}

}
