/*
 * Renders a banner row for a VideoModel. It sizes the cn_banner container to the screen width at a
 * 9:4 ratio, loads the video's cover from a fixed server path plus the model's image name, and
 * shows the video title. Tapping the row opens a DialogTipCodeMsg. Only when that dialog's submit
 * button is pressed does the dialog close and VideoPlayMessageActivity start, with the model under
 * the "msg" extra.
 */
package com.bratatix.item;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratatix.R;
import com.bratatix.app.UniversityApplication;
import com.bratatix.base.BaseItem;
import com.bratatix.model.VideoModel;
import com.bratatix.model.ViewHolder;
import com.bratatix.ui.main.VideoPlayMessageActivity;
import com.bratatix.updatesoft.DialogTipCodeMsg;
import com.bratatix.util.FrescoUtils;

public class BannerVideoTipItem extends BaseItem {
    private VideoModel mVideoModel;
    private String flag;
    
    public BannerVideoTipItem(VideoModel videoModel){
        mVideoModel=videoModel;
    }

    @Override
    public View onCreateView(View convertView, LayoutInflater inflater) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cn_banner, null);
        }
       
        if (getActivity() != null) {
            SimpleDraweeView banner_image = ViewHolder.get(convertView,
                    R.id.banner_image);
            TextView guide_title = ViewHolder.get(convertView, R.id.guide_title);
            RelativeLayout mrlShow=ViewHolder.get(convertView, R.id.mrlShow);
            // banner spans the screen width with a 9:4 aspect ratio
            int WW = UniversityApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
            // This uses the same 9:4 sizing as the other banner rows: a 720-pixel-wide screen
            // yields 720*4/9 = 320 pixels high.
            int HH=WW * 4/9;
            android.widget.RelativeLayout.LayoutParams layoutParams=(android.widget.RelativeLayout.LayoutParams) mrlShow.getLayoutParams();
            layoutParams.width=WW;
            layoutParams.height=HH;
            mrlShow.setLayoutParams(layoutParams);
            // The model's image name is concatenated unencoded onto the base path, and a null name
            // becomes the text "null" in the URL.
            Uri uIconuri = Uri.parse("http://203.0.113.10/university/videoImg/"+mVideoModel.getVideoImage());
            FrescoUtils.initDraweeController(banner_image, uIconuri);            
            guide_title.setText(mVideoModel.getVideoTitle());
        }
        // The listener is set on every bind, outside the activity check, so a reused view is
        // rebound to this item's video even when detached.
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The dialog is built from getActivity() at tap time, so the item must still be
                // attached to an activity when the row is clicked.
                final DialogTipCodeMsg dialogTipCodeMsg=new DialogTipCodeMsg(getActivity());
                dialogTipCodeMsg.Show();
                dialogTipCodeMsg.submit_ok().setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View view) {
                        dialogTipCodeMsg.Close();
                        Intent intent = new Intent(getActivity(),
                                VideoPlayMessageActivity.class);
                        intent.putExtra("msg", mVideoModel);
                        getActivity().startActivity(intent);
                    }
                });
            }
        });
       
        return convertView;
    }
}
