/*
 * Tests the daily task list of MyWorkFragment inside MyWorInforkActivity against stub StoryModel
 * records. The first test expects only the storyType 2 records under 每日任务 and checks that a type 1
 * record is left out. In that test a click on 分享文章 must start FrameworkActivity, while 发表故事 starts
 * nothing. The second test calls update directly to reload and checks that the new tasks replace
 * the old ones instead of being added to them.
 */
package com.bratatix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bratatix.R;
import com.bratatix.Screens;
import com.bratatix.TestServer;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.ui.FrameworkActivity;
import com.bratatix.ui.MyWorInforkActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyWorkFragmentTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void dailyTasksListAndSharingOnesLeadToTheMainScreen() {
        // Two type 2 tasks and one type 1 task named 毕设; only the type 2 ones may show.
        TestServer.start("{\"StoryModel\":[{\"storyId\":\"15\",\"storyType\":\"2\",\"storyName\":\"分享文章\",\"storyImage\":\"s.png\"},"
                + "{\"storyId\":\"16\",\"storyType\":\"2\",\"storyName\":\"发表故事\",\"storyImage\":\"s.png\"},"
                + "{\"storyId\":\"1\",\"storyType\":\"1\",\"storyName\":\"毕设\",\"storyImage\":\"s.png\"}]}");
        // The uid is set before setupActivity, so it is in place ahead of the first load.
        MemberUserUtils.setUid(RuntimeEnvironment.getApplication(), "1");
        Activity activity = Robolectric.setupActivity(MyWorInforkActivity.class);
        final View content = activity.findViewById(android.R.id.content);
        TestServer.await(() -> Screens.text(content).contains("发表故事"));
        String shown = Screens.text(content);
        assertTrue(shown, shown.contains("每日任务") && shown.contains("分享文章") && !shown.contains("毕设"));

        Screens.clickable(content, "发表故事").performClick();
        // Clicking 发表故事 must start no activity, so the next started intent is null.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Screens.clickable(content, "分享文章").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FrameworkActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSecondLoadReplacesTheTasks() {
        TestServer.start("{\"StoryModel\":[{\"storyId\":\"15\",\"storyType\":\"2\",\"storyName\":\"分享文章\",\"storyImage\":\"s.png\"}]}");
        MemberUserUtils.setUid(RuntimeEnvironment.getApplication(), "1");
        MyWorInforkActivity activity = Robolectric.setupActivity(MyWorInforkActivity.class);
        final View content = activity.findViewById(android.R.id.content);
        TestServer.await(() -> Screens.text(content).contains("分享文章"));

        TestServer.start("{\"StoryModel\":[{\"storyId\":\"16\",\"storyType\":\"2\",\"storyName\":\"发表故事\",\"storyImage\":\"s.png\"}]}");
        ((MyWorkFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_my_work)).update(null, null);
        TestServer.await(() -> Screens.text(content).contains("发表故事"));
        String shown = Screens.text(content);
        // The heading occurs once and the old task is gone, so the reload cleared the list before
        // filling it.
        assertEquals(shown, shown.indexOf("每日任务"), shown.lastIndexOf("每日任务"));
        assertFalse(shown, shown.contains("分享文章"));
    }
}
