package com.bratatix.photo.ui;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bratatix.R;
import com.bratatix.model.SelectImageItem;
import com.bratatix.util.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

/**
 * Pages of a picture viewer, one picture each: a URL containing "http" is loaded as is, anything
 * else is a local file path.
 */
class PicturePagerAdapter extends PagerAdapter {

    private List<SelectImageItem> pictures;

    PicturePagerAdapter(List<SelectImageItem> pictures) {
        // The list is held, not copied, so removing from it and calling notifyDataSetChanged
        // changes the pages.
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, as instantiateItem returns it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView image = new SimpleDraweeView(container.getContext());
        image.getHierarchy().setPlaceholderImage(R.drawable.default_drawable_show_pictrue);
        String url = pictures.get(position).getUrl();
        FrescoUtils.initDraweeController(image, url.indexOf("http") != -1 ? Uri.parse(url) : Uri.fromFile(new File(url)));
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Pages are rebuilt after a picture is removed.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
