/*
 * Robolectric tests of the "话题" page (TopicTypeFragment) and of the category screen
 * StoryHotTopicListActivity, whose TopicTypeListMessageFragment lists topics as GuideStoryItem
 * rows. Each test starts the stub server with stories and topics and signs in user "1" through
 * TopicScreens.signIn before any screen opens. The tests cover which categories are listed, what
 * opening a category shows and records on the server, paging and update() on the topic list, a
 * reply without data, and how row views are reused.
 */
package com.bratatix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.Screens;
import com.bratatix.ShownTexts;
import com.bratatix.TestServer;
import com.bratatix.TopicScreens;
import com.bratatix.base.LoadMoreListView;
import com.bratatix.item.GuideStoryItem;
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.StoryModel;
import com.bratatix.model.TopicModel;
import com.bratatix.ui.FrameworkActivity;
import com.bratatix.ui.topic.CreatTopicActivity;
import com.bratatix.ui.topic.StoryHotTopicListActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TopicTypeFragmentTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void categoryOpensItsTopicsAndCountsTheVisit() {
        // Two stories have storyType "1" and one has "2". Only the type "1" stories are expected
        // in the list, so 签到 must not show. Of the two topics, the one with choice type "2" is
        // expected in the 考研 category and the one with "1" is not.
        StubServer server = TestServer.start("{\"StoryModel\":["
                + "{\"storyId\":\"1\",\"storyType\":\"1\",\"storyName\":\"毕设\",\"storyImage\":\"story.png\",\"storyMessage\":\"毕设话题\",\"lookNumber\":\"7\"},"
                + "{\"storyId\":\"2\",\"storyType\":\"1\",\"storyName\":\"考研\",\"storyImage\":\"story.png\",\"storyMessage\":\"考研话题\",\"lookNumber\":\"3\"},"
                + "{\"storyId\":\"14\",\"storyType\":\"2\",\"storyName\":\"签到\"}],"
                + "\"TopicModel\":[{\"topicId\":\"1\",\"topicTitle\":\"考研还是工作\",\"topicContent\":\"纠结\",\"topicIsTop\":\"0\","
                + "\"topicImage\":\"\",\"topicState\":\"1\",\"topicChoiceType\":\"2\"},"
                + "{\"topicId\":\"2\",\"topicTitle\":\"毕设选题\",\"topicContent\":\"求推荐\",\"topicIsTop\":\"0\","
                + "\"topicImage\":\"\",\"topicState\":\"1\",\"topicChoiceType\":\"1\"}]}");
        TopicScreens.signIn("1");
        FrameworkActivity activity = Screens.main();
        final ListView categories = Screens.page(activity, "话题").getView().findViewById(R.id.listview);
        TestServer.await(() -> ShownTexts.rows(categories).contains("考研"));
        assertFalse(ShownTexts.rows(categories).contains("签到"));

        ShownTexts.row(categories, "考研").performClick();
        Intent opened = TopicScreens.nextStarted();
        assertEquals(StoryHotTopicListActivity.class.getName(), opened.getComponent().getClassName());
        // The category screen is built from the intent the row click produced, so it gets exactly
        // the extras the list passed.
        StoryHotTopicListActivity category = Robolectric.buildActivity(StoryHotTopicListActivity.class, opened).setup().get();
        // The visit line shows the story's lookNumber "3" as it was before this visit.
        assertEquals("访问：3", ((TextView) category.findViewById(R.id.mtvLooknumber)).getText().toString());
        final ListView topics = category.findViewById(R.id.listview);
        TestServer.await(() -> ShownTexts.rows(topics).contains("考研还是工作"));
        assertFalse(ShownTexts.rows(topics).contains("毕设选题"));
        // Record 1 is the 考研 story. Its lookNumber going from "3" to "4" shows that opening the
        // category counted one visit on the server.
        TestServer.await(() -> server.records("StoryModel").get(1).getAsJsonObject().get("lookNumber").getAsString().equals("4"));

        category.findViewById(R.id.mivCreateTopic).performClick();
        assertEquals(CreatTopicActivity.class.getName(), TopicScreens.nextStarted().getComponent().getClassName());
    }

    /**
     * The 考研 category, reused as the story record and as the "hotMsg" extra.
     */
    private static final String STORY = "{\"storyId\":\"2\",\"storyType\":\"1\",\"storyName\":\"考研\",\"storyImage\":\"story.png\",\"storyMessage\":\"考研话题\",\"lookNumber\":\"3\"}";

    /**
     * Signs in first, then passes the StoryModel under "hotMsg" and runs the activity through
     * setup(), so its fragment has already requested its topics when it is returned.
     */
    private static StoryHotTopicListActivity openCategory() {
        TopicScreens.signIn("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryHotTopicListActivity.class)
                .putExtra("hotMsg", new Gson().fromJson(STORY, StoryModel.class));
        return Robolectric.buildActivity(StoryHotTopicListActivity.class, intent).setup().get();
    }

    @Test
    public void categoryPagesOnAndAnUpdateReplacesOnlyItsTopicRow() {
        StringBuilder json = new StringBuilder("{\"StoryModel\":[" + STORY + "],\"TopicModel\":[");
        for (int k = 1; k <= 11; k++) {
            json.append(k > 1 ? "," : "").append("{\"topicId\":\"").append(k).append("\",\"topicTitle\":\"第").append(k)
                    .append("帖\",\"topicIsTop\":\"0\",\"topicImage\":\"\",\"topicState\":\"1\",\"topicChoiceType\":\"2\"}");
        }
        TestServer.start(json.append("]}").toString());
        StoryHotTopicListActivity category = openCategory();
        TopicTypeListMessageFragment page = (TopicTypeListMessageFragment) category.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_StoryHotTopicListMessageFragment);
        final LoadMoreListView topics = category.findViewById(R.id.listview);
        TestServer.await(() -> ShownTexts.rows(topics).contains("第10帖"));
        // The first page holds up to 第10帖, and 第11帖 arrives only after onLoadMore is called with
        // the footer view.
        page.onLoadMore(topics.getLoadMoreView());
        TestServer.await(() -> ShownTexts.rows(topics).contains("第11帖"));
        ShownTexts.row(topics, "第11帖").performClick();
        // The eleventh topic opens with its zero-based position 10.
        assertEquals(10, TopicScreens.nextStarted().getIntExtra("posNumber", -1));

        // Topic 2 is listed, so its row takes the new title. Topic 30 is not listed and must be
        // ignored.
        page.update(null, new Gson().fromJson("{\"topicId\":\"2\",\"topicTitle\":\"第2帖（新）\",\"topicIsTop\":\"0\","
                + "\"topicImage\":\"\"}", TopicModel.class));
        page.update(null, new Gson().fromJson("{\"topicId\":\"30\",\"topicTitle\":\"别处的帖子\",\"topicIsTop\":\"0\","
                + "\"topicImage\":\"\"}", TopicModel.class));
        String shown = ShownTexts.rows(topics);
        assertTrue(shown.contains("故事列表"));
        assertTrue(shown.contains("第1帖") && shown.contains("第2帖（新）") && shown.contains("第3帖"));
        assertFalse(shown.contains("故事分类") || shown.contains("别处"));
        // Thirteen items fixes the size after both updates: neither a row added for topic 30 nor a
        // row lost for topic 2.
        assertEquals(13, topics.getAdapter().getCount());
    }

    @Test
    public void replyWithAMessageButNoDataKeepsTheCategories() {
        TestServer.start("{\"StoryModel\":[" + STORY + "]}");
        TopicScreens.signIn("1");
        TopicTypeFragment page = (TopicTypeFragment) Screens.page(Screens.main(), "话题");
        final ListView categories = page.getView().findViewById(R.id.listview);
        TestServer.await(() -> ShownTexts.rows(categories).contains("考研"));
        ResponseEntry reply = new ResponseEntry();
        // The reply has code "666" and a message but no data set. The categories loaded before
        // must remain.
        reply.setRepCode("666");
        reply.setRepMsg("查询成功");
        page.callBackSuccess(reply, 2);
        assertTrue(ShownTexts.rows(categories).contains("考研"));
    }

    @Test
    public void aRecycledTopicRowDropsThePreviousAvatarAndATopicWithoutImageStringIsShown() {
        // Only the first topic has a topicUserIcon, so a view first filled for it and then reused
        // for the second must lose that avatar.
        TestServer.start("{\"TopicModel\":[{\"topicId\":\"1\",\"topicTitle\":\"考研还是工作\",\"topicIsTop\":\"0\","
                + "\"topicUserIcon\":\"u2.png\",\"topicState\":\"1\",\"topicChoiceType\":\"2\"},"
                + "{\"topicId\":\"2\",\"topicTitle\":\"考研经验\",\"topicIsTop\":\"0\",\"topicState\":\"1\",\"topicChoiceType\":\"2\"}]}");
        TopicScreens.signIn("1");
        StoryHotTopicListActivity category = Robolectric.buildActivity(StoryHotTopicListActivity.class, new Intent()
                .putExtra("hotMsg", new Gson().fromJson("{\"storyId\":\"2\",\"storyName\":\"考研\"}", StoryModel.class))).setup().get();
        final ListView topics = category.findViewById(R.id.listview);
        TestServer.await(() -> ShownTexts.rows(topics).contains("考研经验"));
        View row = ShownTexts.row(topics, "考研还是工作");
        assertTrue(TopicScreens.avatar(row).contains("u2.png"));
        // The first topic's row is passed as the convertView for position 2, which the next
        // assertion shows is the 考研经验 row.
        View recycled = topics.getAdapter().getView(2, row, topics);
        assertTrue(ShownTexts.of(recycled).contains("考研经验"));
        assertFalse(TopicScreens.avatar(recycled).contains("u2.png"));

        // The JSON has only a title, so every other field of the TopicModel, image included, is
        // left unset by Gson. onCreateView must still produce a view showing that title.
        GuideStoryItem noImage = new GuideStoryItem(new Gson().fromJson("{\"topicTitle\":\"无图话题\"}", TopicModel.class), category, 0);
        noImage.setActivity(category);
        assertTrue(ShownTexts.of(noImage.onCreateView(null, category.getLayoutInflater())).contains("无图话题"));
    }
}
