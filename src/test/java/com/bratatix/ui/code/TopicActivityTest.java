/*
 * Checks the topic screens against a stub server: the visible TopicFragment inside TopicActivity,
 * the detail screen TopicMessageActivity, and likes sent as PraiseModel records. topics builds one
 * pinned topic followed by eleven regular ones with ids 11 down to 1. shownPage picks the fragment
 * whose user-visible hint is set. The first test covers the first page, loading more, a like and
 * opening the pinned topic with its reviews. The second covers a second-page row's position extra,
 * a like after an observer update, and a list reply without data. TopicScreens signs the user in
 * before each screen starts.
 */
package com.bratatix.ui.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.bratatix.R;
import com.bratatix.ShownTexts;
import com.bratatix.TestServer;
import com.bratatix.TopicScreens;
import com.bratatix.base.LoadMoreListView;
import com.bratatix.fragment.TopicFragment;
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.TopicModel;
import com.bratatix.observable.TopicDataObservable;
import com.google.gson.Gson;
import com.bratatix.ui.main.TopicMessageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void shownPageListsPinnedAndPagedTopicsTakesLikesAndOpensAPinnedTopic() {
        StubServer server = TestServer.start("{\"UserModel\":[{\"userId\":\"1\",\"userName\":\"演示用户\"}],"
                + "\"ReviewTopicModel\":[{\"reviewTopicId\":\"20\",\"reviewContent\":\"收到\",\"reviewUserName\":\"同学二\","
                + "\"reviewUserId\":\"2\",\"reviewTime\":\"2026-12-02 11:00:00\"}],"
                + "\"TopicModel\":[" + topics() + "]}");
        TopicScreens.signIn("1");
        TopicFragment page = shownPage();
        final ListView list = page.getView().findViewById(R.id.listview);
        // Topic 11, the newest, is on the first page and topic 1, the oldest, is not, so topic 1
        // can only come from the next page.
        TestServer.await(() -> ShownTexts.rows(list).contains("需求11号"));
        assertTrue(ShownTexts.rows(list).contains("置顶：发帖须知"));
        assertFalse(ShownTexts.rows(list).contains("需求1号"));

        // onLoadMore is called directly with the list's own footer view instead of by scrolling.
        page.onLoadMore(((LoadMoreListView) list).getLoadMoreView());
        TestServer.await(() -> ShownTexts.rows(list).contains("需求1号"));

        ShownTexts.row(list, "需求5号").findViewById(R.id.mllpraise).performClick();
        TestServer.await(() -> server.records("PraiseModel").size() == 1);
        // The like on topic 5's row must send that row's topic id.
        assertEquals("5", server.records("PraiseModel").get(0).getAsJsonObject().get("praiseTopicId").getAsString());

        ShownTexts.row(list, "置顶：发帖须知").performClick();
        Intent pinned = TopicScreens.nextStarted();
        assertEquals(TopicMessageActivity.class.getName(), pinned.getComponent().getClassName());
        TopicMessageActivity detail = Robolectric.buildActivity(TopicMessageActivity.class, pinned).setup().get();
        final ListView reviews = detail.findViewById(R.id.listview);
        TestServer.await(() -> ShownTexts.rows(reviews).contains("收到"));
        // The detail list shows the pinned topic's own content alongside the review from the
        // server.
        assertTrue(ShownTexts.rows(reviews).contains("先看这里"));
    }

    @Test
    public void secondPageRowsKeepTheirPlaceAndLikeAfterAnUpdateAndAListReplyWithoutDataKeepsThem() {
        StubServer server = TestServer.start("{\"TopicModel\":[" + topics() + "]}");
        TopicScreens.signIn("1");
        TopicFragment page = shownPage();
        final ListView list = page.getView().findViewById(R.id.listview);
        TestServer.await(() -> ShownTexts.rows(list).contains("需求11号"));
        page.onLoadMore(((LoadMoreListView) list).getLoadMoreView());
        TestServer.await(() -> ShownTexts.rows(list).contains("需求1号"));
        ShownTexts.row(list, "需求1号").performClick();
        // posNumber 10 is topic 1's zero-based place among the eleven regular topics, 11 down to
        // 1, so the pinned row is not counted in it.
        assertEquals(10, TopicScreens.nextStarted().getIntExtra("posNumber", -1));

        // update is given a changed copy of topic 1, in the form the observable passes it, and the
        // row must still take a like afterwards.
        page.update(TopicDataObservable.getInstance(), new Gson().fromJson("{\"topicId\":\"1\",\"topicTitle\":\"需求1号\","
                + "\"topicIsTop\":\"0\",\"topicUserId\":\"2\",\"topicImage\":\"\",\"topicState\":\"1\",\"reviewCountMsg\":1}", TopicModel.class));
        ShownTexts.row(list, "需求1号").findViewById(R.id.mllpraise).performClick();
        TestServer.await(() -> server.records("PraiseModel").size() == 1);

        ResponseEntry noData = new ResponseEntry();
        noData.setRepMsg("查询成功");
        noData.setData("");
        // callBackSuccess is invoked by reflection with an empty data field and the int argument
        // 2. The rows already shown must remain.
        ReflectionHelpers.callInstanceMethod(page, "callBackSuccess",
                ClassParameter.from(ResponseEntry.class, noData), ClassParameter.from(int.class, 2));
        assertTrue(ShownTexts.rows(list).contains("需求1号"));
    }

    /** One pinned topic and eleven paged ones, the newest first. */
    private static String topics() {
        StringBuilder topics = new StringBuilder("{\"topicId\":\"20\",\"topicTitle\":\"置顶：发帖须知\",\"topicContent\":\"先看这里\","
                + "\"topicIsTop\":\"1\",\"topicUserId\":\"2\",\"topicUserName\":\"管理员\",\"topicImage\":\"\",\"topicState\":\"1\"}");
        // Counting down from 11 puts the highest id first after the pinned entry.
        for (int i = 11; i >= 1; i--) {
            topics.append(",{\"topicId\":\"").append(i).append("\",\"topicTitle\":\"需求").append(i)
                    .append("号\",\"topicContent\":\"内容\",\"topicIsTop\":\"0\",\"topicUserId\":\"2\",\"topicUserName\":\"同学二\","
                            + "\"topicImage\":\"\",\"topicState\":\"1\"}");
        }
        return topics.toString();
    }

    /** Starts TopicActivity and returns the topic page it shows. */
    private static TopicFragment shownPage() {
        TopicActivity activity = Robolectric.setupActivity(TopicActivity.class);
        TopicFragment page = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only the TopicFragment with a user-visible hint counts as the shown page. If none
            // qualifies, the method returns null.
            if (f instanceof TopicFragment && f.getUserVisibleHint()) {
                page = (TopicFragment) f;
            }
        }
        return page;
    }
}
