/*
 * Tests the career talks list in BriefingListActivity and in a BriefListFragment hosted on its
 * own. Typing in edit_search fills the separate mListMessage list with talks whose address
 * matches. Tapping a found talk opens WebViewNetActivity loaded with HTML built from that talk.
 * The second test detaches and reattaches the fragment to check that a rebuilt view still shows
 * the loaded talks and still searches.
 */
package com.bratatix.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.bratatix.R;
import com.bratatix.ShownTexts;
import com.bratatix.TestServer;
import com.bratatix.fragment.BriefListFragment;
import com.bratatix.ui.WebViewNetActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The career talks screen: talks listed, searched by university, a found talk's page. */
@RunWith(RobolectricTestRunner.class)
public class BriefingListActivityTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void listsTalksAndFindsThemByUniversity() {
        // Only the first talk's address contains the term searched for later, so exactly one
        // result is expected.
        TestServer.start("{\"XuanJiangModel\":[{\"briefingId\":2,\"briefingName\":\"星海科技宣讲会\",\"briefingTime\":\"2019-10-12 14:00\","
                + "\"briefingAddress\":\"东华理工大学图书馆报告厅\"},{\"briefingId\":1,\"briefingName\":\"蓝鲸软件宣讲会\","
                + "\"briefingTime\":\"2019-10-10 09:00\",\"briefingAddress\":\"江西师范大学学术中心\"}]}");
        BriefingListActivity activity = Robolectric.setupActivity(BriefingListActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        TestServer.await(() -> ShownTexts.rows(list).contains("蓝鲸软件宣讲会"));
        String shown = ShownTexts.rows(list);
        assertTrue(shown, shown.contains("宣讲会信息\n星海科技宣讲会\n") && shown.contains("时间：2019-10-12 14:00\n")
                && shown.contains("地址：东华理工大学图书馆报告厅\n"));

        ((EditText) activity.findViewById(R.id.edit_search)).setText("理工");
        final ListView found = (ListView) activity.findViewById(R.id.mListMessage);
        // The adapter is checked for null first, because the found list may have none before
        // results arrive.
        TestServer.await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        // The shadow performs the item click through the list's listener, as a tap on row 0 would.
        shadowOf(found).performItemClick(0);
        Intent web = shadowOf(activity).getNextStartedActivity();
        WebViewNetActivity page = Robolectric.buildActivity(WebViewNetActivity.class, web).setup().get();
        // The page is loaded as data with a base URL rather than from a URL, so the HTML is read
        // from the last loadDataWithBaseURL call.
        String html = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("星海科技宣讲会") && html.contains("地址：东华理工大学图书馆报告厅"));
    }

    @Test
    public void aViewBuiltAnewShowsTheTalksAndSearches() {
        TestServer.start("{\"XuanJiangModel\":[{\"briefingId\":1,\"briefingName\":\"蓝鲸软件宣讲会\",\"briefingAddress\":\"江西师范大学\"}]}");
        // A plain FragmentActivity hosts the fragment so it is tested apart from
        // BriefingListActivity.
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        BriefListFragment talks = new BriefListFragment();
        FragmentManager fm = host.getSupportFragmentManager();
        fm.beginTransaction().add(android.R.id.content, talks).commit();
        fm.executePendingTransactions();
        final ListView list = (ListView) talks.getView().findViewById(R.id.listview);
        TestServer.await(() -> ShownTexts.rows(list).contains("蓝鲸软件宣讲会"));
        // Detaching then attaching recreates the fragment's view on the same instance. The new
        // view must show the earlier talks and wire up the search box again.
        fm.beginTransaction().detach(talks).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(talks).commit();
        fm.executePendingTransactions();

        View view = talks.getView();
        assertTrue(ShownTexts.rows((ListView) view.findViewById(R.id.listview)).contains("蓝鲸软件宣讲会"));
        ((EditText) view.findViewById(R.id.edit_search)).setText("师范");
        final ListView found = (ListView) view.findViewById(R.id.mListMessage);
        TestServer.await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
    }
}
