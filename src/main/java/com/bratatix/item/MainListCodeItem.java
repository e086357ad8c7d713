/*
 * Builds a section block for one category of code files. It shows a header icon and title chosen
 * by the type code over a nested list of the given entries. Tapping an entry opens the code detail
 * screen with that entry.
 */
package com.bratatix.item;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.adapter.MainCodeAdapter;
import com.bratatix.banner.BannerController;
import com.bratatix.base.BaseItem;
import com.bratatix.model.CodeFileModel;
import com.bratatix.ui.code.CodeInforActivity;
import com.bratatix.view.ListviewForScrollView;

import java.util.List;

public class MainListCodeItem extends BaseItem {

    private List<CodeFileModel> item;
    int vieww=340;
    int viewh=340;
    boolean is600=false;
    private BannerController mBannerController;
    /**
     * Values 1, 2 and 3 each select a header; any other value sets none.
     */
    private int mtypeCode;
    private boolean isHightLight=false;

    public MainListCodeItem(List<CodeFileModel> codeFileModels,int typeCode){
        item=codeFileModels;
        mtypeCode=typeCode;
    }

    @Override
    public View onCreateView(View convertView, LayoutInflater inflater) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.main_list_layout,null);
        }

        CollectHolder holder = new CollectHolder(convertView);

        if (getActivity()!=null) {

            // For any other code the icon and title are left as they are. A reused view then keeps
            // the previous section's header, and a new view keeps the layout's defaults.
            if(mtypeCode==1){
                holder.tipimg.setImageResource(R.drawable.icon_android_img);
                holder.listTitle.setText("Android");
            }else if(mtypeCode==2){
                holder.tipimg.setImageResource(R.drawable.icon_jsp_img);
                holder.listTitle.setText("Javaweb-Jsp");
            }else if(mtypeCode==3){
                holder.tipimg.setImageResource(R.drawable.icon_asp_img);
                holder.listTitle.setText("Asp");
            }


            // The adapter is recreated on every bind, so the nested list always shows the list
            // held by this item.
            MainCodeAdapter mainCodeAdapter=new MainCodeAdapter(getActivity(),item);
            holder.mListMessage.setAdapter(mainCodeAdapter);
            holder.mListMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    Intent intent = new Intent(getActivity(), CodeInforActivity.class);
                    // Position i indexes the same list the adapter was built from, so it maps
                    // straight to the tapped entry, as long as that list is unchanged between bind
                    // and tap.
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
        ImageView tipimg;
        private ListviewForScrollView mListMessage;

        public CollectHolder(View root) {
            this.mListMessage=(ListviewForScrollView) root.findViewById(R.id.mListMessage);
            this.listTitle = (TextView)root.findViewById(R.id.listTitle);
            this.tipimg = (ImageView) root.findViewById(R.id.tipimg);
        }
    }
}
