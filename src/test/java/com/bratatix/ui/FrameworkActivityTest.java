package com.bratatix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.bratatix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameworkActivityTest {

    @Test
    public void startsWithTabStripOverPager() {
        FrameworkActivity activity = Robolectric.setupActivity(FrameworkActivity.class);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) activity.findViewById(R.id.tabs);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertNotNull(tabs);
        assertEquals(pager.getAdapter().getCount(), ((android.view.ViewGroup) tabs.getChildAt(0)).getChildCount());
    }
}
