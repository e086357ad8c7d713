package com.bratatix.app;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The application: holds the instance that screens and helpers use as their Context and sets up
 * Fresco, which every SimpleDraweeView needs.
 */
public class UniversityApplication extends Application {

    private static UniversityApplication instance;

    public static UniversityApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before Fresco starts and before any screen exists; getInstance returns null until
        // onCreate runs.
        instance = this;
        Fresco.initialize(this);
    }
}
