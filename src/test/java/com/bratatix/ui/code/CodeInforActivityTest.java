/*
 * Builds CodeInforActivity from a CodeFileModel parsed from the CODE JSON and checks that its
 * title and content views show that model. It then checks that the buy button starts
 * OrderInforActivity with a ShopInforModel whose file comes from the code's codeFile.
 */
package com.bratatix.ui.code;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.model.CodeFileModel;
import com.bratatix.model.ShopInforModel;
import com.bratatix.ui.OrderInforActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The code detail shows the code it is given; "立即购买" goes straight to the download page. */
@RunWith(RobolectricTestRunner.class)
public class CodeInforActivityTest {

    /**
     * Package-visible so CodeMainMessageActivityTest can reuse this entry in its server data,
     * where it is the code listed on the first tab.
     */
    static final String CODE = "{\"codeId\":11,\"codeTitle\":\"图书管理系统\",\"codeContent\":\"SSH框架，含数据库\","
            + "\"codeTime\":\"2026-12-01\",\"codeType\":\"1\",\"codeFile\":\"book.zip\",\"codeNumber\":\"12\","
            + "\"codeMoney\":\"9.9\",\"codeScore\":\"20\"}";

    @Test
    public void showsTheCodeAndBuyOpensItsDownload() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CodeInforActivity.class)
                .putExtra("msg", new Gson().fromJson(CODE, CodeFileModel.class));
        CodeInforActivity activity = Robolectric.buildActivity(CodeInforActivity.class, intent).setup().get();

        assertEquals("图书管理系统", ((TextView) activity.findViewById(R.id.mtvtitle)).getText().toString());
        assertEquals("SSH框架，含数据库", ((TextView) activity.findViewById(R.id.videoFunction)).getText().toString());

        activity.findViewById(R.id.mbtnPay).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderInforActivity.class.getName(), next.getComponent().getClassName());
        // The code's codeFile, book.zip, carries over into the shop model's file field.
        assertEquals("book.zip", ((ShopInforModel) next.getSerializableExtra("msg")).getShopFile());
    }
}
