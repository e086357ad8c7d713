/*
 * Robolectric tests for MyTopicActivity's list of the signed-in user's requirements. Most tests
 * seed TestServer with a TopicModel array, sign in user "1" through TopicScreens, and start the
 * activity. They then poll with TestServer.await until the asynchronously loaded rows appear, and
 * assert on the rendered text and view visibilities. Other tests bind single list items through
 * the private bind helper, passing a convertView as the list would, to check that reused rows are
 * refilled.
 */
package com.bratatix.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.bratatix.R;
import com.bratatix.ShownTexts;
import com.bratatix.TestServer;
import com.bratatix.TopicScreens;
import com.bratatix.base.BaseItem;
import com.bratatix.item.MyTopicItem;
import com.bratatix.item.MyTopicReplyItem;
import com.bratatix.item.ThisRecommendPersonItem;
import com.bratatix.model.StoryModel;
import com.bratatix.model.TopicModel;
import com.bratatix.observable.TopicDataObservable;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MyTopicActivityTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void listsMyRequirementsWithTheirStateAndReply() {
        // There are three topics: two owned by user "1", with handle states "2" (with a reply
        // message) and "1" (no reply), and one owned by user "2", which must be left out.
        TestServer.start("{\"TopicModel\":["
                + "{\"topicId\":\"3\",\"topicTitle\":\"我的第二个需求\",\"topicIsTop\":\"0\",\"topicImage\":\"\",\"topicState\":\"1\","
                + "\"topicUserId\":\"1\",\"topicHandleState\":\"2\",\"topicReplyMessage\":\"已安排同学联系你\"},"
                + "{\"topicId\":\"2\",\"topicTitle\":\"我的第一个需求\",\"topicIsTop\":\"0\",\"topicImage\":\"\",\"topicState\":\"1\","
                + "\"topicUserId\":\"1\",\"topicHandleState\":\"1\"},"
                + "{\"topicId\":\"1\",\"topicTitle\":\"别人的需求\",\"topicIsTop\":\"0\",\"topicImage\":\"\",\"topicState\":\"1\","
                + "\"topicUserId\":\"2\",\"topicHandleState\":\"1\"}]}");
        TopicScreens.signIn("1");
        MyTopicActivity activity = Robolectric.setupActivity(MyTopicActivity.class);
        final ListView list = activity.findViewById(R.id.listview);
        // Loading is asynchronous, so the test waits for a row to appear before checking. After
        // that wait, the missing title of the other user's topic means it was filtered out, not
        // merely not loaded yet.
        TestServer.await(() -> ShownTexts.rows(list).contains("我的第一个需求"));
        assertFalse(ShownTexts.rows(list).contains("别人的需求"));

        View accepted = ShownTexts.row(list, "我的第二个需求");
        assertTrue(ShownTexts.of(accepted).contains("已安排同学联系你"));
        // Handle state "2" shows the mTipStateOK label and hides mTipStateIs, while state "1"
        // shows mTipStateIs.
        assertEquals(View.VISIBLE, accepted.findViewById(R.id.mTipStateOK).getVisibility());
        assertEquals(View.GONE, accepted.findViewById(R.id.mTipStateIs).getVisibility());
        View pending = ShownTexts.row(list, "我的第一个需求");
        assertEquals(View.VISIBLE, pending.findViewById(R.id.mTipStateIs).getVisibility());
        // A topic without topicReplyMessage has its reply block hidden rather than shown empty.
        assertEquals(View.GONE, pending.findViewById(R.id.mllreplyMessage).getVisibility());
    }

    @Test
    public void aTopicChangedOnAnotherScreenReplacesOnlyItsOwnRow() {
        // TopicDataObservable is a singleton shared across tests, so observers left by activities
        // from earlier tests are removed before this one publishes a change.
        TopicDataObservable.getInstance().deleteObservers();
        TestServer.start("{\"TopicModel\":["
                + "{\"topicId\":\"3\",\"topicTitle\":\"我的第二个需求\",\"topicIsTop\":\"0\",\"topicImage\":\"\",\"topicState\":\"1\","
                + "\"topicUserId\":\"1\",\"topicHandleState\":\"1\"},"
                + "{\"topicId\":\"2\",\"topicTitle\":\"我的第一个需求\",\"topicIsTop\":\"0\",\"topicImage\":\"\",\"topicState\":\"1\","
                + "\"topicUserId\":\"1\",\"topicHandleState\":\"1\"}]}");
        TopicScreens.signIn("1");
        MyTopicActivity activity = Robolectric.setupActivity(MyTopicActivity.class);
        final ListView list = activity.findViewById(R.id.listview);
        TestServer.await(() -> ShownTexts.rows(list).contains("我的第一个需求"));
        // The row count is recorded before the change so the test can show that the update
        // replaced a row rather than adding one.
        int rows = list.getAdapter().getCount();

        // Simulates another screen publishing topic "2" with handle state "2" and a reply message;
        // the activity observes the same singleton.
        TopicDataObservable.getInstance().notifyStepChange(new Gson().fromJson("{\"topicId\":\"2\",\"topicTitle\":\"我的第一个需求\","
                + "\"topicIsTop\":\"0\",\"topicImage\":\"\",\"topicState\":\"1\",\"topicUserId\":\"1\",\"topicHandleState\":\"2\","
                + "\"topicReplyMessage\":\"已安排同学联系你\"}", TopicModel.class));
        assertEquals(rows, list.getAdapter().getCount());
        assertTrue(ShownTexts.of(ShownTexts.row(list, "我的第一个需求")).contains("已安排同学联系你"));
        // Topic "3" must not pick up the reply, which rules out an update that rewrites every row.
        assertFalse(ShownTexts.of(ShownTexts.row(list, "我的第二个需求")).contains("已安排同学联系你"));
    }

    @Test
    public void showsTheEmptyPageWhenIHavePostedNothing() {
        // An empty TopicModel array must switch to empty_layout; the test waits on that visibility
        // because the load is asynchronous.
        TestServer.start("{\"TopicModel\":[]}");
        TopicScreens.signIn("1");
        MyTopicActivity activity = Robolectric.setupActivity(MyTopicActivity.class);
        final View empty = activity.findViewById(R.id.empty_layout);
        TestServer.await(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(ShownTexts.of(empty).contains("为啥一个故事都不分享!"));
    }

    @Test
    public void aRecycledRowShowsNoStateLabelOrAvatarOfThePreviousRequirement() {
        // The first topic has handle state "2" and the avatar u1.png. The second has state "0" and
        // no topicUserIcon, so a reused row must clear both rather than keep the first row's
        // values.
        TestServer.start("{\"TopicModel\":["
                + "{\"topicId\":\"2\",\"topicTitle\":\"已处理的需求\",\"topicIsTop\":\"0\",\"topicState\":\"1\","
                + "\"topicUserId\":\"1\",\"topicUserIcon\":\"u1.png\",\"topicHandleState\":\"2\"},"
                + "{\"topicId\":\"1\",\"topicTitle\":\"未处理的需求\",\"topicIsTop\":\"0\",\"topicState\":\"1\","
                + "\"topicUserId\":\"1\",\"topicHandleState\":\"0\"}]}");
        TopicScreens.signIn("1");
        MyTopicActivity activity = Robolectric.setupActivity(MyTopicActivity.class);
        final ListView list = activity.findViewById(R.id.listview);
        TestServer.await(() -> ShownTexts.rows(list).contains("未处理的需求"));
        View row = ShownTexts.row(list, "已处理的需求");
        assertTrue(TopicScreens.avatar(row).contains("u1.png"));
        // Asks the adapter for position 1 while handing it the first row as convertView, which is
        // how a ListView reuses a row that scrolled out.
        View recycled = list.getAdapter().getView(1, row, list);
        assertTrue(ShownTexts.of(recycled).contains("未处理的需求"));
        assertEquals(View.GONE, recycled.findViewById(R.id.mTipStateOK).getVisibility());
        assertFalse(TopicScreens.avatar(recycled).contains("u1.png"));

        // Repeats the reuse check on MyTopicItem directly, without the list or the server: the
        // second bind refills the view returned by the first.
        View mine = bind(activity, new MyTopicItem(topic("{\"topicHandleState\":\"2\",\"topicUserIcon\":\"u1.png\"}"), activity, 0), null);
        mine = bind(activity, new MyTopicItem(topic("{\"topicHandleState\":\"0\"}"), activity, 1), mine);
        assertEquals(View.GONE, mine.findViewById(R.id.mTipStateOK).getVisibility());
        assertFalse(TopicScreens.avatar(mine).contains("u1.png"));
    }

    @Test
    public void aRequirementWithoutImageStringIsShown() {
        // No server is started. The row is bound from a topic that has no topicImage field at all,
        // not just an empty string.
        MyTopicActivity activity = Robolectric.setupActivity(MyTopicActivity.class);
        View row = bind(activity, new MyTopicReplyItem(topic("{\"topicTitle\":\"无图需求\",\"topicHandleState\":\"1\"}"), activity, 0), null);
        assertTrue(ShownTexts.of(row).contains("无图需求"));
    }

    @Test
    public void theStoryGalleryIsFilledOnEveryRowItIsBoundTo() {
        MyTopicActivity activity = Robolectric.setupActivity(MyTopicActivity.class);
        ThisRecommendPersonItem gallery = new ThisRecommendPersonItem(Collections.singletonList(
                new Gson().fromJson("{\"storyName\":\"毕设\",\"storyImage\":\"story.png\"}", StoryModel.class)));
        // This first bind's result is discarded and the assertion checks a second bind of the same
        // item instance, so filling must happen on every onCreateView call.
        bind(activity, gallery, null);
        assertTrue(ShownTexts.of(bind(activity, gallery, null)).contains("毕设"));
    }

    /**
     * Gson leaves fields absent from the JSON at their defaults, so each test names only the
     * fields it needs.
     */
    private static TopicModel topic(String json) {
        return new Gson().fromJson(json, TopicModel.class);
    }

    /** Binds the row as the list does, into convertView or a new row. */
    private static View bind(Activity activity, BaseItem item, View convertView) {
        // ThisRecommendPersonItem is built without an activity, so this call is where it gets one
        // before onCreateView inflates its row.
        item.setActivity(activity);
        return item.onCreateView(convertView, activity.getLayoutInflater());
    }
}
