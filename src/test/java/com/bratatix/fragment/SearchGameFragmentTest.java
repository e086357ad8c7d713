/*
 * Tests SearchGameActivity's comic search. Every test seeds two comics and one hot search, then
 * types into the box and presses search. search() waits until the keyword is saved under save_msg
 * in the msg preferences, which is taken as the search having run, and then returns the list's
 * text.
 */
package com.bratatix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.Screens;
import com.bratatix.TestServer;
import com.bratatix.model.ComicModel;
import com.bratatix.ui.SearchGameActivity;
import com.bratatix.ui.paper.ComicInforActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchGameFragmentTest {

    private SearchGameActivity activity;

    @Before
    public void setUp() {
        // Both comics share tag and cover but differ in name, author and url, so the rows and the
        // intents tell them apart.
        TestServer.start("{\"ComicModel\":[{\"name\":\"海贼\",\"author\":\"尾田\",\"tag\":\"热血\",\"cover\":\"http://203.0.113.10/university/c.png\",\"url\":\"op\"},"
                + "{\"name\":\"火影\",\"author\":\"岸本\",\"tag\":\"热血\",\"cover\":\"http://203.0.113.10/university/c.png\",\"url\":\"nrt\"}],"
                + "\"SearchModel\":[{\"searchMsg\":\"进击的巨人\",\"userId\":\"1\"}]}");
        activity = Robolectric.setupActivity(SearchGameActivity.class);
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    private String search(String keyword) {
        ((TextView) activity.findViewById(R.id.mEtKeywordSearch)).setText(keyword);
        activity.findViewById(R.id.mtvSearch).performClick();
        // The keyword appearing in save_msg is the sign that the search ran, and the list text is
        // read right after.
        TestServer.await(() -> activity.getSharedPreferences("msg", Context.MODE_PRIVATE)
                .getString("save_msg", "").contains(keyword));
        return Screens.text(activity.findViewById(R.id.listview));
    }

    @Test
    public void searchShowsTheComicAndOpensIt() {
        String shown = search("海贼");
        // The row shows the author with the 作者： prefix, and the other comic must be absent.
        assertTrue(shown, shown.contains("漫画预览信息") && shown.contains("作者：尾田") && !shown.contains("火影"));

        Screens.clickable(activity.findViewById(R.id.listview), "海贼").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComicInforActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries the chosen comic, identified by its url op.
        assertEquals("op", ((ComicModel) intent.getSerializableExtra("msg")).getUrl());
    }

    @Test
    public void emptyingTheBoxEmptiesTheList() {
        search("海贼");
        ((TextView) activity.findViewById(R.id.mEtKeywordSearch)).setText("");
        String shown = Screens.text(activity.findViewById(R.id.listview));
        assertFalse(shown, shown.contains("海贼"));
    }

    @Test
    public void hotSearchesShowAsTags() {
        // Hot searches come from the SearchModel seed and show as tags in mtagHotMessage.
        TestServer.await(() -> Screens.text(activity.findViewById(R.id.mtagHotMessage)).contains("进击的巨人"));
    }

    @Test
    public void searchWithNoResultShowsNoRowsButKeepsTheKeyword() {
        String shown = search("不存在");
        assertFalse(shown, shown.contains("漫画预览信息"));
        // A search with no match shows no rows but still adds the keyword to the tagview.
        assertTrue(Screens.text(activity.findViewById(R.id.tagview)).contains("不存在"));
    }
}
