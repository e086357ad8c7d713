/*
 * Checks, through a stub server loaded with the shared video data from VideoAllListFragmentTest,
 * that the JavaWeb page of the main screen shows its own videos and none from another category. It
 * also checks that a list which reaches the page before the page is shown appears only once.
 */
package com.bratatix.fragment;

import static org.junit.Assert.assertEquals;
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

import stubs.server.StubServer;

/** The JavaWeb page lists only JavaWeb videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoJspListFragmentTest {

    @After
    public void tearDown() {
        // Stopping the server after each test keeps one test's stub data from answering the next
        // test's requests.
        TestServer.stop();
    }

    @Test
    public void listsJavaWebVideos() {
        TestServer.start(VideoAllListFragmentTest.VIDEOS);
        FrameworkActivity activity = Screens.main();
        final View root = Screens.page(activity, "JavaWeb").getView();

        TestServer.await(() -> MyOrderActivityTest.texts(root).contains("Servlet实战"));
        // This runs only after the awaited row has appeared, so a missing title here means the
        // list was filtered, not that it is still loading.
        assertFalse(MyOrderActivityTest.texts(root).contains("Android进阶"));
    }

    @Test
    public void showingThePageBeforeItsListArrivesListsItOnce() {
        StubServer server = TestServer.start(VideoAllListFragmentTest.VIDEOS);
        FrameworkActivity activity;
        synchronized (server) { // the list request waits in the server until the page is shown
            activity = Screens.main();
            Screens.page(activity, "JavaWeb");
        }
        final View root = Screens.page(activity, "JavaWeb").getView();
        TestServer.await(() -> MyOrderActivityTest.texts(root).contains("Servlet实战"));
        // Waits one more second after the first row appears, so a second delivery of the list has
        // time to add duplicate rows before they are counted.
        final long settled = System.currentTimeMillis() + 1000;
        TestServer.await(() -> System.currentTimeMillis() > settled);
        String shown = MyOrderActivityTest.texts(root);
        // Equal first and last positions mean the title occurs exactly once; the whole shown text
        // serves as the failure message.
        assertEquals(shown, shown.indexOf("Servlet实战"), shown.lastIndexOf("Servlet实战"));
    }
}
