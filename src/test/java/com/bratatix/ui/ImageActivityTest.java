/*
 * Tests the avatar upload screen against a stub server. setUp stores user 1 both locally and on
 * the server with image old.png, writes a 200 by 200 PNG into the cache, and opens ImageActivity
 * on that file. Each test clicks the upload control, then waits for one of four things: a profile
 * notification, a toast, the dialog hiding, or the activity finishing. The cases are a successful
 * upload, a failed one, an update against a server with no user rows, and a retry after a failure.
 */
package com.bratatix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.TestServer;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.model.UserModel;
import com.bratatix.observable.MeUIObservable;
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
import java.util.Observer;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    /**
     * Application context used by the member store and for the cache file.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        // The server row and the stored user both have userId 1 and image old.png, so any other
        // userImg afterwards proves an update happened.
        server = TestServer.start("{\"UserModel\":[{\"userId\":\"1\",\"userName\":\"小明\",\"userImg\":\"old.png\",\"uphone\":\"138\",\"upswd\":\"1\"}]}");
        MemberUserUtils.setUid(context, "1");
        MemberUserUtils.putBean(context, "user_messgae",
                new Gson().fromJson("{\"userId\":\"1\",\"userName\":\"小明\",\"userImg\":\"old.png\"}", UserModel.class));
        File picked = new File(context.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        // A real encoded PNG instead of an empty file, so the screen has image bytes to show and
        // upload.
        Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The screen receives the picked file's path through the imgPath extra.
        activity = Robolectric.buildActivity(ImageActivity.class, new Intent().putExtra("imgPath", picked.getPath())).setup().get();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void uploadedAvatarBecomesTheUsersImage() {
        final String[] notified = new String[1];
        // The observer stores whatever message MeUIObservable sends, and the await below treats
        // that message as the sign that the upload finished.
        Observer profile = (o, msg) -> notified[0] = (String) msg;
        MeUIObservable.getInstance().addObserver(profile);
        activity.findViewById(R.id.mIvStu).performClick();
        TestServer.await(() -> notified[0] != null);
        // Removed because getInstance returns a shared observable, which would otherwise keep this
        // test's observer for later tests.
        MeUIObservable.getInstance().deleteObserver(profile);

        String image = server.records("UserModel").get(0).getAsJsonObject().get("userImg").getAsString();
        // The new name must differ from old.png and match a file the server actually received; the
        // name doubles as the failure message.
        assertTrue(image, !image.equals("old.png") && server.uploaded(image) != null);
        // The locally stored user must carry the same new image name as the server row.
        assertEquals(image, ((UserModel) MemberUserUtils.getBean(context, "user_messgae")).getUserImg());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedUploadLeavesTheImageAndSaysSo() {
        // Stopping the server before the click makes the upload fail.
        TestServer.stop();
        activity.findViewById(R.id.mIvStu).performClick();
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("上传头像失败", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.mvtToastMessage)).getText().toString());
        // The stored user still exists and still points at old.png.
        assertNotNull(MemberUserUtils.getBean(context, "user_messgae"));
        assertEquals("old.png", ((UserModel) MemberUserUtils.getBean(context, "user_messgae")).getUserImg());
    }

    @Test
    public void refusedUpdateFreesTheScreen() {
        // Restarting with an empty user table leaves the update no row to change.
        server = TestServer.start("{\"UserModel\":[]}");
        activity.findViewById(R.id.mIvStu).performClick();
        // mdialog is read directly; once it is hidden, the screen must stay open instead of
        // finishing.
        TestServer.await(() -> !((ImageActivity) activity).mdialog.isShowing());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void retryAfterAFailedUploadSendsOnlyTheNewImage() {
        TestServer.stop();
        activity.findViewById(R.id.mIvStu).performClick();
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        // The dialog is hidden after the failure, so the second click below can start a new
        // upload.
        assertFalse(((ImageActivity) activity).mdialog.isShowing());

        // A fresh server has none of the first attempt's files, so any file it records came from
        // the retry.
        server = TestServer.start("{\"UserModel\":[{\"userId\":\"1\",\"userName\":\"小明\",\"userImg\":\"old.png\"}]}");
        activity.findViewById(R.id.mIvStu).performClick();
        TestServer.await(() -> activity.isFinishing());
        String image = server.records("UserModel").get(0).getAsJsonObject().get("userImg").getAsString();
        assertNotNull(image, server.uploaded(image));
        assertEquals(image, ((UserModel) MemberUserUtils.getBean(context, "user_messgae")).getUserImg());
    }
}
