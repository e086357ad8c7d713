/*
 * Renders one StoryModel as a row with a Fresco-loaded icon and the story name. On a click, it
 * compares that name with fixed strings to decide whether to open FrameworkActivity.
 */
package com.bratatix.item;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratatix.R;
import com.bratatix.base.BaseItem;
import com.bratatix.model.StoryModel;
import com.bratatix.model.ViewHolder;
import com.bratatix.ui.FrameworkActivity;
import com.bratatix.util.FrescoUtils;

public class WorkTypeItem extends BaseItem {
	private StoryModel mateModel;
	public WorkTypeItem(StoryModel storyModel) {
		this.mateModel = storyModel;
	}

	public View onCreateView(View convertView, LayoutInflater inflater) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.work_type_item, null);
		}
		if (getActivity() == null)
			return convertView;
		SimpleDraweeView mateIcon = ViewHolder.get(convertView, R.id.mateIcon);
		TextView mtvMateName = ViewHolder.get(convertView, R.id.mtvMateName);
		Button button = ViewHolder.get(convertView, R.id.vote_submit_linear_previous);
		// The story's image name is appended to a fixed server base URL before Fresco loads it.
		Uri uIconuri = Uri.parse("http://203.0.113.10/university/" +mateModel.getStoryImage());
		FrescoUtils.initDraweeController(mateIcon,uIconuri);
		mtvMateName.setText(mateModel.getStoryName());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Matching is by exact display text: a name of 分享文章 or 点赞和评论 opens
				// FrameworkActivity, and any other name, 发表故事 included, starts nothing.
				// getStoryName() must not be null, since equals is called on it.
				if(mateModel.getStoryName().equals("分享文章") ||mateModel.getStoryName().equals("点赞和评论")){
					Intent intent=new Intent(getActivity(),FrameworkActivity.class);
					getActivity().startActivity(intent);
				}else if(mateModel.getStoryName().equals("发表故事")){

				}
			}
		});
		return convertView;
	}
}
