/*
 * Shows one NewsModel as a list row with its time and title, and opens BannerMessageActivity with
 * that model when the row is tapped. The constructor stores the model. onCreateView inflates or
 * reuses the row, fills two text views while an activity is attached, and sets the click handler.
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
import com.bratatix.model.NewsModel;
import com.bratatix.ui.main.BannerMessageActivity;
import com.bratatix.util.CommonUtil;

public class NewsItem extends BaseItem {
	private BannerController mBannerController;
	int vieww=340;
	int viewh=340;
	boolean is600 = false;
	public NewsItem(NewsModel newsModel,Context mContext) {
		super();
		vieww = mContext.getResources().getDisplayMetrics().widthPixels / 3
				- CommonUtil.dip2px(UniversityApplication.getInstance(), 15.0F);
		viewh = vieww;
		item = newsModel;
	}

	/**
	 * Looks up the row's views on every bind. mtvLooknumber is read from the view with id
	 * yulequan_comment.
	 */
	static class CollectHolder {
		TextView mtvLooknumber;
		SimpleDraweeView guide_image;
		TextView yulequan_uname;
		TextView guide_title;
		TextView yulequan_send_time;
		TextView yulequan_like;
		public CollectHolder(View root){
			mtvLooknumber = (TextView) root.findViewById(R.id.yulequan_comment);
			guide_title = (TextView) root.findViewById(R.id.guide_title);
			yulequan_send_time = (TextView) root.findViewById(R.id.yulequan_send_time);
			yulequan_like = (TextView) root.findViewById(R.id.yulequan_like);
		}

	}

	private boolean isHightLight = false;
	private NewsModel item;


	@Override
	public View onCreateView(View convertView, LayoutInflater inflater) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.presentation_list_layout, null);
		}
		CollectHolder holder = new CollectHolder(convertView);
		if (getActivity() != null) {
			// Time and title are set exactly as the model returns them, with no formatting.
			holder.yulequan_send_time.setText(item.getNewsTime());
			holder.guide_title.setText(item.getNewsTitle());
		}
		// The listener is set even when no activity is attached, because getActivity() is read
		// only when the row is tapped. The whole model is passed as the "msg" extra.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),BannerMessageActivity.class);
				intent.putExtra("msg",item);
				getActivity().startActivity(intent);
			}
		});
		return convertView;
	}
}
