/*
 * Robolectric tests of the "Android" page, a VideoAndroidListFragment, using the shared VIDEOS
 * data. The tests check that only android-flagged videos are listed and that a search result
 * starts playback straight away, without the confirm dialog seen on the "视频" page. They check that
 * a search matching nothing empties the results and that showing the page again while its first
 * load is pending lists the videos once. They also check that a reply for an earlier search text
 * is ignored, and that failed requests keep the list and turn the load-more footer into the
 * network error view.
 */
package com.bratatix.fragment;

import static org.junit.Assert.assertEquals;
import com.bratatix.Screens;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bratatix.R;
import com.bratatix.ShownTexts;
import com.bratatix.TestServer;
import com.bratatix.base.LoadMoreListView;
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.VideoModel;
import com.bratatix.ui.FrameworkActivity;
import com.bratatix.ui.MyOrderActivityTest;
import com.bratatix.ui.main.VideoPlayMessageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** The Android page lists only Android videos; its search result plays, an empty search lists nothing. */
@RunWith(RobolectricTestRunner.class)
public class VideoAndroidListFragmentTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void listsAndroidVideosAndSearches() {
        TestServer.start(VideoAllListFragmentTest.VIDEOS);
        FrameworkActivity activity = Screens.main();
        final View root = Screens.page(activity, "Android").getView();

        // Android进阶 is flagged "android" and Servlet实战 "java", so only the first may appear.
        TestServer.await(() -> MyOrderActivityTest.texts(root).contains("Android进阶"));
        assertFalse(MyOrderActivityTest.texts(root).contains("Servlet实战"));

        EditText search = (EditText) root.findViewById(R.id.edit_search);
        // Only video 2's title contains 进阶, so one result is expected.
        search.setText("进阶");
        final ListView results = (ListView) root.findViewById(R.id.mListMessage);
        TestServer.await(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayMessageActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(2, ((VideoModel) play.getSerializableExtra("msg")).getVideoId());

        // A text that matches no title must bring the result count down to 0 rather than keep the
        // previous result.
        search.setText("没有这个视频");
        TestServer.await(() -> results.getAdapter().getCount() == 0);
    }

    @Test
    public void showingThePageAgainWhileItsListLoadsListsItOnce() {
        StubServer server = TestServer.start(VideoAllListFragmentTest.VIDEOS);
        FrameworkActivity activity = Screens.main();
        // The three page switches happen while the server's monitor is held, so the page is shown
        // again before its first list request is answered.
        synchronized (server) { // the list request waits in the server while the page is shown again
            Screens.page(activity, "Android");
            Screens.page(activity, "JavaWeb");
            Screens.page(activity, "Android");
        }
        final View root = Screens.page(activity, "Android").getView();
        TestServer.await(() -> MyOrderActivityTest.texts(root).contains("Android进阶"));
        // After the rows appear, the test waits one more second so that a second reply would have
        // arrived. The 最受喜爱 heading must then occur exactly once, its first and last index being
        // equal.
        final long settled = System.currentTimeMillis() + 1000;
        TestServer.await(() -> System.currentTimeMillis() > settled);
        String shown = MyOrderActivityTest.texts(root);
        assertEquals(shown, shown.indexOf("最受喜爱"), shown.lastIndexOf("最受喜爱"));
    }

    @Test
    public void aLateReplyToEarlierTextIsNotShown() {
        TestServer.start(VideoAllListFragmentTest.VIDEOS);
        VideoAndroidListFragment page = (VideoAndroidListFragment) Screens.page(Screens.main(), "Android");
        final View root = page.getView();
        TestServer.await(() -> MyOrderActivityTest.texts(root).contains("Android进阶"));
        EditText search = (EditText) root.findViewById(R.id.edit_search);
        search.setText("Android");
        // Two texts in quick succession. Only the second, which matches one title, may decide the
        // results.
        search.setText("Android进阶");
        final ListView results = (ListView) root.findViewById(R.id.mListMessage);
        TestServer.await(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);

        ResponseEntry late = new ResponseEntry(); // the reply to "Android" comes in last
        late.setRepCode("666");
        late.setRepMsg("查询成功");
        late.setData("[{\"videoId\":1,\"videoTitle\":\"Android入门\"},{\"videoId\":2,\"videoTitle\":\"Android进阶\"}]");
        // The stale reply holds two videos and arrives with request code 9. The results must keep
        // the single entry for the current text.
        page.callBackSuccess(late, 9);
        assertEquals(1, results.getAdapter().getCount());
    }

    @Test
    public void failedRequestsKeepTheListAndEndTheFooter() {
        TestServer.start(VideoAllListFragmentTest.VIDEOS);
        VideoAndroidListFragment page = (VideoAndroidListFragment) Screens.page(Screens.main(), "Android");
        final View root = page.getView();
        TestServer.await(() -> MyOrderActivityTest.texts(root).contains("Android进阶"));
        // Stopping the server after the first load makes every later request fail.
        TestServer.stop();

        ((EditText) root.findViewById(R.id.edit_search)).setText("进阶");
        // A failed search shows the 网络访问失败 toast and leaves refresh_layout, and so the list,
        // visible.
        TestServer.await(() -> "网络访问失败".equals(ShownTexts.toast()));
        assertEquals(View.VISIBLE, root.findViewById(R.id.refresh_layout).getVisibility());

        View footer = ((LoadMoreListView) root.findViewById(R.id.listview)).getLoadMoreView();
        // Loading more with the server gone must show net_error_layout and hide the footer's
        // xlistview_footer content.
        page.onLoadMore(footer);
        TestServer.await(() -> root.findViewById(R.id.net_error_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer).getVisibility());
    }
}
