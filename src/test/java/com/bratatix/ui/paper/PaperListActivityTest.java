/*
 * Exercises the papers screen against a stub server holding two papers. The list shows a
 * most-viewed section and a full list section. Typing in the search box fills a separate result
 * list; a result tap opens a web preview whose button leads to the download screen. A search with
 * no match shows a toast and empties the results, and having no papers ends the list with a
 * footer. The fragment behind the screen must still work after its view is destroyed and rebuilt.
 */
package com.bratatix.ui.paper;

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
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.ShownTexts;
import com.bratatix.TestServer;
import com.bratatix.fragment.PaperListFragment;
import com.bratatix.model.PaperModel;
import com.bratatix.ui.PaperDownloadInforActivity;
import com.bratatix.ui.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The papers screen: its sections, the search, the preview and the way to the download. */
@RunWith(RobolectricTestRunner.class)
public class PaperListActivityTest {

    /**
     * Paper 2 carries view and download counts; paper 1 has no counts but a major. Only paper 1's
     * title contains the search term used below, which is why the searches expect one result.
     */
    private static final String PAPERS = "{\"PaperModel\":[{\"paperId\":2,\"paperTitle\":\"基于SSM的选课系统\",\"paperTime\":\"2019-05-01\","
            + "\"paperNumber\":\"8\",\"paperDownload\":\"3\",\"paperFile\":\"xk.doc\"},"
            + "{\"paperId\":1,\"paperTitle\":\"校园网络安全研究\",\"paperMajor\":\"网络工程\",\"paperFile\":\"aq.doc\"}]}";

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void listsSearchesAndOpensThePreview() {
        TestServer.start(PAPERS);
        PaperListActivity activity = Robolectric.setupActivity(PaperListActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        // Waiting for the full-list section header means both sections have been bound.
        TestServer.await(() -> ShownTexts.rows(list).contains("论文列表信息"));
        String shown = ShownTexts.rows(list);
        // The most-viewed heading must be followed by the top paper's title and time, checked as
        // one run of text.
        assertTrue(shown, shown.contains("浏览最多\n基于SSM的选课系统\n时间：2019-05-01\n"));
        // The counts are shown with their units in view order, views first.
        assertTrue(shown, shown.contains("8次浏览\n3次下载\n"));
        assertTrue(shown, shown.contains("论文列表信息\n基于SSM的选课系统\n") && shown.contains("校园网络安全研究"));

        ((EditText) activity.findViewById(R.id.edit_search)).setText("网络");
        // Setting the text alone starts the search, and the results go to this separate list, not
        // to the main one.
        final ListView found = (ListView) activity.findViewById(R.id.mListMessage);
        // The adapter stays null until the first search answers, so it is checked before counting.
        TestServer.await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        assertTrue(ShownTexts.rows(found).contains("校园网络安全研究"));
        // performItemClick goes through the list's item click listener, as a tap would.
        shadowOf(found).performItemClick(0);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), preview.getComponent().getClassName());

        // The preview is built from the started intent, so it sees exactly the extras the list
        // passed.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, preview).setup().get();
        // The preview loads the chosen paper's file, aq.doc, from the paperFile folder under the
        // server path.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/university/paperFile/aq.doc"));
        page.findViewById(R.id.mbtnPay).performClick();
        Intent download = shadowOf(page).getNextStartedActivity();
        assertEquals(PaperDownloadInforActivity.class.getName(), download.getComponent().getClassName());
        // The download screen receives paper 1, the one the search found.
        assertEquals(1, ((PaperModel) download.getSerializableExtra("msg")).getPaperId());
    }

    @Test
    public void searchWithNoResultSaysSo() {
        TestServer.start(PAPERS);
        PaperListActivity activity = Robolectric.setupActivity(PaperListActivity.class);
        final ListView found = (ListView) activity.findViewById(R.id.mListMessage);
        ((EditText) activity.findViewById(R.id.edit_search)).setText("网络");
        // The first search must finish before the second, so the test can check that an empty
        // result replaces earlier rows.
        TestServer.await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        ((EditText) activity.findViewById(R.id.edit_search)).setText("区块链");
        // A search with no match must end in this toast, and the result list must then show no
        // rows.
        TestServer.await(() -> "您搜索的论文信息不存在".equals(ShownTexts.toast()));
        assertEquals("", ShownTexts.rows(found));
    }

    @Test
    public void noPapersEndsTheList() {
        // An empty stub database returns no papers at all.
        TestServer.start("{}");
        PaperListActivity activity = Robolectric.setupActivity(PaperListActivity.class);
        final TextView footer = (TextView) activity.findViewById(R.id.xlistview_footer_hint_textview);
        // The footer hint switches to the end-of-list message while the refresh layout stays
        // visible.
        TestServer.await(() -> "没有更多内容".equals(footer.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.refresh_layout).getVisibility());
    }

    @Test
    public void aViewBuiltAnewShowsThePapersAndSearches() {
        TestServer.start(PAPERS);
        // A plain FragmentActivity hosts the fragment, so the test drives its lifecycle directly.
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        PaperListFragment papers = new PaperListFragment();
        FragmentManager fm = host.getSupportFragmentManager();
        // executePendingTransactions runs each commit at once; without it getView could still be
        // null.
        fm.beginTransaction().add(android.R.id.content, papers).commit();
        fm.executePendingTransactions();
        final ListView list = (ListView) papers.getView().findViewById(R.id.listview);
        TestServer.await(() -> ShownTexts.rows(list).contains("论文列表信息"));
        // Detach then attach destroys and recreates the fragment's view while the fragment object
        // lives on; the rows are then checked without waiting, so the rebuilt view must show the
        // papers already loaded.
        fm.beginTransaction().detach(papers).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(papers).commit();
        fm.executePendingTransactions();

        // Views are looked up again in the new view, because references taken before the detach
        // belong to the destroyed one.
        View view = papers.getView();
        assertTrue(ShownTexts.rows((ListView) view.findViewById(R.id.listview)).contains("校园网络安全研究"));
        ((EditText) view.findViewById(R.id.edit_search)).setText("网络");
        final ListView found = (ListView) view.findViewById(R.id.mListMessage);
        TestServer.await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
    }
}
