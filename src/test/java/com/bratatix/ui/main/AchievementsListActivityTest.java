/*
 * Starts AchievementsListActivity with an empty BannerModel extra against a stub server that holds
 * one video. It waits for the video section heading, checks the video row text, and taps the
 * search field inside the search row to confirm it starts SearchActivity.
 */
package com.bratatix.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.bratatix.R;
import com.bratatix.ShownTexts;
import com.bratatix.TestServer;
import com.bratatix.model.BannerModel;
import com.bratatix.ui.SearchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The achievements list: its search row, heading and video rows once the server answers; the search row opens the search. */
@RunWith(RobolectricTestRunner.class)
public class AchievementsListActivityTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void showsSearchRowHeadingAndVideos() {
        TestServer.start("{\"VideoModel\":[{\"videoId\":1,\"videoTitle\":\"Android入门\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AchievementsListActivity.class)
                .putExtra("msg", new BannerModel());
        AchievementsListActivity activity = Robolectric.buildActivity(AchievementsListActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        TestServer.await(() -> ShownTexts.rows(list).contains("视频列表信息"));
        // The stub video has no play count, so its row shows zero plays.
        assertTrue(ShownTexts.rows(list).contains("视频列表信息\nAndroid入门\n0次播放\n"));

        // The tap goes to edit_search inside the row, not to the row itself.
        ShownTexts.row(list, "搜索信息").findViewById(R.id.edit_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
