package com.bratatix.book;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.bratatix.app.UniversityApplication;

/**
 * The reader's settings, kept in SharedPreferences: font size (sp), font, and background type
 * (0 default, 1-4 the read_bg_N colours).
 */
public class ConfigBook {

    private final SharedPreferences prefs;

    private ConfigBook(Context context) {
        // One private preferences file, "ConfigBook", holding the keys fontSize, typeface and
        // bookBg.
        prefs = context.getSharedPreferences("ConfigBook", Context.MODE_PRIVATE);
    }

    /** The settings of the running application; every instance reads and writes the same ones. */
    public static ConfigBook getInstance() {
        // A new wrapper on each call, but every one opens the same preferences file, so a value
        // written through one instance is read by the next.
        return new ConfigBook(UniversityApplication.getInstance());
    }

    public int getFontSize() {
        // 18 when nothing has been stored yet.
        return prefs.getInt("fontSize", 18);
    }

    public void setFontSize(int fontSize) {
        // apply() writes to disk in the background, but getters see the new value at once.
        prefs.edit().putInt("fontSize", fontSize).apply();
    }

    /** The font picked in the settings: 0 default, 1 serif, 2 monospace. */
    public Typeface getTypeface() {
        // The stored index picks from this array in the order 0, 1, 2.
        return new Typeface[] { Typeface.DEFAULT, Typeface.SERIF, Typeface.MONOSPACE }[prefs.getInt("typeface", 0)];
    }

    public void setTypeface(int type) {
        prefs.edit().putInt("typeface", type).apply();
    }

    public int getBookBgType() {
        return prefs.getInt("bookBg", 0);
    }

    public void setBookBg(int type) {
        prefs.edit().putInt("bookBg", type).apply();
    }
}
