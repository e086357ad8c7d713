package com.bratatix.ui.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bratatix.R;
import com.bratatix.TestServer;
import com.bratatix.model.CodeFileModel;
import com.bratatix.ui.MyOrderActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The source-code tabs list the server's code of their type; a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class CodeMainMessageActivityTest {

    private static final String CODES = "{\"CodeFileModel\":[" + CodeInforActivityTest.CODE + ","
            + "{\"codeId\":12,\"codeTitle\":\"网上商城JSP\",\"codeTime\":\"2026-11-30\",\"codeType\":\"2\",\"codeNumber\":\"3\"}]}";

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void eachTabListsItsCodeAndARowOpensTheDetail() {
        TestServer.start(CODES);
        final CodeMainMessageActivity activity = Robolectric.setupActivity(CodeMainMessageActivity.class);
        final View root = activity.getWindow().getDecorView();

        TestServer.await(() -> MyOrderActivityTest.texts(root).contains("图书管理系统"));
        assertFalse(MyOrderActivityTest.texts(root).contains("网上商城JSP"));

        activity.findViewById(R.id.tv_selected2).performClick();
        TestServer.await(() -> MyOrderActivityTest.texts(root).contains("网上商城JSP"));

        ListView android = firstList(root);
        android.getAdapter().getView(0, null, android).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CodeInforActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(11, ((CodeFileModel) detail.getSerializableExtra("msg")).getCodeId());
    }

    private static ListView firstList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = firstList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
