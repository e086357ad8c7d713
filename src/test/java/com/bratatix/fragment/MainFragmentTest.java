/*
 * Exercises the 首页 feed of the main screen against a stub server seeded from FEED. It covers the
 * rendered sections, the daily sign-in reward, navigation from feed rows, the network error with
 * retry, refresh and the auto-advancing banner. Every test signs in a user by storing uid 7 before
 * the screen starts. feed() opens the main screen and waits for the last section's title, so
 * callers get a list that is already filled. A second TestServer.start within a test changes the
 * data the next load sees, as the refresh and retry tests check.
 */
package com.bratatix.fragment;

import static org.junit.Assert.assertEquals;
import com.bratatix.Screens;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.ShownTexts;
import com.bratatix.TestServer;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.model.BannerModel;
import com.bratatix.ui.FrameworkActivity;
import com.bratatix.ui.ShowListPicturesActivity;
import com.bratatix.ui.main.JobListActivity;
import com.bratatix.ui.main.NewsWorkListActivity;
import com.bratatix.ui.main.PresentationListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import stubs.server.StubServer;

/** The home feed (首页), the main screen's first page. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    /**
     * Holds one record per collection the feed reads, and the paper title is the text feed() waits
     * for. Tests derive variants by string replacement on this fragment, so edits must keep the
     * replaced substrings intact.
     */
    private static final String FEED = "\"BannerModel\":[{\"bannerId\":1,\"bannerTitle\":\"毕设季\",\"bannerImage\":\"b.jpg\",\"bannerTip\":\"3\"}],"
            + "\"WorkModel\":[{\"newsworkId\":1,\"newsworkTitle\":\"校园导航App\",\"newsworkImg\":\"w1.jpg,w2.jpg\","
            + "\"newsworkInfor\":\"地图导航\",\"newsworkImage\":\"w.jpg\"}],"
            + "\"CodeFileModel\":[{\"codeId\":1,\"codeTitle\":\"图书管理系统\"}],"
            + "\"VideoModel\":[{\"videoId\":1,\"videoTitle\":\"Android入门\",\"videoNumber\":3}],"
            + "\"PaperModel\":[{\"paperId\":1,\"paperTitle\":\"基于SSM的选课系统\",\"paperNumber\":\"8\"}]";

    /**
     * Set by feed() or a test body, then read to capture started intents and, in the banner test,
     * to finish the screen.
     */
    private FrameworkActivity main;

    @Before
    public void signIn() {
        Application app = RuntimeEnvironment.getApplication();
        // Uid 7 is the value the stored sign-in record must carry as userSignUserId.
        MemberUserUtils.setUid(app, "7");
        MemberUserUtils.setName(app, "小明");
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    private ListView feed() {
        // Assigns the field as a side effect so callers can inspect the intents started from main.
        main = Screens.main();
        final ListView list = (ListView) Screens.page(main, "首页").getView().findViewById(R.id.listview);
        // The paper title is the text waited on, so its appearing is taken as the feed being
        // loaded.
        TestServer.await(() -> ShownTexts.rows(list).contains("基于SSM的选课系统"));
        return list;
    }

    @Test
    public void showsTheFeedAndSignsInForPoints() {
        final StubServer server = TestServer.start("{" + FEED + "}");
        String shown = ShownTexts.rows(feed());
        assertTrue(shown, shown.contains("小明\n"));
        // The work row shows 0次浏览 because no view count field is seeded for the WorkModel record.
        assertTrue(shown, shown.contains("最新需求展示\n更多\n校园导航App\n0次浏览\n"));
        assertTrue(shown, shown.contains("毕设源码分享下载\n图书管理系统\n"));
        assertTrue(shown, shown.contains("最新源码\nAndroid入门\n3次播放\n"));
        assertTrue(shown, shown.contains("论文信息\n基于SSM的选课系统\n"));

        // Sign-in runs without any click once the feed loads. It stores a SignModel record for uid
        // 7 and one WorkScoreModel record with story id 14, then a toast reports the +5 reward.
        TestServer.await(() -> server.records("WorkScoreModel").size() == 1);
        assertEquals("7", server.records("SignModel").get(0).getAsJsonObject().get("userSignUserId").getAsString());
        assertEquals("14", server.records("WorkScoreModel").get(0).getAsJsonObject().get("workScoreStoryId").getAsString());
        TestServer.await(() -> "签到成功+5M币".equals(ShownTexts.toast()));
    }

    @Test
    public void rowsOpenTheListScreensAndTheGallery() {
        TestServer.start("{" + FEED + "}");
        ListView list = feed();

        // Rows are found by a heading they show, then the click target inside them by view id; the
        // presentation intent carries the first banner as its msg extra.
        ShownTexts.row(list, "开题报告").findViewById(R.id.message_image_three).performClick();
        Intent presentations = shadowOf(main).getNextStartedActivity();
        assertEquals(PresentationListActivity.class.getName(), presentations.getComponent().getClassName());
        assertEquals("毕设季", ((BannerModel) presentations.getSerializableExtra("msg")).getBannerTitle());
        ShownTexts.row(list, "校园招聘").findViewById(R.id.layouttwo).performClick();
        assertEquals(JobListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ShownTexts.row(list, "最新需求展示").findViewById(R.id.mllLookMore).performClick();
        assertEquals(NewsWorkListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ShownTexts.row(list, "校园导航App").findViewById(R.id.left_session).performClick();
        Intent gallery = shadowOf(main).getNextStartedActivity();
        // The gallery screen takes newsworkInfor as its caption and starts on image 1 of the two
        // comma-separated names in newsworkImg, hence 1/2.
        ShowListPicturesActivity pictures = Robolectric.buildActivity(ShowListPicturesActivity.class, gallery).setup().get();
        assertEquals("地图导航", ((TextView) pictures.findViewById(R.id.mtvInfor)).getText().toString());
        assertEquals("1/2", ((TextView) pictures.findViewById(R.id.mtvIndex)).getText().toString());
    }

    @Test
    public void failedLoadShowsTheNetworkErrorAndRetryLoadsTheFeed() {
        // Starting and then at once stopping the server leaves nothing answering, so the first
        // load fails and the network error layout shows.
        TestServer.start("{}").stop();
        main = Screens.main();
        final View page = Screens.page(main, "首页").getView();
        TestServer.await(() -> page.findViewById(R.id.net_error_layout).getVisibility() == View.VISIBLE);

        TestServer.start("{" + FEED + "}");
        // Clicking the retry view once a new server is up must load the feed into the same page
        // view.
        page.findViewById(R.id.neterror).performClick();
        TestServer.await(() -> Screens.shows(page, "基于SSM的选课系统") != null);
    }

    @Test
    public void secondSignInOfTheDayIsRefusedAndRefreshRebuildsTheFeed() {
        // Today's date in the same yyyy-MM-dd form as the seeded userSignTime makes the stored
        // sign-in count as today's, so no second sign-in may be posted.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        final StubServer server = TestServer.start("{" + FEED + ",\"SignModel\":[{\"userSignUserId\":\"7\",\"userSignScore\":\"5\","
                + "\"userSignTime\":\"" + today + "\"}]}");
        final ListView list = feed();
        // Reseeding with a renamed paper lets the test tell the refreshed feed from the first one.
        TestServer.start("{" + FEED.replace("基于SSM的选课系统", "基于SSH的考勤系统") + "}");
        ((MainFragment) Screens.page(main, "首页")).onRefresh();
        TestServer.await(() -> ShownTexts.rows(list).contains("基于SSH的考勤系统"));
        String shown = ShownTexts.rows(list);
        // Refresh must replace the sections, not append to them: the heading 論文 is checked by
        // requiring 论文信息 to occur exactly once.
        assertEquals(shown.indexOf("论文信息"), shown.lastIndexOf("论文信息"));

        // The first server must still hold only the seeded sign-in and no score record, so the
        // refused sign-in added nothing.
        assertEquals(1, server.records("SignModel").size());
        assertEquals(0, server.records("WorkScoreModel").size());
    }

    @Test
    public void theBannerCyclesUntilTheScreenFinishes() {
        // Adds a second banner so the pager has another page to move to.
        TestServer.start("{" + FEED.replace("\"bannerTip\":\"3\"}", "\"bannerTip\":\"3\"},{\"bannerId\":2,\"bannerTitle\":\"招聘会\",\"bannerImage\":\"c.jpg\",\"bannerTip\":\"3\"}") + "}");
        ListView list = feed();
        ViewPager banner = null;
        // The banner row has no fixed position, so rows are built from index 0 until one holds the
        // viewpager.
        for (int i = 0; banner == null; i++) {
            banner = (ViewPager) list.getAdapter().getView(i, null, list).findViewById(R.id.viewpager);
        }
        int first = banner.getCurrentItem();
        // Idling the main looper for six seconds lets any posted auto-advance run, and the item
        // must change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        int cycled = banner.getCurrentItem();
        assertTrue(cycled != first);
        // After finish, another six seconds must leave the item unchanged, so the cycling stops
        // with the screen.
        main.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(cycled, banner.getCurrentItem());
    }
}
