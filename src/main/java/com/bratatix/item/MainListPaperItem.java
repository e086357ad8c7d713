/*
 * Builds the paper-information section: a fixed icon and header over a nested list of paper
 * entries fed by MainPaperAdapter. Tapping an entry opens a web view screen with that paper under
 * the key "msg". All binding happens only while an activity is attached.
 */
package com.bratatix.item;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.adapter.MainPaperAdapter;
import com.bratatix.banner.BannerController;
import com.bratatix.base.BaseItem;
import com.bratatix.model.PaperModel;
import com.bratatix.ui.WebViewActivity;
import com.bratatix.view.ListviewForScrollView;

import java.util.List;

public class MainListPaperItem extends BaseItem {

    private List<PaperModel> item;
    int vieww=340;
    int viewh=340;
    boolean is600=false;
    private BannerController mBannerController;
    private boolean isHightLight=false;

    public MainListPaperItem(List<PaperModel> paperModels){
        item=paperModels;
    }

    @Override
    public View onCreateView(View convertView, LayoutInflater inflater) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.main_list_layout,null);
        }

        // The holder is not stored on the view, so its three lookups run again on every bind.
        CollectHolder holder = new CollectHolder(convertView);

        if (getActivity()!=null) {
            holder.tipimg.setImageResource(R.drawable.icon_xiezuo_1);
            holder.listTitle.setText("论文信息");

            // A new adapter on each bind keeps the nested list in step with the list given to the
            // constructor.
            MainPaperAdapter mainPaperAdapter=new MainPaperAdapter(getActivity(),item);
            holder.mListMessage.setAdapter(mainPaperAdapter);
            holder.mListMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    // Index i from the click matches the adapter position because both read the
                    // same list.
                    intent.putExtra("msg", item.get(i));
                    getActivity().startActivity(intent);
                }
            });
        }
        return convertView;
    }




    //ViewHodler
    static class CollectHolder{
        private TextView listTitle;
        private ImageView  tipimg;
        private ListviewForScrollView  mListMessage;
        public CollectHolder(View root) {
            this.listTitle = (TextView)root.findViewById(R.id.listTitle);
            this.tipimg = (ImageView) root.findViewById(R.id.tipimg);
            this.mListMessage = (ListviewForScrollView) root.findViewById(R.id.mListMessage);
        }
    }
}
