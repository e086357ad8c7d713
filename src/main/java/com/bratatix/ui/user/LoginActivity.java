package com.bratatix.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.base.BaseActivity;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.model.QQUserModel;
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.UserModel;
import com.bratatix.ui.FrameworkActivity;
import com.bratatix.util.CustomToast;
import com.bratatix.util.ToastUtil;
import com.xci.encrypt.StringEncrypt;

import net.tsz.afinal.http.AjaxParams;

import qq.signin.QQSignIn;

/**
 * 登录：用 QQ 账号登录，已注册的用户进入首页，新用户去完善专业信息（RegisterQQUserActivity）。
 */
public class LoginActivity extends BaseActivity {

    private TextView mTvTitle;
    private Button mbtnQQLogin;
    private QQUserModel qqUserModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initWidget();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mbtnQQLogin:
                QQSignIn.login(this, new QQSignIn.Listener() {
                    @Override
                    public void onComplete(String openId, String nickname, String avatarUrl) {
                        qqUserModel = new QQUserModel();
                        qqUserModel.setQqUserId(openId);
                        qqUserModel.setQqUserName(nickname);
                        qqUserModel.setQqUserImg(avatarUrl);
                        MemberUserUtils.setUserIcon(LoginActivity.this, avatarUrl);
                        LoginUserPost(true, openId);
                    }

                    @Override
                    public void onCancel() {
                        CustomToast.showToast(LoginActivity.this, "QQ登录已取消");
                    }
                });
                break;
        }
    }

    @Override
    public void initWidget() {
        mTvTitle = (TextView) findViewById(R.id.mTvTitle);
        mbtnQQLogin = (Button) findViewById(R.id.mbtnQQLogin);
        mTvTitle.setText("登录");
        mbtnQQLogin.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    private void LoginUserPost(boolean isShow, String uphoneInfor) {
        AjaxParams ajaxparams = new AjaxParams();
        ajaxparams.put("action_flag", StringEncrypt.encrypt("login"));
        ajaxparams.put("uphone", uphoneInfor);
        ajaxparams.put("pswd", "");
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/RegisterAction", ajaxparams, 1, isShow, "正在登录...");
    }

    @Override
    protected void callBackSuccess(ResponseEntry entry, int actionId) {
        super.callBackSuccess(entry, actionId);
        switch (actionId) {
            case 1:
                if (entry.getData() != null && !TextUtils.isEmpty(entry.getData())) {
                    UserModel userModel = mGson.fromJson(entry.getData(), UserModel.class);
                    MemberUserUtils.setLoginFlag(this, "QQ");
                    MemberUserUtils.setCityInfor(this, userModel.getUserCity());
                    MemberUserUtils.setMajorInfor(this, userModel.getUserMajor());
                    MemberUserUtils.setUid(this, userModel.getUserId());
                    MemberUserUtils.setName(this, userModel.getUserName());
                    MemberUserUtils.setToken(this, userModel.getUtoken());
                    MemberUserUtils.putBean(this, "user_messgae", userModel);
                    startActivity(new Intent(this, FrameworkActivity.class));
                } else {
                    Intent intent = new Intent(this, RegisterQQUserActivity.class);
                    intent.putExtra("msg", qqUserModel);
                    startActivity(intent);
                }
                finish();
                break;
        }
    }

    @Override
    protected void callBackAllFailure(String strMsg, int actionId) {
        super.callBackAllFailure(strMsg, actionId);
        ToastUtil.show(this, strMsg);
    }
}
