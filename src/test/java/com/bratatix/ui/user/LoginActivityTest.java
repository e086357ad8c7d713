/*
 * Tests QQ sign-in, with the QQ account taken from system properties that setUp sets and tearDown
 * clears. A stored user whose uphone equals the openid and whose password is empty must land on
 * the main framework screen with the member data saved. An unknown user must reach the QQ
 * registration screen, pick a field and a major from two dialogs, be stored and then land signed
 * in. A stored record with that uphone but a password must be refused with a toast and stay signed
 * out.
 */
package com.bratatix.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.TestServer;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.model.QQUserModel;
import com.bratatix.ui.FrameworkActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * MemberUserUtils reads the signed-in state through this application context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The openid qq-1 is the value the stored users carry in uphone.
        System.setProperty("qq.openid", "qq-1");
        System.setProperty("qq.nickname", "QQ小明");
        System.setProperty("qq.avatar", "http://q.qlogo.cn/1.png");
    }

    @After
    public void tearDown() {
        // Clearing the properties keeps later tests from inheriting this QQ account.
        System.clearProperty("qq.openid");
        System.clearProperty("qq.nickname");
        System.clearProperty("qq.avatar");
        TestServer.stop();
    }

    /** Signs in with QQ and returns the screen LoginActivity opens. */
    private Intent signInWithQQ() {
        final Activity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.mbtnQQLogin).performClick();
        // A one-element array lets the lambda keep the intent it finds.
        final Intent[] next = new Intent[1];
        // Polls until the login screen starts its next activity, which it does only after the
        // server answers.
        TestServer.await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void knownQQUserLandsSignedIn() {
        // Stored user 5 has uphone equal to the openid and an empty password, so the QQ sign-in
        // matches it.
        TestServer.start("{\"UserModel\":[{\"userId\":\"5\",\"userName\":\"QQ小明\",\"userImg\":\"http://q.qlogo.cn/1.png\","
                + "\"userCity\":\"北京\",\"userMajor\":\"软件工程\",\"utoken\":\"t5\",\"uphone\":\"qq-1\",\"upswd\":\"\"}]}");
        Intent next = signInWithQQ();
        assertEquals(FrameworkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", MemberUserUtils.getUid(context));
        // The login flag records that the user signed in through QQ.
        assertEquals("QQ", MemberUserUtils.getLoginFlag(context));
        assertEquals("http://q.qlogo.cn/1.png", MemberUserUtils.getUserIcon(context));
        assertEquals("软件工程", MemberUserUtils.getMajorInfor(context));
    }

    @Test
    public void unknownQQUserRegistersAndLandsSignedIn() {
        // No users, and one field with one major under it, so each dialog has exactly one row to
        // pick.
        StubServer server = TestServer.start("{\"UserModel\":[],\"MajorModel\":[{\"professionalId\":\"1\",\"professionalName\":\"工学\"}],"
                + "\"MajorTypeModel\":[{\"professionalCategoryTypeId\":1,\"professionalCategoryName\":\"软件工程\",\"professionalCategoryId\":1}]}");
        Intent register = signInWithQQ();
        assertEquals(RegisterQQUserActivity.class.getName(), register.getComponent().getClassName());
        // The registration screen receives the QQ profile, checked here by its nickname.
        assertEquals("QQ小明", ((QQUserModel) register.getSerializableExtra("msg")).getQqUserName());

        final Activity activity = Robolectric.buildActivity(RegisterQQUserActivity.class, register).setup().get();
        // The choice button is clicked inside the poll until the dialog's list has rows, because
        // the fields load from the server and an early click can show an empty list.
        TestServer.await(() -> {
            activity.findViewById(R.id.btnChoice).performClick();
            return list().getCount() > 0;
        });
        // Picking the field opens the major dialog, recognised by its title.
        list().performItemClick(null, 0, 0);
        TestServer.await(() -> "选择专业".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString()));
        list().performItemClick(null, 0, 0);
        // The chosen major becomes the choice button's text.
        assertEquals("软件工程", ((TextView) activity.findViewById(R.id.btnChoice)).getText().toString());

        activity.findViewById(R.id.mbtnReg).performClick();
        TestServer.await(() -> server.records("UserModel").size() == 1);
        JsonObject user = server.records("UserModel").get(0).getAsJsonObject();
        // The new user is stored with the chosen major and the QQ avatar as its image.
        assertEquals("软件工程", user.get("userMajor").getAsString());
        assertEquals("http://q.qlogo.cn/1.png", user.get("userImg").getAsString());
        // Advancing the main looper clock by one second runs any delayed step before the next
        // screen is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        final Intent[] next = new Intent[1];
        TestServer.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(FrameworkActivity.class.getName(), next[0].getComponent().getClassName());
        // The signed-in id is the one the server gave the new record.
        assertEquals(user.get("userId").getAsString(), MemberUserUtils.getUid(context));
    }

    @Test
    public void signInRefusedByTheServerStaysSignedOut() {
        // This record matches the openid but has a password, so the QQ sign-in is refused.
        TestServer.start("{\"UserModel\":[{\"userId\":\"5\",\"userName\":\"手机用户\",\"userImg\":\"a.png\",\"uphone\":\"qq-1\",\"upswd\":\"secret\"}]}");
        final Activity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.mbtnQQLogin).performClick();
        TestServer.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No screen is started, and the stored uid stays empty.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", MemberUserUtils.getUid(context));
    }

    /**
     * Returns the list in the latest dialog, or an empty detached ListView while no dialog exists
     * yet, so the poll above can call getCount without a null check.
     */
    private static ListView list() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (ListView) (dialog == null ? new ListView(RuntimeEnvironment.getApplication())
                : dialog.findViewById(R.id.show_listview));
    }
}
