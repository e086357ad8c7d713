/*
 * Lists job search results, showing each JobModel's company name in one TextView of
 * job_search_item_layout. Rows use the holder pattern: the view is found once at inflation, stored
 * in the row's tag, and read back from the tag when the row is reused.
 */
package com.bratatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.model.JobModel;

import java.util.List;

/**
 * Search result rows for JobModel, showing the company name.
 */
public class JobSearchAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<JobModel> list_result;

	public JobSearchAdapter(Context context, List<JobModel> list_result) {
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.job_search_item_layout, null);
			holder = new ViewHolder();
			holder.paperTitle = (TextView) convertView.findViewById(R.id.paperTitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The field named paperTitle holds the company name here.
		holder.paperTitle.setText(list_result.get(position).getJobCompanyName());
		return convertView;
	}

	/**
	 * Holds the one view looked up at inflation, so reused rows skip findViewById.
	 */
	private class ViewHolder {
		private TextView paperTitle;
	}
}
