/*
 * Shows an information-list tip row with a message and a "look more" area that opens
 * NewsWorkListActivity. The row's layout is inflated only when no recycled view is supplied. Text
 * and the click handler are attached only while getActivity() is non-null, because the handler
 * uses that activity both to build the Intent and to start the screen.
 */
package com.bratatix.item;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.base.BaseItem;
import com.bratatix.model.ViewHolder;
import com.bratatix.ui.main.NewsWorkListActivity;

/**
 * 资讯列表提示信息
 *
 */
public class TipNewsItem extends BaseItem {
    private String messageStr;

    private int micon;

    public TipNewsItem(String message, int imageIcon) {
        messageStr = message;
        micon = imageIcon;
    }

    @Override
    public View onCreateView(View convertView, LayoutInflater inflater) {
        // Inflate only when the adapter passes no view to recycle; a recycled view already has the
        // tipnews_word layout.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tipnews_word, null);
        }
        if (getActivity() != null) {
            TextView mtvMessage = ViewHolder.get(convertView,R.id.mtvMessage);
            LinearLayout mllLookMore = ViewHolder.get(convertView,R.id.mllLookMore);
            mtvMessage.setText(messageStr);
            // The listener is set again on every bind and replaces any listener left on a recycled
            // view.
            mllLookMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), NewsWorkListActivity.class);
                    getActivity().startActivity(intent);
                }
            });
        }
        return convertView;
    }
}
