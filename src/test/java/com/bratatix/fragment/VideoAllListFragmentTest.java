/*
 * A Robolectric test of the "视频" page. It starts the stub server with VIDEOS and waits until the
 * last video's title appears, then checks the section headings. It then types a search, waits for
 * a single result and clicks it, confirms the dialog that appears with submit_ok, and checks that
 * the started play screen receives video 4.
 */
package com.bratatix.fragment;

import static org.junit.Assert.assertEquals;
import com.bratatix.Screens;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bratatix.R;
import com.bratatix.TestServer;
import com.bratatix.model.VideoModel;
import com.bratatix.ui.FrameworkActivity;
import com.bratatix.ui.MyOrderActivityTest;
import com.bratatix.ui.main.VideoPlayMessageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The 视频 page: the server's videos by section, and a search whose result plays after the tip. */
@RunWith(RobolectricTestRunner.class)
public class VideoAllListFragmentTest {

    /**
     * Four videos, two flagged "android" and two "java", with play counts 3, 9, 5 and 1. The field
     * is package-visible so VideoAndroidListFragmentTest reuses the same data.
     */
    static final String VIDEOS = "{\"VideoModel\":["
            + "{\"videoId\":1,\"videoTitle\":\"Android入门\",\"videoFlag\":\"android\",\"videoFile\":\"a1.mp4\",\"videoNumber\":3},"
            + "{\"videoId\":2,\"videoTitle\":\"Android进阶\",\"videoFlag\":\"android\",\"videoFile\":\"a2.mp4\",\"videoNumber\":9},"
            + "{\"videoId\":3,\"videoTitle\":\"JavaWeb入门\",\"videoFlag\":\"java\",\"videoFile\":\"j1.mp4\",\"videoNumber\":5},"
            + "{\"videoId\":4,\"videoTitle\":\"Servlet实战\",\"videoFlag\":\"java\",\"videoFile\":\"j2.mp4\",\"videoNumber\":1}]}";

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void showsTheSectionsAndASearchResultPlaysAfterTheTip() {
        TestServer.start(VIDEOS);
        FrameworkActivity activity = Screens.main();
        Fragment page = Screens.page(activity, "视频");
        final View root = page.getView();

        // MyOrderActivityTest.texts gathers the page's shown texts. The wait targets the fourth
        // video because the list arrives asynchronously.
        TestServer.await(() -> MyOrderActivityTest.texts(root).contains("Servlet实战"));
        String shown = MyOrderActivityTest.texts(root);
        assertTrue(shown.contains("最受喜爱") && shown.contains("播放最多") && shown.contains("JavaWeb"));
        assertTrue(shown.contains("Android进阶"));

        ((EditText) root.findViewById(R.id.edit_search)).setText("Servlet");
        final ListView results = (ListView) root.findViewById(R.id.mListMessage);
        TestServer.await(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, root.findViewById(R.id.mllShowType).getVisibility());

        // The click passes a row view built by the adapter. It opens a dialog first, and playback
        // starts only after submit_ok is pressed.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_ok).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayMessageActivity.class.getName(), play.getComponent().getClassName());
        // The "msg" extra is the chosen VideoModel, and its id must be 4, the Servlet video.
        assertEquals(4, ((VideoModel) play.getSerializableExtra("msg")).getVideoId());
    }
}
