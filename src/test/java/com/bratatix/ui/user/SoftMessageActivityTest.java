package com.bratatix.ui.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.bratatix.R;
import com.bratatix.db.MemberUserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SoftMessageActivityTest {

    @Test
    public void logoutClearsTheUidAndOpensLogin() {
        Context context = RuntimeEnvironment.getApplication();
        MemberUserUtils.setUid(context, "5");
        Activity activity = Robolectric.setupActivity(SoftMessageActivity.class);

        activity.findViewById(R.id.mExit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_ok).performClick();
        assertEquals("", MemberUserUtils.getUid(context));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
