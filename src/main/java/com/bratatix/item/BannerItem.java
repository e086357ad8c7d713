/*
 * Supplies a list row that inflates the cn_banner layout, or reuses the recycled view passed in,
 * and returns it without binding any data to it.
 */
package com.bratatix.item;

import android.view.LayoutInflater;
import android.view.View;

import com.bratatix.R;
import com.bratatix.base.BaseItem;

public class BannerItem extends BaseItem {
    
    private String imgPath;

    public BannerItem(){
        
    }
    
    public BannerItem(String path){
        imgPath = path;
    } 

    @Override
    public View onCreateView(View convertView, LayoutInflater inflater) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cn_banner, null);
        }
       
        if (getActivity() != null) {
        }
        
        return convertView;
    }

}
