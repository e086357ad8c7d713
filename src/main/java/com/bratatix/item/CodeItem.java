/*
 * Renders one code-file row. It inflates or reuses code_list_layout, builds a CollectHolder over
 * it, and, while an activity is attached, shows the model's time, title and a labelled number.
 * Tapping the row opens CodeInforActivity with the model under the "msg" extra; the listener is
 * set on every bind, even when detached.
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
import com.bratatix.model.CodeFileModel;
import com.bratatix.ui.code.CodeInforActivity;
import com.bratatix.util.CommonUtil;

public class CodeItem extends BaseItem {
    private BannerController mBannerController;
    private CodeFileModel item;
    int vieww = 340;
    int viewh = 340;
    boolean is600 = false;
    private boolean isHightLight = false;

    public CodeItem(CodeFileModel codeFileModel, Context mContext) {
        final int column = 3;
        // Three columns span the screen, less a dip2px(15) offset; with integer division, a
        // 1000-pixel-wide screen yields 333 before the offset is subtracted.
        vieww = (mContext.getResources().getDisplayMetrics().widthPixels / column) - CommonUtil.dip2px(UniversityApplication.getInstance(), 15);
        viewh = vieww;
        item = codeFileModel;
    }

    
    /**
     * The holder is rebuilt on every bind, so each call repeats the three findViewById lookups;
     * the yulequan_comment view is held as mtvLooknumber.
     */
    static class CollectHolder {         
        TextView yulequan_uname;
        TextView mtvLooknumber;
        TextView guide_title;
        TextView yulequan_send_time;
        public CollectHolder(View root) {
            mtvLooknumber = (TextView) root.findViewById(R.id.yulequan_comment);
            guide_title = (TextView) root.findViewById(R.id.guide_title);
            yulequan_send_time = (TextView) root.findViewById(R.id.yulequan_send_time);
        }
    }

    @Override
    public View onCreateView(View convertView, LayoutInflater inflater) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.code_list_layout, null);
        }

        CollectHolder holder = new CollectHolder(convertView);

        if (getActivity() != null) {
           
            holder.yulequan_send_time.setText(item.getCodeTime());
            holder.guide_title.setText(item.getCodeTitle());
            // For a code number of 5 the label reads "C币：5个", with the number embedded between the
            // fixed prefix and suffix.
            holder.mtvLooknumber.setText("C币："+item.getCodeNumber()+"个");
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        CodeInforActivity.class);
                intent.putExtra("msg", item);
                getActivity().startActivity(intent);
            }
        });
        return convertView;
    }
}
