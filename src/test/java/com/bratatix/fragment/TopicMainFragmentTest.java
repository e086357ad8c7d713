/*
 * Robolectric tests of the "需求" page, a TopicMainFragment whose ViewPager holds child fragments
 * found through TopicScreens.child. The tests check that the city page lists the city stored
 * beforehand and that the campus job page loads only after tab tv_selected1 is tapped. They also
 * check that the same tab returns the pager to page 0, that a rebuilt view still has three pages
 * and answers taps, and that a reply without data leaves the loaded jobs in place.
 */
package com.bratatix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.bratatix.R;
import com.bratatix.Screens;
import com.bratatix.ShownTexts;
import com.bratatix.TopicScreens;
import com.bratatix.TestServer;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.model.ResponseEntry;
import com.bratatix.ui.FrameworkActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopicMainFragmentTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void campusPageLoadsItsJobsWhenChosenAndCityPageShowsTheStoredCity() {
        TestServer.start("{\"SchoolJobModel\":[{\"jobTitle\":\"某公司校招\",\"jobImg\":\"http://203.0.113.10/university/job.png\","
                + "\"jobUri\":\"http://203.0.113.10/university/school1.html\"}]}");
        // The city is stored before the main screen is built, so the city page can read it when it
        // is created.
        MemberUserUtils.setCityInfor(RuntimeEnvironment.getApplication(), "北京");
        FrameworkActivity activity = Screens.main();
        TopicMainFragment main = (TopicMainFragment) Screens.page(activity, "需求");

        ListView cityList = TopicScreens.child(main, CityFragment.class).getView().findViewById(R.id.listview);
        assertTrue(ShownTexts.rows(cityList).contains("北京"));

        final ListView jobs = TopicScreens.child(main, SchoolJobFragment.class).getView().findViewById(R.id.listview);
        // Before the tab tap the job is absent, so loading is tied to choosing the tab rather than
        // to creating the page.
        assertFalse(ShownTexts.rows(jobs).contains("某公司校招"));
        main.getView().findViewById(R.id.tv_selected1).performClick();
        TestServer.await(() -> ShownTexts.rows(jobs).contains("某公司校招"));
    }

    @Test
    public void tabTapTurnsBackToItsPageAfterASwipe() {
        TestServer.start("{}");
        TopicMainFragment main = (TopicMainFragment) Screens.page(Screens.main(), "需求");
        ViewPager pager = main.getView().findViewById(R.id.viewpager_home);
        main.getView().findViewById(R.id.tv_selected1).performClick();
        assertEquals(0, pager.getCurrentItem());
        // This stands in for a swipe to the third page. Tapping the tab again must still move the
        // pager back to 0.
        pager.setCurrentItem(2);
        main.getView().findViewById(R.id.tv_selected1).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void viewBuiltAgainHoldsThreePagesAndTakesTabTaps() {
        TestServer.start("{}");
        FrameworkActivity activity = Screens.main();
        TopicMainFragment main = (TopicMainFragment) Screens.page(activity, "需求");
        main.getView().findViewById(R.id.tv_selected1).performClick();
        FragmentManager fm = activity.getSupportFragmentManager();
        // Detaching and attaching rebuilds the view on the same fragment. The pager in the new
        // view must again have an adapter with 3 pages.
        fm.beginTransaction().detach(main).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(main).commit();
        fm.executePendingTransactions();

        ViewPager pager = main.getView().findViewById(R.id.viewpager_home);
        assertEquals(3, pager.getAdapter().getCount());
        main.getView().findViewById(R.id.tv_selected1).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void campusJobsStayWhenAReplyComesWithoutData() {
        TestServer.start("{\"SchoolJobModel\":[{\"jobTitle\":\"某公司校招\",\"jobImg\":\"http://203.0.113.10/university/job.png\","
                + "\"jobUri\":\"http://203.0.113.10/university/school1.html\"}]}");
        TopicMainFragment main = (TopicMainFragment) Screens.page(Screens.main(), "需求");
        SchoolJobFragment campus = TopicScreens.child(main, SchoolJobFragment.class);
        final ListView jobs = campus.getView().findViewById(R.id.listview);
        main.getView().findViewById(R.id.tv_selected1).performClick();
        TestServer.await(() -> ShownTexts.rows(jobs).contains("某公司校招"));

        // A reply with a message and an empty data string is handed straight to callBackSuccess.
        // The job shown before must still be listed afterwards.
        ResponseEntry noData = new ResponseEntry();
        noData.setRepMsg("查询成功");
        noData.setData("");
        campus.callBackSuccess(noData, 2);
        assertTrue(ShownTexts.rows(jobs).contains("某公司校招"));
    }
}
