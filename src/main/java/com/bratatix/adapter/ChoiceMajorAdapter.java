/*
 * Backs the subject picker with MajorModel rows. It starts from an empty list, so it shows nothing
 * until setData supplies data, and each row shows the professional name in choice_item_layout.
 */
package com.bratatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.model.MajorModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the subject picker, one per MajorModel name.
 */
public class ChoiceMajorAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MajorModel> list_result = new ArrayList<MajorModel>();

	public ChoiceMajorAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(List<MajorModel> list_result) {
		// Keeps the caller's list without copying it; the list must not be null, since getCount
		// reads its size.
		this.list_result = list_result;
		notifyDataSetChanged();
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
		// Row ids are positions, so they change meaning whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.choice_item_layout, null);
		}
		TextView mtvName = (TextView) convertView.findViewById(R.id.mtvName);
		mtvName.setText(list_result.get(position).getProfessionalName());
		return convertView;
	}
}
