/*
 * Checks that the topic picture viewer counts only real pictures, deletes the picture on screen,
 * and on back returns the remaining list with the trailing sid-100 item still at the end.
 */
package com.bratatix.photo.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.model.SelectImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShowTopicPicturesActivityTest {

    @Test
    public void deletesThePictureShownAndReturnsTheRestWithThePlusTile() {
        ArrayList<SelectImageItem> items = new ArrayList<SelectImageItem>();
        for (String path : new String[]{"/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"}) {
            SelectImageItem item = new SelectImageItem();
            item.setUrl(path);
            items.add(item);
        }
        // This item has sid 100 and no url and sits last in the list; the counter reads 2/2 rather
        // than 2/3, so it is left out of the count.
        SelectImageItem plus = new SelectImageItem();
        plus.setSid(100);
        items.add(plus);
        Intent start = new Intent().putExtra("position", 1).putExtra("piction_path", items);
        ShowTopicPicturesActivity activity = Robolectric.buildActivity(ShowTopicPicturesActivity.class, start).setup().get();
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.mTvTitle)).getText().toString());

        // The delete applies at position 1, removing b.jpg and leaving one picture, so the counter
        // becomes 1/1.
        activity.findViewById(R.id.mbtnDelete).performClick();
        assertEquals("1/1", ((TextView) activity.findViewById(R.id.mTvTitle)).getText().toString());
        activity.findViewById(R.id.mIvBack).performClick();

        // The result holds a.jpg followed by the sid-100 item, so the deletion touched only the
        // picture that was shown.
        ArrayList<SelectImageItem> left = (ArrayList<SelectImageItem>) Shadows.shadowOf(activity).getResultIntent().getSerializableExtra("data");
        assertEquals(2, left.size());
        assertEquals("/sdcard/DCIM/a.jpg", left.get(0).getUrl());
        assertEquals(100, left.get(1).getSid());
    }
}
