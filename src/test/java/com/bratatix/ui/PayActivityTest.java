/*
 * Builds PayActivity from an intent that carries a ShopInforModel under the "msg" extra, then
 * checks that the name and price views show that model, with the price given a currency prefix and
 * a space.
 */
package com.bratatix.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.model.ShopInforModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The purchase page shows the item it is given. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    @Test
    public void showsTheItem() {
        ShopInforModel shop = new ShopInforModel();
        shop.setShopName("图书管理系统");
        shop.setShopMoney("9.9");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("msg", shop);
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();

        assertEquals("图书管理系统", ((TextView) activity.findViewById(R.id.orderName)).getText().toString());
        // The stored money string is shown as given after the prefix, so "9.9" stays "9.9" and is
        // not padded to two decimals.
        assertEquals("￥ 9.9", ((TextView) activity.findViewById(R.id.orderMoney)).getText().toString());
    }
}
