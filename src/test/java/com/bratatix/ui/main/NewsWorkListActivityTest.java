/*
 * Checks the latest-works screen against a stub server holding one work with four image names. The
 * row must show the work's text with a picture count. Tapping a thumbnail must start the picture
 * viewer for a result at that thumbnail's index. Tapping the row must open the gallery with every
 * image turned into a server URL. The server is started before the activity so the first load sees
 * the data.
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
import com.bratatix.model.SelectImageItem;
import com.bratatix.photo.ui.ShowCreatePicturesActivity;
import com.bratatix.ui.ShowListPicturesActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** The latest works screen: each work with its text and thumbnails, opening its pictures. */
@RunWith(RobolectricTestRunner.class)
public class NewsWorkListActivityTest {

    @After
    public void tearDown() {
        // Stopping after each test keeps one test's stub data from answering the next test's
        // requests.
        TestServer.stop();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void listsWorksAndOpensTheirPictures() {
        TestServer.start("{\"WorkModel\":[{\"newsworkId\":1,\"newsworkTitle\":\"校园导航App\",\"newsworkInfor\":\"地图导航\","
                + "\"newsworkImg\":\"w1.jpg,w2.jpg,w3.jpg,w4.jpg\"}]}");
        NewsWorkListActivity activity = Robolectric.setupActivity(NewsWorkListActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        // The list fills from the server after setup, so the test polls until the title appears
        // before reading any row.
        TestServer.await(() -> ShownTexts.rows(list).contains("校园导航App"));
        View row = ShownTexts.row(list, "校园导航App");
        // The four comma-separated names in the image field give the count of four shown under the
        // info text.
        assertTrue(ShownTexts.of(row).contains("地图导航\n共4张"));

        row.findViewById(R.id.yulequan_attch_image2).performClick();
        ShadowActivity.IntentForResult picture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShowCreatePicturesActivity.class.getName(), picture.intent.getComponent().getClassName());
        // The second thumbnail view yields position 1, so the index passed to the viewer is
        // zero-based.
        assertEquals(1, picture.intent.getIntExtra("position", -1));
        row.performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowListPicturesActivity.class.getName(), gallery.getComponent().getClassName());
        ArrayList<SelectImageItem> images = (ArrayList<SelectImageItem>) gallery.getSerializableExtra("piction_path");
        // Index 3 is the fourth name joined to the server's base path, so the gallery receives
        // every image, not only the thumbnails shown in the row.
        assertEquals("http://203.0.113.10/university/w4.jpg", images.get(3).getUrl());
    }
}
