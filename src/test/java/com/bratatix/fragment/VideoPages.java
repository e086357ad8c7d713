package com.bratatix.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.bratatix.R;
import com.bratatix.adapter.FragmentAdapter;
import com.bratatix.ui.FrameworkActivity;

/** Opens a page of the main screen by its title, as a tap on its tab does. */
class VideoPages {

    static Fragment open(FrameworkActivity activity, String title) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        FragmentAdapter adapter = (FragmentAdapter) pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title.equals(adapter.getPageTitle(i))) {
                pager.setCurrentItem(i);
                return adapter.getItem(i);
            }
        }
        throw new AssertionError("no page " + title);
    }
}
