/*
 * Builds one list row for a single entry of a comic: it inflates comic_item_layout when no
 * recycled view is passed in, writes the entry's getNum() value into the title and loads a cover
 * with Picasso. Tapping anywhere on the row opens ComicImageActivity with the entry attached under
 * "msg". While getActivity() is null, only inflation happens and the unbound view is returned.
 */
package com.bratatix.item;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bratatix.R;
import com.bratatix.base.BaseItem;
import com.bratatix.model.ComicInforModel;
import com.bratatix.model.ComicModel;
import com.bratatix.model.ViewHolder;
import com.bratatix.ui.paper.ComicImageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per entry. It holds the entry and the comic it belongs to, because the row needs data
 * from both.
 */
public class ComicInforItem extends BaseItem {

	List<View> views = new ArrayList<View>();
	private int posNumber;
	private ComicInforModel mComicInforModel;
	private ComicModel mComicModel;
    
    public ComicInforItem(ComicInforModel comicInforModel, ComicModel comicModel) {
    	this.mComicInforModel = comicInforModel;
    	this.mComicModel = comicModel;
    }

    @Override
    public View onCreateView(View convertView, LayoutInflater inflater ) {
        // A recycled row is reused as it is. Every field it shows is set again below, so nothing
        // from the previous entry stays visible.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.comic_item_layout, null);
        }
        if(getActivity() != null){
        	final ImageView comicInforFengMian = ViewHolder.get(convertView, R.id.comicInforFengMian);
        	final TextView comicTitle = ViewHolder.get(convertView, R.id.comicTitle);
        	comicTitle.setText(mComicInforModel.getNum());
        	// The image comes from the comic, not the entry, so all entries built for one comic
        	// show the same cover.
        	Picasso.with(getActivity()).load(mComicModel.getCover()).into(comicInforFengMian); 
        	// The listener reads mComicInforModel when the tap happens, so it sends this item's
        	// entry even after the view has been recycled for another entry.
        	convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ComicImageActivity.class);
					intent.putExtra("msg", mComicInforModel);//传递
					getActivity().startActivity(intent);
				}
			});
        }
        return convertView;
    }
}
