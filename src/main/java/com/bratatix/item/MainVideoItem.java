/*
 * Renders one video row: send time, title, view count and a cover image loaded from the server
 * base path. Tapping the row opens the web view screen with the video model. The constructor
 * derives a square size from a third of the screen width.
 */
package com.bratatix.item;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratatix.R;
import com.bratatix.app.UniversityApplication;
import com.bratatix.banner.BannerController;
import com.bratatix.base.BaseItem;
import com.bratatix.model.VideoModel;
import com.bratatix.ui.WebViewNetActivity;
import com.bratatix.util.CommonUtil;
import com.bratatix.util.FrescoUtils;

public class MainVideoItem extends BaseItem {

    private VideoModel item;
    int vieww=340;
    int viewh=340;
    boolean is600=false;
    private BannerController mBannerController;
    private boolean isHightLight=false;

    public MainVideoItem(VideoModel videoModel, Context mContext){
        // Both sides get a third of the screen width less a 15 dp margin. Example: 1080 px wide
        // with a 45 px margin gives 360 - 45 = 315, so the square is 315 by 315. mContext must be
        // non-null here.
        vieww=mContext.getResources().getDisplayMetrics().widthPixels/3- CommonUtil.dip2px(UniversityApplication.getInstance(),15);
        viewh=vieww;
        item=videoModel;
    }


    @Override
    public View onCreateView(View convertView, LayoutInflater inflater) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.guide_list_layout,null);
        }

        // The holder views are looked up afresh on every bind.
        CollectHolder holder = new CollectHolder(convertView);

        if (getActivity()!=null) {

            holder.yulequan_send_time.setText(item.getVideoCreatTime());
            holder.guide_title.setText(item.getVideoTitle());
            // Appending "" forces text; if the count is an int, setText(int) would instead treat
            // it as a string resource id.
            holder.mtvLooknumber.setText(item.getVideoNumber()+"");

            // The image path from the model is appended directly to the server base path, with no
            // folder in between.
            Uri uIconuri = Uri.parse("http://203.0.113.10/university/"+item.getVideoImage());
            FrescoUtils.initDraweeController(holder.guide_image, uIconuri);

        }

        // The listener is attached whether or not an activity was present at bind time, and
        // getActivity() is read again when the tap happens.
        convertView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getActivity(), WebViewNetActivity.class);
                        // This item uses the key "msg", while other items in this package that
                        // open this activity pass their model under "model".
                        intent.putExtra("msg",item);
                        getActivity().startActivity(intent);

                    }
                }
        );

        return convertView;
    }




    //ViewHodler
    static class CollectHolder{
        TextView yulequan_uname;
        TextView yulequan_send_time;
        TextView guide_title;
        SimpleDraweeView guide_image;
        TextView mtvLooknumber;
        TextView yulequan_like;

        public CollectHolder(View root) {
            // The view-count text is the view with id yulequan_comment.
            this.mtvLooknumber = (TextView) root.findViewById(R.id.yulequan_comment);
            this.guide_title = (TextView) root.findViewById(R.id.guide_title);
            this.guide_image = (SimpleDraweeView) root.findViewById(R.id.guide_image);
            this.yulequan_send_time = (TextView) root.findViewById(R.id.yulequan_send_time);
            this.yulequan_like = (TextView) root.findViewById(R.id.yulequan_like);
        }
    }
}
