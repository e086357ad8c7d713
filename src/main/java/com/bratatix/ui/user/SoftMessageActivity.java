/*
 * Shows the app's version name and a logout button, plus a button that opens YinSiActivity. Logout
 * asks for confirmation through DialogMsg. If the user confirms, the stored uid is cleared and
 * LoginActivity starts. onCreate runs initWidget before initData because initData writes into
 * versionName and builds the dialog that the mExit click opens.
 */
package com.bratatix.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.base.BaseActivity;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.phoneConfig.PhoneConfig;
import com.bratatix.view.DialogMsg;

public class SoftMessageActivity extends BaseActivity{

	private ImageView mIvBack;
	private TextView mTvTitle,versionName;
	private Button mExit;
	private DialogMsg dialogMsg;

    private Button reg_xieyi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_soft_message);
		initWidget();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mExit:
			// dialogMsg is created in initData, so this click depends on onCreate having run
			// initData.
			dialogMsg.Show();
			break;
		case R.id.mIvBack:
			finish();
			break;

        case R.id.reg_xieyi:
			Intent intent=new Intent(this,YinSiActivity.class);
			this.startActivity(intent);

			break;
		default:
			break;
		}
	}

	@Override
	public void initWidget() {
		mExit = (Button)findViewById(R.id.mExit);
		
		mIvBack = (ImageView) findViewById(R.id.mIvBack);
		mTvTitle = (TextView)findViewById(R.id.mTvTitle);
		versionName = (TextView)findViewById(R.id.versionName);
		mIvBack.setVisibility(View.VISIBLE);
		
		mIvBack.setOnClickListener(this);
		mExit.setOnClickListener(this);
		mTvTitle.setText("软件信息");
        reg_xieyi = (Button) findViewById(R.id.reg_xieyi);
        reg_xieyi.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Shows the version name from PhoneConfig with a "V " prefix.
		versionName.setText("V "+PhoneConfig.getLocalVersionName(this));
		
		dialogMsg = new DialogMsg(this);
		// The confirm text is set once here. The dialog's two buttons are wired below: the no
		// button only closes the dialog.
		dialogMsg.Set_Msg("您确定要退出登录吗？");
		dialogMsg.submit_no().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogMsg.Close();
			}
		});
		
		dialogMsg.submit_ok().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogMsg.Close();
				// Only the uid is reset, to an empty string, before LoginActivity starts. The
				// other fields written at login are left as they are.
				MemberUserUtils.setUid(SoftMessageActivity.this,"");
				Intent intentLogin = new Intent(SoftMessageActivity.this,LoginActivity.class);
				startActivity(intentLogin);
			}
		});
	}


}
