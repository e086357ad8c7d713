/*
 * Robolectric tests of the "分享" page on the main screen. Each test starts a stub server with its
 * own canned JSON and opens the main activity. Because the page loads its list asynchronously,
 * each test first waits with TestServer.await until an expected row shows. It then checks which
 * topics are listed, how the type filter narrows them, how the view behaves after detach and
 * attach, how update() replaces rows, and which activity a row or button starts.
 */
package com.bratatix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bratatix.R;
import com.bratatix.Screens;
import com.bratatix.ShownTexts;
import com.bratatix.TestServer;
import com.bratatix.TopicScreens;
import com.bratatix.base.LoadMoreListView;
import com.bratatix.model.TopicModel;
import com.bratatix.ui.FrameworkActivity;
import com.bratatix.ui.main.CreatShareActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareFragmentTest {

    /**
     * Runs after every test, including failed ones, so the next test's TestServer.start begins
     * without this test's server.
     */
    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void boardListsPinnedAndSharedTopicsAndFiltersByType() {
        // Two types and four topics. Topic 9 is pinned, and 8 and 7 carry choice types "1" and
        // "2". Topic 6 has topicState "1" while the others have "2", and the assertions below
        // expect it to stay off the board.
        TestServer.start("{\"TypeModel\":[{\"typeId\":\"1\",\"typeName\":\"Android\"},{\"typeId\":\"2\",\"typeName\":\"JavaWeb\"}],"
                + "\"TopicModel\":[{\"topicId\":\"9\",\"topicTitle\":\"分享须知\",\"topicIsTop\":\"1\",\"topicImage\":\"\",\"topicState\":\"2\"},"
                + "{\"topicId\":\"8\",\"topicTitle\":\"安卓源码合集\",\"topicIsTop\":\"0\",\"topicImage\":\"\",\"topicState\":\"2\",\"topicChoiceType\":\"1\"},"
                + "{\"topicId\":\"7\",\"topicTitle\":\"SSH 教程\",\"topicIsTop\":\"0\",\"topicImage\":\"\",\"topicState\":\"2\",\"topicChoiceType\":\"2\"},"
                + "{\"topicId\":\"6\",\"topicTitle\":\"求一个商城\",\"topicIsTop\":\"0\",\"topicImage\":\"\",\"topicState\":\"1\"}]}");
        FrameworkActivity activity = Screens.main();
        View page = Screens.page(activity, "分享").getView();
        final ListView list = page.findViewById(R.id.listview);
        // The list is filled by an asynchronous request, so the rows are read only after the last
        // shared topic appears.
        TestServer.await(() -> ShownTexts.rows(list).contains("SSH 教程"));
        String shown = ShownTexts.rows(list);
        assertTrue(shown.contains("分享须知"));
        assertTrue(shown.contains("安卓源码合集"));
        assertFalse(shown.contains("求一个商城"));

        ((CheckBox) page.findViewById(R.id.mbtnShare)).setChecked(true);
        // Checking mbtnShare above opens this type list, and the wait lasts until it holds the two
        // TypeModel records from the stub data.
        final ListView types = page.findViewById(R.id.mListMessage);
        TestServer.await(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
        // Position 1 is the second type, typeId "2". Only topics of choice type 2 stay listed:
        // topic 8 (type "1") drops out, topic 7 remains, and the mllShowType panel is hidden
        // again.
        types.performItemClick(null, 1, 1);
        TestServer.await(() -> !ShownTexts.rows(list).contains("安卓源码合集"));
        assertTrue(ShownTexts.rows(list).contains("SSH 教程"));
        assertEquals(View.GONE, page.findViewById(R.id.mllShowType).getVisibility());

        // The create button must start CreatShareActivity, read from the next started intent.
        page.findViewById(R.id.mivCreateTopic).performClick();
        assertEquals(CreatShareActivity.class.getName(), TopicScreens.nextStarted().getComponent().getClassName());
    }

    /**
     * One pinned and one ordinary topic, both with state "2" and no type list, for tests that do
     * not filter.
     */
    private static final String BOARD = "{\"TopicModel\":[{\"topicId\":\"9\",\"topicTitle\":\"分享须知\",\"topicIsTop\":\"1\",\"topicImage\":\"\",\"topicState\":\"2\"},"
            + "{\"topicId\":\"8\",\"topicTitle\":\"安卓源码合集\",\"topicIsTop\":\"0\",\"topicImage\":\"\",\"topicState\":\"2\"}]}";

    /**
     * Builds a TopicModel through Gson from JSON with the given id, pinned flag and title, state
     * "2" and an empty image. The values are pasted in unescaped, so they must not contain quotes.
     */
    private static TopicModel topic(String id, String isTop, String title) {
        return new Gson().fromJson("{\"topicId\":\"" + id + "\",\"topicIsTop\":\"" + isTop + "\",\"topicTitle\":\"" + title
                + "\",\"topicImage\":\"\",\"topicState\":\"2\"}", TopicModel.class);
    }

    @Test
    public void boardViewBuiltAgainShowsItsRowsAndKeepsItsButtons() {
        // Detach and attach destroy and rebuild the fragment's view while keeping the same
        // fragment instance. The rebuilt view must still show the rows loaded before and still
        // wire its buttons.
        TestServer.start(BOARD);
        FrameworkActivity activity = Screens.main();
        Fragment share = Screens.page(activity, "分享");
        final ListView before = share.getView().findViewById(R.id.listview);
        TestServer.await(() -> ShownTexts.rows(before).contains("安卓源码合集"));
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction().detach(share).commit();
        // commit() only schedules the transaction, so executePendingTransactions makes the detach
        // finish before the attach is committed.
        fm.executePendingTransactions();
        fm.beginTransaction().attach(share).commit();
        fm.executePendingTransactions();

        View page = share.getView();
        assertTrue(ShownTexts.rows((ListView) page.findViewById(R.id.listview)).contains("安卓源码合集"));
        ((CheckBox) page.findViewById(R.id.mbtnShare)).setChecked(true);
        // Unlike in the filtering test, the type panel is visible right after checking mbtnShare
        // on the rebuilt view.
        assertEquals(View.VISIBLE, page.findViewById(R.id.mllShowType).getVisibility());
        page.findViewById(R.id.mivCreateTopic).performClick();
        assertEquals(CreatShareActivity.class.getName(), TopicScreens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void updatesReplaceOnlyTheRowOfTheirOwnTopic() {
        TestServer.start(BOARD);
        ShareFragment share = (ShareFragment) Screens.page(Screens.main(), "分享");
        final ListView list = share.getView().findViewById(R.id.listview);
        TestServer.await(() -> ShownTexts.rows(list).contains("安卓源码合集"));
        // Topics 5 and 4 match no listed row, so neither may be added, even though 4 is pinned.
        // Topic 8 matches and gets its title replaced.
        share.update(null, topic("5", "0", "别处的帖子"));
        share.update(null, topic("4", "1", "别处的置顶"));
        share.update(null, topic("8", "0", "安卓源码合集（新）"));
        String shown = ShownTexts.rows(list);
        assertTrue(shown.contains("分享须知"));
        assertTrue(shown.contains("安卓源码合集（新）"));
        assertFalse(shown.contains("别处"));
    }

    @Test
    public void topicOfALoadedMorePageOpensWithItsPlaceInTheList() {
        // Eleven topics with ids and titles numbered 1 to 11, all with state "2" and not pinned.
        StringBuilder json = new StringBuilder("{\"TopicModel\":[");
        for (int k = 1; k <= 11; k++) {
            json.append(k > 1 ? "," : "").append("{\"topicId\":\"").append(k).append("\",\"topicTitle\":\"第").append(k)
                    .append("帖\",\"topicIsTop\":\"0\",\"topicImage\":\"\",\"topicState\":\"2\"}");
        }
        TestServer.start(json.append("]}").toString());
        ShareFragment share = (ShareFragment) Screens.page(Screens.main(), "分享");
        final LoadMoreListView list = share.getView().findViewById(R.id.listview);
        TestServer.await(() -> ShownTexts.rows(list).contains("第10帖"));
        // The test waits for 第10帖 first and expects 第11帖 only after onLoadMore is called with the
        // list's footer view.
        share.onLoadMore(list.getLoadMoreView());
        TestServer.await(() -> ShownTexts.rows(list).contains("第11帖"));
        ShownTexts.row(list, "第11帖").performClick();
        // The eleventh topic sits at zero-based position 10, and -1 is the default that would show
        // the extra was missing.
        assertEquals(10, TopicScreens.nextStarted().getIntExtra("posNumber", -1));
    }
}
