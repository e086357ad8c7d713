/*
 * Crops the picture whose path arrives in the "imgPath" extra and saves it as the user's avatar.
 * The confirm button clips the bitmap, writes it to temphead.jpg and starts UploadFileTask, which
 * records a temp copy in imgstmppath and uploads it. A result of "1" leads updateUserImage to post
 * the file name as request 2. callBackSuccess then stores that name in the cached user bean,
 * notifies MeUIObservable and finishes. The mdialog field stays shown through the whole chain.
 */
package com.bratatix.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.base.BaseActivity;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.img.ClipImageLayout;
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.UserModel;
import com.bratatix.observable.MeUIObservable;
import com.bratatix.util.CustomToast;
import com.bratatix.util.LoadingDialog;
import com.bratatix.util.PictureUtil;
import com.bratatix.util.UploadUtils;
import com.xci.encrypt.StringEncrypt;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * @desc：截取头像
 */
@SuppressWarnings("serial")
public class ImageActivity extends BaseActivity {

	// 头部组件
	private ClipImageLayout mClipImageLayout;
	private TextView mIvStu, mTvTitle;
	private ImageView mIvBack;
	String imagePath;
	public LoadingDialog mdialog;

	/** 临时图片文件路径 **/
	private List<String> imgstmppath = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img);
		// initWidget must run first because initData uses mClipImageLayout.
		initWidget();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mIvBack:
			ImageActivity.this.finish();
			break;
		case R.id.mIvStu:
			// The dialog is shown here and dismissed when the upload or the update ends.
			mdialog.show();
			// Cleared before each upload so the name list built afterwards holds only this
			// attempt's temp file.
			imgstmppath.clear();
			Bitmap bitmap = mClipImageLayout.clip();
			// The saved file path becomes params[0] of the background task.
			imagePath = PictureUtil.saveFile(ImageActivity.this,
					"temphead.jpg", bitmap);
			UploadFileTask task = new UploadFileTask(ImageActivity.this);
			task.execute(imagePath);
			break;

		}

	}

	@Override
	public void initWidget() {
		// Created here so onClick and the task and request callbacks can show and dismiss it.
		mdialog=new LoadingDialog(ImageActivity.this, "上传图片...");
		mIvStu = (TextView) findViewById(R.id.mIvStu);
		mIvBack = (ImageView) findViewById(R.id.mIvBack);
		mTvTitle = (TextView) findViewById(R.id.mTvTitle);
		mIvStu.setText("确定");
		mIvStu.setVisibility(View.VISIBLE);
		mIvBack.setVisibility(View.VISIBLE);
		mIvBack.setOnClickListener(this);
		mIvStu.setOnClickListener(this);
		mTvTitle.setText("照片裁剪");

		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
	}

	@Override
	public void initData() {
		// decodeFile returns null for an unreadable path, and that null is passed straight to
		// setImage.
		Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra(
				"imgPath"));
		mClipImageLayout.setImage(bitmap);

	}

	/*
	 * 提交到服务器
	 */
	private void updateUserImage(boolean isShow) {

		String imagePath = "";
		// 拼接图片文件名
		for (int i = 0; i < imgstmppath.size(); i++) {
			// Each path's last "/" segment is prepended with a comma: ["/a/x.jpg", "/b/y.jpg"]
			// yields "y.jpg,x.jpg,", and the substring below drops the trailing comma. An empty
			// list makes that substring(0, -1) throw.
			String[] arrPath = imgstmppath.get(i).split("\\/");
			imagePath = (arrPath[arrPath.length - 1] + "," + imagePath);
		}

		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("action_flag", StringEncrypt.encrypt("updateUserImage"));
		ajaxParams.put("uicon", imagePath.substring(0, imagePath.length() - 1));
		ajaxParams.put("uid", MemberUserUtils.getUid(ImageActivity.this));
		// Request id 2 routes the reply to case 2 of callBackSuccess.
		httpPost("http://203.0.113.10/UniversityAdministration/servlet/ImageAction",
				ajaxParams, 2, isShow, "");
	}

	/**
	 * 异步上传头像文件
	 */
	public class UploadFileTask extends AsyncTask<String, Void, String> {

		private Activity context = null;

		public UploadFileTask(Activity ctx) {
			context = ctx;

		}

		@Override
		protected void onPostExecute(String result) {
			// Any other result, including null, takes the branch that dismisses the dialog and
			// shows the failure toast.
			if ("1".equalsIgnoreCase(result)) {
				// The temp files are deleted before updateUserImage, which still reads the names
				// from imgstmppath. The list must keep its entries.
				PictureUtil.deleteImgTmp(imgstmppath);// 清除临时文件
				updateUserImage(true);
			} else {
				mdialog.dismiss();
				PictureUtil.deleteImgTmp(imgstmppath);// 清除临时文件
				CustomToast.showToast(ImageActivity.this, "上传头像失败");
			}
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected String doInBackground(String... params) {

			File file = null;
			try {
				// If the conversion throws, file stays null and is still passed to uploadFile.
				String tmepName = PictureUtil.bitmapToPath(params[0]);
				imgstmppath.add(tmepName);
				file = new File(tmepName);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The encrypted action flag travels in the query string here, whereas updateUserImage
			// sends it as a form field.
			return UploadUtils
					.uploadFile(
							file,
							"http://203.0.113.10/UniversityAdministration/servlet/ImageAction"
									+ "?action_flag="
									+ StringEncrypt
											.encrypt("updateUserImage"));

		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

	}

	@Override
	protected void callBackSuccess(ResponseEntry responseEntry, int id) {
		super.callBackSuccess(responseEntry, id);
		switch (id) {
		case 2:
			mdialog.dismiss();
			
			// Rebuilds the same comma-joined name list as updateUserImage so the cached user
			// matches what was sent.
			String imagePath = "";
			// 拼接图片文件名
			for (int i = 0; i < imgstmppath.size(); i++) {
				String[] arrPath = imgstmppath.get(i).split("\\/");
				imagePath = (arrPath[arrPath.length - 1] + "," + imagePath);
			}
			// This is the cached bean under the key "user_messgae"; the new name replaces its
			// image field and the bean is written back.
			UserModel userModel=(UserModel) MemberUserUtils.getBean(ImageActivity.this, "user_messgae");
			userModel.setUserImg(imagePath.substring(0, imagePath.length() - 1));
			MemberUserUtils.putBean(ImageActivity.this, "user_messgae", userModel);
			
			ImageActivity.this.finish();
			CustomToast.showToast(ImageActivity.this, responseEntry.getRepMsg());
			new Handler().postDelayed(new Runnable() {
				public void run() {
					ImageActivity.this.finish();
				}
			}, 1000);
			// Observers of MeUIObservable receive "ok".
			MeUIObservable.getInstance().notifyStepChange("ok");//刷新ui
			break;
		}
	}

	@Override
	protected void callBackAllFailure(String strMsg, int requestCode) {
		super.callBackAllFailure(strMsg, requestCode);
		// Runs for any request code, so every failed request closes the dialog.
		mdialog.dismiss();
	}

}
