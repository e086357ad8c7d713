/*
 * Tests posting a requirement. A signed-in user picks the only category, attaches pictures through
 * the image picker's result, fills title and content and submits. The stub server must then hold
 * the topic with that category and an uploaded picture, plus a points record. Another test makes
 * the upload fail by stopping the server, then restarts it and expects the retry to succeed. A
 * third checks that an empty or filtered title is refused before anything is stored.
 */
package com.bratatix.ui.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;

import com.bratatix.R;
import com.bratatix.ShownTexts;
import com.bratatix.TopicScreens;
import com.bratatix.TestServer;
import com.bratatix.photo.ui.SelectImagesActivity;
import com.bratatix.view.GridLayout;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CreatTopicActivityTest {

    /**
     * User 1 matches the id signed in below, and the single StoryModel row, id 4, is the category
     * the list offers and the posted topic must carry.
     */
    private static final String DATA = "{\"UserModel\":[{\"userId\":\"1\",\"userName\":\"演示用户\",\"userImg\":\"user.png\"}],"
            + "\"StoryModel\":[{\"storyId\":\"4\",\"storyType\":\"1\",\"storyName\":\"毕设\",\"storyImage\":\"story.png\"}],"
            + "\"TopicModel\":[]}";

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void postsTheRequirementWithItsCategoryAndPicturesAndAwardsPoints() throws Exception {
        StubServer server = TestServer.start(DATA);
        // Signing in comes before setup, so the screen starts as user 1.
        TopicScreens.signIn("1");
        CreatTopicActivity activity = Robolectric.setupActivity(CreatTopicActivity.class);
        final ListView categories = activity.findViewById(R.id.mListResult);
        TestServer.await(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 1);
        // Position 0 selects the only category.
        categories.performItemClick(null, 0, 0);

        // A real 40 by 30 PNG is written to the cache dir so the upload has a decodable image.
        File picture = new File(activity.getCacheDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The gif file is left empty; the test later expects its plain name in the topic and the
        // file still on disk.
        File gif = new File(activity.getCacheDir(), "anim.gif");
        gif.createNewFile();
        ((GridLayout) activity.findViewById(R.id.grid_instructor)).getChildAt(0).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(SelectImagesActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<CharSequence> images = new ArrayList<CharSequence>();
        images.add(picture.getPath());
        images.add(gif.getPath());
        // The picker's result is delivered by hand, with action 1 and the two paths in order.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("action", 1).putCharSequenceArrayListExtra("images", images));

        ((EditText) activity.findViewById(R.id.post_title)).setText("求一个图书管理系统");
        ((EditText) activity.findViewById(R.id.post_content)).setText("SSM 框架");
        activity.findViewById(R.id.mSubmit).performClick();

        // The success toast marks the end of the submit; the records are read only after it.
        TestServer.await(() -> "发表成功".equals(ShownTexts.toast()));
        JsonObject topic = server.records("TopicModel").get(0).getAsJsonObject();
        assertEquals("求一个图书管理系统", topic.get("topicTitle").getAsString());
        assertEquals("1", topic.get("topicState").getAsString());
        // Category id 4 and its name come from the chosen StoryModel row.
        assertEquals("4", topic.get("topicChoiceType").getAsString());
        assertEquals("毕设", topic.get("topicChoiceName").getAsString());
        // The image field is a comma list in the order given: the gif keeps its plain file name,
        // while the PNG is stored under a name the server reports as uploaded.
        String[] uploaded = topic.get("topicImage").getAsString().split(",");
        assertEquals("anim.gif", uploaded[0]);
        assertNotNull(server.uploaded(uploaded[1]));
        assertTrue(gif.exists());
        // Posting also writes a points record whose story id is 15.
        assertEquals("15", server.records("WorkScoreModel").get(0).getAsJsonObject().get("workScoreStoryId").getAsString());
    }

    @Test
    public void failedUploadFreesTheScreenAndTheRetrySendsThePictureOnce() throws Exception {
        TestServer.start(DATA);
        TopicScreens.signIn("1");
        CreatTopicActivity activity = Robolectric.setupActivity(CreatTopicActivity.class);
        final ListView categories = activity.findViewById(R.id.mListResult);
        TestServer.await(() -> categories.getAdapter() != null);
        File picture = new File(activity.getCacheDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ((GridLayout) activity.findViewById(R.id.grid_instructor)).getChildAt(0).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        ArrayList<CharSequence> images = new ArrayList<CharSequence>();
        images.add(picture.getPath());
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("action", 1).putCharSequenceArrayListExtra("images", images));
        ((EditText) activity.findViewById(R.id.post_title)).setText("求一个图书管理系统");
        ((EditText) activity.findViewById(R.id.post_content)).setText("SSM 框架");

        // With the server stopped the picture upload cannot reach it, so this submit must fail.
        TestServer.stop();
        activity.findViewById(R.id.mSubmit).performClick();
        TestServer.await(() -> String.valueOf(ShownTexts.toast()).contains("图片上传失败"));
        // The progress dialog must be closed after the failure so the user can submit again.
        assertFalse(activity.mdialog.isShowing());

        // A fresh server starts with empty records, so the single topic found belongs to the
        // retry, and its image name must be one the server received.
        StubServer server = TestServer.start(DATA);
        activity.findViewById(R.id.mSubmit).performClick();
        TestServer.await(() -> "发表成功".equals(ShownTexts.toast()));
        String image = server.records("TopicModel").get(0).getAsJsonObject().get("topicImage").getAsString();
        assertNotNull(image, server.uploaded(image));
    }

    @Test
    public void refusesAnEmptyTitleAndAFilteredWord() {
        StubServer server = TestServer.start(DATA);
        TopicScreens.signIn("1");
        CreatTopicActivity activity = Robolectric.setupActivity(CreatTopicActivity.class);
        ((EditText) activity.findViewById(R.id.post_content)).setText("SSM 框架");
        // With content but no title, the submit is refused with a toast right away.
        activity.findViewById(R.id.mSubmit).performClick();
        assertEquals("请输入标题", ShownTexts.toast());

        ((EditText) activity.findViewById(R.id.post_title)).setText("你个傻逼");
        // A title containing a filtered word is refused with a warning toast.
        activity.findViewById(R.id.mSubmit).performClick();
        assertEquals("您发布的标题有不文明用户，警告一次;再次出现会被直接删除账号信息！", ShownTexts.toast());
        // Neither refused attempt stored a topic.
        assertEquals(0, server.records("TopicModel").size());
    }
}
