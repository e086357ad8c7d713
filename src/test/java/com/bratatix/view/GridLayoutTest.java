/*
 * Checks that GridLayout rebuilds its cells from SelectedImageAdapter on each setGridAdapter call,
 * and that a click reports that cell's current index and item. The adapter wraps the same list the
 * test changes, so inserting a picture at index 0 moves the existing item with sid 100 to index 1
 * before the second call. ImageLoader's singleton is initialised with a default configuration
 * before any cells are built.
 */
package com.bratatix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.bratatix.adapter.SelectedImageAdapter;
import com.bratatix.model.SelectImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GridLayoutTest {

    @Test
    public void cellClickReachesListenerWithItsItemAfterRebuild() {
        Context context = RuntimeEnvironment.getApplication();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        ArrayList<SelectImageItem> items = new ArrayList<SelectImageItem>();
        SelectImageItem add = new SelectImageItem();
        add.setSid(100);
        items.add(add);
        SelectedImageAdapter adapter = new SelectedImageAdapter(context, items);
        GridLayout grid = new GridLayout(context, null);
        // The anonymous listener cannot assign local variables, so it records the index and item
        // into this array.
        final Object[] clicked = new Object[2];
        ImageItemClickListner listener = new ImageItemClickListner() {
            @Override
            public void imageItemClick(int index, SelectImageItem item) {
                clicked[0] = index;
                clicked[1] = item;
            }
        };
        grid.setGridAdapter(adapter, listener);

        // A picture goes in before the "+" cell, as CreatTopicActivity does, then the grid is set again.
        SelectImageItem picture = new SelectImageItem();
        picture.setUrl("/sdcard/a.jpg");
        items.add(0, picture);
        grid.setGridAdapter(adapter, listener);

        // Two children show that the rebuild replaced the old cells; appending to the single cell
        // from the first call would give three.
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(1).performClick();
        // The second cell must report index 1 and the same add object, not its index 0 from before
        // the insert.
        assertEquals(1, clicked[0]);
        assertSame(add, clicked[1]);
        grid.getChildAt(0).performClick();
        assertSame(picture, clicked[1]);
    }
}
