/*
 * Keeps the signed-in user's fields as strings in one private preferences file, each under its own
 * key, through the get and set helpers. getBean and putBean store any Serializable object in the
 * same file, as Base64 text of its Java serialization, under a key the caller chooses. Writes use
 * apply, so they return before the disk write ends, but later reads in the same process already
 * see the new value.
 */
package com.bratatix.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The signed-in user, kept in SharedPreferences. Text getters return "" when unset; an empty uid
 * means nobody is signed in.
 */
public class MemberUserUtils {

    /**
     * Every key, including those given to putBean, shares this one file, so a bean key equal to a
     * field key such as "uid" replaces that field.
     */
    private static final String PREFS = "MemberUserUtils";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        // Unset keys read as "", never null, so callers test for emptiness rather than null.
        return prefs(context).getString(key, "");
    }

    private static void set(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getUid(Context context) {
        return get(context, "uid");
    }

    public static void setUid(Context context, String uid) {
        set(context, "uid", uid);
    }

    public static String getName(Context context) {
        return get(context, "name");
    }

    public static void setName(Context context, String name) {
        set(context, "name", name);
    }

    public static void setToken(Context context, String token) {
        set(context, "token", token);
    }

    /** "QQ" when the user signed in with QQ. */
    public static String getLoginFlag(Context context) {
        return get(context, "loginFlag");
    }

    public static void setLoginFlag(Context context, String loginFlag) {
        set(context, "loginFlag", loginFlag);
    }

    public static void setCityInfor(Context context, String city) {
        set(context, "city", city);
    }

    public static String getCityInfor(Context context) {
        return get(context, "city");
    }

    public static String getMajorInfor(Context context) {
        return get(context, "major");
    }

    public static void setMajorInfor(Context context, String major) {
        set(context, "major", major);
    }

    /** The QQ avatar URL. */
    public static String getUserIcon(Context context) {
        return get(context, "userIcon");
    }

    public static void setUserIcon(Context context, String userIcon) {
        set(context, "userIcon", userIcon);
    }

    public static String getTime(Context context) {
        return get(context, "time");
    }

    /** A Serializable object stored under key; null when absent. */
    public static Object getBean(Context context, String key) {
        // A null default here tells an absent key apart from a stored value, unlike the "" default
        // of get.
        String text = prefs(context).getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            // Reverses putBean: the Base64 text is turned back into bytes, then read as one
            // serialized object.
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any failure, such as bad Base64, an unknown class or a damaged stream, returns null,
            // the same as an absent key.
            e.printStackTrace();
            return null;
        }
    }

    public static void putBean(Context context, String key, Object obj) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // obj must be Serializable; otherwise writeObject throws, the catch logs it, and
            // nothing is stored.
            out.writeObject(obj);
            // Closing flushes the object stream into the byte buffer, which must happen before
            // toByteArray is read.
            out.close();
            set(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
