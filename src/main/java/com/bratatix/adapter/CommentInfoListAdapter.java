/*
 * Binds a list of CommentInfo records to list rows. getView recycles or inflates a row and caches
 * its child views in a CollectHolder, and fillData fills them with text and shows or hides badge
 * icons from integer flags. The list is shared with the caller by reference: update swaps it in,
 * while remove and clearTaskList change it in place, and each then calls notifyDataSetChanged so
 * the list redraws. A tap on a row's avatar passes the row position and the comment's user id to
 * the DealReplyListner given at construction.
 */
package com.bratatix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bratatix.R;
import com.bratatix.listener.DealReplyListner;
import com.bratatix.model.CommentInfo;

import java.util.ArrayList;

@SuppressLint("UseSparseArrays")
public class CommentInfoListAdapter extends BaseAdapter {

	int mItemCount = 0;
	Context mContext;
	/**
	 * Assigned, not copied, so the caller's list and this field are the same object; getCount
	 * treats a null list as empty.
	 */
	private ArrayList<CommentInfo> mTaskList;// 页面数据(绑定的数据)
	private LayoutInflater mInflater;
	DealReplyListner listner;

	public CommentInfoListAdapter(Context context, ArrayList<CommentInfo> data,
			DealReplyListner listner) {
		mContext = context;
		mTaskList = data;
		this.listner = listner;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * A null dataSet is ignored: the current list stays and no redraw is requested.
	 */
	public void update(ArrayList<CommentInfo> dataSet) {
		if (dataSet != null) {
			this.mTaskList = dataSet;
			notifyDataSetChanged();
		}
	}

	public ArrayList<CommentInfo> getTask() {
		return mTaskList;
	}

	@Override
	public int getCount() {
		return mTaskList == null ? 0 : mTaskList.size();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return mTaskList.get(position);
	}

	public ArrayList<CommentInfo> getAllData() {
		return mTaskList;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// With false here, the list asks isEnabled for each row, which BaseAdapter answers with
		// true for every position.
		return false;

	}

	/**
	 * Because id is an int, ArrayList.remove drops the element at that index rather than matching
	 * an object. An out-of-range id such as -1 or getCount() leaves the list as it was, but the
	 * redraw below still runs.
	 */
	public void remove(int id) {
		if (id >= 0 && id < getCount()) {
			mTaskList.remove(id);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CollectHolder holder;
		// A recycled row already carries its holder in the view tag, so findViewById runs only
		// once per inflated row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_comment_list, null);
			holder = new CollectHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CollectHolder) convertView.getTag();
		}
		fillData(holder, position);
		return convertView;
	}

	@SuppressLint("NewApi")
	private void fillData(CollectHolder holder, final int position) {
		final CommentInfo info = (CommentInfo) getItem(position);
		Uri uIconuri = Uri.parse(info.getLogo());
		initDraweeController(holder.reply_uicon, uIconuri);
		holder.reply_u_name.setText(info.getUsername());
		// Each flag counts as off below 1 and on at 1 or more. The auth flag drives two views at
		// once.
		if (info.getAuth() < 1) {
			holder.auth_uicon.setVisibility(View.GONE);
			holder.person_vip_tag.setVisibility(View.GONE);
		} else {
			holder.auth_uicon.setVisibility(View.VISIBLE);
			holder.person_vip_tag.setVisibility(View.VISIBLE);
		}
		if (info.getIslz() < 1) {
			holder.reply_boss.setVisibility(View.GONE);
		} else {
			holder.reply_boss.setVisibility(View.VISIBLE);
		}
		if (info.getIsVip() < 1) {
			holder.reply_vip.setVisibility(View.GONE);
		} else {
			holder.reply_vip.setVisibility(View.VISIBLE);
		}
		int artist = info.getArtist();
		// Uses > 0, which is the same cutoff as the < 1 checks above for integer values.
		if (artist > 0) {
			holder.person_artist.setVisibility(View.VISIBLE);
		} else {
			holder.person_artist.setVisibility(View.GONE);
		}
		// The reply_index resource is a format string whose placeholder receives
		// info.getPosition(); position 3 yields that text with 3 filled in.
		String index = String.format(
				mContext.getString(R.string.reply_index), info.getPosition());
		holder.reply_index.setText(index);
		holder.reply_time.setText(info.getCreateTime());
		holder.reply_centent.setText(info.getContent());

		// A fresh listener is set on every bind, so a recycled avatar reports the position and
		// user id of the row it now shows, not those of its earlier row.
		holder.reply_uicon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listner.intoUserPage(position, info.getUserId());
			}
		});

	}

	static class CollectHolder {
		SimpleDraweeView reply_uicon;
		ImageView reply_vip;
		ImageView person_vip_tag;
		ImageView person_artist;
		ImageView auth_uicon;
		TextView reply_u_name;
		TextView reply_index;
		TextView reply_centent;
		TextView reply_time;
		TextView reply_boss;

		public CollectHolder(View root) {
			reply_uicon = (SimpleDraweeView) root
					.findViewById(R.id.reply_uicon);
			reply_vip = (ImageView) root.findViewById(R.id.reply_vip);
			person_vip_tag = (ImageView) root.findViewById(R.id.person_vip_tag);
			person_artist = (ImageView) root.findViewById(R.id.person_artist);
			auth_uicon = (ImageView) root.findViewById(R.id.auth_uicon);
			reply_u_name = (TextView) root.findViewById(R.id.reply_u_name);
			reply_index = (TextView) root.findViewById(R.id.reply_index);
			reply_centent = (TextView) root.findViewById(R.id.reply_centent);
			reply_time = (TextView) root.findViewById(R.id.reply_time);
			reply_boss = (TextView) root.findViewById(R.id.reply_boss);

		}
	}

	public void clearTaskList() {
		mTaskList.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Does nothing when either the view or the uri is null. Otherwise it builds a Fresco
	 * controller that plays animated images on its own once loaded.
	 */
	private void initDraweeController(SimpleDraweeView mSimpleDraweeView,
			Uri mUri) {
		if (mSimpleDraweeView != null && mUri != null) {
			DraweeController controller = Fresco.newDraweeControllerBuilder()
					.setAutoPlayAnimations(true) // 自动执行gif动画
					.setUri(mUri).build();
			mSimpleDraweeView.setController(controller);
		}

	}
}
