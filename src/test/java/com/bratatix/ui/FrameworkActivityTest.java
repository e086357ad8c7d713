package com.bratatix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.bratatix.R;
import com.bratatix.Screens;
import com.bratatix.fragment.MainFragment;
import com.bratatix.ui.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameworkActivityTest {

    @Test
    public void startsWithTabStripOverThePagesHomeFirst() {
        FrameworkActivity activity = Screens.main();
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) activity.findViewById(R.id.tabs);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(14, pager.getAdapter().getCount());
        assertEquals(14, ((ViewGroup) tabs.getChildAt(0)).getChildCount());
        assertEquals("首页", pager.getAdapter().getPageTitle(0));
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof MainFragment);
    }

    @Test
    public void signInComesFirstWhenNobodyHasSignedIn() {
        FrameworkActivity activity = Robolectric.setupActivity(FrameworkActivity.class);
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
