/*
 * Shows a single text message in a list row, reusing a recycled row when one is given and
 * inflating image_tip_item otherwise.
 */
package com.bratatix.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.base.BaseItem;
import com.bratatix.model.ViewHolder;

public class ImageTipItem extends BaseItem
{

	private String messageStr;
	public ImageTipItem(String message)
	{
		messageStr = message;
	}

	@Override
	public View onCreateView(View convertView, LayoutInflater inflater)
	{	
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.image_tip_item, null);
		}
		
		if (getActivity() != null)
		{
			// The message is written only while an activity is attached; otherwise the row keeps
			// its old text.
			TextView mtvMessage = ViewHolder.get(convertView, R.id.mtvMessage);
			mtvMessage.setText(messageStr);
		}
		return convertView;
	}
}
