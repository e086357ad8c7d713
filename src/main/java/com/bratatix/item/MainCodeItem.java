/*
 * Binds one code-file entry into a row showing its title, its score with a fixed suffix and its
 * time with a fixed prefix. A fresh CollectHolder looks up the three text views on every bind. No
 * click handling is set here.
 */
package com.bratatix.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.base.BaseItem;
import com.bratatix.model.CodeFileModel;

public class MainCodeItem extends BaseItem {

    private CodeFileModel item;
    int vieww=340;
    int viewh=340;
    boolean is600=false;

    public MainCodeItem(CodeFileModel codeFileModel){
        item=codeFileModel;
    }

    @Override
    public View onCreateView(View convertView, LayoutInflater inflater) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.code_list_item_layout,null);
        }

        // The holder is rebuilt on each call rather than kept on the view, so every bind repeats
        // the three findViewById lookups.
        CollectHolder holder = new CollectHolder(convertView);

        if (getActivity()!=null) {

            // Texts are set only while an activity is attached; otherwise a recycled row keeps its
            // previous texts.
            holder.codeTitle.setText(item.getCodeTitle());
            holder.codeDownload.setText(item.getCodeScore() + "积分");
            holder.codeTime.setText("时间：" + item.getCodeTime());

        }


        return convertView;
    }




    //ViewHodler
    static class CollectHolder{
        private TextView codeTitle;
        private TextView codeDownload;
        private TextView codeTime;

        public CollectHolder(View root) {
            this.codeTitle = (TextView)root.findViewById(R.id.codeTitle);
            this.codeDownload = (TextView)root.findViewById(R.id.codeDownload);
            this.codeTime = (TextView)root.findViewById(R.id.codeTime);
        }
    }
}
