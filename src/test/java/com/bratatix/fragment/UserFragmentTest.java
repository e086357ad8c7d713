/*
 * Robolectric tests of the "我的" page, a UserFragment. setUp starts the stub server with user 1,
 * one story of storyType "2", a sign record dated today and work scores for two users, and stores
 * user 1 as the signed-in member. The tests cover the shown name and score and the screens opened
 * by the profile rows. They also cover the path from picking or shooting an image to the crop
 * screen, and the upload that replaces the avatar. Further tests cover a score reply without data
 * and a login flag that keeps the stored avatar and blocks changing it.
 */
package com.bratatix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.Screens;
import com.bratatix.TestServer;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.UserModel;
import com.bratatix.observable.MeUIObservable;
import com.bratatix.photo.ui.SelectImagesActivity;
import com.bratatix.ui.FrameworkActivity;
import com.bratatix.ui.ImageActivity;
import com.bratatix.ui.MyWorInforkActivity;
import com.bratatix.ui.user.MyTopicActivity;
import com.bratatix.ui.user.SoftMessageActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can read back what the server stored after an upload.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // The sign date is formatted from the current date, so the record counts as today's
        // whenever the test runs. Work score "2" belongs to user 1 and "9" to user 2.
        server = TestServer.start("{\"UserModel\":[{\"userId\":\"1\",\"userName\":\"小明\",\"userImg\":\"old.png\"}],"
                + "\"StoryModel\":[{\"storyId\":\"15\",\"storyName\":\"分享文章\",\"storyImage\":\"s.png\",\"storyType\":\"2\"}],"
                + "\"SignModel\":[{\"userSignUserId\":\"1\",\"userSignScore\":\"5\",\"userSignTime\":\""
                + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "\"}]," // signed in today: the home feed adds nothing
                + "\"WorkScoreModel\":[{\"workScoreUserId\":\"1\",\"scoreNumber\":\"2\"},{\"workScoreUserId\":\"2\",\"scoreNumber\":\"9\"}]}");
        MemberUserUtils.setUid(context, "1");
        MemberUserUtils.setName(context, "小明");
        // A cached UserModel under the key "user_messgae", holding the same name and image as the
        // server record.
        MemberUserUtils.putBean(context, "user_messgae",
                new Gson().fromJson("{\"userId\":\"1\",\"userName\":\"小明\",\"userImg\":\"old.png\"}", UserModel.class));
    }

    @After
    public void tearDown() {
        // MeUIObservable is one shared instance, so observers registered during a test would
        // otherwise still receive notifications sent in later tests.
        MeUIObservable.getInstance().deleteObservers();
        TestServer.stop();
    }

    private View profile(FrameworkActivity activity) {
        return Screens.page(activity, "我的").getView();
    }

    @Test
    public void profileShowsTheUserScoreAndTasksAndItsRowsOpenTheirScreens() {
        final FrameworkActivity activity = Screens.main();
        final View page = profile(activity);
        // The story row 分享文章 appearing marks that the page's requests have been answered.
        TestServer.await(() -> Screens.shows(page, "分享文章") != null);
        assertEquals("小明", ((TextView) page.findViewById(R.id.mtvNameMsg)).getText().toString());
        // The score 7 is user 1's sign score 5 plus its work score 2. The 9 belongs to user 2 and
        // must not be counted.
        assertEquals("7", ((TextView) page.findViewById(R.id.mbinumber)).getText().toString());

        page.findViewById(R.id.mrlXuQiu).performClick();
        assertEquals(MyTopicActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.mrlwork).performClick();
        assertEquals(MyWorInforkActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.mrlShare).performClick();
        assertEquals(SoftMessageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickedImageIsCroppedUploadedAndReloadsTheAvatar() throws IOException {
        final FrameworkActivity activity = Screens.main();
        final View page = profile(activity);
        // Tapping the avatar opens the image picker, with a limit of 2 images.
        page.findViewById(R.id.mRcUser).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectImagesActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(2, picker.getIntExtra("max_count", 0));

        // A real 200×200 PNG is written to the cache directory so the crop screen has a decodable
        // file. The other path handed back, /sdcard/a.jpg, is not created.
        File picked = new File(context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With action 1 and two image paths, the crop screen must receive the second path, the
        // picked file.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("action", 1)
                .putCharSequenceArrayListExtra("images", new ArrayList<CharSequence>(Arrays.asList("/sdcard/a.jpg", picked.getPath()))));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked.getPath(), crop.getStringExtra("imgPath"));

        // Tapping mIvStu on the crop screen uploads the image. The test waits until the server's
        // userImg differs from "old.png" and then until the avatar's controller text contains the
        // image base followed by that new name.
        Robolectric.buildActivity(ImageActivity.class, crop).setup().get().findViewById(R.id.mIvStu).performClick();
        TestServer.await(() -> !"old.png".equals(userImg()));
        TestServer.await(() -> avatar(page).contains("http://203.0.113.10/university/" + userImg()));
    }

    @Test
    public void cameraShotGoesToTheCropScreen() {
        final FrameworkActivity activity = Screens.main();
        profile(activity).findViewById(R.id.mRcUser).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("action", 0).putExtra("camera_path", "/sdcard/shot.jpg"));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("/sdcard/shot.jpg", crop.getStringExtra("imgPath"));
    }

    @Test
    public void scoreReplyWithoutDataKeepsTheScore() {
        final FrameworkActivity activity = Screens.main();
        final View page = profile(activity);
        TestServer.await(() -> Screens.shows(page, "分享文章") != null);
        // A reply with code "666", a message and an empty data string, delivered with request code
        // 3, must leave the score at "7".
        ResponseEntry entry = new ResponseEntry();
        entry.setRepCode("666");
        entry.setRepMsg("查询成功");
        entry.setData("");
        ((UserFragment) Screens.page(activity, "我的")).callBackSuccess(entry, 3);
        assertEquals("7", ((TextView) page.findViewById(R.id.mbinumber)).getText().toString());
    }

    private String userImg() {
        // The stored userImg of the first UserModel record, user 1.
        return server.records("UserModel").get(0).getAsJsonObject().get("userImg").getAsString();
    }

    /**
     * The text of the avatar view's controller, which the tests search for an image address.
     */
    private static String avatar(View page) {
        return String.valueOf(((SimpleDraweeView) page.findViewById(R.id.mRcUser)).getController());
    }

    @Test
    public void qqUsersKeepTheirQQAvatar() {
        // The login flag and icon are set before the main screen is built, so the profile starts
        // with that icon.
        MemberUserUtils.setLoginFlag(context, "QQ");
        MemberUserUtils.setUserIcon(context, "http://q.qlogo.cn/1.png");
        final FrameworkActivity activity = Screens.main();
        final View page = profile(activity);
        // The avatar text is the assertion message, so a failure shows what was actually loaded.
        assertTrue(avatar(page), avatar(page).contains("http://q.qlogo.cn/1.png"));
        // A change notification must not swap this icon for the server image.
        MeUIObservable.getInstance().notifyStepChange("ok");
        assertTrue(avatar(page), avatar(page).contains("http://q.qlogo.cn/1.png"));
        // Instead of opening the picker, the tap shows the custom toast whose mvtToastMessage
        // carries the refusal text.
        page.findViewById(R.id.mRcUser).performClick();
        assertEquals("QQ用户不可修改头像", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.mvtToastMessage)).getText().toString());
    }
}
