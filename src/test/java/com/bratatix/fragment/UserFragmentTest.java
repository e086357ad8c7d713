package com.bratatix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bratatix.R;
import com.bratatix.Screens;
import com.bratatix.TestServer;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.model.UserModel;
import com.bratatix.ui.FrameworkActivity;
import com.bratatix.ui.MyWorInforkActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** Signs in user 1 the way LoginActivity stores a user. */
    static void signIn(String flag) {
        Context context = RuntimeEnvironment.getApplication();
        MemberUserUtils.setUid(context, "1");
        MemberUserUtils.setName(context, "小明");
        MemberUserUtils.setLoginFlag(context, flag);
        MemberUserUtils.putBean(context, "user_messgae",
                new Gson().fromJson("{\"userId\":\"1\",\"userName\":\"小明\",\"userImg\":\"a.png\"}", UserModel.class));
    }

    @Test
    public void profileShowsNameScoreAndTasksAndOpensMyWorks() {
        // signed in today already, so the home page's daily sign-in adds nothing
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        TestServer.start("{\"SignModel\":[{\"userSignUserId\":\"1\",\"userSignScore\":\"5\",\"userSignTime\":\"" + today + "\"},"
                + "{\"userSignUserId\":\"2\",\"userSignScore\":\"5\"}],"
                + "\"WorkScoreModel\":[{\"workScoreUserId\":\"1\",\"scoreNumber\":\"2\"}],"
                + "\"StoryModel\":[{\"storyId\":\"14\",\"storyType\":\"2\",\"storyName\":\"每日签到\",\"storyImage\":\"s.png\"}]}");
        signIn("");
        FrameworkActivity activity = Robolectric.setupActivity(FrameworkActivity.class);
        final View page = Screens.page(activity, "我的").getView();
        TestServer.await(() -> Screens.text(page.findViewById(R.id.mbinumber)).equals("7\n"));
        String shown = Screens.text(page);
        assertTrue(shown, shown.contains("小明") && shown.contains("每日签到"));

        page.findViewById(R.id.mrlwork).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyWorInforkActivity.class.getName(), next.getComponent().getClassName());
    }
}
