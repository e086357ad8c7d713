/*
 * Fills a grid of selected_image_item cells from SelectImageItem entries. Each cell holds an image
 * view and an add view, getView shows exactly one of them, and images load through Universal Image
 * Loader.
 */
package com.bratatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bratatix.R;
import com.bratatix.model.SelectImageItem;
import com.bratatix.model.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Cells of the pictures picked for a post, over the caller's own list. The item with sid 100 is
 * the "add picture" cell; the others show their local file.
 */
public class SelectedImageAdapter extends BaseAdapter {
	private static final int ADD_ITEM_SID = 100;
	private LayoutInflater inflater;
	private ArrayList<SelectImageItem> list_result;

	public SelectedImageAdapter(Context context, ArrayList<SelectImageItem> list_result) {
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
		if (convertView == null) {
			// Passing parent with attachToRoot false keeps the cell's XML layout params while
			// leaving it to the grid to attach the cell.
			convertView = inflater.inflate(R.layout.selected_image_item, parent, false);
		}
		ImageView mivImage = ViewHolder.get(convertView, R.id.mivImage);
		View mtvAdd = ViewHolder.get(convertView, R.id.mtvAdd);
		SelectImageItem item = list_result.get(position);
		// Both branches set both visibilities because a recycled cell may still show the other
		// state.
		if (item.getSid() == ADD_ITEM_SID) {
			mivImage.setVisibility(View.GONE);
			mtvAdd.setVisibility(View.VISIBLE);
		} else {
			mtvAdd.setVisibility(View.GONE);
			mivImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("file://" + item.getUrl(), mivImage);
		}
		return convertView;
	}
}
