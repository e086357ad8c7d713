/*
 * Builds a banner row. It inflates or reuses the cn_banner layout, sizes its container to the
 * screen width at a 9:4 ratio, loads an image from a URL string through Fresco and shows a
 * caption. Both values come in through the constructor. They are bound on every call while an
 * activity is attached, so a recycled view is overwritten with this item's data.
 */
package com.bratatix.item;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratatix.R;
import com.bratatix.app.UniversityApplication;
import com.bratatix.base.BaseItem;
import com.bratatix.model.ViewHolder;
import com.bratatix.util.FrescoUtils;

public class BannerTipItem extends BaseItem {
    private String urlInfor;
    private String mflag;
    
    /**
     * imageUrl is parsed in onCreateView; flag is the caption text.
     */
    public BannerTipItem(String imageUrl,String flag){
        urlInfor=imageUrl;
        mflag=flag;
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
            // Multiplying before dividing keeps integer precision: a 1080-pixel-wide screen gives
            // 1080*4 = 4320, then 4320/9 = 480 pixels high.
            int HH=WW * 4/9;
            // The cast requires mrlShow's layout params to be RelativeLayout.LayoutParams, which
            // holds when its parent is a RelativeLayout; any other parent type throws
            // ClassCastException.
            android.widget.RelativeLayout.LayoutParams layoutParams=(android.widget.RelativeLayout.LayoutParams) mrlShow.getLayoutParams();
            layoutParams.width=WW;
            layoutParams.height=HH;
            mrlShow.setLayoutParams(layoutParams);
            // Uri.parse throws on a null string, so imageUrl must not be null when the row is
            // bound while attached.
            Uri uIconuri = Uri.parse(urlInfor);
            FrescoUtils.initDraweeController(banner_image, uIconuri);            
            guide_title.setText(mflag);
        }
       
        return convertView;
    }

}
