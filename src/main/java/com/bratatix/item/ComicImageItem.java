/*
 * Renders one page image of a comic. It inflates or reuses comic_image_layout and, while an
 * activity is attached, loads the model's image URL into imageComic with Picasso, showing a
 * placeholder drawable until the image arrives.
 */
package com.bratatix.item;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.bratatix.R;
import com.bratatix.base.BaseItem;
import com.bratatix.model.ComicImageModel;
import com.bratatix.model.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ComicImageItem extends BaseItem {
    List<View> views = new ArrayList<View>();
    private ComicImageModel mComicImageModel;
    private int posNumber;

    public ComicImageItem(ComicImageModel comicImageModel) {
        mComicImageModel = comicImageModel;
    }

    @Override
    public View onCreateView(View convertView, LayoutInflater inflater) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.comic_image_layout, null);
        }

        if (getActivity() != null) {
            // The image URL is logged at info level under the pony_log tag on every attached bind.
            Log.i("pony_log", "-------" + mComicImageModel.getImg());
            ImageView imageComic = ViewHolder.get(convertView, R.id.imageComic);
            Picasso.with(getActivity()).load(mComicImageModel.getImg()).placeholder(R.drawable.default_drawable_show_pictrue).into(imageComic);
        }
        return convertView;
    }
}
