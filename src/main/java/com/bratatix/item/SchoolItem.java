/*
 * Binds a school job entry into a list row: its title as text and its image URL loaded into a
 * Fresco drawee. The row layout is inflated only when no recycled view is given, and binding
 * happens only while an activity is attached.
 */
package com.bratatix.item;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bratatix.R;
import com.bratatix.base.BaseItem;
import com.bratatix.model.SchoolJobModel;
import com.bratatix.model.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SchoolItem extends BaseItem
{

	private SchoolJobModel mSchoolJobModel;

	List<View> views = new ArrayList<View>();
	private int posNumber;
	
	public SchoolItem(SchoolJobModel schoolJobModel)
	{
		this.mSchoolJobModel=schoolJobModel;
	}
	@Override
	public View onCreateView(View convertView, LayoutInflater inflater)
	{
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.schooljob_layout, null);
		}
		if (getActivity() != null)
		{
			TextView view=ViewHolder.get(convertView, R.id.guide_message);
			
			TextView guide_title=ViewHolder.get(convertView, R.id.guide_title);
			 SimpleDraweeView guide_image=ViewHolder.get(convertView, R.id.guide_image);
    		guide_title.setText(mSchoolJobModel.getJobTitle());
    		 // The job image string is parsed as it stands, with no server prefix added, unlike
    		 // the relative paths handled by other items.
    		 Uri uIconuri = Uri.parse(mSchoolJobModel.getJobImg());
    	      initDraweeController(guide_image, uIconuri);
    		
		}
		return convertView;
	}
	
	  /**
     * 设置控制器
     */
    private void initDraweeController(SimpleDraweeView mSimpleDraweeView, Uri mUri) {

        // Does nothing when either the view or the URI is null, leaving the drawee's previous
        // controller in place.
        if (mSimpleDraweeView != null && mUri != null) {

            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)//如果是gif二帧图度，设置自动播放
                    .setUri(mUri)
                    .build();
            // Setting a new controller on each bind replaces the request of whatever job this row
            // view showed before.
            mSimpleDraweeView.setController(draweeController);
        }
    }
	

}
