/*
 * Checks the video detail screen with a stub server that holds the same video record as the intent
 * extra. The title and message come from the extra, and opening the screen raises the stored view
 * count. The play button must then start the player with the same video. The record is shared with
 * the player test through its VIDEO constant.
 */
package com.bratatix.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.TestServer;
import com.bratatix.model.VideoModel;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** The video detail shows the video it is given, counts a view and plays it. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailMailMessageActivityTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void showsTheVideoCountsTheViewAndPlays() {
        // The stored record starts with videoNumber 3, so the later wait for 4 shows that opening
        // the screen counted one view.
        final StubServer server = TestServer.start("{\"VideoModel\":[" + VideoPlayMessageActivityTest.VIDEO + "]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailMailMessageActivity.class)
                .putExtra("msg", new Gson().fromJson(VideoPlayMessageActivityTest.VIDEO, VideoModel.class));
        VideoDetailMailMessageActivity activity =
                Robolectric.buildActivity(VideoDetailMailMessageActivity.class, intent).setup().get();

        assertEquals("Android入门", ((TextView) activity.findViewById(R.id.mtvtitle)).getText().toString());
        // endsWith rather than equals lets the view hold text before the message itself.
        assertTrue(((TextView) activity.findViewById(R.id.videoMessage)).getText().toString().endsWith("从零开始"));
        // records returns the server's stored rows for a model name; the test polls until the
        // first row's count reaches 4.
        TestServer.await(() -> server.records("VideoModel").get(0).getAsJsonObject().get("videoNumber").getAsInt() == 4);

        activity.findViewById(R.id.mbtnPay).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayMessageActivity.class.getName(), play.getComponent().getClassName());
        // Video id 5 is the id in the shared record, so the player gets the same video.
        assertEquals(5, ((VideoModel) play.getSerializableExtra("msg")).getVideoId());
    }
}
