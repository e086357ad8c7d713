/*
 * Shows one hot story in a list row with its name, look count, topic count and image, and opens
 * the hot topic list for that story on tap. onCreateView inflates the layout only when no recycled
 * view is given, and builds a new CollectHolder each time, so its seven view lookups run on every
 * bind. Fields are filled only while an activity is attached, but the click listener is always
 * set.
 */
package com.bratatix.item;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratatix.R;
import com.bratatix.app.UniversityApplication;
import com.bratatix.banner.BannerController;
import com.bratatix.base.BaseItem;
import com.bratatix.model.StoryModel;
import com.bratatix.ui.topic.StoryHotTopicListActivity;
import com.bratatix.util.CommonUtil;
import com.bratatix.util.FrescoUtils;
import com.bratatix.view.TriangleLabelView;

public class StoryHotTopicItem extends BaseItem
{
	private StoryModel item;
	private BannerController mBannerController;
	private boolean isHightLight = false;

	int vieww = 340;
	int viewh = 340;
	boolean is600 = false;

	public StoryHotTopicItem(StoryModel storyModel, Context mContext)
	{
		// Integer division: a 1080-pixel width gives 360 before the 15 dp is subtracted; the
		// height is set equal, so the cell is square.
		this.vieww = mContext.getResources().getDisplayMetrics().widthPixels / 3 - CommonUtil.dip2px(UniversityApplication.getInstance(), 15);
		this.viewh = this.vieww;
		item = storyModel;
	}

	@Override
	public View onCreateView(View convertView, LayoutInflater inflater)
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.city_hottopic_layout, null);
		}

		CollectHolder holder = new CollectHolder(convertView);

		if (getActivity() != null)
		{
			holder.changan_title.setText(item.getStoryName());
			holder.mtvLooknumber.setText(item.getLookNumber());
			holder.mtvreviewNumber.setText(item.getTopicTopicNumber());

			// The story image is always treated as a relative path and prefixed with the server
			// base, unlike ReviewItem, which first checks for "http".
			Uri uIconuri = Uri.parse("http://203.0.113.10/university/" + item.getStoryImage());
			FrescoUtils.initDraweeController(holder.hottopic_image, uIconuri);
		}

		convertView.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intentReg = new Intent(getActivity(), StoryHotTopicListActivity.class);
				// Uses the "hotMsg" key, not "msg" as the other items do, so the receiving screen
				// must read that key.
				intentReg.putExtra("hotMsg", item);
				getActivity().startActivity(intentReg);
			}
		});

		return convertView;
	}

	static class CollectHolder
	{
		TriangleLabelView mTipMoney;
		TextView mtvLooknumber;
		TextView changan_title;
		SimpleDraweeView hottopic_image;
		TextView mtvreviewNumber;
		TextView changan_content;
		TextView yulequan_like;

		public CollectHolder(View root)
		{
			this.mTipMoney = (TriangleLabelView) root.findViewById(R.id.mTipMoney);
			this.mtvLooknumber = (TextView) root.findViewById(R.id.mtvLooknumber);
			this.changan_title = (TextView) root.findViewById(R.id.changan_title);
			this.hottopic_image = (SimpleDraweeView) root.findViewById(R.id.hottopic_image);
			this.mtvreviewNumber = (TextView) root.findViewById(R.id.mtvreviewNumber);
			this.changan_content = (TextView) root.findViewById(R.id.changan_content);
			this.yulequan_like = (TextView) root.findViewById(R.id.yulequan_like);
		}
	}
}
