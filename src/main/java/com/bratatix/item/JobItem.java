/*
 * Renders one job-listing row: the company name over a shared banner image. A tap opens a web view
 * screen for that job. The row view is inflated once and then reused, and the text, image and
 * listener are applied again on every bind.
 */
package com.bratatix.item;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratatix.R;
import com.bratatix.base.BaseItem;
import com.bratatix.model.JobModel;
import com.bratatix.model.ViewHolder;
import com.bratatix.ui.WebViewNetActivity;
import com.bratatix.util.FrescoUtils;

import java.util.ArrayList;
import java.util.List;

public class JobItem extends BaseItem {

    /**
     * Passed whole to the web view screen on click, so it must be Serializable or Parcelable to
     * fit putExtra.
     */
    private JobModel mJobModel;

    List<View> views = new ArrayList<>();
    private int posNumber;

    public JobItem(JobModel jobModel) {
        mJobModel = jobModel;
    }

    @Override
    public View onCreateView(View convertView, LayoutInflater inflater) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.job_layout, null);
        }

        if (getActivity() != null) {
            final SimpleDraweeView guide_image = ViewHolder.get(convertView, R.id.guide_image);
            final TextView paperTitle = ViewHolder.get(convertView, R.id.paperTitle);
            paperTitle.setText(mJobModel.getJobCompanyName());
            // Every job row shows the same banner file from the server base path; only the title
            // varies.
            Uri uIconuri=Uri.parse(("http://203.0.113.10/university/"+"xiaozhaobanner.jpg"));
            FrescoUtils.initDraweeController(guide_image,uIconuri);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WebViewNetActivity.class);
                    // The receiving activity reads the job from the "model" extra.
                    intent.putExtra("model", mJobModel);
                    getActivity().startActivity(intent);
                }
            }
            );
        }
        return convertView;
    }

}
