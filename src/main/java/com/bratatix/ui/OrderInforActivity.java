/*
 * Shows the name of the ShopInforModel passed as the "msg" extra and, on a button tap, downloads
 * its file into the bisheonline folder of external storage. downLoadFile builds the local path
 * from the model's file name and refuses names whose canonical path leaves that folder. It then
 * removes any old copy and starts a FinalHttp download whose callbacks write progress and status
 * onto the same button. Analytics event "21" is logged on load, and MobclickAgent tracks resume
 * and pause.
 */
package com.bratatix.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.bratatix.R;
import com.bratatix.base.BaseActivity;
import com.bratatix.model.ShopInforModel;
import com.bratatix.util.CustomToast;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/*
 * @desc:资源文件主题详情
 */
@SuppressWarnings("serial")
public class OrderInforActivity extends BaseActivity {

	private TextView orderName, orderNo, orderTime, orderMoney;
	private Button downloadFile;
	private ImageView mIvBack;
	private TextView mTvTitle;
	private ShopInforModel shopInforModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_infor);
		initWidget();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mIvBack:
			OrderInforActivity.this.finish();
			break;
		case R.id.downloadFile:
			downLoadFile();
			break;
		default:
			break;
		}
	}

	@Override
	public void initWidget() {
		downloadFile = (Button) findViewById(R.id.downloadFile);
		orderName = (TextView) findViewById(R.id.orderName);
		orderNo = (TextView) findViewById(R.id.orderNo);
		orderTime = (TextView) findViewById(R.id.orderTime);
		orderMoney = (TextView) findViewById(R.id.orderMoney);
		mIvBack = (ImageView) findViewById(R.id.mIvBack);
		mTvTitle = (TextView) findViewById(R.id.mTvTitle);
		mIvBack.setVisibility(View.VISIBLE);
		mIvBack.setOnClickListener(this);
		mTvTitle.setText("下载提示");
		downloadFile.setOnClickListener(this);

	}

	@Override
	public void initData() {
		// 友盟统计
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("infor", "main");
		// Event id "21" carries the single pair infor=main.
		MobclickAgent.onEventObject(this, "21", params);

		shopInforModel = (ShopInforModel) getIntent().getSerializableExtra(
				"msg");
		// Only the name is filled; the order number, time and money views are not set here.
		orderName.setText(shopInforModel.getShopName());
	}

	// 下载资源文件
	String filePath;

	private void downLoadFile() {

		// 获取sd卡根目录
		File sd = Environment.getExternalStorageDirectory();
		// 下载目录
		String path = sd.getPath() + "/bisheonline";
		// 声明文件对象
		File folder = new File(path);
		// 如果不存在 则创建
		if (!folder.exists()) {
			// mkdir creates just this one directory level.
			folder.mkdir();
		}

		// The same getShopFile value is appended to the download URL below.
		filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/bisheonline/"
				+ shopInforModel.getShopFile();

		File file = new File(filePath);
		// The canonical check rejects names like "../x.zip" that resolve outside bisheonline; the
		// toast matches the one shown when the download fails.
		if (!isInsideFolder(folder, file)) {
			Toast.makeText(getApplicationContext(), "源码文件不存在",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (file.exists()) {
			// An existing copy is removed before the download writes to the same path.
			file.delete();

		}

		/**
		 * 下载文件
		 */
		fh = new FinalHttp();

		Log.i("pony_log", "http://203.0.113.10/university/"
				+ shopInforModel.getShopFile());
		fh.download("http://203.0.113.10/university/"
				+ shopInforModel.getShopFile(), filePath,
				new AjaxCallBack<File>() {

					@Override
					public void onStart() {
						super.onStart();
						Toast.makeText(getApplicationContext(), "正在加载", Toast.LENGTH_SHORT)
								.show();
					}

					@SuppressLint("DefaultLocale")
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						// 当前进行的位置
						int loading;
						// With count 2000 and current 500 the button shows 25%; a current of 0, or
						// one equal to count, shows 100%.
						if (current == count || current == 0) {
							loading = 100;
						} else {
							// Float division keeps the fraction; long division would give 0 until
							// completion.
							loading = (int) (((float) current / count) * 100);
						}
						downloadFile.setText("下载进度：" + loading + "%");

					}

					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);
						downloadFile.setText("下载完成");
						CustomToast.showToast(OrderInforActivity.this,
								"请根据下载提示获取文件");
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Toast.makeText(getApplicationContext(), "源码文件不存在",
								Toast.LENGTH_SHORT).show();

					}

				});

	}

	/**
	 * Adding the separator keeps a sibling such as "/sd/bisheonline2/a" from passing the prefix
	 * test against "/sd/bisheonline". An IOException counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File target) {
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return target.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause for analytics session timing.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
