/*
 * Renders one grid entry for a book's episode. It inflates or reuses comic_item_layout, shows the
 * episode's number text and loads the parent book's cover with Picasso. Tapping the entry starts
 * InforMessageActivity with the episode model under the "msg" extra. Both models come from the
 * constructor, and all binding, including the click listener, happens only while an activity is
 * attached.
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
import com.bratatix.book.InforMessageActivity;
import com.bratatix.model.BookJiShuModel;
import com.bratatix.model.BookModel;
import com.bratatix.model.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BookJiShuItem extends BaseItem {
    private int posNumber;
    List<View> views = new ArrayList<View>();
    private BookJiShuModel mBookJiShuModel;
    private BookModel mBookModel;
    public BookJiShuItem(BookJiShuModel bookJiShuModel,BookModel bookModel){
        mBookJiShuModel=bookJiShuModel;
        mBookModel=bookModel;
    }
    

    @Override
    public View onCreateView(View convertView, LayoutInflater inflater) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.comic_item_layout, null);
        }
       
        if (getActivity() != null) {             
            ImageView comicInforFengMian = ViewHolder.get(convertView, R.id.comicInforFengMian);
            TextView comicTitle=ViewHolder.get(convertView,R.id.comicTitle);
            // Every episode row built with the same BookModel shows the same cover; only this
            // number text differs between them.
            comicTitle.setText(mBookJiShuModel.getNum());
            Picasso.with(getActivity()).load(mBookModel.getCover()).into(comicInforFengMian);
            // The listener is set only inside the activity check, so a row bound while detached
            // keeps whatever listener its recycled view already had.
            convertView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            InforMessageActivity.class);
                    intent.putExtra("msg", mBookJiShuModel);
                    getActivity().startActivity(intent);
                }
            });
        }
       
        return convertView;
    }
}
