/*
 * Shows a header card for one comic: it inflates comic_listtop_layout, fills name, author and
 * introduction from a ComicTopInforModel and loads the cover with Picasso. There is no click
 * handling. An item built with the no-argument constructor has no model, so onCreateView would
 * fail on the first getName() once an activity is attached.
 */
package com.bratatix.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bratatix.R;
import com.bratatix.base.BaseItem;
import com.bratatix.model.ComicTopInforModel;
import com.bratatix.model.ViewHolder;

public class ComicListTopItem extends BaseItem {

    private ComicTopInforModel mComicTopInforModel;
    
    /**
     * Leaves mComicTopInforModel null. A model must be supplied by the other constructor before
     * this item is shown.
     */
    public ComicListTopItem() {
    }
    
    public ComicListTopItem(ComicTopInforModel comicTopInforModel) {
    	this.mComicTopInforModel = comicTopInforModel;
    }

    @Override
    public View onCreateView(View convertView, LayoutInflater inflater ) {
        if(convertView == null){
            convertView = inflater.inflate(R.layout.comic_listtop_layout, null);
        }
        // Texts are written raw, without labels, unlike ComicSearchTopItem, which reuses the same
        // layout.
        if(getActivity() != null){
        	final ImageView comicFengMian = ViewHolder.get(convertView, R.id.comicFengMian);
        	TextView comicTopName = ViewHolder.get(convertView, R.id.comicTopName);
        	TextView comicTopZuoZhe = ViewHolder.get(convertView, R.id.comicTopZuoZhe);
        	TextView comicTopInfor = ViewHolder.get(convertView, R.id.comicTopInfor);
        	comicTopName.setText(mComicTopInforModel.getName());
        	comicTopZuoZhe.setText(mComicTopInforModel.getAuthor());
        	comicTopInfor.setText(mComicTopInforModel.getIntroduce());
        	Picasso.with(getActivity()).load(mComicTopInforModel.getCover()).into(comicFengMian);
        }
        return convertView;
    }
}
