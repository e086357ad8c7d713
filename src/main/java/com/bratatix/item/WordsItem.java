/*
 * Shows one fixed message and icon in a list row, inflating the row layout only when no view is
 * passed for reuse.
 */
package com.bratatix.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.base.BaseItem;
import com.bratatix.model.ViewHolder;

public class WordsItem extends BaseItem {

	private String messageStr;
	private int micon;

	/**
	 * imageIcon is a drawable resource id, and it is passed straight to setImageResource each time
	 * the row is bound.
	 */
	public WordsItem(String message, int imageIcon) {
		this.messageStr = message;
		this.micon = imageIcon;
	}

	public View onCreateView(View convertView, LayoutInflater inflater) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tra_person_top, null);
		}
		if (getActivity() == null)
			return convertView;
		TextView mtvMessage = ViewHolder.get(convertView, R.id.mtvMessage);
		ImageView mivIcon = ViewHolder.get(convertView, R.id.mivIcon);

		mtvMessage.setText(messageStr);
		mivIcon.setImageResource(micon);

		return convertView;
	}

}
