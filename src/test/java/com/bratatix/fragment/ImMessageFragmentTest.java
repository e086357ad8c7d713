/*
 * Checks the contacts of the message page. With user 1 signed in, showing the page fetches the
 * other users from the stub server into the fragment's private userIdList, which is read by
 * reflection. A user signed up afterwards through a separate connection appears after
 * ImUIObservable is notified with "contacts".
 */
package com.bratatix.fragment;

import static org.junit.Assert.assertEquals;

import com.bratatix.Screens;
import com.bratatix.TestServer;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.model.Friend;
import com.bratatix.observable.ImUIObservable;
import com.bratatix.observable.MeUIObservable;
import com.bratatix.ui.FrameworkActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImMessageFragmentTest {

    @After
    public void tearDown() {
        // Observers the page registered would otherwise stay on the singleton into the next test.
        MeUIObservable.getInstance().deleteObservers();
        TestServer.stop();
    }

    private static List<Friend> friends(ImMessageFragment page) {
        // userIdList is private, so it is read by reflection; it may be null before the first
        // fetch.
        return ReflectionHelpers.getField(page, "userIdList");
    }

    /** Another client signs a user up. */
    private static void register(StubServer server, String form) throws IOException {
        // Proxy.NO_PROXY sends this request straight to the stub server's port, bypassing the
        // proxy properties TestServer sets.
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
                + "/UniversityAdministration/servlet/RegisterAction").openConnection(Proxy.NO_PROXY);
        conn.setDoOutput(true);
        // Sign-up form body; the caller passes URL-encoded fields.
        conn.getOutputStream().write(("action_flag=registerQQMessage&" + form).getBytes(StandardCharsets.UTF_8));
        assertEquals(200, conn.getResponseCode());
        conn.disconnect();
    }

    @Test
    public void contactsAreFetchedWhenShownAndAgainOnANotification() throws IOException {
        StubServer server = TestServer.start("{\"UserModel\":[{\"userId\":\"1\",\"userName\":\"小明\",\"userImg\":\"a.png\"},"
                + "{\"userId\":\"2\",\"userName\":\"小红\",\"userImg\":\"b.png\"},"
                + "{\"userId\":\"3\",\"userName\":\"QQ用户\",\"userImg\":\"http://q.qlogo.cn/3.png\"}]}");
        // Signed in as user 1 with that login flag, before the main screen is built.
        MemberUserUtils.setUid(RuntimeEnvironment.getApplication(), "1");
        MemberUserUtils.setLoginFlag(RuntimeEnvironment.getApplication(), "QQ");
        FrameworkActivity activity = Screens.main();
        final ImMessageFragment page = (ImMessageFragment) Screens.page(activity, "消息");
        // Two of the three users show: the signed-in user 1 is not among the contacts.
        TestServer.await(() -> friends(page) != null && friends(page).size() == 2);
        // A bare image name is completed into a full URL, while a full URL is kept as it is.
        assertEquals("http://203.0.113.10/university/b.png", ReflectionHelpers.getField(friends(page).get(0), "portraitUri"));
        assertEquals("http://q.qlogo.cn/3.png", ReflectionHelpers.getField(friends(page).get(1), "portraitUri"));

        // A fourth user signs up through this test's own connection, not through the app.
        register(server, "uname=%E5%B0%8F%E5%88%9A&uphone=qq-4&userImg=d.png");
        // The notification makes the page fetch its contacts again, now three.
        ImUIObservable.getInstance().notifyStepChange("contacts");
        TestServer.await(() -> friends(page).size() == 3);
    }
}
