package com.bratatix.ui.paper;

import android.os.Bundle;

import com.bratatix.base.BasicYogaActivity;
import com.bratatix.fragment.ComicInforFragment;
import com.bratatix.model.ComicModel;

/**
 * 漫画详情：承载 ComicInforFragment，向它提供 extra "msg" 中的漫画。
 */
public class ComicInforActivity extends BasicYogaActivity {

    private ComicModel comicModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        comicModel = (ComicModel) getIntent().getSerializableExtra("msg");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ComicInforFragment()).commit();
        }
    }

    public ComicModel recommendData() {
        return comicModel;
    }
}
