/*
 * Previews a paper document in a WebView and offers ways to obtain it. initData reads a PaperModel
 * from the intent's "msg" extra, copies its fields into a ShopInforModel tagged with flag "2", and
 * loads the file through a viewer page. Page progress passes through a Handler to drive the
 * progress bar. A two-button dialog chooses points or payment: the points route queries the user's
 * score (action 3) and, if it covers the paper's score, sends a deduction (action 9) that opens
 * the order details screen. The payment route checks for an unpaid order (action 1), and checkFlag
 * records the result, changing what both dialog buttons do afterwards.
 */
package com.bratatix.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bratatix.R;
import com.bratatix.base.BaseActivity;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.model.MeScoreTypeStateModel;
import com.bratatix.model.PaperModel;
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.ShopInforModel;
import com.bratatix.observable.MeUIObservable;
import com.bratatix.util.CustomToast;
import com.bratatix.view.DialogMsg;
import com.bratatix.view.ShowImageWebView;
import com.xci.encrypt.StringEncrypt;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

public class WebViewActivity extends BaseActivity {
	private ImageView mIvBack;
	private PaperModel mPaperModel;
	private Button mbtnPay;
	private TextView mTvTitle;
	private TextView fileMoney;
	private ShowImageWebView webView = null;
	private ProgressBar progressBar;
	ShopInforModel shopInforModel;
	private LinearLayout mllTip;
	private ImageView mivClose;
	private Button mbtnTip;
	/**
	 * Starts at 2 and becomes 1 only when the unpaid-order check succeeds. At 1 the points button
	 * only closes the dialog, and the payment button opens the download info screen instead of
	 * checking again.
	 */
	private int checkFlag = 2;
	private DialogMsg dialogMsg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webmsg);
		initWidget();
		initData();
	}

	@Override
	public void initWidget() {
		mllTip = (LinearLayout) findViewById(R.id.mllTip);
		mbtnPay = (Button) findViewById(R.id.mbtnPay);
		mbtnTip = (Button) findViewById(R.id.mbtnTip);
		mbtnPay.setOnClickListener(this);
		mbtnTip.setOnClickListener(this);
		mivClose = (ImageView)  findViewById(R.id.mivClose);
		mIvBack = (ImageView) findViewById(R.id.mIvBack);
		mTvTitle = (TextView) findViewById(R.id.mTvTitle);
		mivClose.setOnClickListener(this);
		mIvBack.setVisibility(View.VISIBLE);
		mIvBack.setOnClickListener(this);
		webView = (ShowImageWebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.pro);
		fileMoney = (TextView) findViewById(R.id.fileMoney);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mIvBack:
			finish();
			break;
			// This button opens the download info screen straight away with the paper model,
			// without going through the dialog.
			case R.id.mbtnPay: // 下载流程
				// 页面跳转
				Intent intentReg = new Intent(this, PaperDownloadInforActivity.class);
				intentReg.putExtra("msg", mPaperModel);
				startActivity(intentReg);
				break;
			case R.id.mbtnTip: // 文件缺少提示
				mllTip.setVisibility(View.VISIBLE);
				break;
			case R.id.mivClose: // 关闭， 提示窗口
				mllTip.setVisibility(View.GONE);
				break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				// msg.obj holds the boxed Integer from onProgressChanged. For example, 45 moves
				// the bar to 45, and 100 hides the bar.
				int progress = (Integer) msg.obj;
				if (progress < 100) {
					// 设置进度条的进度
					progressBar.setProgress(progress);
				} else if (progress == 100) {
					// 当返回的是100的时候进度条已经加载完成，关闭进度条视图
					progressBar.setVisibility(View.GONE);
				}
				break;
			}
		}

	};

	@Override
	public void initData() {
		// The intent must carry a PaperModel under "msg"; if it is absent, the next use throws a
		// NullPointerException.
		mPaperModel = (PaperModel) getIntent().getSerializableExtra("msg");

		shopInforModel =new ShopInforModel();
		// The shop number starts empty here and is filled from the deduction reply in
		// callBackSuccess case 9 before the model is passed on.
		shopInforModel.setShopId(""+ mPaperModel.getPaperId());
		shopInforModel.setShopName(mPaperModel.getPaperTitle());
		shopInforModel.setShopMoney(mPaperModel.getPaperMoney());
		shopInforModel.setShopScore(mPaperModel.getPaperScore());
		shopInforModel.setShopNo("");
		shopInforModel.setShopTime(mPaperModel.getPaperTime());
		shopInforModel.setShopFlag("2"); // 标识论文购买文件
		shopInforModel.setShopFile(mPaperModel.getPaperFile());
		fileMoney.setText(mPaperModel.getPaperTime());

		mTvTitle.setText("论文详情" + "在线预览");
		// The viewer page gets the paper file's address as its src parameter, built from a fixed
		// base path plus the model's file name.
		webView.loadUrl("https://view.officeapps.live.com/op/view.aspx?src="
				+ "http://www.paperfiles.example/" + "university/paperFile/"
				+ mPaperModel.getPaperFile());
		webView.getSettings().setBlockNetworkImage(false);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// Progress is forwarded with what 200, which is the only case the handler acts on.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				Message msg = new Message();
				msg.what = 200;
				msg.obj = newProgress;
				handler.sendMessage(msg);
			}

		});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs after every finished page, including pages reached through links, not only
				// the first document load.
				webView.setImageClickListner();
				webView.parseHTML(view);

			}

			// Load errors are ignored, so the WebView shows whatever it rendered and the progress
			// bar is driven only by progress events.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}
		});
		dialogMsg = new DialogMsg(this);
		dialogMsg.Set_Msg("请选择下载方式");
		dialogMsg.submit_no().setText("积分下载");
		dialogMsg.submit_ok().setText("支付购买");
		dialogMsg.submit_no().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 提示判断
				if (checkFlag != 1) {
					queryTotalScore(true);
				}
				dialogMsg.Close();
			}
		});
		dialogMsg.submit_ok().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Once an unpaid order has been found, this button goes to the download info
				// screen; before that, it runs the unpaid-order check.
				if (checkFlag == 1) {
					Intent intent = new Intent(
							WebViewActivity.this,
							PaperDownloadInforActivity.class);
					startActivity(intent); // 支付页面
				}else {
					checkOrderInfor(true); // 检查文件消费状态
				}
				dialogMsg.Close();
			}
		});
	}


	// 检查此文件是否有未支付订单
	private void checkOrderInfor(boolean isShow) {
		AjaxParams params = new AjaxParams();
		// A success reply (action 1) means an unpaid order exists for this user and file, while a
		// failure reply is taken as "no such order" and opens the payment screen. Flag "2" matches
		// the paper-purchase flag set on shopInforModel.
		params.put("action_flag",StringEncrypt.encrypt("checkOrderInfor"));
		params.put("payOrderFileId", ""+ mPaperModel.getPaperId());
		params.put("payOrderUserId", "" + MemberUserUtils.getUid(this));
		params.put("payOrderFlag", "2"); // 确认是否是同一类文件
		// 校验是否存在订单
		httpPost("http://203.0.113.10/UniversityAdministration/servlet/PayAction", params, 1,
				isShow, "加载中...");
	}
	
	private void queryTotalScore(boolean isShow) {
		// The query date is today's date in yyyy-MM-dd format, taken from the device clock and
		// default time zone.
		SimpleDateFormat dfWork = new SimpleDateFormat("yyyy-MM-dd");

		AjaxParams params = new AjaxParams();
		// Unlike the PayAction requests, this action flag is sent as plain text, and the reply
		// comes back as action 3.
		params.put("action_flag", "queryTotalScoreInfor");
		params.put("userSignUserId", MemberUserUtils.getUid(this));
		params.put("storyType", "2");
		params.put("userId", MemberUserUtils.getUid(this));
		params.put("queryDate", dfWork.format(new Date()));
		httpPost("http://203.0.113.10/UniversityAdministration/servlet/SignAction", params, 3,
				isShow, "积分查询中...");
	}

	// 积分扣分请求
	private void payInforScore(boolean isShow) {
		AjaxParams params = new AjaxParams();
		// total_amount carries the paper's score rather than its money price, so this request
		// deducts points; success arrives as action 9.
		params.put("action_flag",StringEncrypt.encrypt("payInforScore"));
		params.put("total_amount",""+ mPaperModel.getPaperScore());
		params.put("subject",""+ mPaperModel.getPaperTitle());
		params.put("payOrderUserId", "" + MemberUserUtils.getUid(this));
		params.put("payOrderUserName", "" + MemberUserUtils.getName(this));
		params.put("payOrderFileId", ""+ mPaperModel.getPaperId());
		params.put("payOrderFlag", "2");
		httpPost("http://203.0.113.10/UniversityAdministration/servlet/PayAction", params, 9,
				isShow, "正在加载...");
	}

	@Override
	protected void callBackSuccess(ResponseEntry entry, int actionId) {
		super.callBackSuccess(entry, actionId);
		switch (actionId) {
			case 1:
				// From here on, the dialog keeps this text and these labels for the rest of the
				// activity's life.
				checkFlag = 1;
				dialogMsg.Set_Msg("此文件有未支付订单，请支付此订单；");
				dialogMsg.submit_no().setText("取消下载");
				dialogMsg.submit_ok().setText("查看订单");
				dialogMsg.Show();
				break;
			case 9:
				// Notifies the MeUIObservable singleton with "ok" before leaving for the order
				// screen.
				MeUIObservable.getInstance().notifyStepChange("ok");
				Log.i("pony_log","no-------" + entry.getData());
				// The server's data becomes the shop number passed to OrderInforActivity.
				shopInforModel.setShopNo(""+ entry.getData());
				// 页面跳转
				Intent intentReg = new Intent(this, OrderInforActivity.class);
				intentReg.putExtra("msg", shopInforModel);
				startActivity(intentReg);
				break;
			case 3:
				// 返回积分信息
				if (entry.getRepMsg() != null && !TextUtils.isEmpty(entry.getRepMsg())) {
					MeScoreTypeStateModel meScoreTypeStateModel = mGson
							.fromJson(entry.getData(), MeScoreTypeStateModel.class);
					// 积分判断是否可以支付
					if (Integer.valueOf(meScoreTypeStateModel.getSroceInfor()) >= Integer
							.valueOf(mPaperModel.getPaperScore())) {
						// 支付扣分
						payInforScore(true);
					} else {
						CustomToast.showToast(this, "您的积分不够，请您查看您的积分");
					}
				}
				break;
		}
	}

	@Override
	protected void callBackAllFailure(String strMsg, int actionId) {
		super.callBackAllFailure(strMsg, actionId);
		switch (actionId) {
			// Failure of the unpaid-order check leads to the payment screen, carrying
			// shopInforModel with its empty shop number.
			case 1:
				// 跳转到订单页面。
				Intent intent = new Intent(this,
						PayActivity.class);
				intent.putExtra("msg", shopInforModel);
				startActivity(intent);
				break;
			case 9:
				// A failed deduction only shows the server's message, and the user stays on the
				// preview.
				CustomToast.showToast(this, strMsg);
				break;
		}
	}

	@Override   
	  protected void onResume() {   
	    super.onResume();   
	    // Each resume logs analytics event "5" with an empty attribute map through MobclickAgent.
	    Map<String, Object>  map = new HashMap<>();
		MobclickAgent.onEventObject(this, "5", map);
	  	}
}
