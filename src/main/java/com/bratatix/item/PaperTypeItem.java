/*
 * Sizes a fixed-layout row to the full screen width and 22 percent of the screen height, both read
 * from the display metrics of the Context given at construction.
 */
package com.bratatix.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bratatix.R;
import com.bratatix.base.BaseItem;
import com.bratatix.model.ViewHolder;

public class PaperTypeItem extends BaseItem
{
	int vieww=340;
	int viewh=340;
	
	public PaperTypeItem(Context mContext)
	{
		 vieww=mContext.getResources().getDisplayMetrics().widthPixels;
		 viewh=mContext.getResources().getDisplayMetrics().heightPixels;
	}
	
	@Override
	public View onCreateView(View convertView, LayoutInflater inflater)
	{
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.paper_type_layout, null);
		}
		LinearLayout mll=ViewHolder.get(convertView, R.id.mll);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mll.getLayoutParams();
		params.width=vieww;
		// Truncates toward zero: a 1920-pixel-high screen gives 422.4, so 422.
		params.height=new Double(viewh*0.22).intValue();
		// The params object read from mll is the same one set on the row view here.
		convertView.setLayoutParams(params);
		
		return convertView;
	}

}
