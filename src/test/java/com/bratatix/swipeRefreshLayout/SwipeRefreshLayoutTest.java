/*
 * Inflates the main fragment layout and drives its refresh layout with synthetic downward drags. A
 * drag that starts inside the rect passed to setNoneInterceptRect must not start a refresh. A drag
 * that starts below that rect, or any drag once the rect is null, must start one.
 */
package com.bratatix.swipeRefreshLayout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.bratatix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwipeRefreshLayoutTest {

    @Test
    public void pullStartsRefreshUnlessItStartsInTheNoneInterceptRect() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.fragment_main);
        SwipeRefreshLayout layout = (SwipeRefreshLayout) activity.findViewById(R.id.refresh_layout);
        // Idling the main looper lets layout run, so getWidth() below returns the real width
        // instead of zero.
        shadowOf(Looper.getMainLooper()).idle();

        // The banner's rect: a pull starting on it is left to the banner.
        layout.setNoneInterceptRect(new Rect(0, 0, layout.getWidth(), 200));
        // Starts at y 100, inside the rect that runs from 0 to 200.
        pull(layout, 100);
        assertFalse(layout.isRefreshing());

        // Starts at y 250, below the rect, so the layout takes the pull.
        pull(layout, 250);
        assertTrue(layout.isRefreshing());

        // getBannerRect() gives null once the banner has scrolled away: every pull counts again.
        layout.setRefreshing(false);
        layout.setNoneInterceptRect(null);
        pull(layout, 100);
        assertTrue(layout.isRefreshing());
    }

    /**
     * Sends one drag at x 100: a down at startY, ten moves 60 pixels apart at 10 ms steps, and an
     * up 600 pixels lower at 120 ms. The layout sees a steady downward pull of the same length
     * every time.
     */
    private void pull(SwipeRefreshLayout layout, float startY) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, startY, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, startY + i * 60, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, startY + 600, 0));
    }
}
