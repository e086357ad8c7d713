/*
 * Shows one video entry as a list row with its title and flag text. A tap first shows a
 * DialogTipCodeMsg dialog, and only the dialog's confirm button opens VideoPlayMessageActivity
 * with the VideoModel under "msg". The row uses the same index_hot_layout as the code-file row.
 */
package com.bratatix.item;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.app.UniversityApplication;
import com.bratatix.banner.BannerController;
import com.bratatix.base.BaseItem;
import com.bratatix.model.VideoModel;
import com.bratatix.ui.main.VideoPlayMessageActivity;
import com.bratatix.updatesoft.DialogTipCodeMsg;
import com.bratatix.util.CommonUtil;

public class IndexHotItem extends BaseItem {

    private VideoModel item;
    private BannerController mBannerController;
    private boolean isHightLight = false;
    int vieww = 340 ;
    int viewh = 340 ;
    boolean is600 = false ;// 是否是600迷的手机

    public IndexHotItem(Context mContext, VideoModel item)
    {
        // Same square sizing as the topic row: a third of the screen width less 15 dp, with height
        // set equal to width.
        this.vieww = mContext.getResources().getDisplayMetrics().widthPixels/3 - CommonUtil.dip2px(UniversityApplication.getInstance() , 15) ;
        this.viewh = this.vieww ;
        this.item = item;
    }

    static class CollectHolder
    {
        public CollectHolder(View convertView) {

            changan_title = (TextView) convertView.findViewById(R.id.changan_title) ;
            yulequan_uname = (TextView) convertView.findViewById(R.id.yulequan_uname) ;
        }
        TextView changan_title ;
        TextView yulequan_uname ;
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
            // Title and flag are set only while an activity is attached.
            holder.changan_title.setText(item.getVideoTitle());
            // The flag text goes into the layout view with the yulequan_uname id.
            holder.yulequan_uname.setText(item.getVideoFlag());
        }

        // Each tap builds a new dialog and shows it. Its confirm listener is attached after Show()
        // and captures this row's item, so each tap opens the video for the row that was tapped.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final DialogTipCodeMsg dialogTipCodeMsg = new DialogTipCodeMsg(getActivity()) ;
                dialogTipCodeMsg.Show();
                dialogTipCodeMsg.submit_ok().setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), VideoPlayMessageActivity.class);
                        intent.putExtra("msg" , item) ;
                        getActivity().startActivity(intent) ;
                    }
                });
            }
        });
        return view;
    }

}
