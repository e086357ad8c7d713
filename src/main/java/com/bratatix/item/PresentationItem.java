/*
 * Shows one presentation in a list row with its creation time, title and view count, and opens a
 * detail screen for it on tap. The constructor derives a square cell size of a third of the screen
 * width minus 15 dp. onCreateView inflates the layout only when no recycled view is given, then
 * looks up its text views through a fresh CollectHolder on every bind. Text is filled only while
 * an activity is attached, but the click listener is set regardless.
 */
package com.bratatix.item;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratatix.R;
import com.bratatix.app.UniversityApplication;
import com.bratatix.banner.BannerController;
import com.bratatix.base.BaseItem;
import com.bratatix.model.PresentationModel;
import com.bratatix.ui.main.PresentationMailMessageActivity;
import com.bratatix.util.CommonUtil;

public class PresentationItem extends BaseItem
{
	private PresentationModel item;
	private BannerController mBannerController;
	int vieww = 340;
	int viewh = 340;
	boolean is600 = false;
	private boolean isHightLight = false;

	public PresentationItem(PresentationModel presentationModel, Context mContext)
	{
		// Integer division comes first: on a 1080-pixel-wide screen this is 360 minus whatever
		// CommonUtil.dip2px returns for 15 dp.
		this.vieww = mContext.getResources().getDisplayMetrics().widthPixels / 3 - CommonUtil.dip2px(UniversityApplication.getInstance(), 15);
		this.viewh = this.vieww;
		item = presentationModel;
	}

	@Override
	public View onCreateView(View convertView, LayoutInflater inflater)
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.presentation_list_layout, null);
		}

		CollectHolder holder = new CollectHolder(convertView);

		if (getActivity() != null)
		{
			holder.yulequan_send_time.setText(item.getPresentationCreatime());
			holder.guide_title.setText(item.getPresentationTitle());
			// String concatenation turns the count into text before setText.
			holder.mtvLooknumber.setText(item.getPresentationNumber() + "");
		}

		convertView.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), PresentationMailMessageActivity.class);
				intent.putExtra("msg", item);
				getActivity().startActivity(intent);
			}
		});

		return convertView;
	}

	static class CollectHolder
	{
		TextView mtvLooknumber;
		TextView yulequan_uname;
		TextView guide_title;
		TextView yulequan_send_time;
		TextView yulequan_like;
		SimpleDraweeView guide_image;

		public CollectHolder(View root)
		{
			// The view-count field is bound to the yulequan_comment id, not a look-count id.
			this.mtvLooknumber = (TextView) root.findViewById(R.id.yulequan_comment);
			this.guide_title = (TextView) root.findViewById(R.id.guide_title);
			this.yulequan_send_time = (TextView) root.findViewById(R.id.yulequan_send_time);
			this.yulequan_like = (TextView) root.findViewById(R.id.yulequan_like);
		}
	}
}
