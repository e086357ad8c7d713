package com.bratatix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.bratatix.Screens;
import com.bratatix.TestServer;
import com.bratatix.db.MemberUserUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyWorInforkActivityTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void dailyTasksShowAndASharingTaskLeadsToTheMainScreen() {
        TestServer.start("{\"StoryModel\":[{\"storyId\":\"14\",\"storyName\":\"每日签到\",\"storyImage\":\"s.png\",\"storyType\":\"2\"},"
                + "{\"storyId\":\"17\",\"storyName\":\"点赞和评论\",\"storyImage\":\"p.png\",\"storyType\":\"2\"},"
                + "{\"storyId\":\"1\",\"storyName\":\"Android\",\"storyImage\":\"a.png\",\"storyType\":\"1\"}]}");
        MemberUserUtils.setUid(RuntimeEnvironment.getApplication(), "1");
        final Activity activity = Robolectric.setupActivity(MyWorInforkActivity.class);
        TestServer.await(() -> Screens.shows(activity.getWindow().getDecorView(), "点赞和评论") != null);
        String shown = Screens.text(activity.getWindow().getDecorView());
        assertEquals(shown, -1, shown.indexOf("Android"));

        Screens.clickable(activity.getWindow().getDecorView(), "每日签到").performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        Screens.clickable(activity.getWindow().getDecorView(), "点赞和评论").performClick();
        assertEquals(FrameworkActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
