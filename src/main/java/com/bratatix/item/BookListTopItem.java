/*
 * Renders the header card for a book. It inflates or reuses comic_listtop_layout, fills the name,
 * author and introduction text from a BookTopModel, and loads the cover with Picasso. Binding
 * happens only while an activity is attached, and the row sets no click handling.
 */
package com.bratatix.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bratatix.R;
import com.bratatix.base.BaseItem;
import com.bratatix.model.BookTopModel;
import com.bratatix.model.ViewHolder;

public class BookListTopItem extends BaseItem {

    private BookTopModel mBookTopModel;

    /**
     * This constructor leaves mBookTopModel null, so such an instance must not be bound while an
     * activity is attached, because onCreateView then reads the model's getters.
     */
    public BookListTopItem() {
        
    }
    
    public BookListTopItem(BookTopModel bookTopModel) {
        this.mBookTopModel = bookTopModel;
        
    }
    @Override
    public View onCreateView(View convertView, LayoutInflater inflater) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.comic_listtop_layout, null);
        }
       
        if (getActivity() != null) {
            ImageView comicFengMian = ViewHolder.get(convertView, R.id.comicFengMian);
            TextView comicTopName=ViewHolder.get(convertView,R.id.comicTopName);
            TextView comicTopZuoZhe=ViewHolder.get(convertView,R.id.comicTopZuoZhe);
            TextView comicTopInfor=ViewHolder.get(convertView,R.id.comicTopInfor);
            comicTopName.setText(mBookTopModel.getName());
            comicTopZuoZhe.setText(mBookTopModel.getAuthor());
            comicTopInfor.setText(mBookTopModel.getIntroduce());
            Picasso.with(getActivity()).load(mBookTopModel.getCover()).into(comicFengMian);
        }
       
        return convertView;
    }

}
