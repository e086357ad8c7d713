/*
 * Lazily created shared Observable that pushes a TopicModel object, rather than a string, to every
 * registered observer.
 */
package com.bratatix.observable;

import com.bratatix.model.TopicModel;

import java.util.Observable;

/***
 *         <p>
 *         观察者模式：推送题目数据，提醒修改界面
 *         </p>
 */
public class TopicDataObservable extends Observable {
	private static TopicDataObservable instance = null;

	public static TopicDataObservable getInstance() {
		if (instance == null) {
			instance = new TopicDataObservable();
		}
		return instance;
	}

	/**
	 * 消息改变时，通知观察者
	 */
	public void notifyStepChange(TopicModel guideStoryModel) {
		// setChanged must come first or Observable delivers nothing.
		setChanged();
		notifyObservers(guideStoryModel);
	}

}
