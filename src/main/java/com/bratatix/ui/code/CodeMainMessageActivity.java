package com.bratatix.ui.code;

import android.os.Bundle;

import com.bratatix.base.BasicYogaActivity;
import com.bratatix.fragment.CodeMainFragment;
import com.bratatix.model.BannerModel;

/**
 * 源码分类: shows CodeMainFragment (the Android, JSP and ASP code lists); the BannerModel of the
 * "msg" extra is handed on through recommendData().
 */
public class CodeMainMessageActivity extends BasicYogaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new CodeMainFragment()).commit();
        }
    }

    public BannerModel recommendData() {
        return (BannerModel) getIntent().getSerializableExtra("msg");
    }
}
