package com.bratatix.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.bratatix.model.UserModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemberUserUtilsTest {

    @Test
    public void signInIsKeptAndLogoutClearsTheUid() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("", MemberUserUtils.getUid(ctx));
        assertEquals("", MemberUserUtils.getLoginFlag(ctx));
        assertNull(MemberUserUtils.getBean(ctx, "user_messgae"));

        UserModel user = new Gson().fromJson("{\"userId\":\"7\",\"userName\":\"小明\",\"userImg\":\"u.png\"}", UserModel.class);
        MemberUserUtils.setUid(ctx, user.getUserId());
        MemberUserUtils.setName(ctx, user.getUserName());
        MemberUserUtils.setCityInfor(ctx, null);
        MemberUserUtils.putBean(ctx, "user_messgae", user);

        assertEquals("7", MemberUserUtils.getUid(ctx));
        assertEquals("小明", MemberUserUtils.getName(ctx));
        UserModel back = (UserModel) MemberUserUtils.getBean(ctx, "user_messgae");
        assertEquals("u.png", back.getUserImg());

        MemberUserUtils.setUid(ctx, "");
        assertEquals("", MemberUserUtils.getUid(ctx));
    }
}
