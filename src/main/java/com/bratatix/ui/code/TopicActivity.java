/*
 * Shows a three-tab pager of topic fragments under a back button and a title bar. onCreate finds
 * the views, builds the adapter and fills it with three Node entries, each pairing a fragment
 * class with a tab title, then attaches the listeners. The adapter makes a new fragment for each
 * position by reflection from that Node's class. Two SharedPreferences files, "msg_topic" and
 * "msg_follow", pass messages between screens: onResume reads msg_topic to choose the starting
 * page, and onPause clears both files.
 */
package com.bratatix.ui.code;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.adapter.WeakPageStateFragmentAdapter;
import com.bratatix.base.BaseFragment;
import com.bratatix.base.BasicYogaActivity;
import com.bratatix.db.MemberManager;
import com.bratatix.fragment.TopicFragment;
import com.bratatix.view.MViewPager;
import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;

public class TopicActivity extends BasicYogaActivity implements View.OnClickListener,
		MViewPager.HeaderInterface, ViewPager.OnPageChangeListener {

	private ImageView mIvBack;
	private TextView mTvTitle;

	private MViewPager mViewPager;
	private PagerSlidingTabStrip mPagerSlidingTabStrip;
	private TopPagerAdapter topPagerAdapter;

	/**
	 * Holds the tab definitions, and the adapter is handed this same list object, so pager
	 * position i maps to element i here.
	 */
	private ArrayList<Node> mFragmentList = new ArrayList<Node>();

	/**
	 * When true, the next onResume jumps to indexFlag and then resets this flag, so a later resume
	 * keeps the page the user left on.
	 */
	public boolean mIsSetDeafultItem = true;

	/**
	 * Page that onResume selects: it starts at 1, the middle of the three tabs, and becomes 0 once
	 * the topic message reads CreateTopicActivity.
	 */
	private int indexFlag = 1;
	/**
	 * Toggle for showOrHidiTopic: 0 after a non-"up" call or at start, 1 after an "up"; each
	 * branch acts only when the state actually changes.
	 */
	private int viewFlag = 0;

	private MemberManager mMemberManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.code_layout);

		// Order matters, because initData and initListener call methods on the pager and tab strip
		// that initView assigns.
		initView();
		initData();
		initListener();
	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.mIvBack);
		mTvTitle = (TextView) findViewById(R.id.mTvTitle);
		mTvTitle.setText("内容搜索");

		mIvBack.setVisibility(View.VISIBLE);
		mIvBack.setOnClickListener(this);

		mViewPager = (MViewPager) findViewById(R.id.pager);
		mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
	}

	private void initData() {
		mMemberManager = MemberManager.getInstance();
		// The adapter must exist first, since initNodeDataList adds no tabs while topPagerAdapter
		// is null.
		initViewPager();
		initNodeDataList();
	}

	private void initListener() {
		mViewPager.setHeaderInterface(this);
		mPagerSlidingTabStrip.setOnPageChangeListener(this);
	}

	/***
	 * viewpager适配器
	 */
	private void initViewPager() {
		topPagerAdapter = new TopPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(topPagerAdapter);

		// Tabs keep their natural width instead of stretching, and setViewPager binds the strip so
		// tab taps and swipes stay in step.
		mPagerSlidingTabStrip.setShouldExpand(false);
		mPagerSlidingTabStrip.setViewPager(mViewPager);
		// 缓存2个fragment
		mViewPager.setOffscreenPageLimit(2);
	}

	private void initNodeDataList() {

		/**
		 * 1,此刻 2，精选 3，关注
		 * */
		if (mFragmentList != null && topPagerAdapter != null) {
			// Clearing first makes a repeated call rebuild exactly three tabs rather than append
			// more.
			mFragmentList.clear();

			Node mThisNode = new Node();
			// All three tabs use the same fragment class and differ here only by title.
			mThisNode.clazz = TopicFragment.class;
			mThisNode.mFragmentTitle = " 此刻 ";
			mFragmentList.add(mThisNode);

			Node mSelectNode = new Node();
			mSelectNode.clazz = TopicFragment.class;
			mSelectNode.mFragmentTitle = " 精选 ";
			mFragmentList.add(mSelectNode);
			
			Node mFollowNode = new Node();
			mFollowNode.clazz = TopicFragment.class;
			mFollowNode.mFragmentTitle = " 关注 ";
			mFragmentList.add(mFollowNode);

			

			// setNodeDataList already notifies the adapter; the strip is told separately so it
			// redraws its tab titles.
			topPagerAdapter.setNodeDataList(mFragmentList);
			mPagerSlidingTabStrip.notifyDataSetChanged();
		}
	}

	private void initIntent() {
		try {
			Intent mIntent = getIntent();
			if (mIntent != null && mViewPager != null) {
				// Defaults to page 0 when the extra is absent.
				int child_position = getIntent().getIntExtra("child_position", 0);
				mViewPager.setCurrentItem(child_position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		try {
			// getTopicMsg returns "" when nothing is stored, so equals is never called on null
			// here.
			if (getTopicMsg(this).equals("CreateTopicActivity")) {
				// 设置是否定位到前面的item界面
				mIsSetDeafultItem = true;
				indexFlag = 0;
			}
			if (mIsSetDeafultItem) {
				// 定位到默认页
				mViewPager.setCurrentItem(indexFlag);
				mIsSetDeafultItem = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing both files on pause makes a message written by another screen apply to a single
		// resume only.
		deltMsg(this);
		deltFollowMsg(this);
	}

	private class TopPagerAdapter extends
			WeakPageStateFragmentAdapter {

		/**
		 * Replaced as a whole by setNodeDataList; it starts empty, so getCount is 0 until data
		 * arrives.
		 */
		private ArrayList<Node> mNodeDataList = new ArrayList<Node>();

		public TopPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public void setNodeDataList(ArrayList<Node> mNodeDataList) {
			this.mNodeDataList = mNodeDataList;
			notifyDataSetChanged();
		}

		/**
		 * Builds a new fragment from the Node at this position, or returns null when the list is
		 * empty.
		 */
		@Override
		public Fragment optItem(int position) {

			BaseFragment fragment = null;
			if (mNodeDataList != null && mNodeDataList.size() > 0) {
				Node mNode = mNodeDataList.get(position);
				fragment = newInstance(mNode);
			}
			return fragment;

		}

		/**
		 * Calls the class's no-argument constructor by reflection; if that throws, the exception
		 * is printed and null is returned.
		 */
		private BaseFragment newInstance(Node node) {
			BaseFragment fragment = null;
			try {
				fragment = node.clazz.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Equals the list size, which is 3 after initNodeDataList.
			return mNodeDataList != null ? mNodeDataList.size() : 0;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// Returns the padded title stored on the Node, such as " 此刻 ", or "" when the list is
			// empty.
			return mNodeDataList != null && mNodeDataList.size() > 0 ? mNodeDataList
					.get(position).mFragmentTitle : "";
		}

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
	 * 设置跳转到intent
	 * 
	 * @param context
	 * @param msg
	 */
	public void setIntentMsg(Context context, String msg) {
		// Stores msg under "save_msg" in the "msg_follow" file, which deltFollowMsg clears on
		// every pause.
		SharedPreferences share = context.getSharedPreferences("msg_follow",
				MODE_PRIVATE);
		share.edit().putString("save_msg", msg).commit();
	}

	private void startSearchActivity() {

	}

	private void startRecommentActivity() {
	}

	/**
	 * viewPager
	 */
	@Override
	public Rect getChildViewPageRect() {
		return null;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			break;

		}
	}

	/**
	 * Pairs a fragment class with its tab title, one Node for each pager page.
	 */
	private class Node {
		Class<? extends BaseFragment> clazz;
		String mFragmentTitle;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	/**
	 * Treats "up" as one state and any other string as the other; a null argument throws on
	 * equals.
	 */
	public void showOrHidiTopic(String scrollMsg) {
		if (scrollMsg.equals("up")) {// 向上滑动
			if (viewFlag == 0) {
				AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
				alphaAnimation.setDuration(1000);
				alphaAnimation.setFillAfter(true);
				viewFlag = 1;
			}
		} else {
			if (viewFlag == 1) {
				AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
				alphaAnimation.setDuration(1000);
				alphaAnimation.setFillAfter(true);
				viewFlag = 0;
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Only msg_topic is cleared here, since msg_follow is already cleared in onPause.
			deltMsg(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void deltMsg(Context context) {
		SharedPreferences share = context.getSharedPreferences("msg_topic",
				MODE_PRIVATE);
		// commit writes synchronously, so the cleared state is saved before the next onResume
		// reads it.
		share.edit().clear().commit();
	}

	public String getTopicMsg(Context context) {
		// Reads "save_msg" from msg_topic and returns "" when the key is absent.
		return context.getSharedPreferences("msg_topic", MODE_PRIVATE)
				.getString("save_msg", "");

	}
	
	public void deltFollowMsg(Context context) {
		SharedPreferences share = context.getSharedPreferences("msg_follow",
				MODE_PRIVATE);
		share.edit().clear().commit();
	}
	
}
