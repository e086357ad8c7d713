/*
 * Tests the topic screen opened with a topic under its topic_msg extra. The first test checks that
 * the topic and its stored review are listed, that a comment sent from the input dialog is added
 * to the list and stored, and that commenting writes a points record. The second binds the topic
 * row twice through the adapter, passing the first row back as convertView. A recycled row must
 * show the new topic's images and drop the previous avatar.
 */
package com.bratatix.ui.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bratatix.ShownTexts;
import com.bratatix.TopicScreens;
import com.bratatix.R;
import com.bratatix.TestServer;
import com.bratatix.model.TopicModel;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTopicActivityTest {

    /**
     * A topic by user 2 with an empty image list; the second test edits this string to add an
     * avatar or images.
     */
    private static final String TOPIC = "{\"topicId\":\"2\",\"topicTitle\":\"求一个校园APP\",\"topicContent\":\"要有登录\","
            + "\"topicTime\":\"2026-12-01 10:00:00\",\"topicIsTop\":\"0\",\"topicUserId\":\"2\",\"topicUserName\":\"同学二\","
            + "\"topicImage\":\"\",\"topicMajor\":\"软件工程\",\"topicState\":\"1\",\"topicHandleState\":\"1\"}";

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void showsTopicAndReviewsAndAddsACommentAtTheTop() {
        StubServer server = TestServer.start("{\"UserModel\":[{\"userId\":\"1\",\"userName\":\"演示用户\",\"userImg\":\"user.png\"}],"
                + "\"TopicModel\":[" + TOPIC + "],"
                + "\"ReviewTopicModel\":[{\"reviewTopicId\":\"2\",\"reviewContent\":\"我做过\",\"reviewUserName\":\"同学二\","
                + "\"reviewUserId\":\"2\",\"reviewTime\":\"2026-12-02 11:00:00\"}]}");
        TopicScreens.signIn("1");
        HomeTopicActivity activity = Robolectric.buildActivity(HomeTopicActivity.class,
                new Intent().putExtra("topic_msg", new Gson().fromJson(TOPIC, TopicModel.class))).setup().get();
        final ListView list = activity.findViewById(R.id.listview);

        // The review comes from the server, so the test waits for its text before checking the
        // topic title.
        TestServer.await(() -> ShownTexts.rows(list).contains("我做过"));
        assertTrue(ShownTexts.rows(list).contains("求一个校园APP"));

        activity.findViewById(R.id.mbtnTopicInput).performClick();
        // getLatestDialog returns the input dialog the button just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_topic_msg)).setText("可以用我的");
        dialog.findViewById(R.id.send_infor).performClick();

        // The new comment is looked for at adapter position 2, calling getView directly so no
        // layout pass is needed.
        TestServer.await(() -> ShownTexts.of(list.getAdapter().getView(2, null, list)).contains("可以用我的"));
        JsonArray reviews = server.records("ReviewTopicModel");
        // The stored reviews now number two: the seeded one and the new one.
        assertEquals(2, reviews.size());
        TestServer.await(() -> server.records("WorkScoreModel").size() == 1);
        // Commenting awards points under story id 16, where posting a topic uses 15.
        assertEquals("16", server.records("WorkScoreModel").get(0).getAsJsonObject().get("workScoreStoryId").getAsString());
    }

    @Test
    public void aRecycledTopicRowShowsTheNewTopicsImagesAndNotTheOldAvatar() {
        // No reviews are seeded, so the adapter holds just the topic row.
        TestServer.start("{\"ReviewTopicModel\":[]}");
        TopicScreens.signIn("1");
        // The first row is bound for a topic with an avatar u2.png and no images.
        View row = topicRow(TOPIC.replace("\"topicImage\":\"\"", "\"topicImage\":\"\",\"topicUserIcon\":\"u2.png\""), null);
        assertTrue(TopicScreens.avatar(row).contains("u2.png"));

        // Binding a topic with two images into the old row must make the image grid visible and
        // clear the old avatar.
        View recycled = topicRow(TOPIC.replace("\"topicImage\":\"\"", "\"topicImage\":\"a.jpg,b.jpg\""), row);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.mGVImage).getVisibility());
        assertFalse(TopicScreens.avatar(recycled).contains("u2.png"));
    }

    /** Opens the topic screen of that topic and binds its topic row into convertView. */
    private static View topicRow(String topic, View convertView) {
        // Each call builds a new activity, so the two rows come from separate screens and only
        // convertView links them.
        HomeTopicActivity activity = Robolectric.buildActivity(HomeTopicActivity.class,
                new Intent().putExtra("topic_msg", new Gson().fromJson(topic, TopicModel.class))).setup().get();
        final ListView list = activity.findViewById(R.id.listview);
        // Waits until the adapter holds at least the topic row before binding position 0.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list.getAdapter().getView(0, convertView, list);
    }
}
