/*
 * Lists video search results with a holder pattern over codepaper_list_item_layout. The three
 * TextViews are found once at inflation and kept in the row tag, and every getView rewrites them
 * with the video's title, view count and creation time.
 */
package com.bratatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.model.VideoModel;

import java.util.List;

/**
 * Search result rows for VideoModel, showing the title, the view count and the time.
 */
public class VideoSearchAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<VideoModel> list_result;

	public VideoSearchAdapter(Context context, List<VideoModel> list_result) {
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
			convertView = inflater.inflate(R.layout.codepaper_list_item_layout, null);
			holder = new ViewHolder();
			holder.paperTitle = (TextView) convertView.findViewById(R.id.paperTitle);
			// The field named paperMoney holds the view count label here.
			holder.paperMoney = (TextView) convertView.findViewById(R.id.paperMoney);
			holder.paperTime = (TextView) convertView.findViewById(R.id.paperTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.paperTitle.setText(list_result.get(position).getVideoTitle());
		// Example: a count of 25 gives 浏览：25次.
		holder.paperMoney.setText("浏览：" + list_result.get(position).getVideoNumber() + "次");
		// The creation time is shown exactly as the model returns it, with no formatting.
		holder.paperTime.setText("时间：" + list_result.get(position).getVideoCreatTime());
		return convertView;
	}

	/**
	 * Cached per row through setTag, so the three lookups run only when a row is inflated.
	 */
	private class ViewHolder {
		private TextView paperTitle, paperMoney, paperTime;
	}
}
