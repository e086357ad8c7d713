/*
 * Shows XuanJiangModel search results as list rows with a name, an address preceded by 地址：, and a
 * time preceded by 时间：. Rows are recycled through a ViewHolder stored in the tag, and the list is
 * held by reference from the caller.
 */
package com.bratatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.model.XuanJiangModel;

import java.util.List;

public class XuanJiangSearchAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private int posIndex=-1;
	private List<XuanJiangModel> list_result;

	public XuanJiangSearchAdapter(Context context,
			List<XuanJiangModel> list_result) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.list_result = list_result;
	}

	@Override
	public int getCount() {
		return list_result.size();
	}

	@Override
	public Object getItem(int position) {
		return list_result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The three TextViews are found once per inflated row and then read from the tag on reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.xuanjiang_list_item_layout,
					null);
			holder = new ViewHolder();
			holder.paperTitle = (TextView) convertView
					.findViewById(R.id.paperTitle);
			holder.paperTime = (TextView) convertView
					.findViewById(R.id.paperTime);
			holder.paperMoney = (TextView) convertView
					.findViewById(R.id.paperMoney);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any exception during binding is caught and ignored, so the row keeps the text it had
		// before it was recycled.
		try {
			holder.paperTitle.setText(list_result.get(position).getBriefingName());
			// The view held in paperTime shows the address, and the view held in paperMoney shows
			// the time.
			holder.paperTime.setText("地址：" + list_result.get(position).getBriefingAddress());
			holder.paperMoney.setText("时间：" + list_result.get(position).getBriefingTime());
		} catch (Exception e) {

		}

		return convertView;
	}

	private class ViewHolder {
		private TextView paperTitle, paperMoney, paperTime;
	}

	public void setPos(int pos) {
		posIndex = pos;
	}
}
