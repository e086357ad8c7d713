/*
 * Fills a list row with one XuanJiangModel's name, time and address, inflating the row layout only
 * when no view is passed in; the row has no click handling.
 */
package com.bratatix.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.base.BaseItem;
import com.bratatix.model.ViewHolder;
import com.bratatix.model.XuanJiangModel;

import java.util.ArrayList;
import java.util.List;

public class XuanJiangListItem extends BaseItem {
	private XuanJiangModel mXuanJiangModel;
	private int posNumber;
	private View convertViewIntent;
	List<View> views = new ArrayList<View>();
	public XuanJiangListItem(XuanJiangModel xuanJiangModel) {
		this.mXuanJiangModel = xuanJiangModel;
	}

	public View onCreateView(View convertView, LayoutInflater inflater) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.xuanjiang_list_item_layout,null);
			convertViewIntent = convertView;
		}
		// With no attached activity, the passed view comes back without this item's text.
		if(getActivity()==null)
			return convertView;
		TextView paperTitle = ViewHolder.get(convertView, R.id.paperTitle);
		TextView paperTime = ViewHolder.get(convertView, R.id.paperTime);
		TextView paperMoney = ViewHolder.get(convertView, R.id.paperMoney);
		// The view with id paperMoney shows the time with the prefix 时间：, and paperTime shows the
		// address with the prefix 地址：, so these ids do not match what the views show.
		paperMoney.setText("时间："+mXuanJiangModel.getBriefingTime());
		paperTitle.setText(mXuanJiangModel.getBriefingName());
		paperTime.setText("地址："+mXuanJiangModel.getBriefingAddress());

		return convertView;
	}



}
