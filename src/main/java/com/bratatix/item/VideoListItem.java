/*
 * Binds one VideoModel to a list row. It inflates the row layout when no view is passed in, fills
 * the title and view-count text, and loads the thumbnail through Fresco. A row click opens a tip
 * dialog, and the dialog's confirm button starts VideoPlayMessageActivity with the model passed as
 * the "msg" extra.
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
import com.bratatix.base.BaseItem;
import com.bratatix.model.VideoModel;
import com.bratatix.model.ViewHolder;
import com.bratatix.ui.main.VideoPlayMessageActivity;
import com.bratatix.updatesoft.DialogTipCodeMsg;
import com.bratatix.util.FrescoUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoListItem extends BaseItem {
	private VideoModel mVideoModel;
	private int posNumber;
	private View convertViewIntent;
	List<View> views = new ArrayList<View>();
	public VideoListItem(VideoModel videoModel,Context mContext) {
		this.mVideoModel = videoModel;
	}

	public View onCreateView(View convertView, LayoutInflater inflater) {
		// A null convertView means the list has no row to reuse, so the layout is inflated fresh;
		// otherwise the passed view is filled again with this item's data.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.video_list_item_layout,null);
			convertViewIntent = convertView;
		}
		// With no attached activity the view is returned without this item's data, because the
		// click handlers below need getActivity() for the dialog and the intent.
		if(getActivity()==null)
			return convertView;
		TextView paperMoney = ViewHolder.get(convertView, R.id.paperMoney);
		SimpleDraweeView guide_image = ViewHolder.get(convertView, R.id.guide_image);
		TextView paperTitle = ViewHolder.get(convertView, R.id.paperTitle);
		paperTitle.setText(mVideoModel.getVideoTitle());
		// For example, a view count of 120 shows as 浏览：120次.
		paperMoney.setText("浏览："+mVideoModel.getVideoNumber()+"次");

		// The stored image name is appended to a fixed server base URL, and Fresco then fetches
		// that address into the drawee view.
		Uri uIconuri = Uri.parse("http://203.0.113.10/university/" +mVideoModel.getVideoImage());
		FrescoUtils.initDraweeController(guide_image,uIconuri);

		// a tip dialog is shown first; the video opens once it is confirmed
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DialogTipCodeMsg dialogTipCodeMsg = new DialogTipCodeMsg(getActivity());
				dialogTipCodeMsg.Show();
				dialogTipCodeMsg.submit_ok().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), VideoPlayMessageActivity.class);
						// The whole model goes into the intent as one extra, so VideoModel has to
						// be Serializable or Parcelable for this putExtra call to compile.
						intent.putExtra("msg", mVideoModel);
						getActivity().startActivity(intent);
					}
				});
			}
		});
		return convertView;
	}



}
