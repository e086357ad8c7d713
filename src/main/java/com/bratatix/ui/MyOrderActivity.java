/*
 * getTabs returns two entries, each pairing a tab title with the fragment class for that tab;
 * BaseTabActivity builds the screen from this list.
 */
package com.bratatix.ui;

import com.bratatix.base.BaseTabActivity;
import com.bratatix.fragment.OrderNoFragment;
import com.bratatix.fragment.OrderOkFragment;

import java.util.ArrayList;

/**
 * 我的订单: two tabs, the unpaid orders (OrderNoFragment) and the paid ones (OrderOkFragment).
 */
public class MyOrderActivity extends BaseTabActivity {

	@Override
	protected ArrayList<TabInfo> getTabs() {
		ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
		TabInfo no = new TabInfo();
		no.title = "待支付";
		no.cls = OrderNoFragment.class;
		tabs.add(no);
		TabInfo ok = new TabInfo();
		ok.title = "已支付";
		ok.cls = OrderOkFragment.class;
		tabs.add(ok);
		return tabs;
	}
}
