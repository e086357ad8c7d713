package com.bratatix.fragment;

import static org.junit.Assert.assertEquals;
import com.bratatix.Screens;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bratatix.R;
import com.bratatix.TestServer;
import com.bratatix.model.VideoModel;
import com.bratatix.ui.FrameworkActivity;
import com.bratatix.ui.MyOrderActivityTest;
import com.bratatix.ui.main.VideoPlayMessageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Android page lists only Android videos; its search result plays, an empty search lists nothing. */
@RunWith(RobolectricTestRunner.class)
public class VideoAndroidListFragmentTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void listsAndroidVideosAndSearches() {
        TestServer.start(VideoAllListFragmentTest.VIDEOS);
        FrameworkActivity activity = Screens.main();
        final View root = Screens.page(activity, "Android").getView();

        TestServer.await(() -> MyOrderActivityTest.texts(root).contains("Android进阶"));
        assertFalse(MyOrderActivityTest.texts(root).contains("Servlet实战"));

        EditText search = (EditText) root.findViewById(R.id.edit_search);
        search.setText("进阶");
        final ListView results = (ListView) root.findViewById(R.id.mListMessage);
        TestServer.await(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayMessageActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(2, ((VideoModel) play.getSerializableExtra("msg")).getVideoId());

        search.setText("没有这个视频");
        TestServer.await(() -> results.getAdapter().getCount() == 0);
    }
}
