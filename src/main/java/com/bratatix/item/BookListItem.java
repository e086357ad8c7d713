/*
 * Binds a six-cell grid of books from a list. It inflates or reuses comic_item, fills each cell's
 * title, tag text and Fresco cover, and makes each cover open BookInforActivity for its book.
 * Cells map to list indexes 1 through 6, so the list must hold at least seven entries, and index 0
 * is not shown by this row. The list reference is kept as passed, so the caller's later edits to
 * it are visible when a cell is tapped.
 */
package com.bratatix.item;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratatix.R;
import com.bratatix.base.BaseItem;
import com.bratatix.model.BookModel;
import com.bratatix.model.ViewHolder;
import com.bratatix.ui.paper.BookInforActivity;
import com.bratatix.util.FrescoUtils;

import java.util.List;

public class BookListItem extends BaseItem {
	/**
	 * This list is shared with the caller; cells read indexes 1 to 6 at bind time and again at tap
	 * time.
	 */
	private List<BookModel> mBookModels;

	public BookListItem(List<BookModel> bookModels) {
		mBookModels = bookModels;
	}

	@Override
	public View onCreateView(View convertView, LayoutInflater inflater) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comic_item, null);
		}

		if (getActivity() != null) {
			// Each numbered view id pairs with the list index of the same number; for example,
			// mhImage3, mhTitle3 and mhNumber3 all show mBookModels.get(3).
			SimpleDraweeView mhImage1 = ViewHolder
					.get(convertView, R.id.mhImage1);
			SimpleDraweeView mhImage2 = ViewHolder
					.get(convertView, R.id.mhImage2);
			SimpleDraweeView mhImage3 = ViewHolder
					.get(convertView, R.id.mhImage3);
			SimpleDraweeView mhImage4 = ViewHolder
					.get(convertView, R.id.mhImage4);
			SimpleDraweeView mhImage5 = ViewHolder
					.get(convertView, R.id.mhImage5);
			SimpleDraweeView mhImage6 = ViewHolder
					.get(convertView, R.id.mhImage6);
			TextView mhTitle1 = ViewHolder.get(convertView, R.id.mhTitle1);
			TextView mhTitle2 = ViewHolder.get(convertView, R.id.mhTitle2);
			TextView mhTitle3 = ViewHolder.get(convertView, R.id.mhTitle3);
			TextView mhTitle4 = ViewHolder.get(convertView, R.id.mhTitle4);
			TextView mhTitle5 = ViewHolder.get(convertView, R.id.mhTitle5);
			TextView mhTitle6 = ViewHolder.get(convertView, R.id.mhTitle6);
			TextView mhNumber1 = ViewHolder.get(convertView, R.id.mhNumber1);
			TextView mhNumber2 = ViewHolder.get(convertView, R.id.mhNumber2);
			TextView mhNumber3 = ViewHolder.get(convertView, R.id.mhNumber3);
			TextView mhNumber4 = ViewHolder.get(convertView, R.id.mhNumber4);
			TextView mhNumber5 = ViewHolder.get(convertView, R.id.mhNumber5);
			TextView mhNumber6 = ViewHolder.get(convertView, R.id.mhNumber6);

			// An index past the end throws IndexOutOfBoundsException here, before any cover or
			// listener is set: with five books (indexes 0 to 4), get(5) throws after four titles
			// are set.
			mhTitle1.setText(mBookModels.get(1).getName());
			mhTitle2.setText(mBookModels.get(2).getName());
			mhTitle3.setText(mBookModels.get(3).getName());
			mhTitle4.setText(mBookModels.get(4).getName());
			mhTitle5.setText(mBookModels.get(5).getName());
			mhTitle6.setText(mBookModels.get(6).getName());

			// The mhNumber views receive each book's tag text.
			mhNumber1.setText(mBookModels.get(1).getTag());
			mhNumber2.setText(mBookModels.get(2).getTag());
			mhNumber3.setText(mBookModels.get(3).getTag());
			mhNumber4.setText(mBookModels.get(4).getTag());
			mhNumber5.setText(mBookModels.get(5).getTag());
			mhNumber6.setText(mBookModels.get(6).getTag());

			// Uri.parse throws on a null string, so every book at indexes 1 to 6 needs a non-null
			// cover URL.
			FrescoUtils.initDraweeController(mhImage1,
					Uri.parse(mBookModels.get(1).getCover()));
			FrescoUtils.initDraweeController(mhImage2,
					Uri.parse(mBookModels.get(2).getCover()));
			FrescoUtils.initDraweeController(mhImage3,
					Uri.parse(mBookModels.get(3).getCover()));
			FrescoUtils.initDraweeController(mhImage4,
					Uri.parse(mBookModels.get(4).getCover()));
			FrescoUtils.initDraweeController(mhImage5,
					Uri.parse(mBookModels.get(5).getCover()));
			FrescoUtils.initDraweeController(mhImage6,
					Uri.parse(mBookModels.get(6).getCover()));

			// Each listener reads mBookModels when tapped, not when bound, so changes to the list
			// after binding affect which book opens.
			mhImage1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// getActivity() is called again at tap time, so the click relies on the item
					// still being attached then, not just at bind time.
					Intent intent = new Intent(getActivity(),
							BookInforActivity.class);
					// BookInforActivity reads the book under "msg".
					intent.putExtra("msg", mBookModels.get(1));
					getActivity().startActivity(intent);
				}
			});

			// The remaining five listeners repeat the first one for indexes 2 to 6.
			mhImage2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							BookInforActivity.class);
					intent.putExtra("msg", mBookModels.get(2));
					getActivity().startActivity(intent);
				}
			});

			mhImage3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							BookInforActivity.class);
					intent.putExtra("msg", mBookModels.get(3));
					getActivity().startActivity(intent);
				}
			});

			mhImage4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							BookInforActivity.class);
					intent.putExtra("msg", mBookModels.get(4));
					getActivity().startActivity(intent);
				}
			});

			mhImage5.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							BookInforActivity.class);
					intent.putExtra("msg", mBookModels.get(5));
					getActivity().startActivity(intent);
				}
			});

			mhImage6.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							BookInforActivity.class);
					intent.putExtra("msg", mBookModels.get(6));
					getActivity().startActivity(intent);
				}
			});

		}

		// The row is returned whether or not it was bound, so a call made while detached yields an
		// unfilled view.
		return convertView;
	}

}
