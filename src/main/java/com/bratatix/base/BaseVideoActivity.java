/*
 * Base activity that sets up a translucent, tinted status bar when it is created and gives
 * subclasses three HTTP helpers that share one FinalHttp client. Each helper may show a
 * LoadingDialog, sends the request, and dismisses the dialog when the reply comes. It then parses
 * the JSON body into a ResponseEntry and passes it to overridable callbacks, which tell calls
 * apart by requestCode. The helpers differ in which JSON keys they read and in how they route a
 * reply. activityState records a coarse lifecycle state, and showTips reuses a single static
 * TipsToast.
 */
package com.bratatix.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bratatix.R;
import com.bratatix.config.Consts;
import com.bratatix.model.ResponseEntry;
import com.bratatix.util.LoadingDialog;
import com.bratatix.util.NetManager;
import com.bratatix.util.StatusBarUtil;
import com.bratatix.util.SystemBarTintManager;
import com.bratatix.util.TipsToast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 顶级视图基础类。implements View.OnClickListener
 */
@SuppressLint("Registered")
@SuppressWarnings("deprecation")
public abstract class BaseVideoActivity extends Activity implements View.OnClickListener {

    /**
     * httpPost builds its own NetManager from the application context instead of using this field.
     */
    NetManager netManager = new NetManager(this);
    /**
     * Every helper sets the timeout on this shared client again before it sends.
     */
    public FinalHttp fh = new FinalHttp();
    /**
     * All requests share one dialog, and the first reply of any kind dismisses it.
     */
    public LoadingDialog mdialog;
    private Context mContext;
    /**
     * Static, so every instance of every subclass shares it. It is built from the application
     * context.
     */
    public static TipsToast tipsToast;
    private LinearLayout mllTop;
    public Gson mGson = new Gson();

 
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTiltBar(); 
        StatusBarUtil.StatusBarLightMode(this);
    }

    //网络请求返回成功
    protected void callBackSuccess(ResponseEntry entry, int requestCode) {

    }

    /**
     * Routes a parsed reply: a repCode equal to "111" goes to callBackAllFailure with repMsg as
     * its message, and any other code goes to callBackSuccess. The repCode must not be null;
     * entries built with optString here always carry a string.
     */
    protected void callBackSuccessed(ResponseEntry entry, int requestCode) {
        //  过滤特殊状态码
        Log.i("pony_log","返回状态是："+entry.getRepCode());
        if (entry.getRepCode().equals("111")) {
            callBackAllFailure(entry.getRepMsg(), requestCode);
        } else if (entry.getRepCode().equals("111")) {
            callBackAllFailure(entry.getRepMsg(), requestCode);
        }  else {
            callBackSuccess(entry, requestCode);
        }
    }

    //网络请求回调
    protected void callBackLoading(long count, long current, int requestId) {
    }

    //网络请求报错
    protected void callBackFailure(Throwable t, int errorNo, String strMsg, int requestCode) {
        // By default every transport error becomes one fixed message, and t, errorNo and strMsg
        // are dropped; override this to use them.
        callBackAllFailure("网络访问失败", requestCode);
    }

    //全局请求失败
    protected void callBackAllFailure(String strMsg, int requestCode) {
    }

    //网络请求
    public void httpPost(String url, AjaxParams params, final int requestCode, boolean isShow, String lodingType) {
        if (params != null) {
            Log.i("pony_log","请求的参数信息是："+params.getParamString());
        }
        NetManager netManager = new NetManager(getApplication().getBaseContext());
        // With no network, no dialog is shown and no request is sent. Only callBackAllFailure
        // runs, and it runs at once on the calling thread.
        if (!netManager.isOpenNetwork()) {
            callBackAllFailure("网络未连接", requestCode);
        } else {
            // A dialog still showing for an earlier request is kept, so the first reply dismisses it
            // and none is left without a reference.
            if (isShow && (mdialog == null || !mdialog.isShowing())) {
                mdialog = new LoadingDialog(BaseVideoActivity.this, lodingType);
                // The dialog is not shown while the activity is finishing, but it is still stored,
                // so the dismiss checks in the callbacks stay valid.
                if (!isFinishing()) mdialog.show();
            }
            fh.configTimeout(Consts.TIME_OUT);//设置超时时间
            fh.post(url, params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    if (mdialog != null && mdialog.isShowing()) {
                        mdialog.dismiss();
                    }
                    // An empty or null body is treated as a failure, not passed on as an empty
                    // success.
                    if (t == null || "".equals(t)) {
                        callBackAllFailure("网络错误", requestCode);
                    } else {
                        Log.i("pony_log","返回的数据信息是："+t);
                        JSONObject jo;
                        try {
                            jo = new JSONObject(t);
                            ResponseEntry entry = new ResponseEntry();
                            entry.setRepCode(jo.optString("repCode"));
                            entry.setRepMsg(jo.optString("repMsg"));
                            // The data field is copied only when repCode equals "666". For any
                            // other code the entry still reaches callBackSuccessed, with the data
                            // left unset.
                            if (jo.optString("repCode").equals("666")) {
                                entry.setData(jo.optString("data"));
                            }
                         callBackSuccessed(entry, requestCode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    callBackLoading(count, current, requestCode);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    if (mdialog != null && mdialog.isShowing()) {
                        mdialog.dismiss();
                    }
                    callBackFailure(t, errorNo, strMsg, requestCode);
                }
            });
        }
    }

    /**
     * Unlike httpPost, this does not check the network first, so a missing connection shows up
     * through onFailure and then callBackFailure.
     */
    public void httpGet(String url, final int requestCode, boolean isShow, String lodingType) {
    	 if (isShow && (mdialog == null || !mdialog.isShowing())) {
             mdialog = new LoadingDialog(BaseVideoActivity.this, lodingType);
             if (!isFinishing()) mdialog.show();
         }
         fh.configTimeout(Consts.TIME_OUT);//设置超时时间
  fh.get(url, new AjaxCallBack<String>(){

		        @Override
		        public void onSuccess(String t) {
		            super.onSuccess(t);
		            if (mdialog != null && mdialog.isShowing()) {
		                mdialog.dismiss();
		            }
		            if (t == null || "".equals(t)) {
		                callBackAllFailure("网络错误", requestCode);
		            } else {
		                Log.i("pony_log","返回的数据信息是："+t);
		                JSONObject jo;
		                try {
		                    jo = new JSONObject(t);
		                    ResponseEntry entry = new ResponseEntry();
		                    entry.setRepCode(jo.optString("repCode"));
		                    entry.setRepMsg(jo.optString("repMsg"));
		                    // The gate and the payload use different keys from repCode and repMsg.
		                    // For example, {"code":"0","list":"[1]"} sets data to "[1]" but leaves
		                    // repCode as "", and callBackSuccessed then passes it to
		                    // callBackSuccess.
		                    if (jo.optString("code").equals("0")) {
		                        entry.setData(jo.optString("list"));
		                    }
		                 callBackSuccessed(entry, requestCode);
		                } catch (JSONException e) {
		                    e.printStackTrace();
		                }
		            }
		        }

		        @Override
		        public void onLoading(long count, long current) {
		            super.onLoading(count, current);
		            callBackLoading(count, current, requestCode);
		        }

		        @Override
		        public void onFailure(Throwable t, int errorNo, String strMsg) {
		            super.onFailure(t, errorNo, strMsg);
		            if (mdialog != null && mdialog.isShowing()) {
		                mdialog.dismiss();
		            }
		            callBackFailure(t, errorNo, strMsg, requestCode);
		        }
         
         });
    }

    /**
     * This reads code, message, content and num. A non-"0" code goes straight to
     * callBackAllFailure with the server's message and skips callBackSuccessed.
     */
    public void httpBookGet(String url, final int requestCode, boolean isShow, String lodingType) {
        if (isShow && (mdialog == null || !mdialog.isShowing())) {
            mdialog = new LoadingDialog(BaseVideoActivity.this, lodingType);
        }
        fh.configTimeout(Consts.TIME_OUT);//设置超时时间
        //提交数据返回错误回调
        fh.get(url, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                if (mdialog != null && mdialog.isShowing()) {
                    mdialog.dismiss();
                }
                if (t == null || "".equals(t)) {
                    callBackAllFailure("网络错误", requestCode);
                } else {
                    Log.i("pony_log","返回的数据信息是："+t);
                    JSONObject jo;
                    try {
                        jo = new JSONObject(t);
                        ResponseEntry entry = new ResponseEntry();
                        // For example, {"code":"0","message":"ok","content":"x","num":"3"} gives
                        // repCode "0", data "x" and num "3". callBackSuccessed forwards it to
                        // callBackSuccess because "0" is not "111".
                        entry.setRepCode(jo.optString("code"));
                        entry.setRepMsg(jo.optString("message"));
                        if (jo.optString("code").equals("0")) {
                            entry.setData(jo.optString("content"));
                             entry.setNum(jo.optString("num"));
                            callBackSuccessed(entry, requestCode);
                        }else {
                            callBackAllFailure(jo.optString("message"), requestCode);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
                callBackLoading(count, current, requestCode);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mdialog != null && mdialog.isShowing()) {
                    mdialog.dismiss();
                }
                callBackFailure(t, errorNo, strMsg, requestCode);
            }
        });
    }

    private static final int ACTIVITY_RESUME = 0;
    private static final int ACTIVITY_STOP = 1;
    private static final int ACTIVITY_PAUSE = 2;
    private static final int ACTIVITY_DESTROY = 3;
    /**
     * It is set in onResume, onPause and onDestroy. Before the first onResume it holds 0, which
     * equals ACTIVITY_RESUME.
     */
    public int activityState;

    // 显示提示窗
    public void showTips(String str, int time) {
        // On versions before ICE_CREAM_SANDWICH the shared toast is cancelled before it is shown
        // again. The duration is fixed at LENGTH_SHORT when the toast is first made.
        if (tipsToast != null) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                tipsToast.cancel();

            }
        } else {
            tipsToast = TipsToast.makeText(getApplication()
                            .getBaseContext(), str,
                    Toast.LENGTH_SHORT);
        }
        tipsToast.show();
        tipsToast.setText(str);
    }

    public abstract void initData();

    public abstract void initWidget();

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityState = ACTIVITY_RESUME;
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityState = ACTIVITY_PAUSE;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityState = ACTIVITY_DESTROY;
    }

    public void initTiltBar() {
        // Any exception from the status-bar setup is caught and logged, so it can't abort
        // onCreate.
        try {
            // The translucent flag is applied only from KITKAT onward, while the tint manager
            // below runs on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setTranslucentStatus(true);
            }
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.main_color);//通知栏所需颜色
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Only FLAG_TRANSLUCENT_STATUS is set or cleared, and the window's other flags are kept;
        // setAttributes then applies the change.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
