/*
 * Checks that RegisterQQUserActivity refuses to register a QQ user who has not picked a major. The
 * activity is built from an Intent carrying a QQUserModel under "msg", and the server offers one
 * major but no users. Pressing mbtnReg must then raise only a toast: the test asserts the toast
 * text, no UserModel record on the server, and no activity started.
 */
package com.bratatix.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.TestServer;
import com.bratatix.model.QQUserModel;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterQQUserActivityTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void registrationWithoutAMajorIsRefused() {
        // start returns the StubServer so the test can later read back what was stored under
        // UserModel.
        StubServer server = TestServer.start("{\"UserModel\":[],\"MajorModel\":[{\"professionalId\":\"1\",\"professionalName\":\"工学\"}]}");
        Intent intent = new Intent().putExtra("msg", new Gson().fromJson(
                "{\"qqUserId\":\"qq-1\",\"qqUserName\":\"QQ小明\",\"qqUserImg\":\"http://q.qlogo.cn/1.png\"}", QQUserModel.class));
        Activity activity = Robolectric.buildActivity(RegisterQQUserActivity.class, intent).setup().get();

        activity.findViewById(R.id.mbtnReg).performClick();
        // The toast uses a custom view, so its message is read from mvtToastMessage.
        assertEquals("请选择所在专业", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.mvtToastMessage)).getText().toString());
        assertEquals(0, server.records("UserModel").size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
