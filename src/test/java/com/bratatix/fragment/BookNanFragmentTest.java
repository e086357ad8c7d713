/*
 * Checks the boys' novel page of the main screen. Of three novels, the two marked nan show, each
 * after its type heading, and the nv one is left out. A click on a title starts
 * BookMessageActivity with that novel in the "msg" extra.
 */
package com.bratatix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bratatix.Screens;
import com.bratatix.TestServer;
import com.bratatix.model.BookOnlineModel;
import com.bratatix.ui.BookMessageActivity;
import com.bratatix.ui.FrameworkActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookNanFragmentTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /**
     * One novel record: bookSex decides which page lists it, and bookType decides the heading it
     * appears under.
     */
    private static String book(String id, String title, String type, String sex) {
        return "{\"bookId\":\"" + id + "\",\"bookTitle\":\"" + title + "\",\"bookDesc\":\"" + title + "的简介\","
                + "\"bookImg\":\"http://203.0.113.10/university/b.png\",\"bookType\":\"" + type + "\",\"bookSex\":\"" + sex + "\"}";
    }

    @Test
    public void boysPageShowsItsNovelsByTypeAndOpensOne() {
        TestServer.start("{\"BookOnlineModel\":[" + book("1", "斗破", "玄幻", "nan") + "," + book("2", "三体", "科幻", "nan") + ","
                + book("3", "花千骨", "言情", "nv") + "]}");
        FrameworkActivity activity = Screens.main();
        final View page = Screens.page(activity, "男生").getView();
        TestServer.await(() -> Screens.text(page).contains("三体"));
        String shown = Screens.text(page);
        // Each type heading must come before its title, and the nv novel must be absent; shown is
        // given as the failure message.
        assertTrue(shown, shown.indexOf("玄幻") < shown.indexOf("斗破") && shown.indexOf("科幻") < shown.indexOf("三体")
                && !shown.contains("花千骨"));

        Screens.clickable(page, "三体").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookMessageActivity.class.getName(), next.getComponent().getClassName());
        // The extra carries the clicked novel's record, here book 2.
        assertEquals("2", ((BookOnlineModel) next.getSerializableExtra("msg")).getBookId());
    }
}
