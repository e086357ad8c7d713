package com.bratatix;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bratatix.db.MemberUserUtils;
import com.bratatix.model.UserModel;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/**
 * Test helper of the topic screens: signs a user in, finds a page inside a page, hands over the
 * Activity the app started last and reads what a topic row's avatar shows.
 */
public class TopicScreens {

    /** Signs the user in as the login does (uid, name and the stored UserModel); uid "" signs out. */
    public static void signIn(String uid) {
        // Robolectric's Application is the context the app reads the signed-in user from.
        Context context = RuntimeEnvironment.getApplication();
        MemberUserUtils.setUid(context, uid);
        MemberUserUtils.setName(context, "演示用户");
        // The key must keep this spelling to match where it is read back. uid is pasted into the
        // JSON unescaped, so it must not contain quotes. With uid "" the stored user has an empty
        // userId.
        MemberUserUtils.putBean(context, "user_messgae", new Gson().fromJson("{\"userId\":\"" + uid
                + "\",\"userName\":\"演示用户\",\"userImg\":\"user.png\",\"userMajor\":\"软件工程\"}", UserModel.class));
    }

    /** The Activity the app started last. */
    public static Intent nextStarted() {
        // Each call takes the intent off Robolectric's queue, so a second call gives the one
        // before it, or null.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The page of that type among the fragments the parent holds. */
    public static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        // getFragments may return null; the loop treats that like an empty list. The first
        // fragment of the type wins.
        List<Fragment> fragments = parent.getChildFragmentManager().getFragments();
        for (int i = 0; fragments != null && i < fragments.size(); i++) {
            if (type.isInstance(fragments.get(i))) {
                return type.cast(fragments.get(i));
            }
        }
        // Also thrown when the list is null.
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** What the avatar of a topic row shows: its image controller, or "null" for none. */
    public static String avatar(View row) {
        // String.valueOf(null) gives "null" for a row with no controller. The view must be a
        // SimpleDraweeView or the cast throws.
        return String.valueOf(((SimpleDraweeView) row.findViewById(R.id.yulequan_uicon)).getController());
    }
}
