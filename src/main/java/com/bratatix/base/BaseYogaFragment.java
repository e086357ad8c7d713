/*
 * Runs a subclass's data load once, off the main thread, when asked. executeLoadData or
 * executeLoadDataWithDelay posts a message. When it arrives, an AsyncTask runs onLoading in the
 * background and onLoadFinished on the main thread: at once if the view exists, otherwise from
 * onCreateView. A WeakReferenceHandler forwards messages to handleMessageImp, and empty hooks are
 * left for subclasses.
 */
package com.bratatix.base;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratatix.view.WeakReferenceHandler;

import java.util.HashMap;

public abstract class BaseYogaFragment extends Fragment implements Handler.Callback {

	public static final int DELAY = 0;

	public Handler getHandler() {
		return this.mHandler;
	}

	private int delay = DELAY;

	protected WeakReferenceHandler mHandler;

	public boolean handleMessage(Message msg) {
		return this.handleMessageImp(msg);
	}

	protected boolean handleMessageImp(Message msg) {
		return false;
	}

	private LoadAsyncTask mLoadTask = new LoadAsyncTask();

	private boolean hasDoCreateView = false;
	/**
	 * The handler sets this to false when the load message arrives before the view exists, which
	 * tells onCreateView to start the task itself.
	 */
	private boolean mNotExcuteWhenCreate = true;
	private boolean mHasLoad = false;
	private long thistime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		thistime = System.currentTimeMillis();
		super.onCreate(savedInstanceState);
		this.mHandler = new WeakReferenceHandler(this);
	}

	protected FragmentLoadListener mFragmentLoadListener;
	protected String mTitle = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		onPreLoad();
		hasDoCreateView = true;
		// For example, if executeLoadData runs before onCreateView, the handler sees no view and
		// clears the flag, and the task starts here.
		if (!mNotExcuteWhenCreate && mLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
			mLoadTask.execute();
		}
		return view;
	}

	private HashMap<String, Object> args;

	public HashMap getHashArguments() {
		return this.args;
	}

	public void setHashArguments(HashMap map) {
		if (map != null) {
			// A null map is ignored and the previous one is kept. A non-null map is cloned
			// shallowly.
			this.args = (HashMap<String, Object>) map.clone();
		}
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public void executeLoadDataWithDelay() {
		// After the first load, later calls run only doSomeRefreshThing. delay equals DELAY (0),
		// so the message is posted with no wait.
		if (mHasLoad) {
			doSomeRefreshThing();
		} else {
			this.mHasLoad = true;
			this.mLoadHandler.sendMessageDelayed(
					this.mLoadHandler.obtainMessage(LAOD), delay);
		}
	}

	private static final int LAOD = 1001;

	private Handler mLoadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == LAOD) {
				if (hasDoCreateView) {
					mNotExcuteWhenCreate = true;
					// A finished AsyncTask can't be run again, so the load is skipped if this task
					// has already finished.
					if (mLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
						mLoadTask.execute();
					}
				} else {
					mNotExcuteWhenCreate = false;
				}

			}
		}
	};

	public void executeLoadData() {
		if (!mHasLoad) {
			this.mHasLoad = true;
			this.mLoadHandler.sendMessage(this.mLoadHandler
					.obtainMessage(LAOD));
		}
	}

	public void cancleLoadData() {
		// This clears the loaded flag and drops a pending load message. A task that is already
		// running is not stopped.
		this.mHasLoad = false;
		this.mLoadHandler.removeMessages(LAOD);
		// An AsyncTask runs only once, so the next executeLoadData gets a fresh one.
		this.mLoadTask = new LoadAsyncTask();
	}

	public interface FragmentLoadListener {
		public void onLoadingFinished(Bundle args);
	}

	public void onPreLoad() {

	}

	public void onLoading() {

	}

	public void onLoadFinished() {

	}

	public void doSomeRefreshThing() {

	}

	public void onBackPress() {

	}

	public void refreshFragment() {
		// Each call uses a new task, so it runs whatever mHasLoad says and whatever state the
		// shared mLoadTask is in.
		LoadAsyncTask task = new LoadAsyncTask();
		task.execute();
	}

	private class LoadAsyncTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPostExecute(Void result) {
			try {
				onLoadFinished();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			onLoading();
			return null;
		}

	}

	public void setFragmentLoadListener(FragmentLoadListener l) {
		this.mFragmentLoadListener = l;
	}

	public void onDataNotify() {

	}

	public void runOnUiThread(Runnable runnable) {
		// Does nothing when the fragment isn't attached to an activity.
		if (getActivity() != null) {
			getActivity().runOnUiThread(runnable);
		}
	}
}
