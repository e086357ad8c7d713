/*
 * Builds a tabbed screen in which a PagerSlidingTabStrip is bound to a ViewPager whose pages come
 * from the TabInfo list a subclass returns from getTabs. onCreate inflates the layout from
 * getResourceId, wires the strip and pager together, and then hands the tabs to the inner adapter.
 * The adapter creates each page by reflection from the tab's fragment class and gives it the tab's
 * Bundle. Activity results go to each page fragment the adapter returns as non-null, and then to
 * the superclass.
 */
package com.bratatix.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bratatix.R;
import com.bratatix.adapter.WeakPageStateFragmentAdapter;
import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;

public abstract class BaseTabActivity extends BasicActivity implements
		ViewPager.OnPageChangeListener {
	protected PagerSlidingTabStrip mPageSlidingTabStrip;
	protected PagerAdapter mPagerAdapter;
	protected ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout from getResourceId must contain R.id.tabs and R.id.pager, because both are
		// looked up and cast with no check.
		setContentView(getResourceId());

		mPageSlidingTabStrip=(PagerSlidingTabStrip)findViewById(R.id.tabs);
		mViewPager=(ViewPager)findViewById(R.id.pager);
		mPagerAdapter=new PagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		mPageSlidingTabStrip.setShouldExpand(true);
		mViewPager.setOffscreenPageLimit(3);
		mPageSlidingTabStrip.setViewPager(mViewPager);
		mPageSlidingTabStrip.setOnPageChangeListener(this);
		// The tabs are set after the strip is bound, so notifyDataSetChanged on the next line
		// makes the strip redraw its titles from getPageTitle.
		mPagerAdapter.setTabs(getTabs());
		mPageSlidingTabStrip.notifyDataSetChanged();
	}

	protected int getResourceId() {
		return R.layout.my_session_layout;
	}

	/**
	 * This is called once, from onCreate. The adapter keeps a shallow clone, so adding or removing
	 * entries later has no effect, but the TabInfo objects stay shared.
	 */
	protected abstract ArrayList<TabInfo> getTabs();

	public void setTabStripIsShow(boolean isShow){
		if(isShow){
			mPageSlidingTabStrip.setVisibility(View.VISIBLE);
		}else{
			// GONE, unlike INVISIBLE, also gives up the strip's space in the layout.
			mPageSlidingTabStrip.setVisibility(View.GONE);
		}
	}
	/**
	 * Describes one page. cls needs an accessible no-argument constructor, because optItem calls
	 * newInstance on it, and args becomes that fragment's arguments.
	 */
	public class TabInfo {
		public String title;
		public Class<? extends BaseFragment> cls;
		public Bundle args;
	}

	/**
	 * This may return null, which is why onActivityResult checks each result.
	 */
	protected Fragment getFragment(int pos) {
		return mPagerAdapter.getFragment(pos);
	}

	class PagerAdapter extends WeakPageStateFragmentAdapter {
		private ArrayList<TabInfo> mList;

		public PagerAdapter(FragmentManager fm) {
			super(fm);
			mList = new ArrayList<TabInfo>();
		}

		public void setTabs(ArrayList<TabInfo> list) {
			// A null list throws here.
			mList = (ArrayList<TabInfo>) list.clone();
			notifyDataSetChanged();
		}

		@Override
		public Fragment optItem(int position) {
			// position must be below getCount. A null entry, or a class that can't be
			// instantiated, yields null instead of a fragment.
			TabInfo tabInfo = mList.get(position);
			if (tabInfo != null) {
				Class<? extends BaseFragment> fragmentClass = tabInfo.cls;
				try {
					BaseFragment f = fragmentClass.newInstance();
					f.setArguments(tabInfo.args);
					return f;
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {

			TabInfo tabInfo = mList.get(position);
			if (tabInfo != null) {
				return tabInfo.title;
			}

			// A null entry shows as an empty tab title.
			return "";
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (int i = 0; i < mPagerAdapter.getCount(); i++) {
			Fragment f = mPagerAdapter.getFragment(i);
			if (f != null) {
				f.onActivityResult(requestCode, resultCode, data);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
