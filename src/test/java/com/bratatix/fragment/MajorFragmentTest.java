/*
 * Tests the requirements board (MajorFragment) found under the main screen's 需求 page, seeded from
 * DATA or from topic lists built in the test. It covers the listing, likes and their undo, the
 * post button's sign-in check, avatar reset on recycled rows, paging, and replies without data.
 * signIn from TopicScreens sets the current user between steps. Some tests call the fragment's
 * callbacks directly instead of waiting on the server.
 */
package com.bratatix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.bratatix.TopicScreens.nextStarted;
import static com.bratatix.ShownTexts.row;
import static com.bratatix.TopicScreens.signIn;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.Screens;
import com.bratatix.ShownTexts;
import com.bratatix.TopicScreens;
import com.bratatix.TestServer;
import com.bratatix.base.LoadMoreListView;
import com.bratatix.model.ResponseEntry;
import com.bratatix.ui.FrameworkActivity;
import com.bratatix.ui.topic.CreatTopicActivity;
import com.bratatix.ui.user.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MajorFragmentTest {

    /**
     * Two topics by user 2 with topicIsTop 0, and 求一个商城项目 comes first in the seed. Tests find rows
     * by these titles, and one test edits the first topicUserId by replaceFirst, so order and text
     * matter.
     */
    private static final String DATA = "{\"UserModel\":[{\"userId\":\"1\",\"userName\":\"演示用户\",\"userImg\":\"user.png\"}],"
            + "\"WorkModel\":[{\"newsworkId\":1,\"newsworkTitle\":\"优秀毕设\",\"newsworkInfor\":\"一个作品\","
            + "\"newsworkFengMian\":\"work.png\",\"newsworkImg\":\"work.png\"}],"
            + "\"TopicModel\":[{\"topicId\":\"3\",\"topicTitle\":\"求一个商城项目\",\"topicContent\":\"Java Web\","
            + "\"topicTime\":\"2026-12-03 10:00:00\",\"topicIsTop\":\"0\",\"topicUserId\":\"2\",\"topicUserName\":\"同学二\","
            + "\"topicImage\":\"\",\"topicState\":\"1\",\"topicHandleState\":\"1\"},"
            + "{\"topicId\":\"2\",\"topicTitle\":\"求一个校园APP\",\"topicContent\":\"要有登录\","
            + "\"topicTime\":\"2026-12-01 10:00:00\",\"topicIsTop\":\"0\",\"topicUserId\":\"2\",\"topicUserName\":\"同学二\","
            + "\"topicImage\":\"\",\"topicState\":\"1\",\"topicHandleState\":\"1\"}]}";

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void boardListsRequirementsAndALikeIsCountedInTheNextListAndTakenBack() {
        StubServer server = TestServer.start(DATA);
        signIn("1");
        MajorFragment major = startBoard();
        final ListView list = major.getView().findViewById(R.id.listview);
        TestServer.await(() -> ShownTexts.rows(list).contains("求一个校园APP"));
        assertTrue(ShownTexts.rows(list).contains("求一个商城项目"));

        // Liking stores a PraiseModel record naming topic 2 and a WorkScoreModel record with story
        // id 17; the wait matches on the records' JSON text.
        row(list, "求一个校园APP").findViewById(R.id.mllpraise).performClick();
        TestServer.await(() -> server.records("WorkScoreModel").toString().contains("\"workScoreStoryId\":\"17\""));
        assertEquals("2", server.records("PraiseModel").get(0).getAsJsonObject().get("praiseTopicId").getAsString());

        // The new count shows only after a reload: 1 on the liked topic, while the other stays at
        // 0.
        major.onRefresh();
        TestServer.await(() -> ((TextView) row(list, "求一个校园APP").findViewById(R.id.mtvPraiseNumber)).getText().toString().equals("1"));
        assertEquals("0", ((TextView) row(list, "求一个商城项目").findViewById(R.id.mtvPraiseNumber)).getText().toString());

        // A second click on the same row takes the like back, leaving PraiseModel empty.
        row(list, "求一个校园APP").findViewById(R.id.mllpraise).performClick();
        TestServer.await(() -> server.records("PraiseModel").size() == 0);
    }

    @Test
    public void postButtonOpensLoginWhenNobodyIsSignedInElseThePostForm() {
        TestServer.start(DATA);
        signIn("1");
        MajorFragment major = startBoard();
        // Clearing the uid after the board is up makes the button see no user at click time rather
        // than at start.
        signIn("");
        major.getView().findViewById(R.id.mivCreateTopic).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        signIn("1");
        major.getView().findViewById(R.id.mivCreateTopic).performClick();
        assertEquals(CreatTopicActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aRowRecycledForAnAuthorWithoutAvatarDropsThePreviousAvatar() {
        // replaceFirst changes only the first topic, 求一个商城项目, so the other topic carries no
        // topicUserIcon.
        TestServer.start(DATA.replaceFirst("\"topicUserId\":\"2\"", "\"topicUserId\":\"2\",\"topicUserIcon\":\"u2.png\""));
        signIn("1");
        final ListView list = startBoard().getView().findViewById(R.id.listview);
        TestServer.await(() -> ShownTexts.rows(list).contains("求一个校园APP"));
        View row = row(list, "求一个商城项目");
        assertTrue(TopicScreens.avatar(row).contains("u2.png"));

        // Passing the shown row as convertView for position 3 makes the adapter rebind that view
        // to 求一个校园APP, as the next assertion confirms, and the old avatar must not survive the
        // rebind.
        View recycled = list.getAdapter().getView(3, row, list);
        assertTrue(ShownTexts.of(recycled).contains("求一个校园APP"));
        assertFalse(TopicScreens.avatar(recycled).contains("u2.png"));
    }

    @Test
    public void aSecondPageRowOpensItsTopicWithItsPlaceInTheWholeList() {
        StringBuilder topics = new StringBuilder();
        // Ids run from 12 down to 1, so 需求12号 comes first and 需求1号 is the twelfth record.
        for (int i = 12; i >= 1; i--) {
            topics.append(i < 12 ? "," : "").append("{\"topicId\":\"").append(i).append("\",\"topicTitle\":\"需求")
                    .append(i).append("号\",\"topicIsTop\":\"0\",\"topicUserId\":\"2\",\"topicImage\":\"\",\"topicState\":\"1\"}");
        }
        TestServer.start("{\"TopicModel\":[" + topics + "]}");
        signIn("1");
        MajorFragment major = startBoard();
        final LoadMoreListView list = major.getView().findViewById(R.id.listview);
        // The first page is waited on up to 需求3号 before load more is requested.
        TestServer.await(() -> ShownTexts.rows(list).contains("需求3号"));

        major.onLoadMore(list.getLoadMoreView());
        TestServer.await(() -> ShownTexts.rows(list).contains("需求1号"));
        row(list, "需求1号").performClick();
        // posNumber is the row's index in the whole list across pages: the twelfth record gives
        // 11, not its index within the second page.
        assertEquals(11, nextStarted().getIntExtra("posNumber", -1));
    }

    @Test
    public void repliesWithoutDataKeepTheListAndEndTheLoadMore() {
        TestServer.start(DATA);
        signIn("1");
        MajorFragment major = startBoard();
        final LoadMoreListView list = major.getView().findViewById(R.id.listview);
        TestServer.await(() -> ShownTexts.rows(list).contains("求一个校园APP"));

        // An empty data string for the board list must not clear the rows already shown.
        major.callBackSuccess(reply(""), 2); // the board list
        assertTrue(ShownTexts.rows(list).contains("求一个校园APP"));

        // beginLoad is called by reflection to put the list into its loading state, as reaching
        // the end would.
        ReflectionHelpers.callInstanceMethod(list, "beginLoad"); // the list reaches its end
        major.callBackSuccess(reply(""), 1); // the next page
        // An empty next page must move the list out of LOADING, so the footer does not stay in the
        // loading state.
        assertNotEquals(LoadMoreListView.LoadStatus.LOADING, ReflectionHelpers.getField(list, "state"));
    }

    private static ResponseEntry reply(String data) {
        // Builds a reply with the fixed code and message these tests use around the given data, in
        // the form the fragment's success callback takes.
        ResponseEntry entry = new ResponseEntry();
        entry.setRepCode("666");
        entry.setRepMsg("查询成功");
        entry.setData(data);
        return entry;
    }

    /** Starts the main screen and returns the requirements board of its page 需求. */
    private static MajorFragment startBoard() {
        FrameworkActivity activity = Screens.main();
        return TopicScreens.child(Screens.page(activity, "需求"), MajorFragment.class);
    }
}
