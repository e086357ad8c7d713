/*
 * Renders one code-file row. It inflates or reuses code_list_layout, wraps it in a fresh
 * CollectHolder, and, while an activity is attached, fills the time, title and number text from a
 * CodeFileModel. Tapping the row starts CodeInforActivity with the model under the "msg" extra.
 * That listener is set on every bind.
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

public class CodeAndroidListItem extends BaseItem {
    private BannerController mBannerController;
    private CodeFileModel item;
    int vieww = 340;
    int viewh = 340;
    boolean is600 = false;
    private boolean isHightLight = false;

    public CodeAndroidListItem(CodeFileModel codeFileModel, Context mContext) {
        final int column = 3;
        // Integer division by the column count truncates first: a 1000-pixel-wide screen gives
        // 1000/3 = 333 before the dip2px(15) offset is subtracted.
        vieww = (mContext.getResources().getDisplayMetrics().widthPixels / column) - CommonUtil.dip2px(UniversityApplication.getInstance(), 15);
        // Cells are square, so the height equals the computed width.
        viewh = vieww;
        item = codeFileModel;
    }

    
    /**
     * The holder looks up its text views from the row when constructed. It is rebuilt on each bind
     * rather than stored on the view, so every call repeats the findViewById lookups.
     */
    static class CollectHolder  {         
        TextView yulequan_uname;
        TextView mtvLooknumber;
        TextView guide_title;
        TextView yulequan_send_time;
        TextView yulequan_like;
        public CollectHolder(View root) {
            mtvLooknumber = (TextView) root.findViewById(R.id.yulequan_comment);
            guide_title = (TextView) root.findViewById(R.id.guide_title);
            yulequan_send_time = (TextView) root.findViewById(R.id.yulequan_send_time);
            yulequan_like = (TextView) root.findViewById(R.id.yulequan_like);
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
            // Concatenating with an empty string passes text to setText, so the number is shown as
            // digits rather than read as a resource id.
            holder.mtvLooknumber.setText(""+item.getCodeNumber());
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
