/*
 * Reads the piction_path list, hands it to PicturePagerAdapter for the pages, and keeps the title
 * in step with the page. The title is set once for the starting position and again on each page
 * change through the listener. The back arrow closes the screen, and nothing is returned to the
 * caller.
 */
package com.bratatix.photo.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.base.BasicYogaActivity;
import com.bratatix.model.SelectImageItem;

import java.util.ArrayList;

/**
 * Picture viewer of a topic: pages through the pictures of "piction_path", starting at "position",
 * with "i/n" in the title.
 */
public class ShowCreatePicturesActivity extends BasicYogaActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private ArrayList<SelectImageItem> pictures;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pictures);
        pictures = (ArrayList<SelectImageItem>) getIntent().getSerializableExtra("piction_path");
        ImageView mIvBack = (ImageView) findViewById(R.id.mIvBack);
        mTvTitle = (TextView) findViewById(R.id.mTvTitle);
        ViewPager pager = (ViewPager) findViewById(R.id.picture_pager);
        mIvBack.setOnClickListener(this);
        pager.setAdapter(new PicturePagerAdapter(pictures));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        // showTitle is also called directly, because setting the page the pager is already on,
        // such as position 0 on a new pager, does not fire onPageSelected.
        int position = getIntent().getIntExtra("position", 0);
        pager.setCurrentItem(position);
        showTitle(position);
    }

    private void showTitle(int position) {
        // Positions count from 0, so the third of five pictures shows 3/5.
        mTvTitle.setText((position + 1) + "/" + pictures.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mIvBack:
                finish();
                break;
            default:
                break;
        }
    }
}
