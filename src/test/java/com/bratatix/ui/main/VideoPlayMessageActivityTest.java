/*
 * Checks the video player. It must show the title of the intent's video, point its VideoView at
 * the video file under the server's base path, and raise the stored view count on the stub server.
 * VIDEO is package-visible so the detail screen test can reuse the same record.
 */
package com.bratatix.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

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

/** The player plays the video's file from the server and counts the view there. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayMessageActivityTest {

    /**
     * One video as JSON, used both to seed the server and, parsed with Gson, as the intent extra,
     * so the two stay identical; videoNumber 3 is the count the tests expect to rise to 4.
     */
    static final String VIDEO = "{\"videoId\":5,\"videoTitle\":\"Android入门\",\"videoFile\":\"android1.mp4\","
            + "\"videoImage\":\"a1.jpg\",\"videoNumber\":3,\"videoFlag\":\"android\",\"videoMessage\":\"从零开始\","
            + "\"videoFunction\":\"界面与布局\",\"videoCreatTime\":\"2026-12-01\"}";

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void playsTheServersFileAndCountsTheView() {
        final StubServer server = TestServer.start("{\"VideoModel\":[" + VIDEO + "]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayMessageActivity.class)
                .putExtra("msg", new Gson().fromJson(VIDEO, VideoModel.class));
        VideoPlayMessageActivity activity = Robolectric.buildActivity(VideoPlayMessageActivity.class, intent).setup().get();

        assertEquals("Android入门", ((TextView) activity.findViewById(R.id.mTvTitle)).getText().toString());
        // The file name android1.mp4 is joined to the server's base path; Robolectric's VideoView
        // shadow records the URI without playing anything.
        assertEquals("http://203.0.113.10/university/android1.mp4",
                shadowOf((VideoView) activity.findViewById(R.id.videoView)).getVideoURIString());
        // Polls until the stored count goes from 3 to 4, which shows the player counted the view
        // on the server.
        TestServer.await(() -> server.records("VideoModel").get(0).getAsJsonObject().get("videoNumber").getAsInt() == 4);
    }
}
