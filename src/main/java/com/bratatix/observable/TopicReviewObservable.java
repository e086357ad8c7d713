/*
 * Keeps one lazily created Observable for the whole process; notifyStepChange forwards its string
 * argument to the registered observers.
 */
package com.bratatix.observable;

import java.util.Observable;

/***
 *         <p>
 *         观察者模式：提醒我修改界面
 *         </p>
 */
public class TopicReviewObservable extends Observable {
	private static TopicReviewObservable instance = null;

	public static TopicReviewObservable getInstance() {
		if (instance == null) {
			instance = new TopicReviewObservable();
		}
		return instance;
	}

	/**
	 * 消息改变时，通知观察者
	 */
	public void notifyStepChange(String msg) {
		// Marks the state changed so notifyObservers fires.
		setChanged();
		notifyObservers(msg);
	}

}
