package com.bratatix.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.base.BaseActivity;

/**
 * 用户协议页。
 */
public class AgreementActivity extends BaseActivity {

    private ImageView mIvBack;
    protected TextView mTvTitle, mTvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        initWidget();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mIvBack:
                finish();
                break;
        }
    }

    @Override
    public void initWidget() {
        mIvBack = (ImageView) findViewById(R.id.mIvBack);
        mTvTitle = (TextView) findViewById(R.id.mTvTitle);
        mTvContent = (TextView) findViewById(R.id.mTvContent);
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mTvTitle.setText("用户协议");
        mTvContent.setText(R.string.comics_agreement_text);
    }
}
