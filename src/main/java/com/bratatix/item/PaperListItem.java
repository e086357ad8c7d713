/*
 * Binds one paper entry into a list row and opens a web view screen for it when the row is tapped.
 * onCreateView inflates the row layout only when no recycled view is passed in. Then, if the item
 * is attached to an activity, it fills the title, time, view count and download count from the
 * PaperModel given at construction. The click listener is set again on every bind, so a recycled
 * row opens the paper it currently shows.
 */
package com.bratatix.item;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.base.BaseItem;
import com.bratatix.model.PaperModel;
import com.bratatix.model.ViewHolder;
import com.bratatix.ui.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class PaperListItem extends BaseItem
{

	private PaperModel mPaperModel;

	List<View> views = new ArrayList<View>();
	private int posNumber;
	private View convertViewIntent;
	
	public PaperListItem(PaperModel paperModel,Context mContext)
	{
		this.mPaperModel=paperModel;
	}
	@Override
	public View onCreateView(View convertView, LayoutInflater inflater)
	{
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.paper_list_item_layout, null);
			// Keeps only a view this item inflated itself; a recycled view passed in is not
			// recorded here.
			convertViewIntent=convertView;
		}
		if (getActivity() != null)
		{
			
			TextView paperTitle=ViewHolder.get(convertView, R.id.paperTitle);
			TextView paperMoney=ViewHolder.get(convertView, R.id.paperMoney);
			
			TextView paperNumber=ViewHolder.get(convertView, R.id.paperNumber);
			TextView paperDownload=ViewHolder.get(convertView, R.id.paperDownload);
			
    		paperMoney.setText("时间："+mPaperModel.getPaperTime());
    		paperTitle.setText(mPaperModel.getPaperTitle());
    		paperNumber.setText(mPaperModel.getPaperNumber()+"次浏览");
    		paperDownload.setText(mPaperModel.getPaperDownload()+"次下载");
    		
    		convertView.setOnClickListener(new android.view.View.OnClickListener()
    		{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					intent.putExtra("msg",mPaperModel);
					getActivity().startActivity(intent);
				}
    		});
		}
		return convertView;
	}
	
	

}
