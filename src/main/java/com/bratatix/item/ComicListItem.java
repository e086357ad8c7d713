/*
 * Fills one grid row with six comics taken from positions 1 to 6 of the supplied list. Each slot
 * gets a name, a status text and a cover loaded through FrescoUtils, and tapping a cover opens
 * ComicInforActivity for that comic. Position 0 of the list is never shown by this row. The list
 * must hold at least seven elements, or the get calls throw IndexOutOfBoundsException. While
 * getActivity() is null, only the inflated view is returned.
 */
package com.bratatix.item;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratatix.R;
import com.bratatix.base.BaseItem;
import com.bratatix.model.ComicModel;
import com.bratatix.model.ViewHolder;
import com.bratatix.ui.paper.ComicInforActivity;
import com.bratatix.util.FrescoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A single item that shows six comics at once, rather than one item per comic.
 */
public class ComicListItem extends BaseItem {

	List<View> views = new ArrayList<View>();
	private int posNumber;
	/**
	 * The whole list is kept, and slots are bound to fixed positions in it. Slot n always shows
	 * mComicModels.get(n) for n from 1 to 6.
	 */
	private List<ComicModel> mComicModels;
    
    public ComicListItem(List<ComicModel> comicModels) {
    	this.mComicModels = comicModels;
    }

    @Override
    public View onCreateView(View convertView, LayoutInflater inflater ) {
        // A recycled row is rebound in full below, so a fresh inflation is only needed when no
        // view is passed in.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.comic_item, null);
        }
        // Binding and listeners need an activity for Fresco and for starting ComicInforActivity.
        // Without one the row stays as inflated.
        if(getActivity() != null){
        	// Views are fetched by id on every bind, in three groups of six: images, titles and
        	// number texts, with suffixes 1 to 6 matching list positions 1 to 6.
        	SimpleDraweeView mhImage1 = ViewHolder.get(convertView, R.id.mhImage1);
        	SimpleDraweeView mhImage2 = ViewHolder.get(convertView, R.id.mhImage2);
        	SimpleDraweeView mhImage3 = ViewHolder.get(convertView, R.id.mhImage3);
        	SimpleDraweeView mhImage4 = ViewHolder.get(convertView, R.id.mhImage4);
        	SimpleDraweeView mhImage5 = ViewHolder.get(convertView, R.id.mhImage5);
        	SimpleDraweeView mhImage6 = ViewHolder.get(convertView, R.id.mhImage6);
        	TextView mhTitle1 = ViewHolder.get(convertView, R.id.mhTitle1);
        	TextView mhTitle2 = ViewHolder.get(convertView, R.id.mhTitle2);
        	TextView mhTitle3 = ViewHolder.get(convertView, R.id.mhTitle3);
        	TextView mhTitle4 = ViewHolder.get(convertView, R.id.mhTitle4);
        	TextView mhTitle5 = ViewHolder.get(convertView, R.id.mhTitle5);
        	TextView mhTitle6 = ViewHolder.get(convertView, R.id.mhTitle6);
        	TextView mhNumber1 = ViewHolder.get(convertView, R.id.mhNumber1);
        	TextView mhNumber2 = ViewHolder.get(convertView, R.id.mhNumber2);
        	TextView mhNumber3 = ViewHolder.get(convertView, R.id.mhNumber3);
        	TextView mhNumber4 = ViewHolder.get(convertView, R.id.mhNumber4);
        	TextView mhNumber5 = ViewHolder.get(convertView, R.id.mhNumber5);
        	TextView mhNumber6 = ViewHolder.get(convertView, R.id.mhNumber6);
        	// Titles take getName(). For example, mhTitle3 shows the name at list position 3, not
        	// the third element (which is position 2).
        	mhTitle1.setText(mComicModels.get(1).getName());
        	mhTitle2.setText(mComicModels.get(2).getName());
        	mhTitle3.setText(mComicModels.get(3).getName());
        	mhTitle4.setText(mComicModels.get(4).getName());
        	mhTitle5.setText(mComicModels.get(5).getName());
        	mhTitle6.setText(mComicModels.get(6).getName());
        	// The "number" views show getStatus(), not a count.
        	mhNumber1.setText(mComicModels.get(1).getStatus());
        	mhNumber2.setText(mComicModels.get(2).getStatus());
        	mhNumber3.setText(mComicModels.get(3).getStatus());
        	mhNumber4.setText(mComicModels.get(4).getStatus());
        	mhNumber5.setText(mComicModels.get(5).getStatus());
        	mhNumber6.setText(mComicModels.get(6).getStatus());

        	// Each cover string is parsed into a Uri and handed to FrescoUtils for the drawee in
        	// the same slot.
        	FrescoUtils.initDraweeController(mhImage1, Uri.parse(mComicModels.get(1).getCover()));
        	FrescoUtils.initDraweeController(mhImage2, Uri.parse(mComicModels.get(2).getCover()));
        	FrescoUtils.initDraweeController(mhImage3, Uri.parse(mComicModels.get(3).getCover()));
        	FrescoUtils.initDraweeController(mhImage4, Uri.parse(mComicModels.get(4).getCover()));
        	FrescoUtils.initDraweeController(mhImage5, Uri.parse(mComicModels.get(5).getCover()));
        	FrescoUtils.initDraweeController(mhImage6, Uri.parse(mComicModels.get(6).getCover()));
        	 // Only the cover images are clickable; titles and status texts have no listener. Each
        	 // listener reads mComicModels when tapped, so it sends the element at that position
        	 // at click time.
        	 mhImage1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ComicInforActivity.class);
					// ComicInforActivity reads the comic under "msg".
					intent.putExtra("msg", mComicModels.get(1));//传递
					getActivity().startActivity(intent);
				}
			});
        	 // Same as slot 1, for list position 2.
        	 mhImage2.setOnClickListener(new View.OnClickListener() {
 				
 				@Override
 				public void onClick(View v) {
 					Intent intent = new Intent(getActivity(), ComicInforActivity.class);
 					intent.putExtra("msg", mComicModels.get(2));//传递
 					getActivity().startActivity(intent);
 				}
 			});
        	 // Same as slot 1, for list position 3.
        	 mhImage3.setOnClickListener(new View.OnClickListener() {
 				
 				@Override
 				public void onClick(View v) {
 					Intent intent = new Intent(getActivity(), ComicInforActivity.class);
 					intent.putExtra("msg", mComicModels.get(3));//传递
 					getActivity().startActivity(intent);
 				}
 			});
        	 // Same as slot 1, for list position 4.
        	 mhImage4.setOnClickListener(new View.OnClickListener() {
 				
 				@Override
 				public void onClick(View v) {
 					Intent intent = new Intent(getActivity(), ComicInforActivity.class);
 					intent.putExtra("msg", mComicModels.get(4));//传递
 					getActivity().startActivity(intent);
 				}
 			});
        	 // Same as slot 1, for list position 5.
        	 mhImage5.setOnClickListener(new View.OnClickListener() {
 				
 				@Override
 				public void onClick(View v) {
 					Intent intent = new Intent(getActivity(), ComicInforActivity.class);
 					intent.putExtra("msg", mComicModels.get(5));//传递
 					getActivity().startActivity(intent);
 				}
 			});
        	 // Same as slot 1, for list position 6.
        	 mhImage6.setOnClickListener(new View.OnClickListener() {
 				
 				@Override
 				public void onClick(View v) {
 					Intent intent = new Intent(getActivity(), ComicInforActivity.class);
 					intent.putExtra("msg", mComicModels.get(6));//传递
 					getActivity().startActivity(intent);
 				}
 			});
        }
        return convertView;
    }
}
