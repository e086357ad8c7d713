/*
 * Drives the main screen's 问答 page against a stub server that each test seeds with JSON
 * collections, then checks what the list and the detail activity show. Each test starts its own
 * server and tearDown stops it, so stored records never carry over between tests. The list test
 * follows a row click into BannerMessageActivity, built from the captured intent, and the detail
 * test builds that activity directly from a banner record.
 */
package com.bratatix.fragment;

import static org.junit.Assert.assertEquals;
import com.bratatix.Screens;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.ShownTexts;
import com.bratatix.TestServer;
import com.bratatix.model.BannerModel;
import com.bratatix.ui.FrameworkActivity;
import com.bratatix.ui.main.BannerMessageActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** The Q&A page (问答) of the main screen and the detail page it opens. */
@RunWith(RobolectricTestRunner.class)
public class ListNewsFragmentTest {

    /**
     * Runs after every test, failed ones included, so the next start gets a fresh server and seed.
     */
    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void listsQuestionsAndOpensOne() {
        // The first record carries both news and banner fields, so the same row can feed the
        // detail page; the second has only a title and time and must still be listed.
        final StubServer server = TestServer.start("{\"NewsModel\":[{\"newsTitle\":\"毕设怎么选题\",\"newsTime\":\"2019-04-01\","
                + "\"bannerId\":3,\"bannerTitle\":\"毕设怎么选题\",\"bannerMessage\":\"先看导师的方向\",\"bannerNumber\":2},"
                + "{\"newsTitle\":\"答辩要准备什么\",\"newsTime\":\"2019-04-02\"}]}");
        FrameworkActivity main = Screens.main();
        final ListView list = (ListView) Screens.page(main, "问答").getView().findViewById(R.id.listview);
        // Waiting on the second title means the reply has been rendered before the exact row text
        // is checked; the first row's text also holds the 问题列表 heading above its title and time.
        TestServer.await(() -> ShownTexts.rows(list).contains("答辩要准备什么"));
        assertTrue(ShownTexts.rows(list).contains("问题列表\n毕设怎么选题\n2019-04-01\n"));

        ShownTexts.row(list, "毕设怎么选题").performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        // Robolectric does not run the started activity, so the test builds it from the captured
        // intent.
        BannerMessageActivity page = Robolectric.buildActivity(BannerMessageActivity.class, detail).setup().get();
        assertEquals("毕设怎么选题", ((TextView) page.findViewById(R.id.mtvtitle)).getText().toString());
        assertEquals("先看导师的方向", ((TextView) page.findViewById(R.id.newsMessage)).getText().toString());
        // Opening the detail counts a view: bannerNumber in the first stored NewsModel record goes
        // from the seeded 2 to 3.
        TestServer.await(() -> server.records("NewsModel").get(0).getAsJsonObject().get("bannerNumber").getAsInt() == 3);
    }

    @Test
    public void detailCountsAViewOfItsBanner() {
        final StubServer server = TestServer.start("{\"BannerModel\":[{\"bannerId\":1,\"bannerTitle\":\"毕设季\","
                + "\"bannerMessage\":\"源码与论文\",\"bannerNumber\":4}]}");
        BannerModel banner = new Gson().fromJson(server.records("BannerModel").get(0), BannerModel.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerMessageActivity.class).putExtra("msg", banner);
        BannerMessageActivity page = Robolectric.buildActivity(BannerMessageActivity.class, intent).setup().get();
        assertEquals("源码与论文", ((TextView) page.findViewById(R.id.newsMessage)).getText().toString());
        // The seeded bannerNumber 4 must reach 5 once the page is shown, the same +1 as above but
        // on a BannerModel record.
        TestServer.await(() -> server.records("BannerModel").get(0).getAsJsonObject().get("bannerNumber").getAsInt() == 5);
    }

    @Test
    public void noQuestionsShowsTheEmptyPage() {
        // An empty object seeds no NewsModel records, so the load returns nothing and the empty
        // layout must become visible.
        TestServer.start("{}");
        FrameworkActivity main = Screens.main();
        final View page = Screens.page(main, "问答").getView();
        TestServer.await(() -> page.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        assertEquals("为啥一个人都不关注!", ((TextView) page.findViewById(R.id.empty_content)).getText().toString());
    }
}
