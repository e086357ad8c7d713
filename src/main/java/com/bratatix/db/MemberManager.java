package com.bratatix.db;

/**
 * The one member manager of the app.
 */
public class MemberManager {

    /**
     * Created when the class loads, so getInstance always returns this same object.
     */
    private static final MemberManager instance = new MemberManager();

    public static MemberManager getInstance() {
        return instance;
    }
}
