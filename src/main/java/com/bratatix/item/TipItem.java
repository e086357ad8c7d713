/*
 * Shows a list row with the message text from the constructor. It inflates the tip_word layout
 * only when no recycled view is passed in, and sets the text only while the item has an activity.
 */
package com.bratatix.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.base.BaseItem;
import com.bratatix.model.ViewHolder;

/**
 * 列表提示信息
 *
 */
public class TipItem extends BaseItem {
    private int micon;
    private String messageStr;

    public TipItem(String message, int imageIcon) {
        messageStr = message;
        micon = imageIcon;
    }

    @Override
    public View onCreateView(View convertView, LayoutInflater inflater) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tip_word, null);
        }
        if (getActivity() != null) {
            TextView mtvMessage = ViewHolder.get(convertView,R.id.mtvMessage);
            mtvMessage.setText(messageStr);
        }
        return convertView;
    }
}
