/*
 * Binds one topic from a TopicModel into a recycled list row: the author avatar, time, name,
 * title, major, content, a handling-state label, an optional reply block and up to four
 * thumbnails. The constructor sizes the thumbnail slots once from the screen width. onCreateView
 * then reuses or inflates the row, looks up its views through CollectHolder, and fills them only
 * while getActivity() is non-null. The image string is split during binding into the stringsImage
 * field, which the three thumbnail click listeners read later to build the URL list they pass to a
 * picture viewer.
 */
package com.bratatix.item;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratatix.R;
import com.bratatix.app.UniversityApplication;
import com.bratatix.banner.BannerController;
import com.bratatix.base.BaseItem;
import com.bratatix.model.SelectImageItem;
import com.bratatix.model.TopicModel;
import com.bratatix.photo.ui.ShowCreateGifPicturesActivity;
import com.bratatix.photo.ui.ShowCreatePicturesActivity;
import com.bratatix.util.CommonUtil;
import com.bratatix.util.FrescoUtils;
import com.bratatix.util.TopicTimeUtil;
import com.bratatix.view.TriangleLabelView;

import java.util.ArrayList;

public class MyTopicReplyItem extends BaseItem {
	private TopicModel item;
	private BannerController mBannerController;
	private boolean isHightLight = false;
	private int posNumber;
	/**
	 * Thumbnail width and height in pixels. The constructor always replaces the initial 340, and
	 * it sets viewh equal to vieww, so every slot is square.
	 */
	int vieww=340;
	/**
	 * Parts of the topic's comma-separated image string, filled during binding. The listeners read
	 * it when tapped, so they see whatever the most recent bind of this item stored.
	 */
	String[] stringsImage;
	int viewh=340;
	/**
	 * Decides between hiding the fourth thumbnail slot (false, GONE) and keeping it in the layout
	 * (true); it starts false.
	 */
	boolean is600 = false;
	public MyTopicReplyItem(TopicModel guideStoryModel,Context mContext,int pos) {
		super();
		// each attached image takes a third of the screen width, minus spacing
		vieww = mContext.getResources().getDisplayMetrics().widthPixels / 3
				- CommonUtil.dip2px(UniversityApplication.getInstance(), 15.0F);
		viewh = vieww;
		item = guideStoryModel;
		posNumber = pos;
	}
	/**
	 * Converts dp to pixels by the display density, adding 0.5 so the int cast rounds to nearest;
	 * for example 15 dp at density 2.75 gives 41.25 + 0.5 = 41.75, which is cast to 41.
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	/**
	 * Holds the row's views for one bind. It is not stored on the row, so each onCreateView call
	 * repeats every findViewById lookup.
	 */
	static class CollectHolder {
		TriangleLabelView mTipStateOK;
		TriangleLabelView mTipStateNO;
		TriangleLabelView mTipStateIs;
		SimpleDraweeView yulequan_uicon;
		TextView yulequan_from;
		TextView yulequan_comment;
		TextView yulequan_uname;
		TextView topicchoice_name;
		TextView yulequan_title;
		TextView yulequan_content;
		RelativeLayout yulequan_comment_dl_pre;
		RelativeLayout yulequan_attch_image;
		SimpleDraweeView yulequan_attch_image1;
		SimpleDraweeView yulequan_attch_image2;
		SimpleDraweeView yulequan_attch_image3;
		SimpleDraweeView yulequan_attch_image4;
		TextView yulequan_image_count;
		TextView yulequan_send_time;
		LinearLayout mllreplyMessage;
		TextView reply_content;
		public CollectHolder(View root){
			mTipStateOK = (TriangleLabelView) root.findViewById(R.id.mTipStateOK);
			mTipStateNO = (TriangleLabelView) root.findViewById(R.id.mTipStateNO);
			mTipStateIs = (TriangleLabelView) root.findViewById(R.id.mTipStateIs);
			mllreplyMessage = (LinearLayout) root.findViewById(R.id.mllreplyMessage);
			reply_content = (TextView) root.findViewById(R.id.reply_content);
			yulequan_uicon = (SimpleDraweeView) root.findViewById(R.id.yulequan_uicon);
			yulequan_uname  = (TextView) root.findViewById(R.id.yulequan_uname);
			topicchoice_name = (TextView) root.findViewById(R.id.topicchoice_name);
			yulequan_send_time = (TextView) root.findViewById(R.id.yulequan_send_time);
			yulequan_title = (TextView) root.findViewById(R.id.yulequan_title);
			yulequan_content = (TextView) root.findViewById(R.id.yulequan_content);
			yulequan_comment_dl_pre = (RelativeLayout) root.findViewById(R.id.yulequan_comment_dl_pre);
			yulequan_attch_image = (RelativeLayout) root.findViewById(R.id.yulequan_attch_image);
			yulequan_attch_image1 = (SimpleDraweeView) root.findViewById(R.id.yulequan_attch_image1);
			yulequan_attch_image2 = (SimpleDraweeView) root.findViewById(R.id.yulequan_attch_image2);
			yulequan_attch_image3 = (SimpleDraweeView) root.findViewById(R.id.yulequan_attch_image3);
			yulequan_attch_image4 = (SimpleDraweeView) root.findViewById(R.id.yulequan_attch_image4);
			yulequan_image_count = (TextView) root.findViewById(R.id.yulequan_image_count);
			yulequan_from = (TextView) root.findViewById(R.id.yulequan_from);
			yulequan_comment = (TextView) root.findViewById(R.id.yulequan_comment);

		}

	}

	@Override
	public View onCreateView(View convertView, LayoutInflater inflater) {
		// A null convertView means there is no row to recycle, so the layout is inflated.
		// Otherwise the old row is rebound, and each visibility set below overrides what the
		// previous topic left.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.myadmin_topic_reply_list, null);
		}
		CollectHolder holder = new CollectHolder(convertView);

		// Without an attached activity nothing is bound, and the row is returned as inflated or as
		// recycled.
		if (getActivity() != null) {
			if(!TextUtils.isEmpty(item.getTopicUserIcon())){
				Uri uIconuri;
				// An icon value that contains "http" anywhere is used as a full URL. Any other
				// value is treated as relative and prefixed with the server's fixed base path.
				if(item.getTopicUserIcon().indexOf("http")!=-1){
					uIconuri =Uri.parse(item.getTopicUserIcon());
					FrescoUtils.initDraweeController(holder.yulequan_uicon,uIconuri);
				}else{
					uIconuri =Uri.parse("http://203.0.113.10/university/" + item.getTopicUserIcon());
					FrescoUtils.initDraweeController(holder.yulequan_uicon,uIconuri);
				}

			}else{
				// A recycled row must not keep the previous author's avatar.
				holder.yulequan_uicon.setController(null);
			}
			String utime = item.getTopicTime();
			if(!CommonUtil.isEmpty(utime)){
				holder.yulequan_send_time.setText(TopicTimeUtil.friendlyTimeFormat(utime));
			}
			if(!CommonUtil.isEmpty(item.getTopicUserName())){
				holder.yulequan_uname.setText(item.getTopicUserName());
			}
			String title = item.getTopicTitle();
			// An empty title hides the view so it takes no space. The VISIBLE branch restores it
			// on a recycled row that had hidden it.
			if(CommonUtil.isEmpty(title)){
				holder.yulequan_title.setVisibility(View.GONE);
			}else{
				holder.yulequan_title.setVisibility(View.VISIBLE);
				holder.yulequan_title.setText(title);
			}
			holder.topicchoice_name.setText(item.getTopicMajor());
			// handle state: 1 = in progress, 2 = accepted, 3 = rejected
			if (item.getTopicHandleState().equals("1")) {
				holder.mTipStateOK.setVisibility(View.GONE);
				holder.mTipStateNO.setVisibility(View.GONE);
				holder.mTipStateIs.setVisibility(View.VISIBLE);
			}else if(item.getTopicHandleState().equals("2")){
				holder.mTipStateOK.setVisibility(View.VISIBLE);
				holder.mTipStateNO.setVisibility(View.GONE);
				holder.mTipStateIs.setVisibility(View.GONE);
			}else if(item.getTopicHandleState().equals("3")){
				holder.mTipStateOK.setVisibility(View.GONE);
				holder.mTipStateNO.setVisibility(View.VISIBLE);
				holder.mTipStateIs.setVisibility(View.GONE);
			}else{
				holder.mTipStateOK.setVisibility(View.GONE);
				holder.mTipStateNO.setVisibility(View.GONE);
				holder.mTipStateIs.setVisibility(View.GONE);
			}
			// The reply block is hidden for null or empty text and shown only when the message has
			// characters.
			if(item.getTopicReplyMessage()==null||item.getTopicReplyMessage().equals("")||TextUtils.isEmpty(item.getTopicReplyMessage())){
				holder.mllreplyMessage.setVisibility(View.GONE);
			}else{
				holder.reply_content.setText(item.getTopicReplyMessage());
				holder.mllreplyMessage.setVisibility(View.VISIBLE);
			}
			String content = item.getTopicContent();

			if(CommonUtil.isEmpty(content)){
				holder.yulequan_content.setVisibility(View.GONE);
			}else{
				holder.yulequan_content.setVisibility(View.VISIBLE);
				holder.yulequan_content.setText(content);
			}

			// A null or empty image string counts 0; otherwise the count is the number of
			// comma-separated parts.
			int imageCount = TextUtils.isEmpty(item.getTopicImage()) ? 0 : item.getTopicImage().split(",").length;
			// The thumbnail area is shown only for a non-empty image string. For example, with
			// "a.jpg,b.jpg,c.jpg,d.jpg,e.jpg" imageCount is 5, which exceeds 3, so the count hint
			// is formatted with 5 and made visible.
			if(!TextUtils.isEmpty(item.getTopicImage())){
				if(imageCount>0){
					if(imageCount>3){
						String imageCountStr = String.format(getActivity().getString(
								R.string.yulequan_image_total_hint),
								imageCount);
						holder.yulequan_image_count.setText(imageCountStr);
						holder.yulequan_image_count.setVisibility(View.VISIBLE);
					}else{
						holder.yulequan_image_count.setVisibility(View.GONE);
					}
					holder.yulequan_attch_image.setVisibility(View.VISIBLE);
					// Every slot gets the square size computed in the constructor before any image
					// is loaded into it.
					LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) holder.yulequan_attch_image1
							.getLayoutParams();
					layoutParams1.width = vieww;
					layoutParams1.height = viewh;
					LinearLayout.LayoutParams layoutParams2 = (android.widget.LinearLayout.LayoutParams) holder.yulequan_attch_image2
							.getLayoutParams();
					layoutParams2.width = vieww;
					layoutParams2.height = viewh;
					LinearLayout.LayoutParams layoutParams3 = (android.widget.LinearLayout.LayoutParams) holder.yulequan_attch_image3
							.getLayoutParams();
					layoutParams3.width = vieww;
					layoutParams3.height = viewh;
					LinearLayout.LayoutParams layoutParams4 = (android.widget.LinearLayout.LayoutParams) holder.yulequan_attch_image4
							.getLayoutParams();
					layoutParams4.width = vieww;
					layoutParams4.height = viewh;
					holder.yulequan_attch_image1.setLayoutParams(layoutParams1);
					holder.yulequan_attch_image2.setLayoutParams(layoutParams2);
					holder.yulequan_attch_image3.setLayoutParams(layoutParams3);
					holder.yulequan_attch_image4.setLayoutParams(layoutParams3);
					// Each image name is prefixed with the server base and passed with the slot
					// size to CommonUtil.getSpeicalImageBywh, and the result is loaded into the
					// slot for its index.
					stringsImage= item.getTopicImage().split(",");
					// Each case sets the first three slots' visibility for "at least i+1 images",
					// so the last matching iteration decides. With 2 images, i=1 leaves slots 1
					// and 2 VISIBLE and slot 3 INVISIBLE, keeping its space in the row. Indices
					// from 4 on fall to default, load nothing, and leave the case-3 visibility in
					// place.
					for(int i=0;i<stringsImage.length;i++){

						switch (i) {
							case 0:
								String pic0 = CommonUtil.getSpeicalImageBywh("http://203.0.113.10/university/" + stringsImage[0], vieww, viewh);
								Uri uri = Uri.parse(pic0);
								FrescoUtils.initDraweeController(holder.yulequan_attch_image1,uri);
								holder.yulequan_attch_image1.setVisibility(View.VISIBLE);
								holder.yulequan_attch_image2.setVisibility(View.INVISIBLE);
								holder.yulequan_attch_image3.setVisibility(View.INVISIBLE);
								break;
							case 1:
								String pic1 = CommonUtil.getSpeicalImageBywh("http://203.0.113.10/university/" + stringsImage[1], vieww, viewh);
								Uri uri1 = Uri.parse(pic1);
								FrescoUtils.initDraweeController(holder.yulequan_attch_image2,uri1);
								holder.yulequan_attch_image1.setVisibility(View.VISIBLE);
								holder.yulequan_attch_image2.setVisibility(View.VISIBLE);
								holder.yulequan_attch_image3.setVisibility(View.INVISIBLE);
								break;
							case 2:
								String pic2 = CommonUtil.getSpeicalImageBywh("http://203.0.113.10/university/" + stringsImage[2], vieww, viewh);
								Uri uri2 = Uri.parse(pic2);
								FrescoUtils.initDraweeController(holder.yulequan_attch_image3,uri2);
								holder.yulequan_attch_image1.setVisibility(View.VISIBLE);
								holder.yulequan_attch_image2.setVisibility(View.VISIBLE);
								holder.yulequan_attch_image3.setVisibility(View.VISIBLE);
								break;
							case 3:
								String pic3 = CommonUtil.getSpeicalImageBywh("http://203.0.113.10/university/" + stringsImage[3], vieww, viewh);
								Uri uri3 = Uri.parse(pic3);
								FrescoUtils.initDraweeController(holder.yulequan_attch_image4,uri3);

								holder.yulequan_attch_image1.setVisibility(View.VISIBLE);
								holder.yulequan_attch_image2.setVisibility(View.VISIBLE);
								holder.yulequan_attch_image3.setVisibility(View.VISIBLE);
								break;

							default:
								break;
						}
						// the fourth slot is only shown on wide layouts
						if (imageCount > 3) {

							if(is600){
								holder.yulequan_attch_image4.setVisibility(View.VISIBLE);
							}else{
								holder.yulequan_attch_image4.setVisibility(View.GONE);
							}
						}else {
							if(is600){
								holder.yulequan_attch_image4.setVisibility(View.INVISIBLE);
							}else{
								holder.yulequan_attch_image4.setVisibility(View.GONE);
							}
						}
					}

				}else{
					// Reached when the string holds only commas, for example ",,", because split
					// drops trailing empty parts and returns length 0.
					holder.yulequan_attch_image.setVisibility(View.GONE);
					holder.yulequan_image_count.setVisibility(View.GONE);
				}

			}else{
				holder.yulequan_attch_image.setVisibility(View.GONE);
				holder.yulequan_image_count.setVisibility(View.GONE);
			}
			// Each of the first three slots opens the viewer on the full image list at its own
			// index (0, 1 or 2). The list is rebuilt from stringsImage at tap time with the same
			// base prefix but without the size parameters.
			holder.yulequan_attch_image1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ArrayList<SelectImageItem> imageList = new ArrayList<SelectImageItem>();
					for(int i=0;i<stringsImage.length;i++){
						SelectImageItem selectImageItem = new SelectImageItem();
						selectImageItem.setUrl("http://203.0.113.10/university/"+stringsImage[i]);
						imageList.add(selectImageItem);
					}


					// If "gif" appears anywhere in the raw image string, the whole list goes to
					// the GIF viewer. Both viewers are started with request code 6.
					if(item.getTopicImage().indexOf("gif")!=-1){
						Intent intentPicture = new Intent(getActivity(),ShowCreateGifPicturesActivity.class);
						intentPicture.putExtra("piction_path", imageList);
						intentPicture.putExtra("position", 0);
						getActivity().startActivityForResult(intentPicture, 6);
					}else{
						Intent intentPicture = new Intent(getActivity(),ShowCreatePicturesActivity.class);
						intentPicture.putExtra("piction_path", imageList);
						intentPicture.putExtra("position", 0);
						getActivity().startActivityForResult(intentPicture, 6);
					}
				}
			});
			// Works like the first slot's listener but opens the viewer at position 1.
			holder.yulequan_attch_image2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ArrayList<SelectImageItem> imageList = new ArrayList<SelectImageItem>();
					for(int i=0;i<stringsImage.length;i++){
						SelectImageItem selectImageItem = new SelectImageItem();
						selectImageItem.setUrl("http://203.0.113.10/university/"+stringsImage[i]);
						imageList.add(selectImageItem);
					}
					if(item.getTopicImage().indexOf("gif")!=-1){
						Intent intentPicture = new Intent(getActivity(),ShowCreateGifPicturesActivity.class);
						intentPicture.putExtra("piction_path", imageList);
						intentPicture.putExtra("position", 1);
						getActivity().startActivityForResult(intentPicture, 6);
					}else{
						Intent intentPicture = new Intent(getActivity(),ShowCreatePicturesActivity.class);
						intentPicture.putExtra("piction_path", imageList);
						intentPicture.putExtra("position", 1);
						getActivity().startActivityForResult(intentPicture, 6);
					}
				}
			});

			// Works like the first slot's listener but opens the viewer at position 2.
			holder.yulequan_attch_image3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ArrayList<SelectImageItem> imageList = new ArrayList<SelectImageItem>();
					for(int i=0;i<stringsImage.length;i++){
						SelectImageItem selectImageItem = new SelectImageItem();
						selectImageItem.setUrl("http://203.0.113.10/university/"+stringsImage[i]);
						imageList.add(selectImageItem);
					}
					if(item.getTopicImage().indexOf("gif")!=-1){
						Intent intentPicture = new Intent(getActivity(),ShowCreateGifPicturesActivity.class);
						intentPicture.putExtra("piction_path", imageList);
						intentPicture.putExtra("position", 2);
						getActivity().startActivityForResult(intentPicture, 6);
					}else{
						Intent intentPicture = new Intent(getActivity(),ShowCreatePicturesActivity.class);
						intentPicture.putExtra("piction_path", imageList);
						intentPicture.putExtra("position", 2);
						getActivity().startActivityForResult(intentPicture, 6);
					}
				}
			});

		}
		return convertView;
	}
	/**
	 * Rounds the same way as dip2px(Context, float) but reads the density from the application
	 * instance, so the caller needs no context.
	 */
	public static int dip2px( float dipValue) {
		final float scale = UniversityApplication.getInstance().getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
