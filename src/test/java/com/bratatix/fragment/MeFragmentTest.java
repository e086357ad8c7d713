/*
 * Hosts MeFragment alone in a plain FragmentActivity to check two things: the avatar's camera path
 * into the crop screen, and what a MeUIObservable notification does to a QQ user's avatar. setUp
 * stores a user with old.png under user_messgae before the fragment is shown. tearDown drops all
 * observers from the shared MeUIObservable instance, so fragments from earlier tests do not
 * receive later notifications.
 */
package com.bratatix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.bratatix.R;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.model.UserModel;
import com.bratatix.observable.MeUIObservable;
import com.bratatix.ui.ImageActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older profile page (MeFragment), hosted alone. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private FragmentActivity activity;
    private MeFragment fragment;

    @Before
    public void setUp() {
        UserModel user = new UserModel();
        user.setUserImg("old.png");
        // Stored before show() so it is in place when the fragment is created; old.png is the
        // avatar that must not replace the QQ icon later.
        MemberUserUtils.putBean(context, "user_messgae", user);
    }

    @After
    public void tearDown() {
        MeUIObservable.getInstance().deleteObservers();
    }

    private void show() {
        activity = Robolectric.setupActivity(FragmentActivity.class);
        fragment = new MeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Runs the add at once, so getView is non-null when the test body goes on.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void cameraShotGoesToTheCropScreen() {
        show();
        fragment.getView().findViewById(R.id.mRcUser).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // Feeds back a result with action 0 and a camera path, as a picker would after a shot, and
        // the fragment must forward that path as imgPath to ImageActivity.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("action", 0).putExtra("camera_path", "/sdcard/shot.jpg"));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("/sdcard/shot.jpg", crop.getStringExtra("imgPath"));
    }

    @Test
    public void qqUsersKeepTheirQQAvatarOnANotification() {
        // The QQ login flag together with a stored icon URL must make the notification keep the QQ
        // icon instead of the stored user image.
        MemberUserUtils.setLoginFlag(context, "QQ");
        MemberUserUtils.setUserIcon(context, "http://q.qlogo.cn/1.png");
        show();
        MeUIObservable.getInstance().notifyStepChange("ok");
        // The avatar is read through the controller's string form, which must mention the QQ URL.
        String avatar = String.valueOf(((SimpleDraweeView) fragment.getView().findViewById(R.id.mRcUser)).getController());
        assertTrue(avatar, avatar.contains("http://q.qlogo.cn/1.png"));
    }
}
