/*
 * Starts the plain picture viewer and the GIF viewer with the same three-item list and start
 * position 1, and checks that each opens on the second item with the counter reading position plus
 * one over the list size. The plain viewer shows its counter in the activity's title view. The GIF
 * viewer shows it in each page fragment's own title view.
 */
package com.bratatix.photo.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.fragment.PictureSlideGifFragment;
import com.bratatix.model.SelectImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShowCreatePicturesActivityTest {

    @Test
    public void pictureAndGifViewersOpenAtThePictureTappedAndCountThem() {
        ArrayList<SelectImageItem> pictures = new ArrayList<SelectImageItem>();
        for (String name : new String[]{"a.jpg", "b.gif", "c.jpg"}) {
            SelectImageItem item = new SelectImageItem();
            item.setUrl("http://203.0.113.10/university/" + name);
            pictures.add(item);
        }
        // Position is zero-based: 1 selects b.gif, which the counter shows as 2/3.
        Intent start = new Intent().putExtra("piction_path", pictures).putExtra("position", 1);

        ShowCreatePicturesActivity viewer = Robolectric.buildActivity(ShowCreatePicturesActivity.class, start).setup().get();
        assertEquals("2/3", ((TextView) viewer.findViewById(R.id.mTvTitle)).getText().toString());
        ((ViewPager) viewer.findViewById(R.id.picture_pager)).setCurrentItem(2);
        // After the pager moves to index 2 on the line above, the same title view should read 3/3
        // without a restart.
        assertEquals("3/3", ((TextView) viewer.findViewById(R.id.mTvTitle)).getText().toString());

        ShowCreateGifPicturesActivity gifViewer = Robolectric.buildActivity(ShowCreateGifPicturesActivity.class, start).setup().get();
        ViewPager pager = gifViewer.findViewById(R.id.picture_pager);
        assertEquals(1, pager.getCurrentItem());
        TextView title = null;
        // The GIF viewer has no single title view, so the counter is read from the page fragment
        // whose index argument is 1, the current item; the pager can also hold neighbouring pages.
        for (Fragment page : gifViewer.getSupportFragmentManager().getFragments()) {
            if (page instanceof PictureSlideGifFragment && page.getArguments().getInt("index") == 1) {
                title = page.getView().findViewById(R.id.titleName);
            }
        }
        // If no fragment with index 1 was attached, title is still null and this line throws.
        assertEquals("2/3", title.getText().toString());
    }
}
