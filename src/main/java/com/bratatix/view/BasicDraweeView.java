/*
 * Drawee view whose constructors all run initBaseInfo. It builds a hierarchy with a rotating
 * progress image and keeps it in a DraweeHolder. LoadImageUri builds a controller for a URL string
 * and passes the holder's current controller as the old one, so Fresco can reuse it.
 */
package com.bratatix.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bratatix.R;

public class BasicDraweeView extends SimpleDraweeView {

	public BasicDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
		super(context, hierarchy);
		initBaseInfo();
	}

	public BasicDraweeView(Context context) {
		super(context);
		initBaseInfo();
	}

	public BasicDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBaseInfo();
	}

	public BasicDraweeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBaseInfo();
	}

	public DraweeHolder<GenericDraweeHierarchy> mDraweeHolder;

	private void initBaseInfo() {
		// In the layout editor this returns early, which leaves mDraweeHolder null.
		if (isInEditMode()) {
			return;
		}
		Drawable progressBarImage = getResources().getDrawable(
				R.drawable.icon_bg_user);
		// The icon_bg_user drawable makes one full turn every 5 * 1000 = 5000 ms.
		AutoRotateDrawable autoRotateDrawable = new AutoRotateDrawable(progressBarImage, 5 * 1000);
		final GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(
				getResources())
				.setProgressBarImage(autoRotateDrawable,
						ScalingUtils.ScaleType.CENTER_INSIDE).build();
		mDraweeHolder = DraweeHolder.create(hierarchy, getContext());
	}

	public void LoadImageUri(String url) {
		setController(getDraweeController(url));
	}

	/**
	 * The cast relies on Fresco's default builder producing a PipelineDraweeController. This needs
	 * mDraweeHolder to have been created by initBaseInfo.
	 */
	public PipelineDraweeController getDraweeController(String url) {
		return (PipelineDraweeController) Fresco
				.newDraweeControllerBuilder().setUri(Uri.parse(url))
				.setOldController(mDraweeHolder.getController())
				.setAutoPlayAnimations(true).build();
	}
}
