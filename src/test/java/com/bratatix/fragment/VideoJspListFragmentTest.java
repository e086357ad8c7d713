package com.bratatix.fragment;

import static org.junit.Assert.assertFalse;
import com.bratatix.Screens;

import android.view.View;

import com.bratatix.TestServer;
import com.bratatix.ui.FrameworkActivity;
import com.bratatix.ui.MyOrderActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JavaWeb page lists only JavaWeb videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoJspListFragmentTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void listsJavaWebVideos() {
        TestServer.start(VideoAllListFragmentTest.VIDEOS);
        FrameworkActivity activity = Screens.main();
        final View root = Screens.page(activity, "JavaWeb").getView();

        TestServer.await(() -> MyOrderActivityTest.texts(root).contains("Servlet实战"));
        assertFalse(MyOrderActivityTest.texts(root).contains("Android进阶"));
    }
}
