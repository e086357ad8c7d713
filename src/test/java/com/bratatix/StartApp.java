package com.bratatix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratatix.ui.FrameworkActivity;
import com.bratatix.ui.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.StubServer;

/**
 * The start command (README): runs the launcher, and the sign-in it opens, under Robolectric with the stub server holding
 * stubs/data/sample.json, prints the texts it shows on screen and saves a picture of it. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the stub server take any free port. The data path is relative to the working
        // directory, so the command has to run from the module folder.
        StubServer server = StubServer.start(new File("../stubs/data/sample.json"), 0);
        // The JVM's HTTP proxy now points at the stub server, so every http URL the app names
        // reaches it whatever host it gives. This must be set before the launcher starts, so its
        // first requests already go there.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // The launcher sends a first start to the sign-in, whose QQ account (the stand-in's default) is
        // the sample's first user; the sign-in then opens the main screen.
        FrameworkActivity launcher = Robolectric.setupActivity(FrameworkActivity.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                Shadows.shadowOf(launcher).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.mbtnQQLogin).performClick();
        // The intent is held in an array because the lambda below may only capture effectively
        // final locals.
        final Intent[] next = new Intent[1];
        TestServer.await(() -> (next[0] = Shadows.shadowOf(login).getNextStartedActivity()) != null);
        FrameworkActivity activity = Robolectric.buildActivity(FrameworkActivity.class, next[0]).setup().get();
        // This waits a fixed 5 s while the main looper keeps idling, so the main screen's replies
        // are handled before the snapshot. It stays under await's 10 s limit.
        final long end = System.currentTimeMillis() + 5000;
        TestServer.await(() -> System.currentTimeMillis() > end);
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The qualifiers make the screen 360x640 dp at xhdpi, which is 720x1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream creates no folders, so target/ must already exist under the working
        // directory.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Walks the tree depth first and prints each non-empty text. A view that is not VISIBLE, or
     * lies wholly off screen, is skipped together with all its children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
