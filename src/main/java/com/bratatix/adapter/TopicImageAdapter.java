/*
 * Shows an array of image path strings as square image cells. Each path is appended to a fixed
 * server base URL and loaded through FrescoUtils. The cell size is worked out once in the
 * constructor: a third of the screen width minus 15dp, used for both width and height. Only newly
 * inflated cells receive that size, and recycled cells keep the size they already have.
 */
package com.bratatix.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratatix.R;
import com.bratatix.app.UniversityApplication;
import com.bratatix.model.ViewHolder;
import com.bratatix.util.CommonUtil;
import com.bratatix.util.FrescoUtils;

public class TopicImageAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private String[] list_result;
	/**
	 * Both start at 340 and are replaced in the constructor.
	 */
	int vieww=340,viewh=340;
	public TopicImageAdapter(Context context, String[] list_result) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.list_result = list_result;
		// If dip2px turns 15dp into 45 px on a 1080 px wide screen, the width is 1080 / 3 - 45 =
		// 315, and viewh is given the same value.
		vieww=mContext.getResources().getDisplayMetrics().widthPixels / 3 -CommonUtil.dip2px(UniversityApplication.getInstance(), 15);
		viewh=vieww;
	}

	@Override
	public int getCount() {
		return list_result.length;
	}

	@Override
	public Object getItem(int position) {
		return list_result[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_topic_image_list, null);
			View lin_camera=ViewHolder.get(convertView, R.id.lin_camera);
			View imageItem=ViewHolder.get(convertView, R.id.img_item);
			//设置空间宽高
			
			android.view.ViewGroup.LayoutParams layoutParams=lin_camera.getLayoutParams();
			layoutParams.width=vieww;
			layoutParams.height=viewh;	
			imageItem.setLayoutParams(layoutParams);
		}
		
		View lin_camera=ViewHolder.get(convertView, R.id.lin_camera);
		ImageView img_selector = ViewHolder.get(convertView, R.id.img_selector);
		SimpleDraweeView imageItem = ViewHolder.get(convertView, R.id.img_item);
		
			// Each array entry is treated as a path under the fixed base; entry a.jpg becomes the
			// base followed by a.jpg.
			Uri uri = Uri.parse("http://203.0.113.10/university/"+
					list_result[position]);
		FrescoUtils.initDraweeController(imageItem, uri);
		
		return convertView;
	}

	private int getImageWidth() {
		DisplayMetrics metric = mContext.getResources().getDisplayMetrics();
		float scale = mContext.getResources().getDisplayMetrics().density;
		// The 8dp margin is rounded by adding 0.5 before the cast: at density 3, 24.5 becomes 24,
		// and a 1080 px screen gives (1080 - 24) / 3 = 352.
		int dev = (int) (8 * scale + 0.5f);
		return (metric.widthPixels - dev) / 3;
	}

}
