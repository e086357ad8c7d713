/*
 * Fills one row of two video tiles, each showing a cover image, title and play count from its
 * VideoModel. Tapping a tile first shows a DialogTipCodeMsg, and the dialog's confirm button
 * handler closes it and opens VideoPlayMessageActivity with that tile's model. The cover height is
 * computed in onCreateView before initSelectedView applies it, so that order must be kept. A null
 * model hides its tile with INVISIBLE.
 */
package com.bratatix.item;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratatix.R;
import com.bratatix.app.UniversityApplication;
import com.bratatix.base.BaseItem;
import com.bratatix.model.VideoModel;
import com.bratatix.model.ViewHolder;
import com.bratatix.ui.main.VideoPlayMessageActivity;
import com.bratatix.updatesoft.DialogTipCodeMsg;
import com.bratatix.util.CommonUtil;
import com.bratatix.util.FrescoUtils;

public class IndexVideoItem extends BaseItem {
	private int mSelectedWidth;
	private int mSelectedHeight;
	private VideoModel mLeftSelected;
	private VideoModel mRightSelected;

	boolean is600 = false;

	public IndexVideoItem(VideoModel mLeftSelected, VideoModel mRightSelected) {
		super();
		this.mLeftSelected = mLeftSelected;
		this.mRightSelected = mRightSelected;
	}

	@Override
	public View onCreateView(View contentView, LayoutInflater inflater) {

		if (contentView == null) {
			contentView = inflater.inflate(R.layout.video_item_layout, null);
		}
		if (getActivity() != null) {
			View mLeftSelectedView = ViewHolder.get(contentView, R.id.left_session);
			View mRightSelectedView = ViewHolder.get(contentView,
					R.id.right_session);
			// Each tile takes half of the screen width less a 30dp margin, and the cover is half
			// as tall as it is wide. On a 1080-pixel screen where 30dp is 90 pixels, the width is
			// 990 / 2 = 495 and the height 495 * 3 / 6 = 247 after integer division.
			mSelectedWidth = getActivity().getResources().getDisplayMetrics().widthPixels - CommonUtil.dip2px(UniversityApplication.getInstance(), 30);
			mSelectedWidth /= 2;
			mSelectedHeight = mSelectedWidth * 3 / 6;
			// Listeners are set again on every bind and replace earlier ones on a reused view, so
			// each tile opens the model of the current row.
			mLeftSelectedView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final DialogTipCodeMsg dialogTipCodeMsg = new DialogTipCodeMsg(getActivity());
					dialogTipCodeMsg.Show();
					// A new dialog is created on each tap, and the play screen is started from its
					// confirm button after the dialog is closed.
					dialogTipCodeMsg.submit_ok()
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									dialogTipCodeMsg.Close();
									Intent intent = new Intent(getActivity(),
											VideoPlayMessageActivity.class);
									// The model travels as the "msg" extra, so VideoModel must be
									// Serializable or Parcelable for this putExtra call to
									// compile.
									intent.putExtra("msg", mLeftSelected);
									getActivity().startActivity(intent);

								}
							});
				}
			});

			mRightSelectedView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final DialogTipCodeMsg dialogTipCodeMsg = new DialogTipCodeMsg(getActivity());
					dialogTipCodeMsg.Show();
					dialogTipCodeMsg.submit_ok().setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									dialogTipCodeMsg.Close();
									Intent intent = new Intent(getActivity(),
											VideoPlayMessageActivity.class);
									intent.putExtra("msg", mRightSelected);
									getActivity().startActivity(intent);

								}
							});
				}
			});

			initSelectedView(mLeftSelectedView, mLeftSelected);
			initSelectedView(mRightSelectedView, mRightSelected);
		}
		return contentView;
	}

	private void initSelectedView(View mSelectedView, VideoModel mSelected) {
		if (mSelected == null) {
			mSelectedView.setVisibility(View.INVISIBLE);
		} else {
			mSelectedView.setVisibility(View.VISIBLE);
			SimpleDraweeView mIvCover = ViewHolder.get(
					mSelectedView, R.id.guide_image);
			TextView changan_title = ViewHolder.get(mSelectedView,
					R.id.changan_title);
			TextView yulequan_comment = ViewHolder.get(mSelectedView,
					R.id.yulequan_comment);
			// The cast requires the cover to sit in a RelativeLayout; any other parent type
			// throws, the stack trace is printed, and the cover keeps its layout height.
			try {
				RelativeLayout.LayoutParams mRLLayoutParams = (RelativeLayout.LayoutParams) mIvCover
						.getLayoutParams();
				mRLLayoutParams.height = mSelectedHeight;
				mIvCover.setLayoutParams(mRLLayoutParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			new ItemHolder(mSelectedView);
			// The cover URL is the server's videoImg path plus the model's image name, loaded
			// through FrescoUtils.
			Uri uIconuri = Uri
					.parse("http://203.0.113.10/university/videoImg/"
							+ mSelected.getVideoImage());
			FrescoUtils.initDraweeController(mIvCover, uIconuri);

			changan_title.setText(mSelected.getVideoTitle());
			// Shows the play count followed by a fixed play suffix.
			yulequan_comment.setText(mSelected.getVideoNumber() + "次播放");
		}
	}

	/**
	 * Looks up a tile's two text views and its cover view by id from the given root.
	 */
	static class ItemHolder {
		TextView yulequan_comment, changan_title;
		SimpleDraweeView guide_image;

		public ItemHolder(View root) {
			yulequan_comment = (TextView) root
					.findViewById(R.id.yulequan_comment);
			changan_title = (TextView) root.findViewById(R.id.changan_title);
			guide_image = (SimpleDraweeView) root
					.findViewById(R.id.guide_image);
		}
	}

}
