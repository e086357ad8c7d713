/*
 * Shows one topic title in a list row and opens the topic message screen with that TopicModel on
 * tap. The layout is inflated only when no recycled view is passed. The title and the click
 * listener are both set only while an activity is attached.
 */
package com.bratatix.item;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.base.BaseItem;
import com.bratatix.model.TopicModel;
import com.bratatix.model.ViewHolder;
import com.bratatix.ui.main.TopicMessageActivity;

import java.util.ArrayList;
import java.util.List;

public class ThisEventItem extends BaseItem {

    private TopicModel mGuideStoryModel;
    List<View> views = new ArrayList<View>();
    private int posNumber;
    private View convertViewIntent;

    public ThisEventItem(TopicModel guideStoryModel, Context mContext, int pos) {
        this.mGuideStoryModel = guideStoryModel;
        // Both a Context and a position are accepted, but only the position is stored.
        posNumber = pos;
    }

    @Override
    public View onCreateView(View convertView, LayoutInflater inflater) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.this_top_item_layout, null);
            // Records only views this item inflated itself, not recycled ones.
            convertViewIntent = convertView;
        }
        if (getActivity() != null) {

            TextView ts_activity = ViewHolder.get(convertView, R.id.mTvactivity);

            ts_activity.setText(mGuideStoryModel.getTopicTitle());

            // Set again on each bind, replacing the previous listener, so a recycled row opens the
            // topic it now shows.
            convertView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), TopicMessageActivity.class);
                    intent.putExtra("msg", mGuideStoryModel);
                    getActivity().startActivity(intent);
                }
            });
        }
        return convertView;
    }


}
