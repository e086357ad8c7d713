package com.bratatix.phoneConfig;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts of the installed app.
 */
public class PhoneConfig {

    /** The app's versionName from its manifest; "" if the package can't be read. */
    public static String getLocalVersionName(Context context) {
        try {
            // Flags 0: the basic package info already carries versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Callers get "" here, never an exception.
            e.printStackTrace();
            return "";
        }
    }
}
