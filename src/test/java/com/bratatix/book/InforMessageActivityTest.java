/*
 * Checks the offline chapter reader. InforMessageActivity gets a chapter model in its "msg" extra,
 * fetches the chapter text from the stub server, and shows the title and the paragraphs on one
 * page. The settings dialog, opened by a long click on the page, changes colour, size and
 * typeface. A reader opened later starts with those same settings. A chapter with no record leaves
 * the page empty while the title still shows.
 */
package com.bratatix.book;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.TestServer;
import com.bratatix.model.BookJiShuModel;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InforMessageActivityTest {

    @Before
    public void setUp() {
        // Only url b1-1 has a record; b1-9 in the last test has none.
        TestServer.start("{\"BookJiShuModel\":[{\"bookUrl\":\"b1\",\"num\":\"第一章\",\"url\":\"b1-1\",\"content\":[\"第一段。\",\"第二段。\"]}]}");
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /**
     * Gson builds the BookJiShuModel from just the chapter number and url.
     */
    private InforMessageActivity open(String num, String url) {
        Intent intent = new Intent().putExtra("msg",
                new Gson().fromJson("{\"num\":\"" + num + "\",\"url\":\"" + url + "\"}", BookJiShuModel.class));
        return Robolectric.buildActivity(InforMessageActivity.class, intent).setup().get();
    }

    @Test
    public void readerShowsTheChapterAParagraphALine() {
        final InforMessageActivity activity = open("第一章", "b1-1");
        final TextView page = (TextView) activity.findViewById(R.id.bookpage);
        TestServer.await(() -> page.getText().length() > 0);
        assertEquals("第一章", ((TextView) activity.findViewById(R.id.mTvTitle)).getText().toString());
        // Each paragraph sits on its own line, indented by eight spaces and still inside its JSON
        // quotes.
        assertEquals("        \"第一段。\"\n        \"第二段。\"", page.getText().toString());
    }

    @Test
    public void settingsChangeThePageAndAreKeptForTheNextChapter() {
        InforMessageActivity activity = open("第一章", "b1-1");
        final TextView page = (TextView) activity.findViewById(R.id.bookpage);
        TestServer.await(() -> page.getText().length() > 0);
        // The long click opens the settings dialog, which is then taken as the latest dialog.
        page.performLongClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.tv_bg_4).performClick();
        settings.findViewById(R.id.tv_font_big).performClick();
        settings.findViewById(R.id.tv_typeface_serif).performClick();
        // The fourth background choice pairs font colour read_font_4 with background read_bg_4.
        int font = activity.getResources().getColor(R.color.read_font_4);
        assertEquals(font, page.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.read_bg_4),
                ((ColorDrawable) activity.findViewById(R.id.bookBG).getBackground()).getColor());

        // A new reader on the same chapter must start with the colour, size and typeface chosen
        // above, so the settings outlive the first activity.
        final TextView next = (TextView) open("第一章", "b1-1").findViewById(R.id.bookpage);
        TestServer.await(() -> next.getText().length() > 0);
        assertEquals(font, next.getCurrentTextColor());
        assertEquals(page.getTextSize(), next.getTextSize(), 0.01f);
        assertEquals(Typeface.SERIF, next.getTypeface());
    }

    @Test
    public void chapterThatFailsToLoadLeavesThePageEmpty() {
        InforMessageActivity activity = open("第九章", "b1-9");
        // An empty page gives nothing to wait for, so the test waits half a second for the failed
        // reply before checking.
        final long replied = System.currentTimeMillis() + 500;
        TestServer.await(() -> System.currentTimeMillis() > replied);
        assertEquals("第九章", ((TextView) activity.findViewById(R.id.mTvTitle)).getText().toString());
        assertEquals("", ((TextView) activity.findViewById(R.id.bookpage)).getText().toString());
    }
}
