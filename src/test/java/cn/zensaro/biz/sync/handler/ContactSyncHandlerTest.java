package cn.zensaro.biz.sync.handler;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.ByteString;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import cn.zensaro.biz.AccountManager;
import cn.zensaro.biz.sync.proto.GroupData;

@RunWith(RobolectricTestRunner.class)
public class ContactSyncHandlerTest {

    @After
    public void reset() {
        AccountManager.uid = 0;
        AccountManager.globalNoDisturbFlag = 0;
    }

    @Test
    public void eventsWithTheSameTimeAreAllHandled() {
        AccountManager.uid = 7;
        GroupData.Event globalNoDisturb = new GroupData.Event(1, 102, 35, 100L, 9,
                Collections.<Long>emptyList(), ByteString.EMPTY, 0, 0, 0);
        GroupData.Event userNoDisturb = new GroupData.Event(2, 102, 31, 100L, 9,
                Collections.singletonList(5L), ByteString.EMPTY, 0, 0, 0);
        new ContactSyncHandler().handleSyncResult(null, Arrays.asList(globalNoDisturb, userNoDisturb), 2);
        assertEquals(1, AccountManager.getGlobalNoDisturbFlag());
    }
}
