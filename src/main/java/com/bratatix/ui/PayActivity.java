/*
 * Displays the name, price and time of the item passed as a ShopInforModel in the "msg" extra,
 * with a back arrow that closes the screen. initWidget has to run before initData, because
 * initData writes into the TextViews that initWidget looks up.
 */
package com.bratatix.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.base.BaseActivity;
import com.bratatix.model.ShopInforModel;

/**
 * 支付购买: shows the item (ShopInforModel, "msg" extra) that is to be bought.
 */
public class PayActivity extends BaseActivity {
	private ImageView mIvBack;
	private TextView mTvTitle;
	private TextView orderName, orderMoney, orderTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_shop);
		initWidget();
		initData();
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is handled; clicks from any other id do nothing.
		switch (v.getId()) {
			case R.id.mIvBack:
				finish();
				break;
		}
	}

	@Override
	public void initWidget() {
		mIvBack = (ImageView) findViewById(R.id.mIvBack);
		mTvTitle = (TextView) findViewById(R.id.mTvTitle);
		orderName = (TextView) findViewById(R.id.orderName);
		orderMoney = (TextView) findViewById(R.id.orderMoney);
		orderTime = (TextView) findViewById(R.id.orderTime);
		mTvTitle.setText("支付购买");
		mIvBack.setVisibility(View.VISIBLE);
		mIvBack.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The extra must hold a ShopInforModel: the cast fails for any other type, and a missing
		// extra gives null, so the getters throw.
		ShopInforModel shopInforModel = (ShopInforModel) getIntent().getSerializableExtra("msg");
		orderName.setText(shopInforModel.getShopName());
		// The price is prefixed with a yuan sign and a space, so a price of 12 shows as "￥ 12".
		orderMoney.setText("￥ " + shopInforModel.getShopMoney());
		orderTime.setText(shopInforModel.getShopTime());
	}
}
