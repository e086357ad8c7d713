/*
 * Runs JobListActivity against stub job data. Companies appear in the main list, and tapping one
 * opens WebViewNetActivity titled with the company and loading its jobUrl. A search with no match
 * shows a not-found toast and clears the found list. A reply with no jobs sets the list footer's
 * end text while the refresh layout stays visible.
 */
package com.bratatix.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.ShownTexts;
import com.bratatix.TestServer;
import com.bratatix.ui.WebViewNetActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The campus jobs screen: companies listed, each opening its job page. */
@RunWith(RobolectricTestRunner.class)
public class JobListActivityTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void listsCompaniesAndOpensTheirPage() {
        TestServer.start("{\"JobModel\":[{\"jobId\":1,\"jobCompanyName\":\"星海科技\",\"jobUrl\":\"http://203.0.113.10/jobs/1.html\"},"
                + "{\"jobId\":2,\"jobCompanyName\":\"蓝鲸软件\",\"jobUrl\":\"http://203.0.113.10/jobs/2.html\"}]}");
        JobListActivity activity = Robolectric.setupActivity(JobListActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        TestServer.await(() -> ShownTexts.rows(list).contains("蓝鲸软件"));
        assertTrue(ShownTexts.rows(list).contains("校园招聘信息\n星海科技\n"));

        // The second company is tapped so the check proves the row's own name and URL are passed,
        // not the first entry's.
        ShownTexts.row(list, "蓝鲸软件").performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        WebViewNetActivity page = Robolectric.buildActivity(WebViewNetActivity.class, web).setup().get();
        assertEquals("蓝鲸软件", ((TextView) page.findViewById(R.id.mTvTitle)).getText().toString());
        assertEquals("http://203.0.113.10/jobs/2.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void searchWithNoResultEmptiesTheFoundList() {
        TestServer.start("{\"JobModel\":[{\"jobId\":1,\"jobCompanyName\":\"星海科技\"}]}");
        JobListActivity activity = Robolectric.setupActivity(JobListActivity.class);
        final ListView found = (ListView) activity.findViewById(R.id.mListMessage);
        ((EditText) activity.findViewById(R.id.edit_search)).setText("星海");
        // A matching search fills the found list first, so the later empty result has rows to
        // clear.
        TestServer.await(() -> ShownTexts.rows(found).contains("星海科技"));
        ((EditText) activity.findViewById(R.id.edit_search)).setText("月光");
        TestServer.await(() -> "您搜索的照片信息不存在".equals(ShownTexts.toast()));
        // After the no-match toast the found list must show no text at all, not the previous
        // result.
        assertEquals("", ShownTexts.rows(found));
    }

    @Test
    public void noJobsEndsTheList() {
        // An empty JSON object leaves the stub with no JobModel entries, so the first page request
        // finds no jobs.
        TestServer.start("{}");
        JobListActivity activity = Robolectric.setupActivity(JobListActivity.class);
        final TextView footer = (TextView) activity.findViewById(R.id.xlistview_footer_hint_textview);
        TestServer.await(() -> "没有更多内容".equals(footer.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.refresh_layout).getVisibility());
    }
}
