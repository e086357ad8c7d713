/*
 * Binds one NoticeModel to a list row, setting only its title text. The views are found through
 * ViewHolder.get on the reused or newly inflated view.
 */
package com.bratatix.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.base.BaseItem;
import com.bratatix.model.NoticeModel;
import com.bratatix.model.ViewHolder;

public class NoticeItem extends BaseItem {

    private NoticeModel mNoticeModel;

    public NoticeItem(NoticeModel noticeModel) {
        super();
        this.mNoticeModel = noticeModel;
    }

    @Override
    public View onCreateView(View convertView, LayoutInflater inflater) {


        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_notice, null);
        }
        // Without an attached activity the row is returned without its title being set.
        if (getActivity() != null) {
            TextView name = ViewHolder.get(convertView,
                    R.id.message_name);
            TextView messageTitle = ViewHolder.get(convertView,
                    R.id.messageTitle);
            messageTitle.setText(mNoticeModel.getTitle());
        }
        return convertView;
    }

}
