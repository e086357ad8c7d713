package com.bratatix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.bratatix.R;
import com.bratatix.adapter.FragmentAdapter;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.fragment.BookNanFragment;
import com.bratatix.fragment.BookNvFragment;
import com.bratatix.fragment.ImMessageFragment;
import com.bratatix.fragment.ListNewsFragment;
import com.bratatix.fragment.MainFragment;
import com.bratatix.fragment.MoodFragment;
import com.bratatix.fragment.PaperFragment;
import com.bratatix.fragment.ShareFragment;
import com.bratatix.fragment.TopicMainFragment;
import com.bratatix.fragment.TopicTypeFragment;
import com.bratatix.fragment.UserFragment;
import com.bratatix.fragment.VideoAllListFragment;
import com.bratatix.fragment.VideoAndroidListFragment;
import com.bratatix.fragment.VideoJspListFragment;
import com.bratatix.ui.user.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the top-level pages under a sliding tab strip. The pages read the stored user,
 * so while nobody is signed in on this device (no stored user, or a uid cleared by the sign-out) the
 * sign-in comes first; it opens this screen again. Every page is kept, so no page's view is built twice.
 */
public class FrameworkActivity extends FragmentActivity {

	private final List<String> titles = new ArrayList<String>();
	private final List<Fragment> pages = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key must match the one the user was stored under.
		if (MemberUserUtils.getBean(this, "user_messgae") == null || MemberUserUtils.getUid(this).isEmpty()) {
			startActivity(new Intent(this, LoginActivity.class));
			// finish keeps this screen off the back stack behind the sign-in.
			finish();
			// Returns before any layout or page is built.
			return;
		}
		setContentView(R.layout.activity_framework);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		// Tab order is call order; addPage keeps titles and pages at the same index.
		addPage("首页", MainFragment.newInstance());
		addPage("需求", new TopicMainFragment());
		addPage("分享", new ShareFragment());
		addPage("话题", new TopicTypeFragment());
		addPage("视频", VideoAllListFragment.newInstance());
		addPage("Android", VideoAndroidListFragment.newInstance());
		addPage("JavaWeb", new VideoJspListFragment());
		addPage("问答", new ListNewsFragment());
		addPage("心情", new MoodFragment());
		addPage("漫画", new PaperFragment());
		addPage("男生", new BookNanFragment());
		addPage("女生", new BookNvFragment());
		addPage("消息", new ImMessageFragment());
		addPage("我的", new UserFragment());
		pager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), pages) {
			@Override
			public CharSequence getPageTitle(int position) {
				// Titles are looked up by position in the list built by addPage.
				return titles.get(position);
			}
		});
		// With 14 pages, any page has at most 13 neighbours, so a limit of the page count keeps
		// all of them built.
		pager.setOffscreenPageLimit(pages.size());
		// Must come after setAdapter: the tab strip reads the titles from the adapter and rejects
		// a pager without one.
		tabs.setViewPager(pager);
	}

	private void addPage(String title, Fragment page) {
		titles.add(title);
		pages.add(page);
	}
}
