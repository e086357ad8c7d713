/*
 * Fills a grid with StoryModel cells from word_item_layout. Each cell shows an image that Fresco
 * loads through FrescoUtils, with its URI built by appending the model's image path to a fixed
 * server base, and the story name.
 */
package com.bratatix.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratatix.R;
import com.bratatix.model.StoryModel;
import com.bratatix.model.ViewHolder;
import com.bratatix.util.FrescoUtils;

import java.util.List;

/**
 * Grid cells of the profile's task types: the type's picture and name.
 */
public class WordAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<StoryModel> list_result;

	public WordAdapter(Context context, List<StoryModel> list_result) {
		this.inflater = LayoutInflater.from(context);
		this.list_result = list_result;
	}

	@Override
	public int getCount() {
		return list_result.size();
	}

	@Override
	public Object getItem(int position) {
		return list_result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The SimpleDraweeView in this layout needs Fresco set up first, which
		// UniversityApplication.onCreate does.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.word_item_layout, null);
		}
		// Views are fetched through ViewHolder.get on each call instead of from a holder set in
		// this adapter.
		SimpleDraweeView mivIcon = ViewHolder.get(convertView, R.id.mivIcon);
		TextView mtvName = ViewHolder.get(convertView, R.id.mtvName);
		// The picture is a path under the same university folder as the other story images.
		FrescoUtils.initDraweeController(mivIcon,
				Uri.parse("http://203.0.113.10/university/" + list_result.get(position).getStoryImage()));
		// The name comes from the same list entry as the image, so the picture and the label
		// always describe one story.
		mtvName.setText(list_result.get(position).getStoryName());
		return convertView;
	}
}
