package com.bratatix;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.bratatix.db.MemberUserUtils;
import com.bratatix.model.UserModel;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/**
 * Test helper of the topic screens: signs a user in, finds a page inside a page and hands over the
 * Activity the app started last.
 */
public class TopicScreens {

    /** Signs the user in as the login does (uid, name and the stored UserModel); uid "" signs out. */
    public static void signIn(String uid) {
        Context context = RuntimeEnvironment.getApplication();
        MemberUserUtils.setUid(context, uid);
        MemberUserUtils.setName(context, "演示用户");
        MemberUserUtils.putBean(context, "user_messgae", new Gson().fromJson("{\"userId\":\"" + uid
                + "\",\"userName\":\"演示用户\",\"userImg\":\"user.png\",\"userMajor\":\"软件工程\"}", UserModel.class));
    }

    /** The Activity the app started last. */
    public static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The page of that type among the fragments the parent holds. */
    public static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        List<Fragment> fragments = parent.getChildFragmentManager().getFragments();
        for (int i = 0; fragments != null && i < fragments.size(); i++) {
            if (type.isInstance(fragments.get(i))) {
                return type.cast(fragments.get(i));
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }
}
