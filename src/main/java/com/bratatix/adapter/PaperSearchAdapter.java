/*
 * Shows PaperModel search results as rows that carry a title, a time preceded by 时间：, a number
 * followed by 次浏览 and another followed by 次下载. Rows reuse views through a ViewHolder kept in the
 * tag. The result list is held by reference from the caller.
 */
package com.bratatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.model.PaperModel;

import java.util.List;

public class PaperSearchAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private int posIndex=-1;
	private List<PaperModel> list_result;

	public PaperSearchAdapter(Context context, List<PaperModel> list_result) {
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

		// Five TextViews are looked up once per inflated row and then reused from the holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.paper_list_item_layout, null);
			holder = new ViewHolder();
			holder.paperTitle = (TextView) convertView.findViewById(R.id.paperTitle);
			holder.paperMoney = (TextView) convertView.findViewById(R.id.paperMoney);
			holder.paperTime = (TextView) convertView.findViewById(R.id.paperTime);
			holder.paperNumber = (TextView) convertView.findViewById(R.id.paperNumber);
			holder.paperDownload = (TextView) convertView.findViewById(R.id.paperDownload);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Here the view held in paperMoney receives the time text, and paperTime is left unset.
		holder.paperMoney.setText("时间："+list_result.get(position).getPaperTime());
		holder.paperTitle.setText(list_result.get(position).getPaperTitle());
		// Each count is joined to its suffix as text: 12 views becomes 12次浏览 and 3 downloads
		// becomes 3次下载.
		holder.paperNumber.setText(list_result.get(position).getPaperNumber()+"次浏览");
		holder.paperDownload.setText(list_result.get(position).getPaperDownload()+"次下载");

		return convertView;
	}

	private class ViewHolder {
		private TextView paperTitle,paperMoney,paperTime,paperNumber,paperDownload;
	}

	public void setPos(int pos) {
		posIndex = pos;
	}
}
