/*
 * Maps the stored int codes 0, 1 and 2 to refresh directions and back.
 */
package com.bratatix.swipeRefreshLayout;

/**
 * Denotes the direction from which a refresh was triggered.
 */public enum SwipyRefreshLayoutDirection {

    TOP(0),
    BOTTOM(1),
    BOTH(2);

    private int mValue;

    SwipyRefreshLayoutDirection(int value) {
        mValue = value;
    }

    public static SwipyRefreshLayoutDirection getFromInt(int value) {
        for (SwipyRefreshLayoutDirection direction : SwipyRefreshLayoutDirection.values()) {
            if (direction.mValue == value) {
                return direction;
            }
        }
        // Any code with no match falls back to BOTH, so getFromInt(7) returns BOTH rather than
        // null.
        return BOTH;
    }

}
