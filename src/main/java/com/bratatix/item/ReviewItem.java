/*
 * Binds one review into a list row: the reviewer's avatar, name, a friendly-formatted review time
 * and the review text, all taken from the ReviewTopicModel passed at construction. Binding runs
 * only while an activity is attached. Every lookup and setText call sits inside one try block, so
 * an exception part way through leaves the remaining fields as they were, and the row is still
 * returned.
 */
package com.bratatix.item;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratatix.R;
import com.bratatix.base.BaseItem;
import com.bratatix.model.ReviewTopicModel;
import com.bratatix.model.ViewHolder;
import com.bratatix.util.FrescoUtils;
import com.bratatix.util.TopicTimeUtil;

public class ReviewItem extends BaseItem {
    private ReviewTopicModel mReviewTopicModel;

    public ReviewItem(ReviewTopicModel reviewTopicModel) {
        mReviewTopicModel = reviewTopicModel;
    }

    @Override
    public View onCreateView(View convertView, final LayoutInflater inflater) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_review, null);
        }

        if (getActivity() != null) {

            TextView mtvReviewName = ViewHolder.get(convertView, R.id.mtvReviewName);
            TextView mtvReviewTime = ViewHolder.get(convertView, R.id.mtvReviewTime);
            TextView mtvReviewContent = ViewHolder.get(convertView, R.id.mtvReviewContent);
            Uri uIconuri = null;
            try {
                SimpleDraweeView mUserImage = ViewHolder.get(convertView, R.id.mUserImage);

                // An empty or null icon string sets no controller, so the avatar view keeps
                // whatever it showed before.
                if (!TextUtils.isEmpty(mReviewTopicModel.getTopicUserIcon())) {
                    // Any icon string containing "http" anywhere is used as a full URL; anything
                    // else is treated as a path under the server base.
                    if (mReviewTopicModel.getTopicUserIcon().indexOf("http") != -1) {
                        uIconuri = Uri.parse(mReviewTopicModel.getTopicUserIcon());
                        FrescoUtils.initDraweeController(mUserImage, uIconuri);
                    } else {
                        // relative icon paths are served from the app's server
                        uIconuri = Uri.parse("http://203.0.113.10/university/" + mReviewTopicModel.getTopicUserIcon());
                        FrescoUtils.initDraweeController(mUserImage, uIconuri);
                    }

                }

                mUserImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

                mtvReviewName.setText(mReviewTopicModel.getReviewUserName());
                // TopicTimeUtil.friendlyTimeFormat turns the raw review time into display text.
                mtvReviewTime.setText(TopicTimeUtil.friendlyTimeFormat(mReviewTopicModel.getReviewTime()));
                mtvReviewContent.setText(mReviewTopicModel.getReviewContent());
            } catch (Exception e) {

            }
        }
        return convertView;
    }

}
