package com.bratatix;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratatix.db.MemberUserUtils;
import com.bratatix.model.UserModel;
import com.bratatix.ui.FrameworkActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper of the screen tests: starts FrameworkActivity signed in, opens a page of it by its
 * title, reads the texts a view shows and finds the row that shows a text.
 */
public class Screens {

    /** Starts FrameworkActivity with the stored user and uid of the test, or an empty user and uid 1 where it stored none. */
    public static FrameworkActivity main() {
        Context app = RuntimeEnvironment.getApplication();
        // The uid and user are stored only where the test stored none, so a test's own data stays.
        if (MemberUserUtils.getUid(app).isEmpty()) {
            MemberUserUtils.setUid(app, "1");
        }
        // The key is spelled as it stands and must match the key the user is stored under.
        if (MemberUserUtils.getBean(app, "user_messgae") == null) {
            MemberUserUtils.putBean(app, "user_messgae", new UserModel());
        }
        // setupActivity runs create, start and resume before returning.
        return Robolectric.setupActivity(FrameworkActivity.class);
    }

    /** Turns FrameworkActivity's pager to the page of that title and returns the page's fragment. */
    public static Fragment page(FrameworkActivity activity, String title) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title.equals(adapter.getPageTitle(i))) {
                // false turns the page without a scroll animation.
                pager.setCurrentItem(i, false);
                // The cast throws unless the adapter is a FragmentPagerAdapter.
                return ((FragmentPagerAdapter) adapter).getItem(i);
            }
        }
        throw new AssertionError("no page " + title);
    }

    /** The texts of the visible TextViews under root, one a line, after laying root out tall enough for every row. */
    public static String text(View root) {
        layOut(root);
        StringBuilder b = new StringBuilder();
        collect(root, b);
        return b.toString();
    }

    /** The visible TextView under root that shows text, or null. */
    public static View shows(View root, String text) {
        layOut(root);
        return find(root, text);
    }

    /** The visible view under root that shows text, climbed up to the first one that takes clicks. */
    public static View clickable(View root, String text) {
        View v = shows(root, text);
        // The climb goes to the nearest ancestor with a click listener and ends at a parent that
        // is not a View.
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("nothing clickable shows " + text);
        }
        return v;
    }

    private static void layOut(View root) {
        // The width falls back to 480 when root has no width yet.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        // An exact height of 20000 gives lists and scroll contents room to lay out every row, so
        // rows off screen are found too.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, 20000);
    }

    private static void collect(View v, StringBuilder b) {
        // A hidden or gone view is skipped along with everything under it.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match, not just contain it.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // The first match in depth-first view order wins.
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
