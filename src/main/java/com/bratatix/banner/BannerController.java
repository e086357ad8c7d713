/*
 * Builds a self-contained image banner. The constructor inflates a layout holding a cycling pager
 * and a dot indicator, `setData` hands a copy of the banner list to the inner adapter and sizes
 * the indicator, and `getView` gives the root to a host. Auto-advance is a chain of Handler
 * messages: `startAutoRun` posts one delayed message, and each handled message calls `next`, which
 * turns one page and posts the following message. Touching the pager cancels the pending message,
 * and lifting the finger restarts it. Tapping a page opens either a picture list or a video
 * screen, depending on the banner's type.
 */
package com.bratatix.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bratatix.R;
import com.bratatix.app.UniversityApplication;
import com.bratatix.model.BannerModel;
import com.bratatix.model.SelectImageItem;
import com.bratatix.model.VideoModel;
import com.bratatix.ui.FrameworkActivity;
import com.bratatix.ui.ShowListPicturesActivity;
import com.bratatix.ui.main.VideoPlayMessageActivity;
import com.bratatix.util.FrescoUtils;

import java.util.ArrayList;

public class BannerController {
	
	
	public static final int MONGO_ADV = 10 ;
	
	private Adapter mAdapter ;
	private XCCycleViewPager mCircledViewPager ;
	private FlowIndicator mFlowIndicator ;
	private View mRootView ;
	private Activity mActivity ;
	
	private static final String tag = "BannerController";
	/**
	 * Delay in milliseconds between automatic page turns, used both by `startAutoRun` and by each
	 * handled tick.
	 */
	private static final int NORMAL_SKIP_TIME = 5000 ;
	
	
	/**
	 * The what-code of the auto-advance message. `removeMessages` with this code cancels the
	 * pending step.
	 */
	private static final int MESSAGE_CODE_NORMAL_SKIP_IMAGE = 123 ;
	private int mCurrentIndex = 0 ;
	private Handler mHandler;
	
	{
		// The instance initializer runs before the constructor body. The no-argument Handler binds
		// to the looper of the constructing thread, so the controller must be created on a thread
		// that has one.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MESSAGE_CODE_NORMAL_SKIP_IMAGE:
					// There is no break here, so this case falls through to default; harmless
					// today, but any statement added under default would also run on every tick.
					// The cycle stops once the hosting activity is finishing.
					if (!mActivity.isFinishing()) next(NORMAL_SKIP_TIME) ;
				default:
					break;
				}
			}
	
		};
	}
	
	@SuppressLint("ClickableViewAccessibility")
	public BannerController(Activity activity) {
		mActivity = activity ;
		// Inflated with a null parent, so the root stays detached until a host adds the view
		// returned by `getView`.
		mRootView = LayoutInflater.from(mActivity).inflate(R.layout.banner_layout, null) ;
		mFlowIndicator = (FlowIndicator) mRootView.findViewById(R.id.flowindicator);
		
		mFlowIndicator.setCurrent(0);
		mFlowIndicator.setSelectedColor(Color.parseColor("#ffffffff")) ;
		mFlowIndicator.setUnSelectedColor(Color.parseColor("#7fffffff")) ;

		// At density 2.0 this gives a 6px dot radius and a 10px gap between dots.
		int radius = dip2px(3) ;
		int space = dip2px(5) ;

		mFlowIndicator.setRadius(radius);
		mFlowIndicator.setSpace(space);
		mCircledViewPager = (XCCycleViewPager) mRootView.findViewById(R.id.viewpager);
		mCircledViewPager.setCurrentItem(0) ;
		// Returning false lets the pager still receive the event, so swiping keeps working while
		// auto-advance is paused.
		mCircledViewPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction() ;
				switch(action){
				case MotionEvent.ACTION_DOWN :
					mHandler.removeMessages(MESSAGE_CODE_NORMAL_SKIP_IMAGE) ;
					 break ;
				case MotionEvent.ACTION_CANCEL :
				case MotionEvent.ACTION_UP :
					 // `startAutoRun` clears any leftover message and schedules a fresh one a full
					 // delay later, so the page does not jump right after release.
					 startAutoRun() ;
					 break ;
					 
					
				}
				return false;
			}
		});
		mAdapter = new Adapter() ;
		mCircledViewPager.setAdapter(mAdapter);
		
		/**
		 * FrameworkActivity 中不使用 ViewPager 的缓存加载机制
		 */
		try{
			// An exception thrown by these pager setters is printed and construction continues.
			if(mActivity != null && mActivity instanceof FrameworkActivity){
				mCircledViewPager.setIsLimitZero(true);
				mCircledViewPager.setOffscreenPageLimit(0) ;
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		mCircledViewPager.setOnPageChangeListener(new XCCycleViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				try{
					mAdapter.getItemType(position) ;
					
					// The position goes to the indicator unchanged, so the highlighted dot is the
					// selected page's index in the banner list.
					mFlowIndicator.setCurrent(position);
					
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void next(final int time){
		// With 3 banners shown at page 2, 2+1=3 is not below the count, so the index wraps to 0.
		// With no banners it also becomes 0.
		mCurrentIndex = mCircledViewPager.getCurrentItem() + 1;
		if (mCurrentIndex >= mAdapter.getCount()) {
			mCurrentIndex = 0;
		}
		mCircledViewPager.setCurrentItem(mCurrentIndex,true);
		// Each tick schedules exactly one follower, because `handleMessage` calls `next` again
		// when this message arrives.
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CODE_NORMAL_SKIP_IMAGE),
				time);
	}
	
	
	private class Adapter extends PagerAdapter {

		private ArrayList<BannerModel> mList = new ArrayList<BannerModel>();

		public void setData(ArrayList<BannerModel> list){
			// A shallow copy. Adding to or removing from the caller's list later does not change
			// the page count until `setData` runs again, but the BannerModel objects stay shared.
			mList = (ArrayList<BannerModel>) list.clone() ;
		}
		
		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}
		
		public ArrayList<BannerModel> getBannerData(){
			return mList ;
		}
		
		/**
		 * Returns the banner's source type. It returns 0 when the position is out of range or the
		 * element is null, since the exception is caught.
		 */
		public int getItemType(int position){
			BannerModel module = null ;
			try{
				module = mList.get(position) ;
				return module.getSourceType();
			}catch(Exception e){
				e.printStackTrace();
			}
			
			return 0 ;
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its own inflated view, so a view and a key match only by
			// identity.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final BannerModel banner = mList.get(position) ;
			// Every call inflates a new page view, and `destroyItem` removes it from the container
			// again.
			View view = LayoutInflater.from(mActivity).inflate(R.layout.banner_guideitem, null) ;
			SimpleDraweeView mSimpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.banner_image) ;
			TextView mtvTip = (TextView) view.findViewById(R.id.mtvTip);
			
			TextView mbanner_title = (TextView) view.findViewById(R.id.banner_title);
			TextView mtvLookNumber = (TextView) view.findViewById(R.id.lookNumber) ;

			
			mbanner_title.setText(mList.get(position).getBannerTitle());
			Uri mUri = Uri.parse(banner.getBannerImage()) ;
			FrescoUtils.initDraweeController(mSimpleDraweeView, mUri);
			// Sets a second controller on the same view, replacing the one just set, with animated
			// images set to play automatically.
			initDraweeController(mSimpleDraweeView,mUri) ;
			container.addView(view) ;
			
			mSimpleDraweeView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// `workType` opens the picture list and `videoType` opens the video screen.
					// Any other type ignores the tap.
					if(banner.getBannerType().equals("workType")){
						ArrayList<SelectImageItem> mList = new ArrayList<SelectImageItem>() ;
						// A comma-separated value such as `a.jpg,b.jpg` yields two items, each
						// name prefixed with the server path.
						for(int i= 0; i< banner.getBannerArrImages().split(",").length;i++){
							SelectImageItem model =new  SelectImageItem();
							model.setUrl("http://203.0.113.10/university/"+banner.getBannerArrImages().split(",")[i]);
							mList.add(model) ;
						}
						Intent intentPicture = new Intent(mActivity,
								ShowListPicturesActivity.class);
						
						intentPicture.putExtra("piction_path", mList);
						intentPicture.putExtra("inforMsg", banner.getBannerMessage()) ;
						mActivity.startActivity(intentPicture) ;
					}else if(banner.getBannerType().equals("videoType")){
						VideoModel videoModel=new VideoModel();
						videoModel.setVideoId(banner.getBannerId());
						videoModel.setVideoTitle(banner.getBannerTitle());
						// For video banners the message field carries the video file. For picture
						// banners the same field carries the info text.
						videoModel.setVideoFile(banner.getBannerMessage());
						
						Intent intent=new Intent(mActivity,VideoPlayMessageActivity.class);
						intent.putExtra("msg", videoModel);
						mActivity.startActivity(intent);
					}
				}
			});
			return view ;
		}
	}
	

	/**
	 * Adding 0.5 before truncating rounds positive results to the nearest pixel: 3dp at density
	 * 1.5 gives 4.5+0.5=5.0, so 5.
	 */
	public static int dip2px(float dipValue) {

		final float scale = UniversityApplication.getInstance()
				.getResources().getDisplayMetrics().density;

		return (int) (dipValue * scale + 0.5f);
	}
	
	/**
	 * The indicator is shown only for two or more banners. This method does not start
	 * auto-advance; `startAutoRun` or `setPosition` must be called for that.
	 */
	public void setData(ArrayList<BannerModel> list){
		mAdapter.setData(list);
		mAdapter.notifyDataSetChanged();
		
		mFlowIndicator.setSize(mAdapter.getCount());
		if(mAdapter.getCount() > 1){
			mFlowIndicator.setVisibility(View.VISIBLE);
		}else{
			mFlowIndicator.setVisibility(View.GONE);
		}
	}
	
	public void setPosition(int position){
		mCurrentIndex = position ;
		mCircledViewPager.setCurrentItem(mCurrentIndex, true) ;
		// Restarting the timer here puts the next automatic step a full delay after the manual
		// jump.
		startAutoRun() ;
	}

	public void startAutoRun(){
		// Removing first keeps at most one message pending, so repeated calls never speed up the
		// cycle.
		mHandler.removeMessages(MESSAGE_CODE_NORMAL_SKIP_IMAGE);
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CODE_NORMAL_SKIP_IMAGE), NORMAL_SKIP_TIME) ;
	}
	
	public View getView(){
		// Removes every child of the current parent, siblings included, so the root can be added
		// to a new container without a parent already being set.
		if(mRootView.getParent() != null){
			((ViewGroup)mRootView.getParent()).removeAllViews() ;
		}
		return mRootView ;
	}
	
	private void initDraweeController(SimpleDraweeView mSimpleDraweeView,Uri mUri) {
		// A null view or URI returns early, leaving the view unchanged.
		if(mSimpleDraweeView == null || mUri == null)
			return;
		DraweeController draweecontroller = Fresco.newDraweeControllerBuilder()

		.setAutoPlayAnimations(true)

		.setUri(mUri)

		.build();

		mSimpleDraweeView.setController(draweecontroller);
	}
	
}
