/*
 * Checks the comic details screen. ComicInforActivity gets a ComicModel in its "msg" extra, then
 * loads the comic record and its chapters from the stub server. It shows the introduction, the
 * chapter heading and only the chapters whose comicUrl matches the comic's url. A click on a
 * chapter starts ComicImageActivity with that chapter's model.
 */
package com.bratatix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bratatix.Screens;
import com.bratatix.TestServer;
import com.bratatix.model.ComicInforModel;
import com.bratatix.model.ComicModel;
import com.bratatix.ui.paper.ComicImageActivity;
import com.bratatix.ui.paper.ComicInforActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComicInforFragmentTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void detailShowsTheComicAndItsChaptersAndOpensOne() {
        // Two chapters of comic op and one of another comic, which must not be listed.
        TestServer.start("{\"ComicModel\":[{\"name\":\"海贼\",\"author\":\"尾田\",\"introduce\":\"航海冒险\",\"cover\":\"http://203.0.113.10/university/c.png\",\"url\":\"op\"}],"
                + "\"ComicInforModel\":[{\"comicUrl\":\"op\",\"num\":\"第1话\",\"url\":\"op-1\"},{\"comicUrl\":\"op\",\"num\":\"第2话\",\"url\":\"op-2\"},"
                + "{\"comicUrl\":\"other\",\"num\":\"第9话\",\"url\":\"x-9\"}]}");
        // The extra carries only name and url, so the introduction checked below comes from the
        // server record.
        Intent intent = new Intent().putExtra("msg", new Gson().fromJson("{\"name\":\"海贼\",\"url\":\"op\"}", ComicModel.class));
        final Activity activity = Robolectric.buildActivity(ComicInforActivity.class, intent).setup().get();
        final View content = activity.findViewById(android.R.id.content);
        // Waits until the chapter list has arrived.
        TestServer.await(() -> Screens.text(content).contains("第2话"));
        String shown = Screens.text(content);
        assertTrue(shown, shown.contains("航海冒险") && shown.contains("漫画选集") && shown.contains("第1话") && !shown.contains("第9话"));

        Screens.clickable(content, "第2话").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComicImageActivity.class.getName(), next.getComponent().getClassName());
        // op-2 is the url of the clicked chapter 第2话.
        assertEquals("op-2", ((ComicInforModel) next.getSerializableExtra("msg")).getUrl());
    }
}
