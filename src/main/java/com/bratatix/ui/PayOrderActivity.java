/*
 * Shows a payment QR code for an order passed in the launching intent under "msg", then polls the
 * server every three seconds until it reports the trade as paid. initData reads the order, loads
 * the code image by order number, and schedules a TimerTask; the task posts a message to a
 * Handler, which calls callBackPay to send a query with action id 2. callBackSuccess parses the
 * reply, and on TRADE_SUCCESS it cancels the timer and opens the order view with the same order.
 * onDestroy also cancels the timer, so polling stops when the screen goes away.
 */
package com.bratatix.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bratatix.R;
import com.bratatix.base.BaseActivity;
import com.bratatix.model.OrderFileModel;
import com.bratatix.model.PayInforOrderModel;
import com.bratatix.model.ResponseEntry;
import com.bratatix.util.CustomToast;
import com.bratatix.util.SystemBarTintManager;
import com.bratatix.view.DialogMsg;
import com.xci.encrypt.StringEncrypt;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxParams;

public class PayOrderActivity extends BaseActivity {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private ImageView showCode;
    private TimerTask task;
    private DialogMsg dialogMsg;
    private TextView orderTitle;
    private TextView orderNo;
    private TextView orderMoney;
    /**
     * A single Timer serves the whole activity, and a cancelled Timer cannot schedule again, so
     * once payment succeeds or the activity is destroyed no further polling happens for this
     * instance.
     */
    private final Timer timer = new Timer();
    OrderFileModel orderFileModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        initWidget();
        initData();
        setWindowMEStatus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mIvBack:
                finish();
                break;
        }
    }

    @Override
    public void initWidget() {
        showCode = (ImageView) findViewById(R.id.showCode);
        mIvBack = (ImageView) findViewById(R.id.mIvBack);
        mTvTitle = (TextView) findViewById(R.id.mTvTitle);
        mTvTitle.setText("订单二维码");
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(this);
        orderTitle = (TextView) findViewById(R.id.orderTitle);
        orderNo = (TextView) findViewById(R.id.orderNo);
        orderMoney = (TextView) findViewById(R.id.orderMoney);
    }

    @Override
    public void initData() {
        dialogMsg = new DialogMsg(this);
        dialogMsg.Set_Msg("支付已完成了吗？");
        dialogMsg.submit_no().setText("未支付");
        dialogMsg.submit_ok().setText("已支付");
        dialogMsg.submit_no().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogMsg.Close();
            }
        });
        dialogMsg.submit_ok().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogMsg.Close();
            }
        });
        // The launching intent must carry an OrderFileModel under "msg"; if it is absent the next
        // line throws a NullPointerException.
        orderFileModel = (OrderFileModel) getIntent().getSerializableExtra("msg");
        orderMoney.setText("￥ " + orderFileModel.getPayOrderMoney());
        orderTitle.setText(orderFileModel.getPayOrderTitle());
        // The image path ends in the order number followed by ".png", so each order loads its own
        // code image into showCode.
        Picasso.with(this).load("http://203.0.113.10/university/" + orderFileModel.getPayOrderNo() + ".png").into(showCode);
        orderNo.setText(orderFileModel.getPayOrderNo());
        // The TimerTask runs on the timer's own background thread, so it only posts message 1 to
        // the handler instead of touching views or sending the request itself.
        task = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        // The first tick fires after 3000 ms and then every 3000 ms until the timer is cancelled.
        timer.schedule(task, 3000, 3000); // 延时
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            callBackPay(false);
        }
    };
    // 查询下单请求结果
    private void callBackPay(boolean isShow) {
        // Only the action flag is encrypted, and the order number is sent under both out_trade_no
        // and payOrderNo. Action id 2 routes the reply to case 2 of the callbacks. Polls pass
        // isShow false, so no progress dialog appears every three seconds.
        AjaxParams params = new AjaxParams();
        params.put("action_flag",StringEncrypt.encrypt("callBackPay"));
        params.put("out_trade_no", orderFileModel.getPayOrderNo());
        params.put("payOrderNo", ""+ orderFileModel.getPayOrderNo());
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/PayAction", params, 2,
                isShow, "正在查询...");
    }
    @Override
    protected void callBackSuccess(ResponseEntry entry, int actionId) {
        super.callBackSuccess(entry, actionId);
        switch (actionId) {
            case 2:
                // A null or empty data field leaves the timer running, so the next tick simply
                // asks again.
                if (entry.getData() != null
                        && !TextUtils.isEmpty(entry.getData())) {
                    PayInforOrderModel  payUpOrderModel = mGson.fromJson(
                            entry.getData(), PayInforOrderModel.class);
                    // Any status other than TRADE_SUCCESS is ignored, and polling continues.
                    if (payUpOrderModel.getAlipay_trade_query_response().getTrade_status().equals("TRADE_SUCCESS")) {
                        // The timer is cancelled before navigating, so a later tick cannot open
                        // the order view a second time.
                        timer.cancel();
                        // 恭喜支付成功
                        CustomToast.showToast(this, entry.getRepMsg());
                        // 页面跳转
                        Intent intentReg = new Intent(this, OrderLookActivity.class);
                        intentReg.putExtra("msg", orderFileModel);
                        startActivity(intentReg);
                    }
                }
                break;
        }
    }

    @Override
    protected void callBackAllFailure(String strMsg, int actionId) {
        super.callBackAllFailure(strMsg, actionId);
        switch (actionId) {
            case 1:
                CustomToast.showToast(this, strMsg);
                break;
            // A failed poll is only logged while the timer keeps running, so the next tick retries
            // the query.
            case 2:
                Log.i("pony_log",strMsg);
                break;
        }
    }

    private void setWindowMEStatus() {
        // FLAG_TRANSLUCENT_STATUS exists from API level 19, so older devices keep their normal
        // status bar and window background.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setBackgroundDrawableResource(R.color.pay_me);
        }
        // Any exception from the tint setup is printed and swallowed, leaving the status bar as
        // configured above.
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                setTranslucentStatus(true);
            }
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.pay_me);// 通知栏所需颜色
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the timer thread from posting queries after the activity is gone.
        timer.cancel();
    }
}
