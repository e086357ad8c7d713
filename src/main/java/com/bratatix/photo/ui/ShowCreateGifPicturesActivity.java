/*
 * Builds one page per picture of the piction_path list. Each page is a new PictureSlideGifFragment
 * whose arguments carry the picture's URL, its index and the list size. FragmentStatePagerAdapter
 * keeps only nearby pages alive and rebuilds the others through getItem when they come back. The
 * pager then jumps to the position extra, which defaults to the first page.
 */
package com.bratatix.photo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.bratatix.R;
import com.bratatix.base.BasicYogaActivity;
import com.bratatix.fragment.PictureSlideGifFragment;
import com.bratatix.model.SelectImageItem;

import java.util.ArrayList;

/**
 * Viewer for topics whose pictures include a GIF: one PictureSlideGifFragment page (args url, index,
 * size) per picture of "piction_path", starting at "position".
 */
public class ShowCreateGifPicturesActivity extends BasicYogaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_gif_pictures);
        // The list is final so the adapter's anonymous class can read it in getItem and getCount.
        final ArrayList<SelectImageItem> pictures = (ArrayList<SelectImageItem>) getIntent().getSerializableExtra("piction_path");
        ViewPager pager = (ViewPager) findViewById(R.id.picture_pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                args.putString("url", pictures.get(position).getUrl());
                args.putInt("index", position);
                args.putInt("size", pictures.size());
                PictureSlideGifFragment fragment = new PictureSlideGifFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return pictures.size();
            }
        });
        // The starting page is set after the adapter is attached, so the pager can move straight
        // to it.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
