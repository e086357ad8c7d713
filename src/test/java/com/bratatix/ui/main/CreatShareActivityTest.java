/*
 * Signs in user 1 and opens CreatShareActivity against a stub server that has two types. It picks
 * the second type, fills in the title and content, submits, and waits for the success toast before
 * reading the posted TopicModel record.
 */
package com.bratatix.ui.main;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.bratatix.R;
import com.bratatix.ShownTexts;
import com.bratatix.TestServer;
import com.bratatix.TopicScreens;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CreatShareActivityTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void postsAShareOfTheChosenType() {
        StubServer server = TestServer.start("{\"UserModel\":[{\"userId\":\"1\",\"userName\":\"演示用户\"}],"
                + "\"TypeModel\":[{\"typeId\":\"1\",\"typeName\":\"Android\"},{\"typeId\":\"2\",\"typeName\":\"JavaWeb\"}],"
                + "\"TopicModel\":[]}");
        TopicScreens.signIn("1");
        CreatShareActivity activity = Robolectric.setupActivity(CreatShareActivity.class);
        final ListView types = activity.findViewById(R.id.mListResult);
        TestServer.await(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
        // Position 1 with id 1 picks the second type, JavaWeb, whose typeId "2" must reach
        // topicChoiceType.
        types.performItemClick(null, 1, 1);
        ((EditText) activity.findViewById(R.id.post_title)).setText("SSH 教程");
        ((EditText) activity.findViewById(R.id.post_content)).setText("网盘链接");
        activity.findViewById(R.id.mSubmit).performClick();

        // Waiting for the toast means the post has reached the server before its record is read.
        TestServer.await(() -> "发表成功".equals(ShownTexts.toast()));
        JsonObject share = server.records("TopicModel").get(0).getAsJsonObject();
        assertEquals("SSH 教程", share.get("topicTitle").getAsString());
        assertEquals("2", share.get("topicState").getAsString());
        assertEquals("2", share.get("topicChoiceType").getAsString());
        assertEquals("JavaWeb", share.get("topicChoiceName").getAsString());
    }
}
