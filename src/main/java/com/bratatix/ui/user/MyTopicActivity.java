package com.bratatix.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.base.BasicYogaActivity;

/**
 * "我的需求": hosts MyTopicFragment (my posts with their handling state and reply) under a title bar.
 */
public class MyTopicActivity extends BasicYogaActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_topic);
        ImageView mIvBack = (ImageView) findViewById(R.id.mIvBack);
        TextView mTvTitle = (TextView) findViewById(R.id.mTvTitle);
        mTvTitle.setText("我的需求");
        mIvBack.setOnClickListener(this);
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
