package com.bratatix.book.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness of the reader, on the system's 0-255 scale.
 */
public class BrightnessUtil {

    /** The system brightness setting (0-255). */
    public static int getScreenBrightness(Activity activity) {
        // 255 (full) when the setting is absent.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /** Sets this window's brightness (0-255), leaving the system setting as it is. */
    public static void setBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The window attribute takes 0..1, so 255 maps to 1.0 and 128 to about 0.5.
        lp.screenBrightness = brightness / 255f;
        // The changed params have to be set back on the window before they take effect.
        activity.getWindow().setAttributes(lp);
    }
}
