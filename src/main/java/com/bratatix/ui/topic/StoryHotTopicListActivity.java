/*
 * Shows the header of one story, with its image, text, visit count and post count, above a list
 * fragment declared in the layout. The story comes from the "hotMsg" intent extra. initWidget
 * reads it and fills the views straight away, so the extra must be present for the screen to
 * build. onCreate runs setContentView, setWindowStatus, initWidget and initData in that order.
 */
package com.bratatix.ui.topic;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratatix.R;
import com.bratatix.model.StoryModel;
import com.bratatix.util.FrescoUtils;

public class StoryHotTopicListActivity extends FragmentActivity implements View.OnClickListener {

	private ImageView mIvBack;
	private TextView mTvTitle;
	private TextView mTvHotContent,mtvreviewNumber,mtvLooknumber;
private SimpleDraweeView hottopic_image;
	/**
	 * Set in initWidget from the intent and then read by every view setter there.
	 */
	private StoryModel storyModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story_hot_topic);
		setWindowStatus();
		initWidget();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.mIvBack:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Reads the same "hotMsg" extra that initWidget reads directly.
	 */
	public StoryModel storyData(){
		
	return (StoryModel) getIntent().getSerializableExtra("hotMsg");
	}
	
	
	public void initWidget(){

		
		
		
		storyModel =(StoryModel) getIntent().getSerializableExtra("hotMsg");
		
		hottopic_image=(SimpleDraweeView)findViewById(R.id.hottopic_image);
		mTvHotContent=(TextView) findViewById(R.id.mTvHotContent);
		mtvreviewNumber=(TextView) findViewById(R.id.mtvreviewNumber);
		mtvLooknumber=(TextView) findViewById(R.id.mtvLooknumber);

		// The counts are shown as prefixed labels, such as "访问：" followed by the look number.
		mtvLooknumber.setText("访问："+storyModel.getLookNumber());
		mtvreviewNumber.setText("帖子："+storyModel.getTopicTopicNumber());
		mTvHotContent.setText(storyModel.getStoryMessage());
		// The image address is the story's image name appended to a fixed server path, and
		// FrescoUtils loads it into the drawee view.
		Uri uIconuri = Uri.parse("http://203.0.113.10/university/"+storyModel.getStoryImage());
		FrescoUtils.initDraweeController(hottopic_image, uIconuri);
		
		mIvBack = (ImageView) findViewById(R.id.mIvBack);
		mTvTitle = (TextView) findViewById(R.id.mTvTitle);
		mTvTitle.setText(storyModel.getStoryName());
		mIvBack.setVisibility(View.VISIBLE);
		
		mIvBack.setOnClickListener(this);

	}

	public void initData(){
		
		// Shows the list fragment placed in the layout. commitAllowingStateLoss avoids an
		// exception if the state is already saved.
		FragmentManager mFragmentManager = getSupportFragmentManager();
		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		Fragment searchFragment = mFragmentManager
				.findFragmentById(R.id.fragment_StoryHotTopicListMessageFragment);
		mFragmentTransaction.show(searchFragment);
		mFragmentTransaction.commitAllowingStateLoss();
	}
	
	/**
	 * On API 19 and up, this makes both the status bar and the navigation bar translucent and sets
	 * the window background to the main color, so that color shows behind the bars.
	 */
	private void setWindowStatus(){
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().setBackgroundDrawableResource(R.color.main_color);
        }
    }

}
