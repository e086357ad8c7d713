package com.bratatix.base;

import android.util.Log;
import android.view.View;

import com.bratatix.config.Consts;
import com.bratatix.model.ResponseEntry;
import com.bratatix.util.LoadingDialog;
import com.bratatix.util.NetManager;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the fragments: lazy loading through the visible hint, and the requests of
 * BaseVideoActivity with the same callback routing. A reply that arrives after the fragment has
 * left its activity is dropped.
 */
public abstract class BaseFragment extends BaseYogaFragment implements View.OnClickListener {

	/**
	 * One client per fragment; the timeout is set again before every request.
	 */
	private final FinalHttp fh = new FinalHttp();
	private LoadingDialog mdialog;
	public Gson mGson = new Gson();
	/** Whether the fragment is the page the user sees (set from the visible hint). */
	protected boolean isVisible;

	public abstract void initWidget();

	public abstract void initData();

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = getUserVisibleHint();
		if (isVisible) {
			// Runs each time the page becomes visible, possibly before its views exist. An
			// override must check its own state and whether it has already loaded.
			setlazyLoad();
		}
	}

	/** Loads the page's data once it is both prepared and visible; subclasses override it. */
	protected void setlazyLoad() {
	}

	//网络请求返回成功
	protected void callBackSuccess(ResponseEntry entry, int requestCode) {
	}

	//网络请求报错
	protected void callBackFailure(Throwable t, int errorNo, String strMsg, int requestCode) {
		callBackAllFailure("网络访问失败", requestCode);
	}

	//全局请求失败
	protected void callBackAllFailure(String strMsg, int requestCode) {
	}

	/** Code "111" goes to callBackAllFailure with the server message, any other to callBackSuccess. */
	private void callBackSuccessed(ResponseEntry entry, int requestCode) {
		if ("111".equals(entry.getRepCode())) {
			callBackAllFailure(entry.getRepMsg(), requestCode);
		} else {
			callBackSuccess(entry, requestCode);
		}
	}

	//网络请求
	public void httpPost(String url, AjaxParams params, final int requestCode, boolean isShow, String lodingType) {
		// A detached fragment drops the request with no callback at all.
		if (getActivity() == null) {
			return;
		}
		if (params != null) {
			Log.i("pony_log", "请求的参数信息是：" + params.getParamString());
		}
		// Without a network the request fails at once, before any dialog is shown.
		if (!new NetManager(getActivity()).isOpenNetwork()) {
			callBackAllFailure("网络未连接", requestCode);
			return;
		}
		showDialog(isShow, lodingType);
		fh.configTimeout(Consts.TIME_OUT);
		fh.post(url, params, new ReplyCallBack(requestCode) {
			@Override
			void parse(JSONObject jo, ResponseEntry entry) {
				entry.setRepCode(jo.optString("repCode"));
				entry.setRepMsg(jo.optString("repMsg"));
				// data is read only for code "666"; other codes still reach callBackSuccessed,
				// without data.
				if ("666".equals(jo.optString("repCode"))) {
					entry.setData(jo.optString("data"));
				}
				callBackSuccessed(entry, requestCode);
			}
		});
	}

	/**
	 * A GET to the comic API (api.pingcc.cn): code "0" brings the list as data and the "data" object
	 * as dataInfor; any other code goes to callBackAllFailure with the API's message.
	 */
	public void httpGet(String url, final int requestCode, boolean isShow, String lodingType) {
		if (getActivity() == null) {
			return;
		}
		showDialog(isShow, lodingType);
		fh.configTimeout(Consts.TIME_OUT);
		fh.get(url, new ReplyCallBack(requestCode) {
			@Override
			void parse(JSONObject jo, ResponseEntry entry) {
				entry.setRepCode(jo.optString("code"));
				entry.setRepMsg(jo.optString("message"));
				if ("0".equals(jo.optString("code"))) {
					entry.setData(jo.optString("list"));
					entry.setDataInfor(jo.optString("data"));
					callBackSuccessed(entry, requestCode);
				} else {
					callBackAllFailure(jo.optString("message"), requestCode);
				}
			}
		});
	}

	private void showDialog(boolean isShow, String lodingType) {
		// A dialog still showing for an earlier request is kept, so the first reply dismisses it.
		if (isShow && (mdialog == null || !mdialog.isShowing())) {
			mdialog = new LoadingDialog(getActivity(), lodingType);
			// While the activity finishes the dialog is made but not shown, and mdialog still
			// refers to it.
			if (!getActivity().isFinishing()) mdialog.show();
		}
	}

	/** Shared reply handling: dismiss the dialog, drop replies to a detached fragment, parse the body. */
	private abstract class ReplyCallBack extends AjaxCallBack<String> {
		private final int requestCode;

		ReplyCallBack(int requestCode) {
			this.requestCode = requestCode;
		}

		abstract void parse(JSONObject jo, ResponseEntry entry);

		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			// Dismissed before the detach check, so the dialog does not outlive a dropped reply.
			if (mdialog != null && mdialog.isShowing()) {
				mdialog.dismiss();
			}
			if (getActivity() == null) {
				return;
			}
			// A null or empty body counts as a failure, not a success.
			if (t == null || "".equals(t)) {
				callBackAllFailure("网络错误", requestCode);
			} else {
				Log.i("pony_log", "返回的数据信息是：" + t);
				try {
					parse(new JSONObject(t), new ResponseEntry());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			if (mdialog != null && mdialog.isShowing()) {
				mdialog.dismiss();
			}
			// Failures are passed on only while the fragment still has an activity.
			if (getActivity() != null) {
				callBackFailure(t, errorNo, strMsg, requestCode);
			}
		}
	}
}
