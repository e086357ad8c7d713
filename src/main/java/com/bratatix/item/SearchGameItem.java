/*
 * Shows a search row with a message line and a search box that acts only as a button: tapping it
 * opens the game search screen. The message comes from the constructor and is set on each bind
 * while an activity is attached.
 */
package com.bratatix.item;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.base.BaseItem;
import com.bratatix.model.ViewHolder;
import com.bratatix.ui.SearchGameActivity;

public class SearchGameItem extends BaseItem
{
	private String messageStr;
	public SearchGameItem(String searMsg)
	{
		messageStr=searMsg;
	}
	
	@Override
	public View onCreateView(View convertView, LayoutInflater inflater)
	{
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_layout, null);
		}
		if (getActivity() != null)
		{
			EditText edit_search=ViewHolder.get(convertView, R.id.edit_search);
			TextView mTvMessage=ViewHolder.get(convertView, R.id.mTvMessage);
			mTvMessage.setText(messageStr);
			// With focus turned off, the box takes no text and raises no keyboard; the click
			// listener receives the tap instead.
			edit_search.setFocusable(false);
			edit_search.setOnClickListener(new android.view.View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent =new Intent(getActivity(),SearchGameActivity.class);
					getActivity().startActivity(intent);
				}
			});
			
		}
		return convertView;
	}

}
