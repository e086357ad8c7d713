package com.bratatix.time;

import android.content.Context;
import android.view.View;

/**
 * The wheel view that OnWheelChangedListener and OnWheelScrollListener report on. No screen shows a
 * wheel, so it has no members of its own.
 */
public class WheelView extends View {

    /**
     * There is only the code constructor, so this view can't be inflated from XML.
     */
    public WheelView(Context context) {
        super(context);
    }
}
