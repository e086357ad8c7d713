/*
 * Shows an order's money, number, time and title from the OrderFileModel passed as "msg", and its
 * button downloads the order's file into the bisheonline folder on external storage. downLoadFile
 * derives both the local path and the download URL from getFileInfor and stops with a toast if the
 * canonical path escapes the folder. It then deletes any old copy and starts a FinalHttp download.
 * The download callbacks report progress and completion on the button text.
 */
package com.bratatix.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratatix.R;
import com.bratatix.base.BaseActivity;
import com.bratatix.model.OrderFileModel;
import com.bratatix.util.CustomToast;

import java.io.File;
import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/*
 * @desc:资源文件主题详情
 */
@SuppressWarnings("serial")
public class OrderLookActivity extends BaseActivity {

	private TextView orderName, orderNo, orderTime, orderMoney;
	private Button downloadFile;
	private ImageView mIvBack;
	private TextView mTvTitle;
	private OrderFileModel orderFileModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the order-info layout; only the title text differs.
		setContentView(R.layout.activity_order_infor);
		initWidget();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mIvBack:
			OrderLookActivity.this.finish();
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
		orderName = (TextView) findViewById(R.id.orderName);
		orderNo = (TextView) findViewById(R.id.orderNo);
		orderTime = (TextView) findViewById(R.id.orderTime);
		orderMoney = (TextView) findViewById(R.id.orderMoney);
		mIvBack = (ImageView) findViewById(R.id.mIvBack);
		mTvTitle = (TextView) findViewById(R.id.mTvTitle);
		mIvBack.setVisibility(View.VISIBLE);
		mIvBack.setOnClickListener(this);
		mTvTitle.setText("账单详情");
		downloadFile = (Button) findViewById(R.id.downloadFile);
		downloadFile.setOnClickListener(this);

	}

	@Override
	public void initData() {

		orderFileModel = (OrderFileModel) getIntent().getSerializableExtra(
				"msg");
		// Money is prefixed with "￥ "; the other fields are shown as returned.
		orderMoney.setText("￥ " + orderFileModel.getPayOrderMoney());
		orderNo.setText(orderFileModel.getPayOrderNo());
		orderTime.setText(orderFileModel.getPayOrderTime());
		orderName.setText(orderFileModel.getPayOrderTitle());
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
			// Creates the folder when it is absent; parent directories are not created.
			folder.mkdir();
		}

		// getFileInfor is appended unchanged here and to the download URL.
		filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/bisheonline/"
				+ orderFileModel.getFileInfor();

		File file = new File(filePath);
		// A name like "../../x" resolves outside bisheonline and is refused before any file is
		// touched.
		if (!isInsideFolder(folder, file)) {
			Toast.makeText(getApplicationContext(), "图书文件不存在",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (file.exists()) {
			// The old copy is deleted so the download starts from an empty target.
			file.delete();

		}

		/**
		 * 下载文件
		 */
		fh = new FinalHttp();
		fh.download("http://203.0.113.10/university/" + orderFileModel.getFileInfor(), filePath,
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
						// For example, count 4000 and current 1000 show 25%; a current of zero
						// reads as 100%.
						if (current == count || current == 0) {
							loading = 100;
						} else {
							// Casting current to float avoids integer division truncating to 0.
							loading = (int) (((float) current / count) * 100);
						}
						downloadFile.setText("下载进度：" + loading + "%");

					}

					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);
						downloadFile.setText("下载完成");
						CustomToast.showToast(OrderLookActivity.this,
								"请根据下载提示获取文件");
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// A failure from any cause shows the file-missing toast.
						Toast.makeText(getApplicationContext(), "图书文件不存在",
								Toast.LENGTH_SHORT).show();

					}

				});

	}

	private static boolean isInsideFolder(File folder, File target) {
		try {
			// The trailing separator stops "bisheonline_old/f" from matching as a prefix;
			// canonicalization failures return false.
			String base = folder.getCanonicalPath() + File.separator;
			return target.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

}
