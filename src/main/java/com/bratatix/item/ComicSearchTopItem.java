/*
 * Shows one search result in the same comic_listtop_layout card used by ComicListTopItem, filled
 * from a ComicModel instead. The author and tag get the fixed labels "作者：" (author) and "类型："
 * (type) in front of them. Tapping the card opens ComicInforActivity with the comic under "msg",
 * the same key ComicListItem uses, so both screens hand that activity the same kind of extra.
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
import com.bratatix.model.ComicModel;
import com.bratatix.model.ViewHolder;
import com.bratatix.ui.paper.ComicInforActivity;

/**
 * One card per search result, bound to a single ComicModel.
 */
public class ComicSearchTopItem extends BaseItem {

    private ComicModel mComicModel;
    
    public ComicSearchTopItem(ComicModel comicModel) {
    	this.mComicModel = comicModel;
    }

    @Override
    public View onCreateView(View convertView, LayoutInflater inflater ) {
        if(convertView == null){
            convertView = inflater.inflate(R.layout.comic_listtop_layout, null);
        }
        // Nothing is bound and no listener is set while detached from an activity; the inflated
        // view is still returned.
        if(getActivity() != null){
        	final ImageView comicFengMian = ViewHolder.get(convertView, R.id.comicFengMian);
        	TextView comicTopName = ViewHolder.get(convertView, R.id.comicTopName);
        	TextView comicTopZuoZhe = ViewHolder.get(convertView, R.id.comicTopZuoZhe);
        	TextView comicTopInfor = ViewHolder.get(convertView, R.id.comicTopInfor);
        	comicTopName.setText(mComicModel.getName());
        	// Labels are prefixed here rather than in the layout. For example, an author value "X"
        	// is shown as "作者：X".
        	comicTopZuoZhe.setText("作者：" + mComicModel.getAuthor());
        	comicTopInfor.setText("类型：" + mComicModel.getTag());
        	Picasso.with(getActivity()).load(mComicModel.getCover()).into(comicFengMian);
        	// The listener is replaced on each bind, so a recycled card always opens the comic of
        	// the item that bound it last.
        	convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ComicInforActivity.class);
					intent.putExtra("msg", mComicModel);//传递
					getActivity().startActivity(intent);
				}
			});
        }
        return convertView;
    }
}
