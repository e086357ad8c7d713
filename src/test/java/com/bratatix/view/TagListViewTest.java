/*
 * Tests TagListView, which shows each Tag of a list as one TextView child. The first test passes a
 * DealSearchListner and checks that clicking the second child reports that exact Tag instance
 * once. The second measures the view with no width limit and checks that all tags sit on one row.
 */
package com.bratatix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bratatix.listener.DealSearchListner;
import com.bratatix.model.Tag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TagListViewTest {

    @Test
    public void clickOnTagReachesListenerWithThatTag() {
        TagListView view = new TagListView(RuntimeEnvironment.getApplication(), null);
        Tag android = new Tag(0, "Android");
        Tag java = new Tag(1, "JavaWeb");
        final List<Tag> clicked = new ArrayList<Tag>();
        view.setTags(Arrays.asList(android, java), new DealSearchListner() {
            @Override
            public void onClickTagview(Tag tag) {
                clicked.add(tag);
            }
        });

        // Children follow the list's order, so child 1 holds the JavaWeb tag.
        assertEquals("JavaWeb", ((TextView) view.getChildAt(1)).getText().toString());
        view.getChildAt(1).performClick();
        assertEquals(1, clicked.size());
        assertSame(java, clicked.get(0));
    }

    @Test
    public void unspecifiedWidthLaysAllTagsOnOneLine() {
        // The search screens trim their history by this width.
        TagListView view = new TagListView(RuntimeEnvironment.getApplication(), null);
        view.setTags(Arrays.asList(new Tag(0, "Android"), new Tag(1, "JavaWeb"), new Tag(2, "毕设")), false);
        // UNSPECIFIED with size 0 puts no bound on the width, so nothing forces a tag onto a
        // second line.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        int sum = 0;
        for (int i = 0; i < view.getChildCount(); i++) {
            sum += view.getChildAt(i).getMeasuredWidth();
        }
        // On one line the view is at least as wide as its children together and exactly one child
        // high; a wrapped layout would be taller than child 0.
        assertTrue(view.getMeasuredWidth() >= sum);
        assertEquals(view.getChildAt(0).getMeasuredHeight(), view.getMeasuredHeight());
    }
}
