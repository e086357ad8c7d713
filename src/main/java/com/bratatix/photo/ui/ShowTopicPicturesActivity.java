/*
 * Keeps two lists: items, the full list received with the add tile, and pictures, the same objects
 * without the sid-100 tile, which the pager shows. Deleting removes the current picture from
 * pictures and the identical object from items, so both lists shrink together. finish always puts
 * items into the result, whether the back arrow or the last deletion closes the screen.
 */
package com.bratatix.photo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.base.BasicYogaActivity;
import com.bratatix.model.SelectImageItem;

import java.util.ArrayList;

/**
 * Preview of the pictures picked for a new post ("piction_path", the "+" tile with sid 100 among
 * them), starting at "position"; the delete button drops the picture shown. On closing it returns
 * the list that is left, "+" tile included, under "data".
 */
public class ShowTopicPicturesActivity extends BasicYogaActivity implements View.OnClickListener {

    private ArrayList<SelectImageItem> items;
    private ArrayList<SelectImageItem> pictures = new ArrayList<SelectImageItem>();
    private ViewPager pager;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_topic_pictures);
        items = (ArrayList<SelectImageItem>) getIntent().getSerializableExtra("piction_path");
        // The tile with sid 100 is skipped, so the pager pages only through real pictures.
        for (SelectImageItem item : items) {
            if (item.getSid() != 100) {
                pictures.add(item);
            }
        }
        ImageView mIvBack = (ImageView) findViewById(R.id.mIvBack);
        Button mbtnDelete = (Button) findViewById(R.id.mbtnDelete);
        mTvTitle = (TextView) findViewById(R.id.mTvTitle);
        pager = (ViewPager) findViewById(R.id.picture_pager);
        mIvBack.setOnClickListener(this);
        mbtnDelete.setOnClickListener(this);
        pager.setAdapter(new PicturePagerAdapter(pictures));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle();
            }
        });
        // The title is also set directly, since the listener is not called when the starting page
        // is already current.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        showTitle();
    }

    private void showTitle() {
        // Reads the pager's current page, so after a deletion the title reflects where the pager
        // settled; with 3 pictures left on page 1, it shows 2/3.
        mTvTitle.setText((pager.getCurrentItem() + 1) + "/" + pictures.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mIvBack:
                finish();
                break;
            case R.id.mbtnDelete:
                // pictures.remove(int) returns the removed object, which items.remove(Object) then
                // drops; the match holds because both lists share the same objects. Example: with
                // items [a, b, +] and page 1 shown, b is removed from both.
                items.remove(pictures.remove(pager.getCurrentItem()));
                // Deleting the last picture closes the screen and returns items holding only the
                // add tile.
                if (pictures.size() == 0) {
                    finish();
                } else {
                    // The adapter answers POSITION_NONE, so each page is rebuilt from the
                    // shortened list.
                    pager.getAdapter().notifyDataSetChanged();
                    showTitle();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent().putExtra("data", items));
        super.finish();
    }
}
