/*
 * Runs SearchActivity against a stub server that holds two videos and one topic. Typing a keyword
 * and tapping search must show only the matching video plus the topic, post the keyword to the
 * server as a SearchModel record and save it in the "msg" preferences. A second SearchActivity
 * then shows that keyword as a tag whose tap searches again. Tapping the video row opens
 * WebViewNetActivity on the video's file URL.
 */
package com.bratatix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.bratatix.R;
import com.bratatix.ShownTexts;
import com.bratatix.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/**
 * The global search: videos and requirements found, the keyword kept as a history tag that searches
 * again, a video's page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void findsVideosAndTopicsAndKeepsTheKeyword() {
        final StubServer server = TestServer.start("{\"VideoModel\":[{\"videoId\":1,\"videoTitle\":\"Android入门\",\"videoFile\":\"v1.mp4\","
                + "\"videoCreatTime\":\"2019-01-01\",\"videoNumber\":3},{\"videoId\":2,\"videoTitle\":\"JSP基础\"}],"
                + "\"TopicModel\":[{\"topicId\":\"5\",\"topicTitle\":\"求一个Android毕设\",\"topicContent\":\"选课App\","
                + "\"topicState\":\"1\",\"topicIsTop\":\"0\",\"topicImage\":\"\",\"topicUserName\":\"小红\"}]}");
        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        ((AutoCompleteTextView) activity.findViewById(R.id.mEtKeywordSearch)).setText("Android");
        activity.findViewById(R.id.mtvSearch).performClick();
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        // Waits until the topic title is shown, then asserts on one snapshot of the list text.
        TestServer.await(() -> ShownTexts.rows(list).contains("求一个Android毕设"));
        String shown = ShownTexts.rows(list);
        // Passing shown as the message prints the rows on failure. The second video's title lacks
        // the keyword, so it must be filtered out.
        assertTrue(shown, shown.contains("视频预览信息\nAndroid入门\n") && !shown.contains("JSP基础"));
        assertTrue(shown, shown.contains("需求定论信息\n"));
        assertEquals("Android", server.records("SearchModel").get(0).getAsJsonObject().get("searchMsg").getAsString());
        String history = activity.getSharedPreferences("msg", Context.MODE_PRIVATE).getString("save_msg", "");
        assertTrue(history, history.contains("\"title\":\"Android\""));

        // A fresh activity reads the history back from preferences, which shows the tag outlives
        // the first screen.
        SearchActivity again = Robolectric.setupActivity(SearchActivity.class);
        ViewGroup tags = (ViewGroup) again.findViewById(R.id.tagview);
        assertEquals("Android", ShownTexts.of(tags).trim());
        tags.getChildAt(0).performClick();
        // The tag tap is checked by the server receiving a second SearchModel record, not by the
        // list contents.
        TestServer.await(() -> server.records("SearchModel").size() == 2);

        // The video row is found in the first activity's list, so the started intent is read from
        // that same activity.
        ShownTexts.row(list, "Android入门").performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        WebViewNetActivity page = Robolectric.buildActivity(WebViewNetActivity.class, web).setup().get();
        // The expected URL ends with the row's videoFile value, v1.mp4, under the university path.
        assertEquals("http://203.0.113.10/university/v1.mp4", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
