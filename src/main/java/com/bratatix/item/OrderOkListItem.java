/*
 * Shows one OrderFileModel as a row with its time, title, amount and order number, and opens
 * OrderLookActivity with that model when the row is tapped. It uses the same
 * order_list_item_layout as OrderNoListItem. The only difference is the screen that a tap opens.
 */
package com.bratatix.item;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.app.UniversityApplication;
import com.bratatix.base.BaseItem;
import com.bratatix.model.OrderFileModel;
import com.bratatix.ui.OrderLookActivity;
import com.bratatix.util.CommonUtil;

public class OrderOkListItem extends BaseItem {
	int vieww=340;
	int viewh=340;
	boolean is600 = false;
	public OrderOkListItem(OrderFileModel orderFileModel,Context mContext) {
		super();
		vieww = mContext.getResources().getDisplayMetrics().widthPixels / 3
				- CommonUtil.dip2px(UniversityApplication.getInstance(), 15.0F);
		viewh = vieww;
		item = orderFileModel;
	}

	static class CollectHolder {
		TextView orderNo;
		TextView codeTitle;
		TextView codeDownload;
		TextView codeTime;
		public CollectHolder(View root){
			orderNo = (TextView) root.findViewById(R.id.orderNo);
			codeTitle = (TextView) root.findViewById(R.id.codeTitle);
			codeDownload = (TextView) root.findViewById(R.id.codeDownload);
			codeTime = (TextView) root.findViewById(R.id.codeTime);
		}

	}

	private OrderFileModel item;


	@Override
	public View onCreateView(View convertView, LayoutInflater inflater) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_list_item_layout, null);
		}
		CollectHolder holder = new CollectHolder(convertView);

		if (getActivity() != null) {
			holder.codeTime.setText(item.getPayOrderTime());
			holder.codeTitle.setText(item.getPayOrderTitle());
			// The amount is prefixed with the yuan sign and otherwise shown as the model returns
			// it.
			holder.codeDownload.setText("￥"+item.getPayOrderMoney());
			// Concatenating with "" turns the order number into text, so a numeric value never
			// reaches the setText(int) overload, which treats its argument as a resource id.
			holder.orderNo.setText(""+item.getPayOrderNo());
		}
		// getActivity() is read at tap time, and the whole model goes into the "msg" extra for the
		// order view screen.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), OrderLookActivity.class);
				intent.putExtra("msg",item);
				getActivity().startActivity(intent);
			}
		});
		return convertView;
	}
}
