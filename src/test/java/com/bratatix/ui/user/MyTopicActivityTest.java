package com.bratatix.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.bratatix.R;
import com.bratatix.ShownTexts;
import com.bratatix.TestServer;
import com.bratatix.TopicScreens;
import com.bratatix.model.TopicModel;
import com.bratatix.observable.TopicDataObservable;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyTopicActivityTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void listsMyRequirementsWithTheirStateAndReply() {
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
        TestServer.await(() -> ShownTexts.rows(list).contains("我的第一个需求"));
        assertFalse(ShownTexts.rows(list).contains("别人的需求"));

        View accepted = ShownTexts.row(list, "我的第二个需求");
        assertTrue(ShownTexts.of(accepted).contains("已安排同学联系你"));
        assertEquals(View.VISIBLE, accepted.findViewById(R.id.mTipStateOK).getVisibility());
        assertEquals(View.GONE, accepted.findViewById(R.id.mTipStateIs).getVisibility());
        View pending = ShownTexts.row(list, "我的第一个需求");
        assertEquals(View.VISIBLE, pending.findViewById(R.id.mTipStateIs).getVisibility());
        assertEquals(View.GONE, pending.findViewById(R.id.mllreplyMessage).getVisibility());
    }

    @Test
    public void aTopicChangedOnAnotherScreenReplacesOnlyItsOwnRow() {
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
        int rows = list.getAdapter().getCount();

        TopicDataObservable.getInstance().notifyStepChange(new Gson().fromJson("{\"topicId\":\"2\",\"topicTitle\":\"我的第一个需求\","
                + "\"topicIsTop\":\"0\",\"topicImage\":\"\",\"topicState\":\"1\",\"topicUserId\":\"1\",\"topicHandleState\":\"2\","
                + "\"topicReplyMessage\":\"已安排同学联系你\"}", TopicModel.class));
        assertEquals(rows, list.getAdapter().getCount());
        assertTrue(ShownTexts.of(ShownTexts.row(list, "我的第一个需求")).contains("已安排同学联系你"));
        assertFalse(ShownTexts.of(ShownTexts.row(list, "我的第二个需求")).contains("已安排同学联系你"));
    }

    @Test
    public void showsTheEmptyPageWhenIHavePostedNothing() {
        TestServer.start("{\"TopicModel\":[]}");
        TopicScreens.signIn("1");
        MyTopicActivity activity = Robolectric.setupActivity(MyTopicActivity.class);
        final View empty = activity.findViewById(R.id.empty_layout);
        TestServer.await(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(ShownTexts.of(empty).contains("为啥一个故事都不分享!"));
    }
}
