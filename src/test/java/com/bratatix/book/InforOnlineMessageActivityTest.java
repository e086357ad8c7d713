/*
 * Checks the online reader. Book 7 is opened from its details screen, whose read button starts
 * InforOnlineMessageActivity, and the reader loads chapters from the stub server into the bookBG
 * container, two views per chapter. Scrolling the ScrollView to the bottom adds the next chapter,
 * and after the book's last chapter a further scroll adds nothing. A first chapter shorter than
 * the screen brings in the second one without any scroll.
 */
package com.bratatix.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.bratatix.R;
import com.bratatix.Screens;
import com.bratatix.TestServer;
import com.bratatix.model.BookOnlineModel;
import com.bratatix.ui.BookMessageActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InforOnlineMessageActivityTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** A chapter long enough to scroll. */
    private static String chapter(String bookId, int n) {
        // Eighty <p> paragraphs named by chapter and index; for example, chapter 2 ends with
        // 第2章第79段, the text the tests look for.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 80; i++) {
            text.append("<p>第").append(n).append("章第").append(i).append("段</p>");
        }
        return "{\"bookId\":\"" + bookId + "\",\"chapterId\":\"" + n + "\",\"title\":\"第" + n + "章\",\"cpContent\":\"" + text + "\"}";
    }

    @Test
    public void readerStartsAtTheFirstChapterAndAddsTheNextOneAtTheBottomUntilTheLast() {
        // Chapters 1 and 2 belong to book 7 and chapter 3 to book 8, so book 7 ends after chapter
        // 2.
        TestServer.start("{\"BookOnlineInforModel\":[" + chapter("7", 1) + "," + chapter("7", 2) + "," + chapter("8", 3) + "]}");
        final Activity reader = openBook7();
        final ViewGroup chapters = (ViewGroup) reader.findViewById(R.id.bookBG);
        // Two children per chapter: its title, then its text.
        TestServer.await(() -> chapters.getChildCount() == 2);
        assertTrue(Screens.text(chapters).startsWith("第1章\n"));

        final ScrollView scroll = (ScrollView) reader.findViewById(R.id.msv);
        scrollToBottom(scroll);
        TestServer.await(() -> chapters.getChildCount() == 4);
        assertTrue(Screens.text(chapters).contains("第2章第79段"));

        // This is the bottom of chapter 2, the last chapter of book 7; the wait gives any reply
        // time to arrive, and a final scroll must still leave four children.
        scrollToBottom(scroll);
        final long replied = System.currentTimeMillis() + 500;
        TestServer.await(() -> System.currentTimeMillis() > replied);
        scrollToBottom(scroll);
        assertEquals(4, chapters.getChildCount());
    }

    @Test
    public void aChapterShorterThanTheScreenLeadsToTheNext() {
        // A first chapter of one paragraph, too short to fill the screen.
        TestServer.start("{\"BookOnlineInforModel\":[{\"bookId\":\"7\",\"chapterId\":\"1\",\"title\":\"第1章\",\"cpContent\":\"<p>第1章第0段</p>\"},"
                + chapter("7", 2) + "]}");
        final ViewGroup chapters = (ViewGroup) openBook7().findViewById(R.id.bookBG);
        TestServer.await(() -> chapters.getChildCount() == 4);
        assertTrue(Screens.text(chapters).startsWith("第1章\n第1章第0段"));
        assertTrue(Screens.text(chapters).contains("第2章第79段"));
    }

    /** Opens book 7 from its details screen and starts reading it. */
    private static Activity openBook7() {
        // The reader is reached through the details screen, so its intent is the one
        // BookMessageActivity builds on a read click.
        Intent book = new Intent().putExtra("msg", new Gson().fromJson(
                "{\"bookId\":\"7\",\"bookTitle\":\"三体\",\"bookDesc\":\"科幻\",\"bookImg\":\"http://203.0.113.10/university/b.png\"}",
                BookOnlineModel.class));
        Activity details = Robolectric.buildActivity(BookMessageActivity.class, book).setup().get();
        details.findViewById(R.id.mbtnRead).performClick();
        return Robolectric.buildActivity(InforOnlineMessageActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
    }

    private static void scrollToBottom(ScrollView scroll) {
        // The ScrollView is measured and laid out at 480x800 by hand; scrolling by the child's
        // height then puts it at its bottom.
        scroll.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 480, 800);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
    }
}
