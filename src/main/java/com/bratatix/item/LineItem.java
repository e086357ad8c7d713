/*
 * Supplies a plain divider row. It inflates the line layout once and returns it unchanged on
 * reuse, with no data bound.
 */
package com.bratatix.item;

import android.view.LayoutInflater;
import android.view.View;

import com.bratatix.R;
import com.bratatix.base.BaseItem;

public class LineItem extends BaseItem {

    private View convertViewIntent;



    @Override
    public View onCreateView(View convertView, LayoutInflater inflater) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.line_layout,null);
            convertViewIntent=convertView;
        }

        return convertView;
    }


}
