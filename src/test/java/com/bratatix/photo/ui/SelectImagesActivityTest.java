/*
 * Checks that the picture picker lists only the image files in the camera folder and that, with
 * two of three slots already used, Done returns just one of the two pictures ticked.
 */
package com.bratatix.photo.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import com.bratatix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SelectImagesActivityTest {

    @Test
    public void returnsThePicturesTickedUpToTheFreeSlots() throws Exception {
        File dcim = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dcim.mkdirs();
        new File(dcim, "a.jpg").createNewFile();
        new File(dcim, "b.png").createNewFile();
        // The text file shows that non-image files are left out of the grid, which is why the grid
        // counts two items.
        new File(dcim, "notes.txt").createNewFile();
        // With 2 images already chosen and a maximum of 3, only 3 - 2 = 1 slot is free, so the
        // second tick below should not be kept.
        Intent start = new Intent().putExtra("image_count", 2).putExtra("max_count", 3);
        SelectImagesActivity activity = Robolectric.buildActivity(SelectImagesActivity.class, start).setup().get();
        GridView grid = activity.findViewById(R.id.mGvImages);
        assertEquals(2, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        activity.findViewById(R.id.mbtnDone).performClick();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(1, shadow.getResultIntent().getIntExtra("action", -1));
        ArrayList<CharSequence> images = shadow.getResultIntent().getCharSequenceArrayListExtra("images");
        assertEquals(1, images.size());
        // The picture kept is the first one ticked; toString is needed because the extra is a list
        // of CharSequence.
        assertEquals(grid.getAdapter().getItem(0), images.get(0).toString());
    }
}
