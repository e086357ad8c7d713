/*
 * Shows one code-file entry as a list row containing only its title, using the shared
 * index_hot_layout layout. Tapping the row opens CodeInforActivity with the CodeFileModel.
 */
package com.bratatix.item;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratatix.R;
import com.bratatix.banner.BannerController;
import com.bratatix.base.BaseItem;
import com.bratatix.model.CodeFileModel;
import com.bratatix.ui.code.CodeInforActivity;

public class IndexCodeItem extends BaseItem {

    private CodeFileModel item;
    private BannerController mBannerController;
    boolean is600 = false ;// 是否是600迷的手机

    public IndexCodeItem(CodeFileModel codeFileModel)
    {
        this.item = codeFileModel;
    }

    /**
     * Finds the title view in the row given to the constructor; a new holder is made on each bind.
     */
    static class CollectHolder
    {
        public CollectHolder(View convertView) {

            changan_title = (TextView) convertView.findViewById(R.id.changan_title) ;
        }
        SimpleDraweeView guide_image ;
        TextView changan_title ;

    }

    @Override
    public View onCreateView(View convertView, LayoutInflater inflater)
    {
        View view = convertView;
        if (view == null)
        {
            view = inflater.inflate(R.layout.index_hot_layout, null);
        }
        final CollectHolder holder = new CollectHolder(view);
        if (getActivity() != null)
        {
            // The title is set only while an activity is attached.
            holder.changan_title.setText(item.getCodeTitle());
        }

        // Unlike the title, the click handler is attached even without an activity; it calls
        // getActivity() at tap time. The model is sent under "msg", so CodeFileModel must be
        // Serializable or Parcelable.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CodeInforActivity.class);
                intent.putExtra("msg" , item) ;
                getActivity().startActivity(intent) ;
            }
        });
        return view;
    }

}
