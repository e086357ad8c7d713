/*
 * Binds InforMessageActivity's six annotated view fields to views found by id in the given source,
 * and clears them again on unbind.
 */
package com.bratatix.book;

import android.view.View;

import butterknife.ButterKnife;

import com.bratatix.R;

public class InforMessageActivity$$ViewBinder<T extends InforMessageActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the id is absent. castView
        // converts the view to the field's declared type, so a layout missing any of these ids
        // stops binding at that point.
        view = finder.findRequiredView(source, R.id.mTvTitle, "field 'mTvTitle'");
        target.mTvTitle = finder.castView(view, R.id.mTvTitle, "field 'mTvTitle'");
        view = finder.findRequiredView(source, R.id.mIvBack, "field 'mIvBack'");
        target.mIvBack = finder.castView(view, R.id.mIvBack, "field 'mIvBack'");
        view = finder.findRequiredView(source, R.id.bookpage, "field 'bookpage'");
        target.bookpage = finder.castView(view, R.id.bookpage, "field 'bookpage'");
        view = finder.findRequiredView(source, R.id.rl_bottom, "field 'rl_bottom'");
        target.rl_bottom = finder.castView(view, R.id.rl_bottom, "field 'rl_bottom'");
        view = finder.findRequiredView(source, R.id.rl_progress, "field 'rl_progress'");
        target.rl_progress = finder.castView(view, R.id.rl_progress, "field 'rl_progress'");
        view = finder.findRequiredView(source, R.id.bookBG, "field 'bookBG'");
        target.bookBG = finder.castView(view, R.id.bookBG, "field 'bookBG'");
    }

    /**
     * Nulls every bound field so the activity keeps no view references after unbinding.
     */
    @Override public void unbind(T target) {
        target.mTvTitle = null;
        target.mIvBack = null;
        target.bookpage = null;
        target.rl_bottom = null;
        target.rl_progress = null;
        target.bookBG = null;
    }
}
