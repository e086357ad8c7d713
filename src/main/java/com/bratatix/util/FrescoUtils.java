/*
 * Attaches a Fresco controller that loads the URI into the drawee view and auto-plays animated
 * images. A null view or URI leaves the view untouched.
 */
package com.bratatix.util;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

public class FrescoUtils {

	public static void initDraweeController(SimpleDraweeView msdvItem, Uri uri) {
		if (msdvItem == null || uri == null) {
			return;
		}
		DraweeController draweeController = Fresco.newDraweeControllerBuilder()
				.setAutoPlayAnimations(true).setUri(uri).build();
		msdvItem.setController(draweeController);
	}
}
