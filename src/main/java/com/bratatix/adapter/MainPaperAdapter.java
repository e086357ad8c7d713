/*
 * Shows PaperModel items as list rows with a title, a score followed by 积分, and a time preceded by
 * 时间：. It follows the same recycle-and-tag pattern as the code list adapter but uses its own row
 * layout. The list is held by reference, so the caller's edits appear on the next redraw.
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

public class MainPaperAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private int posIndex=-1;
	private List<PaperModel> list_result;

	public MainPaperAdapter(Context context, List<PaperModel> list_result) {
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

		// A new row is inflated only when there is no view to reuse, and its holder is then stored
		// in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.codepaper_list_item_layout, null);
			holder = new ViewHolder();
			holder.paperTitle = (TextView) convertView.findViewById(R.id.paperTitle);
			holder.paperTime = (TextView) convertView.findViewById(R.id.paperTime);
			holder.paperMoney = (TextView) convertView.findViewById(R.id.paperMoney);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding errors are swallowed, so a failing item leaves the recycled row showing its
		// earlier text.
		try {
			holder.paperTitle.setText(list_result.get(position).getPaperTitle());
			// The score is joined to the suffix as text; a score of 5 becomes 5积分.
			holder.paperMoney.setText(list_result.get(position).getPaperScore()+"积分");
			holder.paperTime.setText("时间："+list_result.get(position).getPaperTime());
		} catch (Exception e) {

		}

		return convertView;
	}

	private class ViewHolder {
		private TextView paperTitle,paperMoney,paperTime;
	}

	public void setPos(int pos) {
		posIndex = pos;
	}
}
