/*
 * Renders one online-book row. It inflates or reuses book_online_layout, shows the model's title
 * and description, loads its cover through Fresco, and on tap starts BookMessageActivity with the
 * model under the "msg" extra. The listener is set inside the same activity check as the text
 * binding, so a detached call sets neither.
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
import com.bratatix.model.BookOnlineModel;
import com.bratatix.model.ViewHolder;
import com.bratatix.ui.BookMessageActivity;
import com.bratatix.util.FrescoUtils;

public class BookOnlineListItem extends BaseItem {
	private BookOnlineModel mBookOnlineModel;

	public BookOnlineListItem(BookOnlineModel bookOnlineModel) {
		mBookOnlineModel = bookOnlineModel;
	}

	@Override
	public View onCreateView(View convertView, LayoutInflater inflater) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.book_online_layout, null);
		}

		if (getActivity() != null) {
			SimpleDraweeView bookImg = ViewHolder.get(convertView, R.id.bookImg);
			TextView bookTitle = ViewHolder.get(convertView, R.id.bookTitle);
			TextView bookDesc = ViewHolder.get(convertView, R.id.bookDesc);
			bookTitle.setText(mBookOnlineModel.getBookTitle());
			bookDesc.setText(mBookOnlineModel.getBookDesc());
			// Uri.parse throws on a null string, so the model needs a non-null image URL before it
			// is bound while attached.
			FrescoUtils.initDraweeController(bookImg,
					Uri.parse(mBookOnlineModel.getBookImg()));

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(),
							BookMessageActivity.class);
					intent.putExtra("msg", mBookOnlineModel);
					getActivity().startActivity(intent);
				}
			});
		}

		return convertView;
	}

}
