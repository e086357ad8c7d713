package com.bratatix.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Status bar with dark icons over the app's light bar colour.
 */
public class StatusBarUtil {

	/** Returns 3 when dark icons were set (Android M and later), 0 otherwise. */
	public static int StatusBarLightMode(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decor = activity.getWindow().getDecorView();
			decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			return 3;
		}
		return 0;
	}
}
