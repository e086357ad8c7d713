/*
 * Same search row as the game variant, using the shared search layout, but a tap opens the general
 * search screen; the message line shows the string given at construction.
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
import com.bratatix.ui.SearchActivity;

public class SearchItem extends BaseItem
{
	private String messageStr;
	public SearchItem(String searMsg)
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
			// Blocking focus stops typing in place, so the only effect of a tap is the listener
			// below starting the search screen.
			edit_search.setFocusable(false);
			edit_search.setOnClickListener(new android.view.View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent =new Intent(getActivity(),SearchActivity.class);
					getActivity().startActivity(intent);
				}
			});
			
		}
		return convertView;
	}

}
