/*
 * Binds a fixed menu row with three tappable areas, each opening its own list screen: papers, jobs
 * and briefings. The item holds no data. onCreateView reuses or inflates indexchoice_layout and,
 * while an activity is available, attaches the three click handlers.
 */
package com.bratatix.item;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bratatix.R;
import com.bratatix.base.BaseItem;
import com.bratatix.model.ViewHolder;
import com.bratatix.ui.main.BriefingListActivity;
import com.bratatix.ui.main.JobListActivity;
import com.bratatix.ui.paper.PaperListActivity;

public class IndexChoiceItem extends BaseItem {
    @Override
    public View onCreateView(View convertView, LayoutInflater inflater) {
        if(convertView==null)
        {
            convertView=inflater.inflate(R.layout.indexchoice_layout,null);
        }
        // Without an activity the row is returned with no handlers. Each handler both builds its
        // Intent from getActivity() and starts it there.
        if(getActivity()!=null)
        {

           RelativeLayout layoutone= ViewHolder.get(convertView, R.id.layoutone);
           RelativeLayout layouttwo= ViewHolder.get(convertView, R.id.layouttwo);
           RelativeLayout layoutthree= ViewHolder.get(convertView, R.id.layoutthree);
            // Handlers are set again on every bind, replacing any left from the row's earlier use;
            // none of them passes extras.
            layoutone.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PaperListActivity.class);
                    getActivity().startActivity(intent);
                }
            });

            layouttwo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), JobListActivity.class);
                    getActivity().startActivity(intent);
                }
            });
            layoutthree.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BriefingListActivity.class);
                    getActivity().startActivity(intent);
                }
            });
        }

        return convertView;
    }

}
