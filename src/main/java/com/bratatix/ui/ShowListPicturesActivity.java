/*
 * Pages through the images in the "piction_path" extra, with one full-screen SimpleDraweeView per
 * page built on demand by an inline PagerAdapter, and keeps an "i/n" counter in step with the
 * visible page. The work's text from "inforMsg" is shown beneath. imageList is read before the
 * adapter is attached, because getCount and showIndex both depend on it.
 */
package com.bratatix.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratatix.R;
import com.bratatix.model.SelectImageItem;
import com.bratatix.util.FrescoUtils;

import java.util.ArrayList;

/**
 * Gallery of a work: its pictures ("piction_path", a list of SelectImageItem) one page each, with
 * "i/n" and the work's text ("inforMsg") below.
 */
public class ShowListPicturesActivity extends Activity implements View.OnClickListener {

	private ImageView mIvBack;
	private TextView mtvIndex;
	private TextView mtvInfor;
	private ViewPager mVpPictures;
	private ArrayList<SelectImageItem> imageList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_list_pictures);
		// Unchecked cast: the extra must be an ArrayList of SelectImageItem, and a missing extra
		// makes getCount and showIndex throw.
		imageList = (ArrayList<SelectImageItem>) getIntent().getSerializableExtra("piction_path");
		mIvBack = (ImageView) findViewById(R.id.mIvBack);
		mtvIndex = (TextView) findViewById(R.id.mtvIndex);
		mtvInfor = (TextView) findViewById(R.id.mtvInfor);
		mVpPictures = (ViewPager) findViewById(R.id.mVpPictures);
		mIvBack.setOnClickListener(this);
		mtvInfor.setText(getIntent().getStringExtra("inforMsg"));
		mVpPictures.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Pages are identified by the view itself, because instantiateItem returns the
				// view it added.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A new view is made for every page, with no reuse; the placeholder colour shows
				// until Fresco has loaded the URL.
				SimpleDraweeView picture = new SimpleDraweeView(ShowListPicturesActivity.this);
				picture.getHierarchy().setPlaceholderImage(R.color.home_picture_bg);
				FrescoUtils.initDraweeController(picture, Uri.parse(imageList.get(position).getUrl()));
				container.addView(picture, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return picture;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removing the view here balances the addView in instantiateItem, so the container
				// holds only the pages the ViewPager keeps alive.
				container.removeView((View) object);
			}
		});
		mVpPictures.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// The page listener does not fire for the first page, so the counter is set by hand; five
		// images show "1/5".
		showIndex(0);
	}

	private void showIndex(int position) {
		// Positions are zero-based, so position 2 of 5 images shows "3/5".
		mtvIndex.setText((position + 1) + "/" + imageList.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mIvBack:
			finish();
			break;
		}
	}
}
