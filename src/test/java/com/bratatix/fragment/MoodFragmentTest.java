/*
 * Checks the 心情 page of the main screen: its article list, the web page an article opens, and the
 * network error with its retry. Each test seeds the stub server, starts the main screen and waits
 * on the page's views, and tearDown stops whichever server is running.
 */
package com.bratatix.fragment;

import static org.junit.Assert.assertEquals;
import com.bratatix.Screens;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.ShownTexts;
import com.bratatix.TestServer;
import com.bratatix.ui.FrameworkActivity;
import com.bratatix.ui.WebViewNetActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mood page (心情) of the main screen: its articles open as web pages. */
@RunWith(RobolectricTestRunner.class)
public class MoodFragmentTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void articlesOpenTheirPage() {
        // aritcleUrl must reach the web activity unchanged as the loaded URL, and aritcleTitle
        // becomes its title.
        TestServer.start("{\"AritcleModel\":[{\"aritcleId\":1,\"aritcleTitle\":\"毕业季的心情\",\"aritcleInfor\":\"写给即将毕业的你\","
                + "\"aritcleImg\":\"a.jpg\",\"aritcleUrl\":\"http://203.0.113.10/university/aritcle/1.html\"}]}");
        FrameworkActivity main = Screens.main();
        final ListView list = (ListView) Screens.page(main, "心情").getView().findViewById(R.id.listview);
        TestServer.await(() -> ShownTexts.rows(list).contains("毕业季的心情"));
        // The list also carries the 心情推荐 heading.
        assertTrue(ShownTexts.rows(list).contains("心情推荐\n"));

        ShownTexts.row(list, "毕业季的心情").performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        // The started activity is built from the captured intent, since Robolectric does not run
        // it.
        WebViewNetActivity page = Robolectric.buildActivity(WebViewNetActivity.class, web).setup().get();
        assertEquals("毕业季的心情", ((TextView) page.findViewById(R.id.mTvTitle)).getText().toString());
        // Robolectric's WebView shadow records the last URL passed to loadUrl.
        assertEquals("http://203.0.113.10/university/aritcle/1.html",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void unreachableServerShowsTheNetworkError() {
        // Stopping the server straight after start leaves nothing answering, so the load fails.
        TestServer.start("{}").stop();
        FrameworkActivity main = Screens.main();
        final View page = Screens.page(main, "心情").getView();
        TestServer.await(() -> page.findViewById(R.id.net_error_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void retryAfterTheNetworkErrorLoadsTheArticles() {
        TestServer.start("{}").stop();
        FrameworkActivity main = Screens.main();
        final View page = Screens.page(main, "心情").getView();
        TestServer.await(() -> page.findViewById(R.id.net_error_layout).getVisibility() == View.VISIBLE);

        // The retry seed lacks the URL and info fields; the title alone must be enough to show the
        // row.
        TestServer.start("{\"AritcleModel\":[{\"aritcleId\":1,\"aritcleTitle\":\"毕业季的心情\",\"aritcleImg\":\"a.jpg\"}]}");
        // The retry view sits in the network error layout, and clicking it must reload into the
        // same page view.
        page.findViewById(R.id.neterror).performClick();
        TestServer.await(() -> Screens.shows(page, "毕业季的心情") != null);
    }
}
