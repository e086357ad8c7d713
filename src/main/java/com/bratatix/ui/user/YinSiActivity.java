package com.bratatix.ui.user;

import com.bratatix.R;

/**
 * 隐私政策页：the agreement page's text page with the privacy text.
 */
public class YinSiActivity extends AgreementActivity {

    @Override
    public void initData() {
        mTvTitle.setText("隐私政策");
        mTvContent.setText(R.string.comics_privacy_text);
    }
}
