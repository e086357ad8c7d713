/*
 * Completes registration for a user who arrived through a QQ login. The user picks a subject and
 * then a major from a two-step list dialog. A register request is then sent with the QQ name, QQ
 * id, QQ image, the chosen major and the province from a one-shot location fix. Every request goes
 * through httpPost with a numeric id, and callBackSuccess dispatches on that id: 2 loads subjects,
 * 3 loads the majors of a subject, 1 registers and 6 logs in. A successful registration triggers a
 * login one second later, which stores the user through MemberUserUtils and opens
 * FrameworkActivity.
 */
package com.bratatix.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.reflect.TypeToken;
import com.bratatix.R;
import com.bratatix.adapter.ChoiceMajorAdapter;
import com.bratatix.adapter.ChoiceMajorTypeAdapter;
import com.bratatix.base.BaseActivity;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.model.MajorModel;
import com.bratatix.model.MajorTypeModel;
import com.bratatix.model.QQUserModel;
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.UserModel;
import com.bratatix.ui.FrameworkActivity;
import com.bratatix.util.CustomToast;
import com.bratatix.util.ToastUtil;
import com.bratatix.view.DialogMajorListMsg;
import com.xci.encrypt.StringEncrypt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.http.AjaxParams;

/*
 * QQ第三方登录注册界面
 */
public class RegisterQQUserActivity extends BaseActivity implements AMapLocationListener {
    private ImageView mIvBack;
    private TextView mTvTitle;

    private DialogMajorListMsg dialogListMsg;
    private ChoiceMajorAdapter listaAdapter;

    private int choiceType = 1;
    /**
     * Tracks which list the dialog shows. A value of 1 means subjects from list_result_major, and
     * 2 means majors from list_result_type. onClick resets it to 1, and the action 3 callback sets
     * it to 2.
     */
    private int choiceFlag = 1;
    private ChoiceMajorTypeAdapter choiceMajorTypeAdapter;
    private Button btnChoice, mbtnReg;

    private CheckBox cb_xieyi;
    private Button reg_xieyi;


    private QQUserModel qqUserModel;

    /**
     * Stays null until onLocationChanged gets a successful fix; registUserPost sends whatever
     * value it holds at that moment.
     */
    private String provinceInfor;
    AMapLocation mAmapLocation;// 定位信息
    public AMapLocationClient mlocationClient;

    public AMapLocationClientOption mLocationOption = null;


    /**
     * Both lists start empty and are replaced by the parsed server responses. If the dialog opens
     * before action 2 returns, it shows no rows.
     */
    private List<MajorModel> list_result_major = new ArrayList<MajorModel>();
    private List<MajorTypeModel> list_result_type = new ArrayList<MajorTypeModel>();


    UserModel userModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registerqq);
        initWidget();
        initData();
    }


    @Override
    public void initWidget() {
        // setOnceLocation(true) makes the client deliver a single fix to onLocationChanged, which
        // only fills provinceInfor.
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
//设置定位监听
        mlocationClient.setLocationListener(this);
//设置定位模式为低功耗模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
//设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
//只定位一次
        mLocationOption.setOnceLocation(true);
        mlocationClient.setLocationOption(mLocationOption);


//启动定位
        mlocationClient.startLocation();


        choiceMajorTypeAdapter = new ChoiceMajorTypeAdapter(this);

        btnChoice = (Button) findViewById(R.id.btnChoice);
        dialogListMsg = new DialogMajorListMsg(this);
        listaAdapter = new ChoiceMajorAdapter(this);

        btnChoice.setOnClickListener(this);


        cb_xieyi = (CheckBox) findViewById(R.id.cb_xieyi);
        mbtnReg = (Button) findViewById(R.id.mbtnReg);

        mIvBack = (ImageView) findViewById(R.id.mIvBack);
        mTvTitle = (TextView) findViewById(R.id.mTvTitle);

        mTvTitle.setText("专业信息完善");
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(this);
        mbtnReg.setOnClickListener(this);


        reg_xieyi = (Button) findViewById(R.id.reg_xieyi);
        reg_xieyi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnChoice:
                // Resets to the subject step, so reopening the dialog starts from subjects even
                // after an earlier pick.
                choiceFlag = 1;
                listaAdapter.setData(list_result_major);
                dialogListMsg.setTitle().setText("选择学科");
                dialogListMsg.show_listview().setAdapter(listaAdapter);
                dialogListMsg.Show();
                break;
            case R.id.mIvBack:
                finish();
                break;
            case R.id.mbtnReg:

                // The button's text becomes the chosen major name in the item listener, so empty
                // text means no major has been picked yet.
                if (TextUtils.isEmpty(btnChoice.getText().toString())) {
                    CustomToast.showToast(this, "请选择所在专业");

                } else {

                    registUserPost(true);


                }

                break;
            case R.id.reg_xieyi:
                Intent intent = new Intent(this, AgreementActivity.class);
                this.startActivity(intent);

                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        // Must be read before any register or login call, since both dereference qqUserModel.
        qqUserModel = (QQUserModel) getIntent().getSerializableExtra("msg");

        dialogListMsg.show_listview().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {
                // pos indexes the list that the current adapter shows, so choiceFlag must match
                // that list. At step 1 the dialog stays open while the majors of the picked
                // subject are fetched. At step 2 the major name goes into the button and the
                // dialog closes.
                if (choiceFlag == 1) {
                    listMajorTypeMessage(false, list_result_major.get(pos).getProfessionalId() + "");
                } else {
                    btnChoice.setText(list_result_type.get(pos).getProfessionalCategoryName());
                    dialogListMsg.Close();
                }
            }
        });

        dialogListMsg.submit_no().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogListMsg.Close();

            }
        });

        // Subjects are fetched at startup without a progress display, so they are ready when the
        // button is tapped.
        listMajorMessage(false);

    }


    private void listMajorMessage(boolean isShow) {
        AjaxParams ajaxparams = new AjaxParams();
        ajaxparams.put("action_flag", StringEncrypt.encrypt("listMajorMessage"));
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/RegisterAction", ajaxparams, 2, isShow, "正在注册...");
    }

    private void listMajorTypeMessage(boolean isShow, String majorId) {
        AjaxParams ajaxparams = new AjaxParams();
        ajaxparams.put("action_flag", StringEncrypt.encrypt("listMajorTypeMessage"));
        ajaxparams.put("professionalCategoryTypeId", majorId);
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/RegisterAction", ajaxparams, 3, isShow, "正在注册...");
    }


    /**
     * Sends an empty password and uses the QQ user id as the phone field. userCity is null if no
     * location fix has arrived yet.
     */
    private void registUserPost(boolean isShow) {
        AjaxParams ajaxparams = new AjaxParams();
        ajaxparams.put("action_flag", StringEncrypt.encrypt("registerQQMessage"));
        ajaxparams.put("uname", qqUserModel.getQqUserName());
        ajaxparams.put("upswd", "");
        ajaxparams.put("major", btnChoice.getText().toString());
        ajaxparams.put("userCity", provinceInfor);
        ajaxparams.put("uphone", qqUserModel.getQqUserId());
        ajaxparams.put("userImg", qqUserModel.getQqUserImg());

        httpPost("http://203.0.113.10/UniversityAdministration/servlet/RegisterAction", ajaxparams, 1, isShow, "正在注册...");
    }

    /**
     * Logs in with the same QQ id and empty password that registration used; the result arrives as
     * action 6.
     */
    private void LoginUserPost(boolean isShow, String uphoneInfor) {
        AjaxParams ajaxparams = new AjaxParams();
        ajaxparams.put("action_flag", StringEncrypt.encrypt("login"));
        ajaxparams.put("uphone", uphoneInfor);
        ajaxparams.put("pswd", "");


        httpPost("http://203.0.113.10/UniversityAdministration/servlet/RegisterAction", ajaxparams, 6, isShow, "正在登录...");
    }

    @Override
    protected void callBackSuccess(final ResponseEntry entry, int actionId) {
        super.callBackSuccess(entry, actionId);
        switch (actionId) {
            case 1:
                CustomToast.showToast(RegisterQQUserActivity.this, entry.getRepMsg());
                Handler handler = new Handler();
                // Login waits 1000 ms after the registration message is shown, then uses the same
                // QQ id.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        LoginUserPost(true, qqUserModel.getQqUserId());
                    }
                }, 1000);
                break;

            case 2:
                // Null or empty data leaves the previous subject list in place.
                if (entry.getData() != null && !TextUtils.isEmpty(entry.getData())) {
                    list_result_major = mGson.fromJson(entry.getData(), new TypeToken<List<MajorModel>>() {
                    }.getType());
                }

                break;
            case 3:
                if (entry.getData() != null && !TextUtils.isEmpty(entry.getData())) {
                    // The flag moves to step 2 only when majors arrive. With empty data the dialog
                    // keeps the subject list, and the next tap requests majors again.
                    choiceFlag = 2;
                    list_result_type = mGson.fromJson(entry.getData(), new TypeToken<List<MajorTypeModel>>() {
                    }.getType());
                    choiceMajorTypeAdapter.setData(list_result_type);
                    dialogListMsg.setTitle().setText("选择专业");
                    dialogListMsg.show_listview().setAdapter(choiceMajorTypeAdapter);
                }
                break;

            case 6:
                if (entry.getData() != null && !TextUtils.isEmpty(entry.getData())) {
                    // Stores the login mark, city, major, uid, name and token, and the whole model
                    // under "user_messgae". It then starts FrameworkActivity and finishes, so Back
                    // does not return here.
                    userModel = mGson.fromJson(entry.getData(), UserModel.class);
                    MemberUserUtils.setLoginFlag(this, "QQ");
                    MemberUserUtils.setCityInfor(this, userModel.getUserCity());
                    MemberUserUtils.setMajorInfor(this, userModel.getUserMajor());
                    MemberUserUtils.setUid(this, userModel.getUserId());
                    MemberUserUtils.setName(this, userModel.getUserName());
                    MemberUserUtils.setToken(this, userModel.getUtoken());
                    MemberUserUtils.putBean(this, "user_messgae", userModel);
                    Intent intent = new Intent(this, FrameworkActivity.class);
                    startActivity(intent);
                    finish();
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackAllFailure(String strMsg, int actionId) {
        // Shows the failure message for every action id alike.
        super.callBackAllFailure(strMsg, actionId);
        ToastUtil.show(this, strMsg);
    }

    /**
     * @param mobiles
     * @return 验证手机号正确性
     */
    public static boolean isMobile(String mobiles) {
        Pattern p = Pattern
                .compile("^(13[0-9]|15[012356789]|17[013678]|18[0-9]|14[57]|19[89]|166)[0-9]{8}");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only error code 0 updates the fields. Any other code is logged, and provinceInfor keeps
        // its earlier value.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                mAmapLocation = amapLocation;// 赋值给全局变量

                provinceInfor = amapLocation.getProvince();


            } else {
//                显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

}
