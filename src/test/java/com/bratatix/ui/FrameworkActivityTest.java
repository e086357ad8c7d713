/*
 * Checks the main screen: the pager and the tab strip both hold fourteen pages, and MainFragment
 * is the first page. A page keeps the same list and row count after the user moves away and back.
 * Without a signed-in user the screen finishes and starts LoginActivity. Screens.main() supplies a
 * signed-in screen, while Robolectric.setupActivity starts one with nobody signed in.
 */
package com.bratatix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.astuetz.PagerSlidingTabStrip;
import com.bratatix.R;
import com.bratatix.Screens;
import com.bratatix.ShownTexts;
import com.bratatix.TestServer;
import com.bratatix.TopicScreens;
import com.bratatix.fragment.MainFragment;
import com.bratatix.ui.user.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameworkActivityTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void startsWithTabStripOverThePagesHomeFirst() {
        FrameworkActivity activity = Screens.main();
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) activity.findViewById(R.id.tabs);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(14, pager.getAdapter().getCount());
        // The strip keeps its tabs inside its first child, so that child's count must match the
        // adapter's 14 pages.
        assertEquals(14, ((ViewGroup) tabs.getChildAt(0)).getChildCount());
        assertEquals("首页", pager.getAdapter().getPageTitle(0));
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof MainFragment);
    }

    @Test
    public void signInComesFirstWhenNobodyHasSignedIn() {
        // Started directly through Robolectric instead of Screens.main(), so no sign-in happens
        // first.
        FrameworkActivity activity = Robolectric.setupActivity(FrameworkActivity.class);
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPageKeepsItsRowsAfterAReturn() {
        // The stub server returns a single paper row, which the first page's list should show.
        TestServer.start("{\"PaperModel\":[{\"paperId\":1,\"paperTitle\":\"基于SSM的选课系统\"}]}");
        FrameworkActivity activity = Screens.main();
        final ListView list = (ListView) Screens.page(activity, "首页").getView().findViewById(R.id.listview);
        TestServer.await(() -> ShownTexts.rows(list).contains("基于SSM的选课系统"));
        int rows = list.getAdapter().getCount();
        // Moving to another page and back should reuse the first page's view instead of rebuilding
        // it.
        Screens.page(activity, "视频");
        ListView back = (ListView) Screens.page(activity, "首页").getView().findViewById(R.id.listview);
        // Idling lets any reload posted on the return run before the row count is compared.
        shadowOf(Looper.getMainLooper()).idle();
        // The same ListView instance with the same row count shows the page was neither recreated
        // nor reloaded empty.
        assertSame(list, back);
        assertEquals(rows, back.getAdapter().getCount());
    }

    @Test
    public void signInComesFirstAfterASignOut() {
        // Signing in with an empty string stands for the signed-out state here, and the main
        // screen should again finish at once.
        TopicScreens.signIn("");
        FrameworkActivity activity = Robolectric.setupActivity(FrameworkActivity.class);
        assertTrue(activity.isFinishing());
    }
}
