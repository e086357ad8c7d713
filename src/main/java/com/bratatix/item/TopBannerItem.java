/*
 * Puts an auto-running image banner in a list row. One BannerController is created on the first
 * bind and reused for every later bind. On each bind it gets the current list from the constructor
 * or setDatas, and the last index passed to setPosition. Its view is put into the row's container
 * with a width-to-height ratio of 9:4, based on the screen width. setDatas and setPosition only
 * store values; they take effect on the next onCreateView.
 */
package com.bratatix.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bratatix.R;
import com.bratatix.app.UniversityApplication;
import com.bratatix.banner.BannerController;
import com.bratatix.base.BaseItem;
import com.bratatix.model.BannerModel;
import com.bratatix.model.ViewHolder;

import java.util.ArrayList;

/**
 * banner
 *
 */

public class TopBannerItem extends BaseItem {

    private BannerController mBannerController;

    private int position = 0;

    private ArrayList<BannerModel> mList;

    public TopBannerItem(ArrayList<BannerModel> _list) {
        mList = _list;
    }

    public void setDatas(ArrayList<BannerModel> _list) {
        mList = _list;
    }

    @Override
    public View onCreateView(View convertView, LayoutInflater inflater) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.topic_banner_layout, null);
        }
        LinearLayout container = ViewHolder.get(convertView, R.id.container);
        // The controller is created lazily so later binds reuse it and keep its state.
        if (null == mBannerController) {
            mBannerController = new BannerController(getActivity());
        }
        mBannerController.setData(mList);
        mBannerController.startAutoRun();
        // Applies the index stored by setPosition; it starts at 0 if setPosition was never called.
        mBannerController.setPosition(position);
        int width = UniversityApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
        // Multiplying before dividing keeps the integer result exact, e.g. 1080 * 4 / 9 = 480 px
        // high.
        int height = width*4/9;
        try {
            if(container!=null){
                // A recycled row may still hold the banner view from an earlier bind; clearing it
                // first stops two banners from stacking up.
                container.removeAllViews();
            }
            container.addView(mBannerController.getView(), new ViewGroup.LayoutParams(width,
                    height));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public void setPosition(int position){
        this.position = position;
    }
}
