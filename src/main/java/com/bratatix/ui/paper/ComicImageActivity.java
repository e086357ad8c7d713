package com.bratatix.ui.paper;

import android.os.Bundle;

import com.bratatix.base.BasicYogaActivity;
import com.bratatix.fragment.ComicImageFragment;
import com.bratatix.model.ComicInforModel;

/**
 * 漫画章节图片：承载 ComicImageFragment，向它提供 extra "msg" 中的章节。
 */
public class ComicImageActivity extends BasicYogaActivity {

    private ComicInforModel comicInforModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        comicInforModel = (ComicInforModel) getIntent().getSerializableExtra("msg");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ComicImageFragment()).commit();
        }
    }

    public ComicInforModel recommendData() {
        return comicInforModel;
    }
}
