/*
 * Shows CodeFileModel items as list rows, each with a title, a score followed by 积分, and a time
 * preceded by 时间：. Views are recycled through a ViewHolder kept in the row's tag. The list is held
 * by reference, so the caller's later edits show up the next time the list redraws.
 */
package com.bratatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.model.CodeFileModel;

import java.util.List;

public class MainCodeAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private int posIndex=-1;
	private List<CodeFileModel> list_result;

	public MainCodeAdapter(Context context, List<CodeFileModel> list_result) {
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

		// Only a newly inflated row looks up its three TextViews; recycled rows take them from the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.code_list_item_layout, null);
			holder = new ViewHolder();
			holder.codeTitle = (TextView) convertView.findViewById(R.id.codeTitle);
			holder.codeDownload = (TextView) convertView.findViewById(R.id.codeDownload);
			holder.codeTime = (TextView) convertView.findViewById(R.id.codeTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any exception while binding is caught and dropped. The row then keeps whatever text it
		// held from its previous use.
		try {
			holder.codeTitle.setText(list_result.get(position).getCodeTitle());
			// The score is joined to the suffix as text, so a score of 20 is shown as 20积分.
			holder.codeDownload.setText(list_result.get(position).getCodeScore()+"积分");
			holder.codeTime.setText("时间："+list_result.get(position).getCodeTime());
		} catch (Exception e) {

		}

		return convertView;
	}

	private class ViewHolder {
		private TextView codeTitle,codeDownload,codeTime;
	}

	public void setPos(int pos) {
		posIndex = pos;
	}
}
