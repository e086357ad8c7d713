/*
 * Shows one code file handed over by the host CodeInforActivity: title, content and image, plus a
 * purchase button that opens the order screen with a ShopInforModel built from the file. A dialog
 * offers score download or paid purchase, and its button actions depend on checkFlag. Successful
 * request ids 1, 3 and 9 drive a chain in callBackSuccess. Score download queries the user's
 * balance (3), compares it with the file's score and, if enough, posts a score payment (9), whose
 * reply supplies the order number shown on the order page. A successful order check (1) switches
 * the dialog to unpaid-order mode, while a failed one opens PayActivity.
 */
package com.bratatix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bratatix.R;
import com.bratatix.base.BaseFragment;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.model.CodeFileModel;
import com.bratatix.model.MeScoreTypeStateModel;
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.ShopInforModel;
import com.bratatix.observable.MeUIObservable;
import com.bratatix.photo.ui.ShowPictureActivity;
import com.bratatix.ui.MyOrderActivity;
import com.bratatix.ui.OrderInforActivity;
import com.bratatix.ui.PayActivity;
import com.bratatix.ui.code.CodeInforActivity;
import com.bratatix.util.CustomToast;
import com.bratatix.view.DialogMsg;
import com.xci.encrypt.StringEncrypt;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.http.AjaxParams;

public class CodeDetailFragment extends BaseFragment {
    private View rootView;

    private ImageView guide_image;
    private Button mbtnPay;//支付
    private TextView videoFunction;
    private TextView codeMoney;
    private TextView mtvtitle;
    private CodeInforActivity codeInforActivity;

    CodeFileModel codeFileModel;
    ShopInforModel shopInforModel;
    private DialogMsg dialogMsg;
    /**
     * Starts at 2 and becomes 1 only after a successful order check; from then on the dialog's
     * buttons mean "cancel" and "view my orders".
     */
    private int checkFlag = 2;//验证下载

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_codeinfor, null);
        // initWidget must run first, because initData writes into the views it looks up.
        initWidget();
        initData();
        return rootView;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_image://图片点击
                Intent intent = new Intent(getActivity(), ShowPictureActivity.class);
                // The image's relative path is appended to the server base and passed under the
                // key "piction_path".
                intent.putExtra("piction_path", "http://203.0.113.10/university/" + codeFileModel.getCodeImg());
                startActivity(intent);
                break;
            case R.id.mbtnPay://立即购买
                // Passes the model built in initData, whose shop number is still empty at this
                // point.
                Intent intentReg = new Intent(getActivity(), OrderInforActivity.class);
                intentReg.putExtra("msg", shopInforModel);
                startActivity(intentReg);
                break;
        }
    }

    @Override
    public void initWidget() {
        guide_image = (ImageView) rootView.findViewById(R.id.guide_image);
        mbtnPay = (Button) rootView.findViewById(R.id.mbtnPay);
        codeMoney = (TextView) rootView.findViewById(R.id.codeMoney);
        videoFunction = (TextView) rootView.findViewById(R.id.videoFunction);

        mtvtitle = (TextView) rootView.findViewById(R.id.mtvtitle);

        mbtnPay.setOnClickListener(this);

        guide_image.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The cast needs the host to be a CodeInforActivity; any other host throws
        // ClassCastException.
        codeInforActivity = (CodeInforActivity) getActivity();
        codeFileModel = codeInforActivity.recommendData();
        shopInforModel = new ShopInforModel();
        // Copies the file's fields into the purchase model; the shop number stays empty until a
        // score payment (action 9) returns one.
        shopInforModel.setShopId(codeFileModel.getCodeId() + "");
        shopInforModel.setShopName(codeFileModel.getCodeTitle());
        shopInforModel.setShopMoney(codeFileModel.getCodeMoney());
        shopInforModel.setShopScore(codeFileModel.getCodeScore());
        shopInforModel.setShopNo("");
        shopInforModel.setShopTime(codeFileModel.getCodeTime());
        shopInforModel.setShopFlag("1");
        shopInforModel.setShopFile(codeFileModel.getCodeFile());
        mtvtitle.setText(codeFileModel.getCodeTitle());
        videoFunction.setText(codeFileModel.getCodeContent());
        codeMoney.setText(codeFileModel.getCodeTime());
        // The image is loaded only when a path exists, with a placeholder shown until it arrives.
        if (!TextUtils.isEmpty(codeFileModel.getCodeImg())) {
            Picasso.with(getActivity()).load("http://203.0.113.10/university/" + codeFileModel.getCodeImg())
                    .placeholder(R.drawable.default_drawable_show_pictrue)
                    .into(guide_image);
        }
        // The dialog is built once, and its handlers read checkFlag when clicked, so changing the
        // labels in callBackSuccess is enough to change its meaning.
        dialogMsg = new DialogMsg(getActivity());
        dialogMsg.Set_Msg("请选择下载方式");
        dialogMsg.submit_no().setText("积分下载");
        dialogMsg.submit_ok().setText("支付购买");
        dialogMsg.submit_no().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In unpaid-order mode this button only closes the dialog; otherwise it starts the
                // score check.
                if (checkFlag != 1) {
                    queryTotalScore(true);
                }
                dialogMsg.Close();
            }
        });
        dialogMsg.submit_ok().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In unpaid-order mode this opens the order list; otherwise it asks the server
                // whether an order already exists.
                if (checkFlag == 1) {
                    Intent mbtnPay = new Intent(getActivity(), MyOrderActivity.class);
                    startActivity(mbtnPay);
                } else
                    //生成订单
                    checkOrderInfor(true);
                dialogMsg.Close();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void checkOrderInfor(boolean isShow) {
        AjaxParams params = new AjaxParams();
        params.put("action_flag", StringEncrypt.encrypt("checkOrderInfor"));
        params.put("payOrderFileId", codeFileModel.getCodeId() + "");
        params.put("payOrderUserId", MemberUserUtils.getUid(getActivity()) + "");
        params.put("payOrderFlag", "1");
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/PayAction", params,
                1, isShow, "加载中...");
    }

    private void queryTotalScore(boolean isShow) {
        // Today's date in year-month-day form, using the device's default time zone.
        SimpleDateFormat dfWork = new SimpleDateFormat("yyyy-MM-dd");
        AjaxParams params = new AjaxParams();
        params.put("action_flag", "queryTotalScoreInfor");
        params.put("userSignUserId", MemberUserUtils.getUid(getActivity()));
        params.put("storyType", "2");
        params.put("userId", MemberUserUtils.getUid(getActivity()));
        params.put("queryDate", dfWork.format(new Date()));
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/SignAction", params,
                3, isShow, "积分查询中...");
    }

    private void payInforScore(boolean isShow) {
        AjaxParams params = new AjaxParams();
        params.put("action_flag", StringEncrypt.encrypt("payInforScore"));
        // The amount sent is the file's score cost, taken from getCodeScore.
        params.put("total_amount", codeFileModel.getCodeScore() + "");
        params.put("subject", codeFileModel.getCodeTitle() + "");
        params.put("payOrderUserId", MemberUserUtils.getUid(getActivity()) + "");
        params.put("payOrderUserName", MemberUserUtils.getName(getActivity()) + "");
        params.put("payOrderFileId", codeFileModel.getCodeId() + "");
        params.put("payOrderFlag", "1");
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/PayAction", params,
                9, isShow, "正在加载...");
    }

    @Override
    protected void callBackSuccess(ResponseEntry entry, int actionId) {
        super.callBackSuccess(entry, actionId);
        switch (actionId) {
            case 1://生成订单
                // Success here means an unpaid order exists, so checkFlag switches the dialog into
                // order mode before it is shown.
                checkFlag = 1;
                //弹框选择
                dialogMsg.Set_Msg("此文件有未支付订单，请支付此订单；");
                dialogMsg.submit_no().setText("取消下载");
                dialogMsg.submit_ok().setText("查看订单");
                dialogMsg.Show();
                break;
            case 3://获取积分
                if (entry.getRepMsg() != null && !TextUtils.isEmpty(entry.getRepMsg())) {
                    MeScoreTypeStateModel meScoreTypeStateModel = mGson.fromJson(entry.getData(), MeScoreTypeStateModel.class);
                    // Both values go through Integer.valueOf; a balance of 120 against a cost of
                    // 100 starts the score payment, while 80 against 100 only shows the toast.
                    if (Integer.valueOf(meScoreTypeStateModel.getSroceInfor()) >= Integer.valueOf(codeFileModel.getCodeScore())) {
                        //积分扣除，订单生成
                        payInforScore(true);
                    } else {
                        CustomToast.showToast(getActivity(), "您的积分不够，请您查看您的积分");
                    }
                }
                break;
            case 9://积分扣除，订单生成

                // Observers are told "ok" so that score-dependent screens can reload.
                MeUIObservable.getInstance().notifyStepChange("ok");//刷新数据
                Log.i("app_log", "no-------" + entry.getData());
                // The reply data becomes the order number shown on the order page.
                shopInforModel.setShopNo(entry.getData() + "");
                Intent intentReg = new Intent(getActivity(), OrderInforActivity.class);
                intentReg.putExtra("msg", shopInforModel);
                startActivity(intentReg);
                break;
        }
    }

    @Override
    protected void callBackAllFailure(String strMsg, int actionId) {
        super.callBackAllFailure(strMsg, actionId);
        switch (actionId) {
            case 1://生成订单
                // When the order check fails, the flow goes straight to payment with the same
                // model; failures of other ids get only the base class handling.
                Intent mbtnPay = new Intent(getActivity(), PayActivity.class);
                mbtnPay.putExtra("msg", shopInforModel);
                startActivity(mbtnPay);
                break;
            case 9://积分扣除，订单生成
                CustomToast.showToast(getActivity(), strMsg);
                break;
        }
    }
}
