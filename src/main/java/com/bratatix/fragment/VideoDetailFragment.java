/*
 * Shows one video's title, description, feature text, creation time and cover picture, taken from
 * the hosting activity, and reports a view of that video to the server. onCreateView binds the
 * widgets in initWidget and only then fills them in initData, which also sends the count request.
 * That reply comes back as action 1 and is only logged. The cover opens a full-picture screen and
 * the button opens the play screen; both rely on videoModel, which initData sets.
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
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.VideoModel;
import com.bratatix.photo.ui.ShowPictureActivity;
import com.bratatix.ui.main.VideoDetailMailMessageActivity;
import com.bratatix.ui.main.VideoPlayMessageActivity;
import com.bratatix.util.CustomToast;
import com.xci.encrypt.StringEncrypt;

import net.tsz.afinal.http.AjaxParams;

public class VideoDetailFragment extends BaseFragment {
    private View rootView;
    private TextView mtvtitle;
    private TextView videoMessage;
    private ImageView guide_image;
    private Button mbtnPay;
    private TextView videoFunction;
    private TextView videoCreatTime;
    private VideoDetailMailMessageActivity detailMailMessageActivity;
    /**
     * Set in initData from the host activity; onClick reads it for both click targets.
     */
    VideoModel videoModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_videomessage, null);
        initWidget();
        initData();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_image:
                Intent intent = new Intent(getActivity(), ShowPictureActivity.class);
                // The model holds a relative image path; the same base address is prepended here
                // and in initData.
                intent.putExtra("piction_path", "http://203.0.113.10/university/" + videoModel.getVideoImage());
                startActivity(intent);
                break;
            case R.id.mbtnPay:
                Intent playIntent = new Intent(getActivity(), VideoPlayMessageActivity.class);
                // The play screen receives the whole model under "msg".
                playIntent.putExtra("msg", videoModel);
                startActivity(playIntent);
                break;
        }
    }


    @Override
    public void initWidget() {
        guide_image = (ImageView) rootView.findViewById(R.id.guide_image);
        mbtnPay = (Button) rootView.findViewById(R.id.mbtnPay);
        videoCreatTime = (TextView) rootView.findViewById(R.id.videoCreatTime);
        videoMessage = (TextView) rootView.findViewById(R.id.videoMessage);
        videoFunction = (TextView) rootView.findViewById(R.id.videoFunction);
        mtvtitle = (TextView) rootView.findViewById(R.id.mtvtitle);

        mbtnPay.setOnClickListener(this);
        guide_image.setOnClickListener(this);
    }

    @Override
    public void initData() {

        // The cast requires the host to be VideoDetailMailMessageActivity; any other host throws
        // ClassCastException here.
        detailMailMessageActivity = (VideoDetailMailMessageActivity) getActivity();
        videoModel = detailMailMessageActivity.recommendData();

        mtvtitle.setText(videoModel.getVideoTitle());
        // The eight leading spaces indent the first line of the description.
        videoMessage.setText("        " + videoModel.getVideoMessage());
        videoFunction.setText(videoModel.getVideoFunction());
        videoCreatTime.setText(videoModel.getVideoCreatTime());

        // With an empty image path no load is started and the image view keeps what it had.
        if (!TextUtils.isEmpty(videoModel.getVideoImage())) {
            Picasso.with(getActivity()).load("http://203.0.113.10/university/" + videoModel.getVideoImage()).placeholder(R.drawable.default_drawable_show_pictrue).into(guide_image);
        }
        // Sent once per created view, so recreating the fragment counts the video again.
        updateVideoNumber(false);

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void updateVideoNumber(boolean isShow) {
        AjaxParams params = new AjaxParams();
        params.put("action_flag", StringEncrypt.encrypt("updateVideoNumber"));
        params.put("videoId", "" + videoModel.getVideoId());
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/VideoAction", params, 1, isShow, "正在登录...");
    }

    /**
     * Only action 1 is handled, and only logged; the reply body is not read.
     */
    @Override
    protected void callBackSuccess(ResponseEntry entry, int actionId) {
        super.callBackSuccess(entry, actionId);

        switch (actionId) {
            case 1:
                Log.i("pony_log", "统计成功");
                break;
        }

    }

    @Override
    protected void callBackAllFailure(String strMsg, int actionId) {
        super.callBackAllFailure(strMsg, actionId);
        // A failed count request shows its message as a toast.
        CustomToast.showToast(getActivity(), strMsg);
    }


}
