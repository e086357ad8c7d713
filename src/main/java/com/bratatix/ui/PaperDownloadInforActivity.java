/*
 * Shows one paper passed in the "msg" extra (title, time and price) and, when the button is
 * tapped, downloads its file from the server into a bisheonline folder on external storage.
 * initData must run before any click, because downLoadPaper reads the paperModel that initData
 * stores. The download's progress, success and failure callbacks rewrite the button text or show a
 * toast, so the button itself shows the progress.
 */
package com.bratatix.ui;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratatix.R;
import com.bratatix.base.BaseActivity;
import com.bratatix.model.PaperModel;
import com.bratatix.util.CustomToast;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 论文下载: the paper given as "msg" (title, time, price) and a button that downloads its file
 * (university/&lt;paperFile&gt;) into /sdcard/bisheonline with a progress %, as OrderInforActivity
 * does for code.
 */
public class PaperDownloadInforActivity extends BaseActivity {

	private TextView orderName, orderTime, orderMoney;
	private Button downloadFile;
	private ImageView mIvBack;
	private TextView mTvTitle;
	/**
	 * Set once in initData from the intent; its paperFile names both the remote file and the local
	 * file.
	 */
	private PaperModel paperModel;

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
			finish();
			break;
		case R.id.downloadFile:
			downLoadPaper();
			break;
		default:
			break;
		}
	}

	@Override
	public void initWidget() {
		downloadFile = (Button) findViewById(R.id.downloadFile);
		orderName = (TextView) findViewById(R.id.orderName);
		orderTime = (TextView) findViewById(R.id.orderTime);
		orderMoney = (TextView) findViewById(R.id.orderMoney);
		mIvBack = (ImageView) findViewById(R.id.mIvBack);
		mTvTitle = (TextView) findViewById(R.id.mTvTitle);
		mIvBack.setVisibility(View.VISIBLE);
		mIvBack.setOnClickListener(this);
		mTvTitle.setText("论文下载");
		downloadFile.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Assumes the launching intent carried a PaperModel under "msg"; without one the getters
		// below throw a NullPointerException.
		paperModel = (PaperModel) getIntent().getSerializableExtra("msg");
		orderName.setText(paperModel.getPaperTitle());
		orderTime.setText(paperModel.getPaperTime());
		orderMoney.setText("￥ " + paperModel.getPaperMoney());
	}

	private void downLoadPaper() {
		// Files are saved in a bisheonline folder at the root of external storage, which is
		// created on first use.
		File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/bisheonline");
		if (!folder.exists()) {
			folder.mkdir();
		}
		// The local file keeps the server's file name, so downloading the same paper twice targets
		// the same path.
		String paperPath = folder.getAbsolutePath() + "/" + paperModel.getPaperFile();
		File file = new File(paperPath);
		// Any earlier copy at that path is deleted before the new download starts.
		if (file.exists()) {
			file.delete();
		}
		fh = new FinalHttp();
		fh.download("http://203.0.113.10/university/" + paperModel.getPaperFile(), paperPath,
				new AjaxCallBack<File>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						int loading;
						// Shows 100% when the download is complete, and also when no bytes have
						// arrived yet.
						if (current == count || current == 0) {
							loading = 100;
						} else {
							// Otherwise it shows the share of bytes received: for example, 512 of
							// 2048 gives 0.25, times 100 is 25.
							loading = (int) (((float) current / count) * 100);
						}
						downloadFile.setText("下载进度：" + loading + "%");
					}

					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);
						downloadFile.setText("下载完成");
						CustomToast.showToast(PaperDownloadInforActivity.this, "请根据下载提示获取文件");
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Every failure, whatever its errorNo, is reported as the paper file not
						// existing.
						Toast.makeText(getApplicationContext(), "论文文件不存在", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
