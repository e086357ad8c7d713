/*
 * Fills one row of up to three paper entries, placed left, center and right, each showing its
 * title and a view-count line built from its score. A null entry hides its slot with INVISIBLE, so
 * the other slots keep their positions.
 */
package com.bratatix.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.app.UniversityApplication;
import com.bratatix.base.BaseItem;
import com.bratatix.model.PaperModel;
import com.bratatix.model.ViewHolder;
import com.bratatix.util.CommonUtil;

public class IndexPaperItem extends BaseItem {

	private PaperModel mLeftSelected;
	private PaperModel mCenterSelected;
	private PaperModel mRightSelected;
	private int mSelectedWidth;
	private int mSelectedHeight;
	boolean is600 = false;

	public IndexPaperItem(PaperModel mLeftSelected,PaperModel centerSelected ,PaperModel mRightSelected) {
		super();
		this.mLeftSelected = mLeftSelected;
		this.mRightSelected = mRightSelected;
		this.mCenterSelected = centerSelected;
	}

	@Override
	public View onCreateView(View contentView, LayoutInflater inflater) {

		if (contentView == null) {
			contentView = inflater.inflate(R.layout.index_paper_item_layout,
					null);
		}
		if (getActivity() != null) {
			View mLeftSelectedView = ViewHolder.get(contentView,
					R.id.left_session);
			View mCenterSelectedView = ViewHolder.get(contentView,
					R.id.center_session);
			View mRightSelectedView = ViewHolder.get(contentView,
					R.id.right_session);
			// Slot width is the screen width minus a 30dp margin, split three ways, with the
			// height at 3:4. On a 1080-pixel screen where 30dp is 90 pixels, that is 990 / 3 = 330
			// wide and 330 * 3 / 4 = 247 high after integer division.
			mSelectedWidth = getActivity().getResources().getDisplayMetrics().widthPixels - CommonUtil.dip2px(UniversityApplication.getInstance(), 30);
			mSelectedWidth /= 3;
			mSelectedHeight = mSelectedWidth * 3 / 4;
			initSelectedView(mLeftSelectedView, mLeftSelected);
			initSelectedView(mCenterSelectedView, mCenterSelected);
			initSelectedView(mRightSelectedView, mRightSelected);
		}
		return contentView;
	}

	/**
	 * A non-null model sets the slot back to VISIBLE, which matters when a reused view was hidden
	 * for an earlier row.
	 */
	private void initSelectedView(View mSelectedView, PaperModel mSelected) {
		if (mSelected == null) {
			mSelectedView.setVisibility(View.INVISIBLE);
		} else {
			mSelectedView.setVisibility(View.VISIBLE);
			TextView changan_title = ViewHolder.get(mSelectedView,
					R.id.changan_title);
			TextView yulequan_comment = ViewHolder.get(mSelectedView,
					R.id.yulequan_comment);
			ItemHolder holder = new ItemHolder(mSelectedView);
			changan_title.setText(mSelected.getPaperTitle());
			// The score is shown as a number followed by a fixed view-count suffix.
			yulequan_comment.setText(mSelected.getPaperScore()+"次浏览");
		}
	}

	static class ItemHolder {
		TextView yulequan_comment, changan_title;

		public ItemHolder(View root) {
			yulequan_comment = (TextView) root
					.findViewById(R.id.yulequan_comment);
			changan_title = (TextView) root.findViewById(R.id.changan_title);
		}
	}
}
