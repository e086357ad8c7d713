package com.bratatix.util;

import android.content.Context;

/**
 * Small helpers of the screens: network check, dp to px, image URLs and empty strings.
 */
public final class CommonUtil {

	public static boolean checkNet(Context context) {
		return new NetManager(context).isOpenNetwork();
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * The URL of an image shown at w×h. The server keeps each image in one size only, so this is
	 * the image's own URL.
	 */
	public static String getSpeicalImageBywh(String url, int w, int h) {
		return url;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
