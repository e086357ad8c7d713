/*
 * Shows the details of one presentation, taken from the host activity. onCreateView inflates the
 * layout, initWidget finds the title, date and text fields, and initData fills them from
 * PresentationMailMessageActivity.recommendData(), so the fragment works only inside that
 * activity. The significance and situation texts get a leading indent of spaces. Replies to the
 * view-count request under action 1 are only logged, and failures are shown as toasts.
 */
package com.bratatix.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.base.BaseFragment;
import com.bratatix.model.PresentationModel;
import com.bratatix.model.ResponseEntry;
import com.bratatix.ui.main.PresentationMailMessageActivity;
import com.bratatix.util.CustomToast;
import com.xci.encrypt.StringEncrypt;

import net.tsz.afinal.http.AjaxParams;

public class PresentationDetailFragment extends BaseFragment
{
    private View rootView;
    private TextView presentationCreatime;
    private TextView presentationSignificance;
    private TextView presentationSituation;
    private TextView presentationContent;
    private TextView presentationTechnology;
    private TextView presentationLiterature;
    private TextView mtvtitle;
    private Button mbtnPay;
    private PresentationMailMessageActivity presentationMailMessageActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // Inflated with a null parent, so the layout params of the layout's root are not applied
        // against any container.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_presentation_detail,
                null);
        initWidget();
        initData();
        return rootView;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        default:
            return;
        }
    }

    @Override
    public void initWidget()
    {

        mbtnPay = (Button) rootView.findViewById(R.id.mbtnPay);
        presentationCreatime = (TextView) rootView.findViewById(R.id.presentationCreatime);
        presentationSignificance = (TextView) rootView.findViewById(R.id.presentationSignificance);
        presentationSituation = (TextView) rootView.findViewById(R.id.presentationSituation);
        presentationContent = (TextView) rootView.findViewById(R.id.presentationContent);
        presentationTechnology = (TextView) rootView.findViewById(R.id.presentationTechnology);
        presentationLiterature = (TextView) rootView.findViewById(R.id.presentationLiterature);
        mtvtitle = (TextView) rootView.findViewById(R.id.mtvtitle);
        mbtnPay.setOnClickListener(this);

    }

    PresentationModel presentationModel;

    @Override
    public void initData()
    {
        // The cast throws ClassCastException under any other activity, and recommendData() must
        // return a model here because its getters are called at once.
        presentationMailMessageActivity = (PresentationMailMessageActivity) getActivity();
        presentationModel = presentationMailMessageActivity.recommendData();
        mtvtitle.setText(presentationModel.getPresentationTitle());
        // Eight spaces act as a first-line indent for the two paragraph fields.
        presentationSignificance.setText("        "
                + presentationModel.getPresentationSignificance());
        presentationSituation.setText("        " + presentationModel.getPresentationSituation());
        presentationContent.setText(presentationModel.getPresentationContent());
        presentationTechnology.setText(presentationModel.getPresentationTechnology());
        presentationLiterature.setText(presentationModel.getPresentationLiterature());
        presentationCreatime.setText(presentationModel.getPresentationCreatime());

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    private void updateVideoNumber(boolean isShow)
    {
        AjaxParams params = new AjaxParams();
        params.put("action_flag", StringEncrypt.encrypt("updateVideoNumber"));
        // videoId carries the presentation's id; presentationModel is set only in initData, so
        // this request needs initData to have run first.
        params.put("videoId", "" + presentationModel.getPresentationId());
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/VideoAction", params, 1, isShow, "正在登录...");
    }

    @Override
    protected void callBackSuccess(ResponseEntry entry, int actionId)
    {
        super.callBackSuccess(entry, actionId);
        switch (actionId)
        {
        case 1:
            // On success only a log line is written; the reply body is not read.
            Log.i("pony_log", "统计成功");
            break;
        }
    }

    @Override
    protected void callBackAllFailure(String strMsg, int actionId)
    {
        super.callBackAllFailure(strMsg, actionId);
        CustomToast.showToast(getActivity(), strMsg);
    }

}
