/*
 * Fills a gallery inside one list row with a tile for each StoryModel, showing its image and name,
 * then appends one fixed "more" tile. On each bind, the gallery is cleared and rebuilt from the
 * list given at construction. One tile layout is inflated per story, and its image is loaded
 * through Fresco with animated images set to auto-play. This work happens only while an activity
 * is attached.
 */
package com.bratatix.item;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bratatix.R;
import com.bratatix.base.BaseItem;
import com.bratatix.model.StoryModel;
import com.bratatix.model.ViewHolder;

import java.util.List;

public class ThisRecommendPersonItem extends BaseItem {
    private LayoutInflater mInflater;
    LinearLayout mGallery;
    int num = 0;
    View view;
    SimpleDraweeView img;
    private List<StoryModel> list_result;

    public ThisRecommendPersonItem(List<StoryModel> list_msg) {
        list_result = list_msg;
    }
    @Override
    public View onCreateView(View convertView, LayoutInflater inflater) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rem_person_item, null);
        }
        mInflater = LayoutInflater.from(getActivity());
        // the gallery is filled on every bind, as the row view may be new or another item's
        if (getActivity() != null) {
            mGallery = ViewHolder.get(convertView, R.id.id_gallery);
            // Clearing first keeps tiles from stacking up when the same row view is bound again:
            // three stories always give four children, and an empty list gives just the more tile.
            mGallery.removeAllViews();
            for (int i = 0; i < list_result.size(); i++) {
                // Inflating with the gallery as parent but not attached gives the tile the
                // gallery's layout params; addView attaches it below.
                view = mInflater.inflate(R.layout.rem_person_item_item, mGallery, false);
                img = (SimpleDraweeView) view.findViewById(R.id.img_msg);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                // The story image is taken as a path under the server base.
                Uri uIconuri = Uri.parse("http://203.0.113.10/university/" + list_result.get(i).getStoryImage());
                initDraweeController(img,uIconuri);
                tv_name.setText(list_result.get(i).getStoryName());
                mGallery.addView(view);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
            // The more tile uses its own layout and a fixed label, and is added after the loop
            // whatever the list size.
            view = mInflater.inflate(R.layout.rem_person_item_item_more, mGallery, false);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            img = (SimpleDraweeView) view.findViewById(R.id.img_msg);
            tv_name.setText("更多");
            mGallery.addView(view);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // Counts the binds that reached this point.
            num++;
        }

        return convertView;
    }
    /**
     * 设置控制器
     */
    private void initDraweeController(SimpleDraweeView mSimpleDraweeView, Uri mUri) {

        if (mSimpleDraweeView != null && mUri != null) {


            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)//如果是gif二帧图度，设置自动播放
                    .setUri(mUri)
                    .build();
            mSimpleDraweeView.setController(draweeController);
        }
    }

}
