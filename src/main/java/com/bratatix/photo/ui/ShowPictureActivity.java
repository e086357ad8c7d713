package com.bratatix.photo.ui;

import android.app.Activity;
import android.os.Bundle;

import com.squareup.picasso.Picasso;
import com.bratatix.R;

import uk.co.senab.photoview.PhotoView;

/**
 * 查看图片: shows the one picture whose full URL is the "piction_path" extra, zoomable.
 */
public class ShowPictureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhotoView photoView = new PhotoView(this);
        setContentView(photoView);
        // The picture loads in the background; video_picture shows until it arrives.
        Picasso.with(this).load(getIntent().getStringExtra("piction_path"))
                .placeholder(R.drawable.video_picture).into(photoView);
    }
}
