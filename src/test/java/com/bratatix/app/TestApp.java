package com.bratatix.app;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric's Application: SoLoader has no native library folder under Robolectric, so its
 * test mode is switched on before UniversityApplication initialises Fresco.
 */
public class TestApp extends UniversityApplication {
    @Override
    public void onCreate() {
        // Must come before super.onCreate(), which initialises Fresco.
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
