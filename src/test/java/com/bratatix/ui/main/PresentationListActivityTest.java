/*
 * Tests the thesis-proposal list against a stub server. A successful first page must show each
 * proposal's title, creation date and count, and a tap must open the detail screen with that
 * proposal. A first load that fails must hide the loading page. Both tests start the activity with
 * an empty banner model under the "msg" extra.
 */
package com.bratatix.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bratatix.R;
import com.bratatix.ShownTexts;
import com.bratatix.TestServer;
import com.bratatix.model.BannerModel;
import com.bratatix.model.PresentationModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The thesis-proposal list, opened with a banner as the home feed's entry row opens it. */
@RunWith(RobolectricTestRunner.class)
public class PresentationListActivityTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void listsTheFirstPageAndOpensAProposal() {
        TestServer.start("{\"PresentationModel\":[{\"presentationId\":2,\"presentationTitle\":\"校园二手交易平台\","
                + "\"presentationCreatime\":\"2019-03-02\",\"presentationNumber\":12},"
                + "{\"presentationId\":1,\"presentationTitle\":\"图书馆座位预约\",\"presentationNumber\":3}]}");
        // The activity is built from this intent rather than with setupActivity, so the extra is
        // already present when onCreate runs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PresentationListActivity.class)
                .putExtra("msg", new BannerModel());
        PresentationListActivity activity = Robolectric.buildActivity(PresentationListActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        // Waiting for the second proposal's title means the whole first page is bound before the
        // first row is checked.
        TestServer.await(() -> ShownTexts.rows(list).contains("图书馆座位预约"));
        // Checks that the title, date and count appear together, in that order, in the first
        // proposal's row.
        assertTrue(ShownTexts.rows(list).contains("校园二手交易平台\n2019-03-02\n12\n"));

        ShownTexts.row(list, "校园二手交易平台").performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PresentationMailMessageActivity.class.getName(), detail.getComponent().getClassName());
        // The detail extra carries the tapped proposal, identified by its id 2, not by its list
        // position.
        assertEquals(2, ((PresentationModel) detail.getSerializableExtra("msg")).getPresentationId());
    }

    @Test
    public void aFailedFirstLoadEndsTheLoadingPage() {
        // Starting and at once stopping the server leaves nothing to answer, so the activity's
        // first request fails.
        TestServer.start("{}");
        TestServer.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PresentationListActivity.class)
                .putExtra("msg", new BannerModel());
        PresentationListActivity activity = Robolectric.buildActivity(PresentationListActivity.class, intent).setup().get();
        final View loading = activity.findViewById(R.id.otherloading_layout);
        // Polls until the loading overlay becomes GONE after the failed load.
        TestServer.await(() -> loading.getVisibility() == View.GONE);
    }
}
