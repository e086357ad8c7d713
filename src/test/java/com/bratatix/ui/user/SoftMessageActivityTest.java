/*
 * Stores uid "5" through MemberUserUtils, opens SoftMessageActivity and checks the shown version
 * text. It then presses mExit and confirms the dialog with submit_ok. After that the stored uid
 * must read back as an empty string, and the next started activity must be LoginActivity.
 */
package com.bratatix.ui.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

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
    public void logoutClearsTheUserAndOpensSignIn() {
        Context context = RuntimeEnvironment.getApplication();
        MemberUserUtils.setUid(context, "5");
        Activity activity = Robolectric.setupActivity(SoftMessageActivity.class);
        assertEquals("V 1.0", ((TextView) activity.findViewById(R.id.versionName)).getText().toString());

        activity.findViewById(R.id.mExit).performClick();
        // Logout is finished through the confirmation dialog that mExit opens; Robolectric's
        // latest recorded dialog is fetched and its submit_ok button pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_ok).performClick();
        assertEquals("", MemberUserUtils.getUid(context));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
