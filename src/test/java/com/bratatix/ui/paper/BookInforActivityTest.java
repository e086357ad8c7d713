/*
 * Checks a novel's chapter screen. Of three stored chapter records, only those whose bookUrl
 * matches the novel's url b1 must be listed, under the novel's name. Tapping a chapter must start
 * the reader with that chapter. The list fills from the stub server, so the test waits for the
 * last chapter before checking.
 */
package com.bratatix.ui.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bratatix.R;
import com.bratatix.Screens;
import com.bratatix.TestServer;
import com.bratatix.book.InforMessageActivity;
import com.bratatix.model.BookJiShuModel;
import com.bratatix.model.BookModel;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookInforActivityTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void showsTheNovelsChaptersAndOpensOneInTheReader() {
        // The third record belongs to book b2, so its absence from the list shows that chapters
        // are filtered by the book's url.
        TestServer.start("{\"BookJiShuModel\":[{\"bookUrl\":\"b1\",\"num\":\"第一章\",\"url\":\"b1-1\"},"
                + "{\"bookUrl\":\"b1\",\"num\":\"第二章\",\"url\":\"b1-2\"},{\"bookUrl\":\"b2\",\"num\":\"别的书\",\"url\":\"b2-1\"}]}");
        Intent intent = new Intent().putExtra("msg", new Gson().fromJson(
                "{\"name\":\"小说1\",\"cover\":\"http://203.0.113.10/university/b.png\",\"url\":\"b1\"}", BookModel.class));
        final Activity activity = Robolectric.buildActivity(BookInforActivity.class, intent).setup().get();
        final View list = activity.findViewById(R.id.mlvChapter);
        // Waiting for the second chapter means both matching records are bound before the title
        // and the filtering are checked.
        TestServer.await(() -> Screens.text(list).contains("第二章"));
        assertTrue(Screens.text(activity.findViewById(R.id.mTvTitle)).contains("小说1"));
        assertTrue(!Screens.text(list).contains("别的书"));

        // clickable finds the tappable view holding that chapter's text, so the click goes through
        // the row's own listener.
        Screens.clickable(list, "第二章").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InforMessageActivity.class.getName(), next.getComponent().getClassName());
        // The reader receives the chapter model itself, recognised here by its url b1-2.
        assertEquals("b1-2", ((BookJiShuModel) next.getSerializableExtra("msg")).getUrl());
    }
}
