/*
 * Renders one article row with a title, summary text and a cover image, and opens the web view
 * screen with the article on tap. The constructor derives a square size from a third of the screen
 * width and stores it with the article. Text and image binding sits in a try block whose
 * exceptions are ignored. The click listener is set either way.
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
import com.bratatix.model.AritcleModel;
import com.bratatix.ui.WebViewNetActivity;
import com.bratatix.util.CommonUtil;
import com.bratatix.util.FrescoUtils;
import com.bratatix.view.TriangleLabelView;

public class MoodOneItem extends BaseItem {

    private AritcleModel item;
    int vieww=340;
    int viewh=340;
    boolean is600=false;
    private BannerController mBannerController;
    private boolean isHightLight=false;

    public MoodOneItem(AritcleModel aritcleModel, Context mContext){
        // Same sizing as the video row: width / 3 minus 15 dp. For example, 1080 px with a 45 px
        // margin gives 315 on each side.
        vieww=mContext.getResources().getDisplayMetrics().widthPixels/3- CommonUtil.dip2px(UniversityApplication.getInstance(),15);
        viewh=vieww;
        item=aritcleModel;
    }


    @Override
    public View onCreateView(View convertView, LayoutInflater inflater) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mode_layout,null);
        }

        CollectHolder holder = new CollectHolder(convertView);

        if (getActivity()!=null) {

            // Any exception while setting text or loading the image is ignored. The view then
            // keeps whatever it showed before, and binding goes on to set the click listener.
            try {
                holder.changan_title.setText(item.getAritcleTitle());
                holder.changan_content.setText(item.getAritcleInfor());

                // The article image path is joined directly onto the server base path.
                Uri uIconuri = Uri.parse("http://203.0.113.10/university/"+item.getAritcleImg());
                FrescoUtils.initDraweeController(holder.guide_image, uIconuri);
            }catch (Exception e){

            }

        }

        convertView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getActivity(), WebViewNetActivity.class);
                        // The article goes in under "model", the same key JobItem uses for this
                        // activity.
                        intent.putExtra("model",item);
                        getActivity().startActivity(intent);

                    }
                }
        );

        return convertView;
    }




    //ViewHodler
    static class CollectHolder{
        TextView yulequan_uname;
        TextView changan_content;
        TextView changan_title;
        SimpleDraweeView guide_image;
        TextView mtvLooknumber;
        TextView yulequan_like;
        TriangleLabelView mTipMoney;
        public CollectHolder(View root) {
            // The cast requires the view with id mTipMoney to be a TriangleLabelView, or it throws
            // ClassCastException.
            this.mTipMoney= (TriangleLabelView) root.findViewById(R.id.mTipMoney);
            this.mtvLooknumber = (TextView) root.findViewById(R.id.yulequan_comment);
            this.changan_title = (TextView) root.findViewById(R.id.changan_title);
            this.guide_image = (SimpleDraweeView) root.findViewById(R.id.guide_image);
            this.yulequan_uname = (TextView) root.findViewById(R.id.yulequan_uname);
            this.changan_content = (TextView) root.findViewById(R.id.changan_content);
            this.yulequan_like = (TextView) root.findViewById(R.id.yulequan_like);
        }
    }
}
