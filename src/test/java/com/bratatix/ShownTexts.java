package com.bratatix;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowToast;

/** Test helper of the home area's screen tests: the texts a screen shows. */
public class ShownTexts {

    /** Every text under root, in view order, one per line. */
    public static String of(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    /** The texts of every row of the list, built by its adapter, one per line. */
    public static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        // A list without an adapter shows no rows.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // getView with no recycled view builds each row fresh, so rows off screen are
            // included.
            collect(adapter.getView(i, null, list), out);
        }
        return out.toString();
    }

    /** The row of the list whose texts contain text, as its adapter builds it (click listeners set). */
    public static View row(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // This is a contains match over all of the row's texts.
            if (of(row).contains(text)) {
                return row;
            }
        }
        // The message lists every row's texts, so a failure shows what was there.
        throw new AssertionError("no row shows " + text + " in\n" + rows(list));
    }

    /** The text of the latest toast, plain or with the app's own toast view. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A toast with its own view has no plain text, so its texts are read from that view.
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : of(toast.getView()).trim();
    }

    private static void collect(View view, StringBuilder out) {
        // Unlike Screens, this does not check visibility, so hidden views count too.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
