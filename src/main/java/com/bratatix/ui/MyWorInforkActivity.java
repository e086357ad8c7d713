package com.bratatix.ui;

import android.os.Bundle;

import com.bratatix.base.BasicYogaActivity;
import com.bratatix.fragment.MyWorkFragment;

/**
 * 我的作品：承载 MyWorkFragment（每日任务）。
 */
public class MyWorInforkActivity extends BasicYogaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new MyWorkFragment()).commit();
        }
    }
}
