/*
 * Backs a list of TypeModel choices: each row inflates choice_item_layout once, is reused
 * afterwards, and has its mtvName text set to the model's type name.
 */
package com.bratatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.model.TypeModel;

import java.util.List;

/**
 * Rows of the type filter list, one per TypeModel name.
 */
public class ChoiceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<TypeModel> list_result;

	public ChoiceAdapter(Context context, List<TypeModel> list_result) {
		this.inflater = LayoutInflater.from(context);
		this.list_result = list_result;
	}

	@Override
	public int getCount() {
		// Reads the caller's list directly, so it must not be null, and later changes to it show
		// after notifyDataSetChanged.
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
		if (convertView == null) {
			// Inflating with a null parent means the layout root's layout_ attributes are ignored.
			convertView = inflater.inflate(R.layout.choice_item_layout, null);
		}
		// Looked up on every call because nothing is stored in the row's tag.
		TextView mtvName = (TextView) convertView.findViewById(R.id.mtvName);
		mtvName.setText(list_result.get(position).getTypeName());
		return convertView;
	}
}
