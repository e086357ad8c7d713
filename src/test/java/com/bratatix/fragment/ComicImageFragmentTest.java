/*
 * Checks the comic page reader. ComicImageActivity gets a chapter in its "msg" extra, asks the
 * stub server for the images of that chapter's url, and lists one row per image. A chapter with no
 * images shows the empty layout with its text instead.
 */
package com.bratatix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bratatix.R;
import com.bratatix.Screens;
import com.bratatix.TestServer;
import com.bratatix.model.ComicInforModel;
import com.bratatix.ui.paper.ComicImageActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComicImageFragmentTest {

    @Before
    public void setUp() {
        // Two images for chapter op-1, one for op-2 and none for op-3.
        TestServer.start("{\"ComicImageModel\":[{\"chapterUrl\":\"op-1\",\"img\":\"http://203.0.113.10/university/p1.png\"},"
                + "{\"chapterUrl\":\"op-1\",\"img\":\"http://203.0.113.10/university/p2.png\"},"
                + "{\"chapterUrl\":\"op-2\",\"img\":\"http://203.0.113.10/university/q1.png\"}]}");
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    private Activity open(String chapterUrl) {
        Intent intent = new Intent().putExtra("msg",
                new Gson().fromJson("{\"num\":\"第1话\",\"url\":\"" + chapterUrl + "\"}", ComicInforModel.class));
        return Robolectric.buildActivity(ComicImageActivity.class, intent).setup().get();
    }

    @Test
    public void chapterShowsItsPagesOneARow() {
        final ListView list = (ListView) open("op-1").findViewById(R.id.listview);
        // The list can hold footer views, so rows are counted as getCount minus the footers; the
        // wait ends once any image row is there.
        TestServer.await(() -> list.getCount() > list.getFooterViewsCount());
        // op-1 has exactly two image records.
        assertEquals(2, list.getCount() - list.getFooterViewsCount());
    }

    @Test
    public void chapterWithNoPagesShowsTheEmptyPage() {
        final Activity activity = open("op-3");
        // Waits for the empty page's text, then checks that its layout is visible.
        TestServer.await(() -> Screens.text(activity.findViewById(android.R.id.content)).contains("暂无更多帖子"));
        assertTrue(activity.findViewById(R.id.empty_layout).getVisibility() == android.view.View.VISIBLE);
    }
}
