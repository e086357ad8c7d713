/*
 * Covers the 漫画 page (PaperFragment) of the main screen: today's comics and novels, opening one of
 * each, and posts loaded over two pages. seven builds the comic and novel JSON arrays the tests
 * seed. The page is read through Screens.text and the started intents through the activity's
 * shadow.
 */
package com.bratatix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.bratatix.R;
import com.bratatix.Screens;
import com.bratatix.TestServer;
import com.bratatix.base.LoadMoreListView;
import com.bratatix.model.BookModel;
import com.bratatix.model.ComicModel;
import com.bratatix.ui.FrameworkActivity;
import com.bratatix.ui.paper.BookInforActivity;
import com.bratatix.ui.paper.ComicInforActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaperFragmentTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** Seven records of a collection, named prefix1..prefix7 with urls key1..key7. */
    static String seven(String prefix, String key) {
        // Each record gets a fixed status, tag, author and cover, and only name and url differ, so
        // a started intent's url shows which record was opened.
        StringBuilder b = new StringBuilder("[");
        for (int i = 1; i <= 7; i++) {
            // A comma goes before every record but the first, which keeps the array valid JSON.
            b.append(i > 1 ? "," : "").append("{\"name\":\"").append(prefix).append(i)
                    .append("\",\"status\":\"连载中\",\"tag\":\"校园\",\"author\":\"作者\",\"cover\":\"http://203.0.113.10/university/c.png\",\"url\":\"")
                    .append(key).append(i).append("\"}");
        }
        return b.append("]").toString();
    }

    @Test
    public void comicsPageShowsTodaysComicsAndNovelsAndOpensThem() {
        TestServer.start("{\"ComicModel\":" + seven("漫画", "comic") + ",\"BookModel\":" + seven("小说", "book") + "}");
        FrameworkActivity activity = Screens.main();
        final View page = Screens.page(activity, "漫画").getView();
        TestServer.await(() -> Screens.text(page).contains("小说7"));
        String shown = Screens.text(page);
        assertTrue(shown, shown.contains("今日更新漫画") && shown.contains("漫画7") && shown.contains("今日更新小说"));

        // mhImage6 opens the seventh record, comic7, so the image ids count from 0.
        page.findViewById(R.id.mhImage6).performClick();
        Intent comic = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComicInforActivity.class.getName(), comic.getComponent().getClassName());
        assertEquals("comic7", ((ComicModel) comic.getSerializableExtra("msg")).getUrl());
        ((android.view.ViewGroup) Screens.shows(page, "小说2").getParent()).getChildAt(0).performClick();
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookInforActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("book2", ((BookModel) book.getSerializableExtra("msg")).getUrl());
    }

    @Test
    public void postsOfTheFirstAndNextPagesAreListed() {
        StringBuilder videos = new StringBuilder("[");
        for (int i = 1; i <= 7; i++) {
            // Posts are VideoModel records titled 帖子1 to 帖子7.
            videos.append(i > 1 ? "," : "").append("{\"videoId\":").append(i).append(",\"videoTitle\":\"帖子").append(i).append("\"}");
        }
        TestServer.start("{\"ComicModel\":" + seven("漫画", "comic") + ",\"BookModel\":" + seven("小说", "book")
                + ",\"VideoModel\":" + videos.append("]") + "}");
        PaperFragment paper = (PaperFragment) Screens.page(Screens.main(), "漫画");
        final View page = paper.getView();
        // 帖子5 appearing marks the first page as loaded; 帖子7 is only required after load more.
        TestServer.await(() -> Screens.text(page).contains("帖子5"));

        // Load more is triggered directly with the list's footer view, as reaching the end would.
        paper.onLoadMore(((LoadMoreListView) page.findViewById(R.id.listview)).getLoadMoreView());
        TestServer.await(() -> Screens.text(page).contains("帖子7"));
    }
}
